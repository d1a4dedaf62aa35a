/*
 * Runs a short forward charge for a player, held in static maps keyed by UUID. begin records a
 * Dash in ACTIVE, grants a damage-cancel window in IFRAMES and applies the first push.
 * onServerTick then advances each dash at the end of every server tick, re-applying the push and
 * hitting and freezing living entities in reach. The first hit starts a stall that holds everyone
 * in place for STALL ticks and then calls rebound; without a hit, end runs on timeout or on a
 * horizontal collision. onAttacked cancels attacks on a player while the expiry stored by shield
 * has not passed.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.registry.FelineItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Charge lunaire. Le joueur fonce droit devant, et chaque ennemi qu'il touche se fige en l'air
 * à la volée (puis est projeté d'un coup). L'élan se fige au premier ennemi touché et s'arrête
 * au mur ou au bout du temps imparti.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class MoonDash {

    /**
     * Moving ticks per dash: age is incremented before the check age > TICKS, so nine ticks push
     * the player and the tenth calls end.
     */
    private static final int TICKS = 9;
    /**
     * Per-tick velocity in blocks, since dir is normalized before it is scaled.
     */
    private static final double SPEED = 1.9;
    /**
     * The stall counts down by one per tick and rebound fires when it reaches zero, so 3 gives
     * three frozen ticks.
     */
    private static final int STALL = 3;
    private static final double REBOUND_BACK = 0.95;
    /**
     * Set directly as the player's vertical velocity in rebound, not added to the current
     * velocity.
     */
    private static final double REBOUND_UP = 0.62;

    /**
     * A concurrent map, so onServerTick can remove entries through its iterator, and rebound or
     * end can remove them during the same loop.
     */
    private static final Map<UUID, Dash> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Expiry tick per player; the entry is removed lazily by the first attack that arrives after
     * it.
     */
    private static final Map<UUID, Long> IFRAMES = new ConcurrentHashMap<>();

    /**
     * Per-dash state. hit limits each entity to one hit per dash, and frozen maps each struck
     * entity to the velocity it gets at rebound.
     */
    private static final class Dash {
        final Vec3 dir;
        final Set<UUID> hit = new HashSet<>();
        /**
         * Counts moving ticks only; stall ticks leave it unchanged.
         */
        int age;
        int stall;
        final Map<LivingEntity, Vec3> frozen = new HashMap<>();
        Dash(Vec3 dir) { this.dir = dir; }
    }

    private MoonDash() {}

    /**
     * Overwrites any earlier expiry instead of extending it, so end's 6 ticks replace whatever is
     * left of begin's 16.
     */
    private static void shield(ServerPlayer p, int ticks) {
        IFRAMES.put(p.m_20148_(), p.m_9236_().m_46467_() + ticks);
    }

    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Long until = IFRAMES.get(p.m_20148_());
        if (until == null) return;
        // The comparison is strict, so attacks on the expiry tick itself are still cancelled.
        if (p.m_9236_().m_46467_() > until) { IFRAMES.remove(p.m_20148_()); return; }
        // Sources carrying this damage-type tag are never cancelled.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        event.setCanceled(true);
        // Particles appear only when f_19797_ is even, which thins the effect when hits arrive in
        // quick succession.
        if (p.m_9236_() instanceof ServerLevel sl && p.f_19797_ % 2 == 0) {
            sl.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 6, 0.4, 0.6, 0.4, 0.12);
        }
    }

    public static boolean isDashing(ServerPlayer p) {
        return ACTIVE.containsKey(p.m_20148_());
    }

    public static void begin(ServerPlayer p) {
        Vec3 look = p.m_20154_();
        // Halves the look's vertical part and clamps it to [-0.25, 0.35] before normalizing. For
        // example, look (0.6, 0.8, 0) gives dy 0.4, clamped to 0.35, so (0.6, 0.35, 0) normalizes
        // to about (0.864, 0.504, 0).
        double dy = Mth.m_14008_(look.f_82480_ * 0.5, -0.25, 0.35);
        Vec3 dir = new Vec3(look.f_82479_, dy, look.f_82481_).m_82541_();

        // put replaces any dash already running for this player and drops its hit and frozen
        // state.
        ACTIVE.put(p.m_20148_(), new Dash(dir));
        // 16 ticks, which covers the nine moving ticks plus a stall.
        shield(p, TICKS + 7);
        // The velocity is applied here so the player already moves before the first tick handler
        // runs.
        p.m_20256_(dir.m_82490_(SPEED));
        p.f_19864_ = true;
        p.f_19789_ = 0.0F;

        ServerLevel level = p.m_284548_();
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 1.3F, 1.8F);
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 1.2F, 0.7F);
        // lueur immédiate au joueur
        level.m_8767_(ParticleTypes.f_123747_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        MoonFx.sphere(level, ParticleTypes.f_123810_, p.m_20182_().m_82520_(0, 1.0, 0), 0.4, 30, 0.35);
        MoonFx.flatRing(level, ParticleTypes.f_175827_, p.m_20182_().m_82520_(0, 0.1, 0), 0.5, 20, 0.2);
    }

    /** L'élan s'arrête (mur ou temps écoulé) : léger élan résiduel et onde de choc. */
    private static void end(ServerPlayer p, Dash dash) {
        // The entry is removed first so the tick loop does not process this dash again.
        ACTIVE.remove(p.m_20148_());
        shield(p, 6);
        // Leaves 0.35 of the dash direction as drift, so about 0.66 blocks per tick from SPEED
        // 1.9.
        p.m_20256_(dash.dir.m_82490_(0.35));
        p.f_19864_ = true;
        ServerLevel level = p.m_284548_();
        level.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 14, 0.4, 0.5, 0.4, 0.08);
        // lueur immédiate au joueur uniquement
        level.m_8767_(ParticleTypes.f_123747_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        MoonFx.shockwave(level, p.m_20182_(), 4.0, 7, 3.0F, 0.8);
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_144242_, SoundSource.PLAYERS, 1.4F, 0.8F);
    }

    /**
     * Cri-impulsion : les touchés sont projetés, le joueur rebondit vers l'arrière avec un léger
     * saut, et le délai de la lame lunaire est levé.
     */
    private static void rebound(ServerPlayer p, Dash dash) {
        ACTIVE.remove(p.m_20148_());
        shield(p, 10);
        // les ennemis sont projetés dans le sens de la charge + un petit saut
        for (Map.Entry<LivingEntity, Vec3> e : dash.frozen.entrySet()) {
            LivingEntity le = e.getKey();
            // Dead entities are skipped; living ones receive the stored vector, for example (0.9,
            // 0.35, 0) for dir (1, 0, 0).
            if (!le.m_6084_()) continue;
            le.m_20256_(e.getValue());
            le.f_19864_ = true;
        }
        // impulsion arrière vive + léger saut
        Vec3 back = new Vec3(-dash.dir.f_82479_, 0, -dash.dir.f_82481_);
        // Only the horizontal part is reversed. A dash aimed nearly straight up or down has a
        // squared length at most 1e-4, so normalizing is skipped and the player only rises.
        Vec3 push = back.m_82556_() > 1.0e-4 ? back.m_82541_().m_82490_(REBOUND_BACK) : Vec3.f_82478_;
        // For dir (0.864, 0.504, 0), back is (-0.864, 0, 0), giving velocity (-0.95, 0.62, 0).
        p.m_20334_(push.f_82479_, REBOUND_UP, push.f_82481_);
        p.f_19864_ = true;
        p.f_19789_ = 0.0F;
        // la lame redevient utilisable tout de suite
        p.m_36335_().m_41527_(FelineItems.MOONBLADE.get());

        // éclat final : flash, sphères, pulsation et sons
        ServerLevel level = p.m_284548_();
        var mid = p.m_20182_().m_82520_(0, 1.0, 0);
        level.m_8767_(ParticleTypes.f_123747_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        MoonFx.sphere(level, ParticleTypes.f_123810_, mid, 0.3, 40, 0.55);
        MoonFx.sphere(level, ParticleTypes.f_175830_, mid, 0.3, 24, 0.7);
        MoonFx.pulse(level, p.m_20182_(), 4.5);
        level.m_6263_(null, mid.f_82479_, mid.f_82480_, mid.f_82481_, SoundEvents.f_144050_, SoundSource.PLAYERS, 1.6F, 1.4F);
        level.m_6263_(null, mid.f_82479_, mid.f_82480_, mid.f_82481_, SoundEvents.f_12313_, SoundSource.PLAYERS, 1.2F, 1.2F);
        level.m_6263_(null, mid.f_82479_, mid.f_82480_, mid.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2F, 2.0F);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, at the end phase, and returns at once when no dash is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, Dash>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Dash> en = it.next();
            ServerPlayer p = server.m_6846_().m_11259_(en.getKey());
            Dash dash = en.getValue();
            // A player who is missing or not alive loses the dash silently, without end or
            // rebound; any IFRAMES entry stays until it expires.
            if (p == null || !p.m_6084_()) { it.remove(); continue; }

            // During the stall, age is not advanced and no new entities are hit. Velocities are
            // zeroed every tick so neither the player nor the targets fall.
            if (dash.stall > 0) {
                ServerLevel level = p.m_284548_();
                p.m_20256_(Vec3.f_82478_);
                p.f_19864_ = true;
                p.f_19789_ = 0.0F;
                for (LivingEntity frozenTarget : dash.frozen.keySet()) {
                    if (!frozenTarget.m_6084_()) continue;
                    frozenTarget.m_20256_(Vec3.f_82478_);
                    frozenTarget.f_19864_ = true;
                    level.m_8767_(ParticleTypes.f_123797_, frozenTarget.m_20185_(),
                            frozenTarget.m_20186_() + frozenTarget.m_20206_() * 0.5, frozenTarget.m_20189_(),
                            5, 0.3, 0.3, 0.3, 0.3);
                }
                level.m_8767_(ParticleTypes.f_175830_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                        6, 0.4, 0.5, 0.4, 0.3);
                level.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                        4, 0.3, 0.4, 0.3, 0.1);
                // Pre-decrement: with STALL 3 the counter goes 2, 1, 0, and rebound fires on the
                // third stall tick.
                if (--dash.stall == 0) rebound(p, dash);
                continue;
            }

            dash.age++;
            // Ne s'arrête que par le temps ou au vrai mur (collision horizontale) après s'être
            // vraiment élancé.
            if (dash.age > TICKS || (dash.age > 2 && p.f_19862_)) { end(p, dash); continue; }

            ServerLevel level = p.m_284548_();
            // The velocity is re-applied every tick so friction and gravity cannot slow the
            // charge.
            p.m_20256_(dash.dir.m_82490_(SPEED));
            p.f_19864_ = true;
            p.f_19789_ = 0.0F;

            Vec3 c = p.m_20182_();
            // sillage de particules + croissant
            level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 3, 0.25, 0.4, 0.25, 0.01);
            level.m_8767_(ParticleTypes.f_175827_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 2, 0.3, 0.1, 0.3, 0.0);
            level.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 2, 0.3, 0.5, 0.3, 0.2);
            MoonFx.crescent(level, new Vec3(c.f_82479_, c.f_82480_ + 1.0, c.f_82481_), p.m_146908_(), 1.2, 8);
            // Spawns the particle 0.6 blocks behind the player along the horizontal dash
            // direction.
            level.m_8767_(ParticleTypes.f_123745_, c.f_82479_ - dash.dir.f_82479_ * 0.6, c.f_82480_ + 0.9,
                    c.f_82481_ - dash.dir.f_82481_ * 0.6, 1, 0.15, 0.3, 0.15, 0.0);

            for (LivingEntity target : level.m_6443_(LivingEntity.class,
                    p.m_20191_().m_82400_(0.9), e -> e != p && e.m_6084_())) {
                // add returns false for an entity already struck during this dash, so nobody takes
                // damage twice.
                if (!dash.hit.add(target.m_20148_())) continue;
                target.m_6469_(level.m_269111_().m_269075_(p), 7.0F);
                if (target instanceof Werecat) {
                    // f_19802_ is zeroed between the two calls so the extra 4.0 follows the 7.0 in
                    // the same tick.
                    target.f_19802_ = 0;
                    target.m_6469_(level.m_269111_().m_269425_(), 4.0F);
                }
                // recul mémorisé (direction + léger soulèvement) pour le cri d'impulsion, puis gel sur place
                dash.frozen.put(target, dash.dir.m_82490_(0.9).m_82520_(0, 0.35, 0));
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                MoonFx.impact(level, new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                        target.m_20189_()), dash.dir);
                level.m_8767_(ParticleTypes.f_123766_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 1.2F, 1.5F);
                // l'élan SE FIGE au premier ennemi : le joueur et tous les touchés restent en l'air
                // jusqu'au cri d'impulsion
                if (dash.stall == 0) {
                    dash.stall = STALL;
                    p.m_20256_(Vec3.f_82478_);
                    p.f_19864_ = true;
                    level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                            SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5F, 1.8F);
                }
            }
        }
    }
}
