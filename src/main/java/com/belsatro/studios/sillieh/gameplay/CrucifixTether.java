package com.belsatro.studios.sillieh.gameplay;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * An entity bound by a crucifix is tethered to an anchor point. While
 * tethered it may not teleport or change dimension, and either attempt is
 * denied — the attempt itself triggers a full-strength pull back toward the
 * anchor.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class CrucifixTether {

    /**
     * Extra pull at full yank. Decay is applied before use, so the first tick after a denied
     * escape adds 0.96 * 0.35 = 0.336, and the yank is gone after 25 ticks.
     */
    private static final double YANK_PULL = 0.35;
    private static final double YANK_DECAY = 0.04;
    /**
     * Beyond radius + 24 the body is moved straight to the anchor instead of pulled; with radius 5
     * that happens past a distance of 29.
     */
    private static final double SNAP_MARGIN = 24.0;

    private static final class Binding {
        final ResourceKey<Level> dimension;
        final double radius;
        Vec3 anchor; // the point the body is pulled toward
        Vec3 last;   // last measured body position
        long until;
        double strength; // smoothed pull, ramps in/out
        double yank;     // 1 on a denied escape, decays over the pull
        boolean free;    // body is held exactly at the anchor
        boolean restoreGravity;

        Binding(ResourceKey<Level> dimension, Vec3 anchor, double radius, long until) {
            this.dimension = dimension;
            this.anchor = anchor;
            this.radius = radius;
            this.until = until;
        }
    }

    /**
     * Keyed by entity UUID. Entries leave on expiry, death, logout, release or a change of
     * dimension.
     */
    private static final Map<UUID, Binding> BOUND = new ConcurrentHashMap<>();

    private CrucifixTether() {}

    /** Binds the entity around its current position. */
    public static void bind(LivingEntity target, double radius, int ticks) {
        bind(target, target.m_20182_(), radius, ticks);
    }

    /** Anchors around a specific point. */
    public static void bind(LivingEntity target, Vec3 anchor, double radius, int ticks) {
        // Client-side calls do nothing, so bindings exist only on the server.
        if (target.m_9236_().f_46443_) return;
        // The expiry is absolute level time: bound at time 1000 for 200 ticks, it ends at 1200.
        // The 0.25 floor keeps the ramp divisor in onTick positive. A binding already there is
        // released first, so what its free mode changed is restored.
        release(target);
        BOUND.put(target.m_20148_(), new Binding(target.m_9236_().m_46472_(), anchor,
                Math.max(0.25, radius), target.m_9236_().m_46467_() + ticks));
    }

    /** Moves the anchor. */
    public static void setAnchor(Entity target, Vec3 anchor) {
        Binding binding = BOUND.get(target.m_20148_());
        if (binding != null) binding.anchor = anchor;
    }

    /** While set, the body is held exactly at the anchor instead of being
     *  pulled toward it; unset tethers it normally again. */
    public static void setFree(Entity target, boolean free) {
        Binding binding = BOUND.get(target.m_20148_());
        // Setting the current state again is a no-op, so gravity is never disabled or restored
        // twice.
        if (binding == null || binding.free == free) return;
        binding.free = free;
        // While free the body must stand still: disable a player's gravity.
        if (free) {
            // Gravity is turned off only if it was on, and restore turns it back on only then. A
            // player who already had it off keeps it off afterwards.
            if (target instanceof ServerPlayer sp && !sp.m_20068_()) {
                binding.restoreGravity = true;
                sp.m_20242_(true);
            }
        } else {
            restore(target, binding);
        }
    }

    /**
     * Clears what free mode set on the entity. The flag on non-players is cleared unconditionally.
     */
    private static void restore(Entity target, Binding binding) {
        if (target instanceof ServerPlayer sp) {
            if (binding.restoreGravity) sp.m_20242_(false);
        } else {
            target.f_19794_ = false;
        }
        binding.restoreGravity = false;
    }

    public static void release(Entity target) {
        Binding removed = BOUND.remove(target.m_20148_());
        // Only a free binding has changed entity state, so only that one needs restoring.
        if (removed != null && removed.free) restore(target, removed);
    }

    public static boolean isBound(Entity entity) {
        if (BOUND.isEmpty()) return false;
        Binding binding = BOUND.get(entity.m_20148_());
        if (binding == null) return false;
        // Expiry is checked lazily here. The first query at or after the end time releases the
        // binding.
        if (entity.m_9236_().m_46467_() >= binding.until) {
            release(entity);
            return false;
        }
        return true;
    }

    private static void deny(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel server)) return;
        server.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 1.3F);
        server.m_8767_(ParticleTypes.f_123745_, entity.m_20185_(),
                entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                20, 0.3, 0.5, 0.3, 0.05);
        if (entity instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("The cross holds you in place.")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
        }
    }

    /** Moves the body straight back to the anchor and stops it. */
    private static void snap(Entity entity, Vec3 anchor) {
        if (entity instanceof ServerPlayer player) {
            player.f_8906_.m_9774_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                    player.m_146908_(), player.m_146909_());
        } else {
            entity.m_7678_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, entity.m_146908_(), entity.m_146909_());
        }
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19789_ = 0.0F;
    }

    private static void tug(Entity entity) {
        Binding binding = BOUND.get(entity.m_20148_());
        if (binding != null) binding.yank = 1.0;
    }

    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent event) {
        if (!isBound(event.getEntity())) return;
        // Cancel first, then set a full yank so the next tick hauls hard, then show the feedback.
        event.setCanceled(true);
        tug(event.getEntity());
        deny(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimension(EntityTravelToDimensionEvent event) {
        if (!isBound(event.getEntity())) return;
        event.setCanceled(true);
        tug(event.getEntity());
        deny(event.getEntity());
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        // Cheap exit for every living entity while nothing is bound.
        if (BOUND.isEmpty()) return;
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !isBound(entity)) return;
        Binding binding = BOUND.get(entity.m_20148_());
        // Guards against the entry vanishing between the check and this lookup.
        if (binding == null) return;
        // Spectators are neither pulled nor released.
        if (entity instanceof ServerPlayer sp && sp.m_5833_()) return;

        // If the body ended up in another level anyway, drop the binding rather than pull across
        // levels.
        if (entity.m_9236_().m_46472_() != binding.dimension) {
            BOUND.remove(entity.m_20148_());
            return;
        }

        Vec3 pos = entity.m_20182_();
        // No previous sample after a reset, so the travel counts as zero.
        Vec3 traveled = binding.last == null ? Vec3.f_82478_ : pos.m_82546_(binding.last);
        binding.last = pos;

        // Free mode: hold the body exactly at the anchor — no pull, no
        // world effects.
        if (binding.free) {
            Vec3 keep = binding.anchor; // hold the body here
            entity.f_19789_ = 0.0F;
            entity.m_20256_(Vec3.f_82478_);
            if (entity instanceof ServerPlayer sp) {
                sp.f_8906_.m_9774_(keep.f_82479_, keep.f_82480_, keep.f_82481_, sp.m_146908_(), sp.m_146909_());
            } else {
                entity.f_19794_ = true;
                entity.m_6034_(keep.f_82479_, keep.f_82480_, keep.f_82481_);
            }
            // Clearing the sample keeps the first tick after free mode from reading the hold as
            // travel.
            binding.last = null;
            return;
        }

        Vec3 toAnchor = binding.anchor.m_82546_(pos);
        double distance = toAnchor.m_82553_();

        if (distance > binding.radius + SNAP_MARGIN) {
            // Far beyond the leash — the tether snaps the body back.
            deny(entity);
            snap(entity, binding.anchor);
            binding.last = null;
            // The pull ramps in from zero again after a snap.
            binding.strength = 0.0;
            return;
        }

        // Smooth ramp from no pull (inside half the radius) out to the
        // binding edge.
        double inner = binding.radius * 0.5;
        // Radius 4 gives inner 2 and divisor 3. At distance 3.5, t = 0.5 and the smoothstep is
        // 0.5. Full target is reached at radius + 1 = 5.
        double t = Mth.m_14008_((distance - inner) / (binding.radius + 1.0 - inner), 0.0, 1.0);
        double target = t * t * (3.0 - 2.0 * t);
        // Moves 25% of the gap each tick; a jump from 0 to 1 reaches about 0.68 after 4 ticks.
        binding.strength += (target - binding.strength) * 0.25;
        // The yank decays linearly so the haul back is one continuous pull.
        if (binding.yank > 0.0) {
            binding.yank = Math.max(0.0, binding.yank - YANK_DECAY);
        }
        // The yank only applies while the body isn't already at the anchor.
        double yankGain = distance > 0.15 ? binding.yank * YANK_PULL : 0.0;
        // The distance factor is clamped to 0.08..1.6. At distance 3.5 it is 0.98, and it hits the
        // cap near 5.71.
        double pull = binding.strength * Mth.m_14008_(distance * 0.28, 0.08, 1.6) + yankGain;
        // Also keeps the division below away from a zero distance.
        if (distance < 0.001 || pull < 0.01) return;
        // One tick never carries the body past the anchor.
        pull = Math.min(pull, distance);

        // While hauled hard, kick up particles of the floor block and play
        // a sound.
        if (pull > 0.18 && entity.m_9236_() instanceof ServerLevel sl) {
            BlockState under = sl.m_8055_(entity.m_20183_().m_7495_());
            // Air under the feet gives no block particles. Dust appears every other tick.
            if (!under.m_60795_() && entity.f_19797_ % 2 == 0) {
                sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, under),
                        entity.m_20185_(), entity.m_20186_() + 0.1, entity.m_20189_(),
                        6, 0.25, 0.05, 0.25, 0.08);
            }
            if (entity.f_19797_ % 8 == 0) {
                sl.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_11744_, SoundSource.HOSTILE,
                        0.9F, 0.6F + (float) binding.strength * 0.4F);
            }
        }

        Vec3 direction = toAnchor.m_82490_(1.0 / distance);
        if (entity instanceof Mob mob && mob.m_21525_()) {
            // noAi mobs never self-move — push them manually and zero their
            // motion.
            entity.m_6478_(MoverType.SELF, direction.m_82490_(pull));
            entity.m_20256_(Vec3.f_82478_);
        } else {
            // Always re-apply a damped, controlled velocity along the pull.
            // Damp the outward component so the body glides home instead of
            // bouncing. For players, the measured per-tick travel is used.
            Vec3 motion = entity.m_20184_();
            // For players the position change since the last tick is used as the real movement.
            Vec3 measured = entity instanceof ServerPlayer ? traveled : motion;
            double outward = -measured.m_82526_(direction);
            // At full strength 60% of the current velocity is removed each tick.
            motion = motion.m_82490_(1.0 - 0.6 * binding.strength);
            if (outward > 0.0) {
                // Half of any outward motion is cancelled, scaled by strength.
                motion = motion.m_82549_(direction.m_82490_(outward * 0.5 * binding.strength));
            }
            // Haul toward the anchor always.
            entity.m_20256_(motion.m_82549_(direction.m_82490_(pull)));
            entity.f_19864_ = true;
        }
        entity.f_19789_ = 0.0F;

        if (entity.f_19797_ % 4 == 0 && entity.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123745_, entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                    3, 0.2, 0.3, 0.2, 0.02);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        release(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        release(event.getEntity());
    }
}
