/*
 * Runs a timed exile: begin records a player in a shared map keyed by UUID, and each server tick
 * advances that entry's age, lowers the tether point along the offset curve and plays particles,
 * sounds and messages. At DURATION ticks conclude teleports the player to an overworld spawn
 * position chosen at begin. Ending paths remove the map entry, release the tether, clear a
 * persistent-data marker and restore the saved invulnerability flag, while death and a missing or
 * dead player end it without a teleport. The marker lets a later login clean up leftovers, and the
 * attack, item and block handlers cancel actions while an entry exists.
 */
package com.belsatro.studios.sillieh.gameplay;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drags a player down beneath an anchor point on chains for a fixed time, then sends them to the overworld spawn.
 * While exiled the player is invulnerable and cannot attack or use items or blocks.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class CrucifixExile {

    /** Length of the descent in ticks. */
    private static final int DURATION = 100;

    /**
     * Boolean key kept in the player's persistent data while an exile runs; onLogin uses it to
     * find an exile left unfinished, for example after a restart, since ACTIVE lives only in
     * memory.
     */
    private static final String MARKER = "silliehExile";

    /**
     * A ConcurrentHashMap, so onServerTick can remove entries, directly and through conclude,
     * while iterating its entry set without a ConcurrentModificationException.
     */
    private static final Map<UUID, Exile> ACTIVE = new ConcurrentHashMap<>();

    /**
     * Per-player state: the fixed anchor, the invulnerability flag to restore at the end, the
     * arrival block chosen at begin, and age, a tick counter that only onServerTick increments.
     */
    private static final class Exile {
        final Vec3 anchor;
        final boolean wasInvulnerable;
        final BlockPos arrival;
        int age;

        Exile(final Vec3 anchor, final boolean wasInvulnerable, final BlockPos arrival) {
            this.anchor = anchor;
            this.wasInvulnerable = wasInvulnerable;
            this.arrival = arrival;
        }
    }

    private CrucifixExile() {}

    /** Smooth ease from the starting point down into the depths over the whole descent. */
    private static double offset(final int age) {
        // Smoothstep of the clamped progress t, mapped from -3.5 to -7 relative to the anchor; for
        // example age 50 gives t 0.5, eased 0.5, offset -5.25, and any age of DURATION or more
        // gives -7.
        double t = Math.min(1, age / (double) DURATION);
        t = t * t * (3 - 2 * t);
        return -3.5 - 3.5 * t;
    }

    /**
     * Checked by the action-cancelling handlers below and by CrucifixLastStand, which will not
     * rescue an exiled player from death.
     */
    public static boolean isExiled(final ServerPlayer player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    /**
     * A second call for a player already exiled does nothing. If the overworld cannot be found,
     * the invulnerability flag is set back to wasInvulnerable and no exile starts.
     */
    public static void begin(final ServerPlayer player, final Vec3 anchor, final boolean wasInvulnerable) {
        if (ACTIVE.containsKey(player.m_20148_()))
            return;

        final ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
        if (overworld == null) {
            player.m_20331_(wasInvulnerable);
            return;
        }

        // The arrival point is fixed now, using the spawn column's x and z and the top of the
        // MOTION_BLOCKING_NO_LEAVES heightmap, so later terrain changes at spawn do not move it.
        final BlockPos spawn = overworld.m_220360_();
        final int safeY = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());

        ACTIVE.put(player.m_20148_(), new Exile(anchor, wasInvulnerable,
                new BlockPos(spawn.m_123341_(), safeY, spawn.m_123343_())));
        // The two effects last DURATION + 20 ticks so they outlast the descent; conclude removes
        // both once it ends.
        player.getPersistentData().m_128379_(MARKER, true);
        player.m_20331_(true);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, DURATION + 20, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION + 20, 6, false, false, false));

        // tether the player to a point that sinks below the anchor as the descent goes on
        CrucifixTether.bind(player, anchor.m_82520_(0, offset(0), 0), 0.45, DURATION + 20);
        CrucifixTether.setFree(player, true);

        // chains from the anchor follow the same descent curve
        CrucifixChains.attach(player.m_284548_(), player, anchor, 6, DURATION, CrucifixExile::offset);

        player.m_5661_(Component.m_237113_("The chains drag you under.")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC), true);

        player.m_284548_().m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_11738_,
                SoundSource.PLAYERS, 1.2F, 0.5F);
    }

    /**
     * Removes the entry first, so the tick loop and the other handlers stop treating the player as
     * exiled, then releases the tether, clears the marker and strips the two descent effects. With
     * teleport set and the overworld present, the player is moved to the arrival block and given
     * arrival effects. The invulnerability flag is restored last, after any teleport.
     */
    private static void conclude(final ServerPlayer player, final Exile exile, final boolean teleport) {
        ACTIVE.remove(player.m_20148_());
        CrucifixTether.release(player);
        player.getPersistentData().m_128473_(MARKER);
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19597_);

        if (teleport) {
            final ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
            if (overworld != null) {
                final BlockPos at = exile.arrival;
                // Adding 0.5 to x and z centres the player on the arrival block; the player's
                // current rotation values are passed through unchanged.
                player.m_8999_(overworld, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());

                overworld.m_8767_(ParticleTypes.f_123745_, at.m_123341_() + 0.5, at.m_123342_() + 1, at.m_123343_() + 0.5,
                        40, 0.4, 0.8, 0.4, 0.08);
                overworld.m_8767_(ParticleTypes.f_123747_, at.m_123341_() + 0.5, at.m_123342_() + 1, at.m_123343_() + 0.5,
                        1, 0.0, 0.0, 0.0, 0.0);
                overworld.m_6263_(null, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, SoundEvents.f_11794_,
                        SoundSource.PLAYERS, 1.5F, 0.7F);
                overworld.m_6263_(null, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, SoundEvents.f_276532_,
                        SoundSource.PLAYERS, 1.2F, 0.6F);

                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, false, false));
                player.m_5661_(Component.m_237113_("The chains let go. The world remembers where you belong.")
                        .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);
            }
        }

        player.m_20331_(exile.wasInvulnerable);
    }

    @SubscribeEvent
    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        // Work happens once per tick, in the END phase, and is skipped when no exile is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty())
            return;

        final MinecraftServer server = event.getServer();
        for (final Map.Entry<UUID, Exile> entry : ACTIVE.entrySet()) {
            final ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            final Exile exile = entry.getValue();

            // An offline or dead player loses the entry with no teleport; the invulnerability flag
            // is restored only when the player object is still found.
            if (player == null || !player.m_6084_()) {
                ACTIVE.remove(entry.getKey());
                if (player != null)
                    player.m_20331_(exile.wasInvulnerable);
                continue;
            }

            final ServerLevel level = player.m_284548_();
            // age is incremented before use, so the first tick sees 1 and the exile concludes on
            // the DURATION-th tick after begin.
            exile.age++;
            final double t = Math.min(exile.age / (double) DURATION, 1);

            final Vec3 anchor = exile.anchor;
            // Moves the tether point along the same curve the chains follow, from 3.5 to 7 blocks
            // below the anchor.
            CrucifixTether.setAnchor(player, anchor.m_82520_(0, offset(exile.age), 0));

            // --- three strands spiralling inward and down onto the anchor ---
            for (int strand = 0; strand < 3; strand++) {
                // Strands sit a third of a turn apart and turn 0.5 radians per tick; as t goes
                // from 0 to 1, the radius shrinks from 1.2 to 0.42 and the height falls from 2.2
                // above the anchor to the anchor itself.
                final double angle = exile.age * 0.5 + strand * Math.PI * 2 / 3;
                final double radius = 1.2 * (1 - t * 0.65);
                final double y = anchor.f_82480_ + 2.2 * (1 - t);
                level.m_8767_(ParticleTypes.f_123745_,
                        anchor.f_82479_ + Math.cos(angle) * radius, y, anchor.f_82481_ + Math.sin(angle) * radius,
                        1, 0, -0.02, 0, 0);
            }
            if (exile.age % 3 == 0)
                level.m_8767_(ParticleTypes.f_123746_, anchor.f_82479_, anchor.f_82480_ + 0.2, anchor.f_82481_, 1, 0.3, 0.1, 0.3, 0.02);

            // --- sounds rise in pitch as the descent progresses ---
            if (exile.age % 10 == 0)
                level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_11744_, SoundSource.PLAYERS,
                        1, 0.5F + (float) t * 0.5F);
            // The first sound plays every 10 ticks, with pitch 0.5 + 0.5t, so age 50 gives 0.75;
            // this one plays every 20 ticks and rises from 0.8 toward 1.3 at age 100.
            if (exile.age % 20 == 0)
                level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_215762_, SoundSource.PLAYERS,
                        1, 0.8F + (float) t * 0.5F);

            // One-off messages fire only at exactly ages 35 and 70.
            if (exile.age == 35)
                player.m_5661_(Component.m_237113_("Down past the roots. Down past the dark.")
                        .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC), true);
            if (exile.age == 70)
                player.m_5661_(Component.m_237113_("Something below is counting your steps.")
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);

            // The burst and sound play at the anchor in the current level before conclude moves
            // the player away.
            if (exile.age >= DURATION) {
                level.m_8767_(ParticleTypes.f_123767_, anchor.f_82479_, anchor.f_82480_ + 1, anchor.f_82481_, 30, 0.4, 0.8, 0.4, 0.2);
                level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_12563_,
                        SoundSource.PLAYERS, 0.4F, 1.4F);
                conclude(player, exile, true);
            }
        }
    }

    /** Dying during the exile ends it without sending the player to spawn. */
    @SubscribeEvent
    public static void onDeath(final LivingDeathEvent event) {
        if (!(event.getEntity() instanceof final ServerPlayer player))
            return;

        // remove returns the entry, so only a live exile is ended here, and the player is not
        // teleported.
        final Exile exile = ACTIVE.remove(player.m_20148_());
        if (exile == null)
            return;

        CrucifixTether.release(player);
        player.getPersistentData().m_128473_(MARKER);
        player.m_20331_(exile.wasInvulnerable);
    }

    /** Logging out during the exile finishes it at once, sending the player to spawn. */
    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof final ServerPlayer player))
            return;

        // Uses get rather than remove because conclude removes the entry itself.
        final Exile exile = ACTIVE.get(player.m_20148_());
        if (exile != null)
            conclude(player, exile, true);
    }

    /** Clears a marker left by an exile that was never concluded and lifts the invulnerability. */
    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof final ServerPlayer player))
            return;

        final CompoundTag data = player.getPersistentData();
        // Acts only when the marker remains with no live entry; the flag is then set to false,
        // since the value held before the exile is no longer stored.
        if (data.m_128471_(MARKER) && !ACTIVE.containsKey(player.m_20148_())) {
            data.m_128473_(MARKER);
            player.m_20331_(false);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(final ServerStoppingEvent event) {
        // Concludes, with teleport, each exile whose player is still online; clear then drops
        // entries for players who were not found.
        for (final Map.Entry<UUID, Exile> entry : ACTIVE.entrySet()) {
            final ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            if (player != null)
                conclude(player, entry.getValue(), true);
        }
        ACTIVE.clear();
    }

    @SubscribeEvent
    public static void onAttack(final AttackEntityEvent event) {
        // This handler and the two below cancel attacks, item use and block use while isExiled is
        // true, checking only events whose entity is a ServerPlayer.
        if (event.getEntity() instanceof final ServerPlayer player && isExiled(player))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onUseItem(final PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof final ServerPlayer player && isExiled(player))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onUseBlock(final PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof final ServerPlayer player && isExiled(player))
            event.setCanceled(true);
    }
}
