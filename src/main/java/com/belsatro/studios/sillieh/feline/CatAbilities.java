package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.registry.Effects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cat-form abilities:
 *
 *  - Pounce – a short-range leap. While airborne, any entity the cat collides
 *             with is struck, so you pounce INTO mobs. Has a cooldown.
 *  - Scratch – clawed melee. With a mob in reach in front of you it rakes them;
 *              swing at empty air and only a small puff appears. Short cooldown.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class CatAbilities {

    /**
     * The pounce window is shorter than the cooldown, so one pounce always closes before the next
     * can start.
     */
    private static final long POUNCE_COOLDOWN = 60;   // ticks (3s)
    private static final long POUNCE_WINDOW   = 14;   // ticks the leap can connect
    private static final long SCRATCH_COOLDOWN = 12;  // ticks (0.6s swing rate)

    private CatAbilities() {}

    /** Cat abilities only work in cat form, and not while uncontrollable. */
    private static boolean ready(ServerPlayer player, CompoundTag data) {
        return player.m_6084_() && !player.m_5833_() && !player.m_20159_()
                && data.m_128471_("Form")
                && !player.m_21023_(Effects.UNCONTROLLABLE.get());
    }

    static void pounce(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag data = persistent.m_128469_("silliehFeline");
        long now = player.m_9236_().m_46467_();
        // Stamps are written only after every check passes, so a refused press neither restarts
        // the cooldown nor opens a strike window.
        if (!ready(player, data) || !player.m_20096_()) return;      // ground only
        if (now - data.m_128454_("PounceAt") < POUNCE_COOLDOWN) return;

        // PounceUntil is the tick at which the tick handler stops looking for a collision. It is
        // cleared to 0 on expiry or on a hit, and 0 means no pounce is live.
        data.m_128356_("PounceAt", now);
        data.m_128356_("PounceUntil", now + POUNCE_WINDOW);
        // Written back under the same key, as every writer in this class does, so the stamps stay
        // on the player.
        persistent.m_128365_("silliehFeline", data);

        // Leap along the horizontal look direction.
        Vec3 look = player.m_20154_();
        // The vertical part of the look is dropped so looking up or down never changes the leap.
        // Looking nearly straight up or down leaves a horizontal length squared under 1e-4, so the
        // yaw direction is used instead of normalising that near-zero vector.
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        flat = flat.m_82556_() < 1e-4 ? Vec3.m_82498_(0, player.m_146908_()) : flat.m_82541_();
        // The flat vector is unit length here, so the leap is 1.3 along the ground in every
        // direction, plus 0.55 up.
        player.m_20334_(flat.f_82479_ * 1.3, 0.55, flat.f_82481_ * 1.3);
        player.f_19864_ = true;
        player.f_19789_ = 0f; // no fall damage for this pounce

        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11789_, SoundSource.PLAYERS, 0.7F, 1.4F); // hsss
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                8, 0.2, 0.05, 0.2, 0.02);
    }

    static void scratch(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag data = persistent.m_128469_("silliehFeline");
        long now = player.m_9236_().m_46467_();
        if (!ready(player, data)) return;
        if (now - data.m_128454_("ScratchAt") < SCRATCH_COOLDOWN) return;
        data.m_128356_("ScratchAt", now);
        persistent.m_128365_("silliehFeline", data);

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        LivingEntity target = null;
        // Starts at the cone edge, so a target must score above 0.55. The loop then keeps the
        // entity most directly ahead, not the nearest one.
        double bestDot = 0.55; // facing cone ~57 degrees
        for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(3.0),
                e -> e != player && e.m_6084_() && !e.m_5833_())) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            // This is the squared distance from eye to centre, and 3.5 * 3.5 = 12.25, which avoids
            // a square root. The search box can hold entities farther away than this.
            if (to.m_82556_() > 12.25) continue; // 3.5 block reach
            double dot = to.m_82541_().m_82526_(look);
            if (dot > bestDot) { bestDot = dot; target = e; }
        }

        // Swing animation always; the damage only lands on a real target.
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8F, 1.5F);
        if (target == null) { // miss: a puff at the claw tip
            Vec3 tip = eye.m_82549_(look.m_82490_(1.2));
            level.m_8767_(ParticleTypes.f_123766_, tip.f_82479_, tip.f_82480_, tip.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            return;
        }

        target.m_6469_(player.m_269291_().m_269075_(player), 4.0F);
        target.m_147240_(0.4, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6,
                target.m_20189_(), 10, 0.25, 0.25, 0.25, 0.15);
    }

    /** While airborne after a pounce, striking anything means you pounced into it. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players is handled, so the check runs once per tick per
        // player.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        CompoundTag persistent = player.getPersistentData();
        CompoundTag data = persistent.m_128469_("silliehFeline");
        long until = data.m_128454_("PounceUntil");
        if (until == 0) return;
        long now = player.m_9236_().m_46467_();

        // Expiry or leaving cat form closes the window, so an old value can never strike later.
        if (now >= until || !data.m_128471_("Form")) {
            data.m_128356_("PounceUntil", 0);
            persistent.m_128365_("silliehFeline", data);
            return;
        }

        LivingEntity hit = null;
        // Takes the first entity found in the box grown by 0.6. If several are touching, only that
        // one is hit.
        for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(0.6),
                e -> e != player && e.m_6084_() && !e.m_5833_())) {
            hit = e;
            break;
        }
        if (hit == null) return;

        data.m_128356_("PounceUntil", 0); // one connection per pounce
        persistent.m_128365_("silliehFeline", data);
        hit.m_6469_(player.m_269291_().m_269075_(player), 5.0F);
        hit.m_147240_(0.8, player.m_20185_() - hit.m_20185_(), player.m_20189_() - hit.m_20189_());
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, hit.m_20185_(), hit.m_20186_(), hit.m_20189_(),
                SoundEvents.f_12314_, SoundSource.PLAYERS, 0.9F, 1.2F);
        level.m_8767_(ParticleTypes.f_123797_, hit.m_20185_(), hit.m_20186_() + hit.m_20206_() * 0.6,
                hit.m_20189_(), 14, 0.3, 0.3, 0.3, 0.2);
    }
}
