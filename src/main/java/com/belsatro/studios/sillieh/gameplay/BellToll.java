/*
 * Runs a timed bell spell on the server. `begin` spawns a tagged item display above the caster and
 * records a `Toll` in `ACTIVE`. On each tick, `onServerTick` glides the bell up to its hover
 * point, fires the strikes due from `TOLLS`, and animates the bell every other tick. At `LENGTH`
 * ticks it shatters the bell with an explosion. `LIVE` holds the UUIDs of bells spawned in this
 * session, and `onJoin` cancels any tagged display missing from it. `onServerStopping` shatters
 * every active bell without a blast.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.registry.FelineItems;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

/** A silver bell that rises over the caster, tolls 16 times with quickening strikes, then shatters in an explosion. */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class BellToll {

    /**
     * Scoreboard tag put on every spawned bell, so `onJoin` can pick out displays belonging to
     * this class.
     */
    private static final String TAG = "silliehBellDisplay";
    /**
     * Reach of strike damage and of the ground rings. It is measured from the caster's position at
     * cast time, not from the bell.
     */
    private static final double RADIUS = 6.0;
    private static final float BLAST_POWER = 7.0f;
    /**
     * Height above the base that the bell glides toward each tick.
     */
    private static final double HOVER = 2.7;
    /**
     * Ticks from the start until the blast. The last entry in `TOLLS` is 152, so all strikes have
     * fired before age reaches 156.
     */
    private static final int LENGTH = 156;
    /** Accelerating bell strikes, as tick offsets from the start. */
    private static final int[] TOLLS = {0, 22, 42, 60, 76, 90, 102, 112, 120, 127, 133, 138, 142, 146, 149, 152};

    /**
     * In-memory set of UUIDs for the bells this class manages. It starts empty after a restart, so
     * bells saved in chunks by an earlier session are refused by `onJoin` when they load.
     */
    private static final Set<UUID> LIVE = ConcurrentHashMap.newKeySet();
    /**
     * Copy-on-write list, so `shatter` can remove entries while `begin`, the tick loop and the
     * stop handler iterate over it. Each loop sees a snapshot.
     */
    private static final List<Toll> ACTIVE = new CopyOnWriteArrayList<>();

    /**
     * State for one cast. `base` is the caster's position at cast time and centres all damage and
     * ground effects. `next` indexes the next strike in `TOLLS`. `lastToll` is the game time of
     * the latest strike and feeds the post-strike kick.
     */
    private static final class Toll {
        final ResourceKey<Level> dimension;
        final UUID caster;
        final Display.ItemDisplay bell;
        final long start;
        Vec3 base;
        int next;
        long lastToll;

        Toll(ResourceKey<Level> dimension, UUID caster, Display.ItemDisplay bell, long start, Vec3 base) {
            this.dimension = dimension;
            this.caster = caster;
            this.bell = bell;
            this.start = start;
            this.base = base;
            // Starting at the cast time makes the kick begin at full strength before the first
            // strike.
            this.lastToll = start;
        }
    }

    private BellToll() {}

    /**
     * Packs floats into a list tag in argument order, the form the display transformation fields
     * are written in.
     */
    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float value : values) {
            list.add(FloatTag.m_128566_(value));
        }
        return list;
    }

    /**
     * Builds a display transformation. The left rotation is a quaternion for a Y spin followed by
     * a Z swing, written as x, y, z, w. The right rotation is identity, the scale is uniform, and
     * lift moves the model vertically.
     */
    private static CompoundTag transform(float spin, float swing, float scale, float lift) {
        Quaternionf rotation = new Quaternionf().rotateY(spin).rotateZ(swing);
        CompoundTag transformation = new CompoundTag();
        transformation.m_128365_("left_rotation", floats(rotation.x, rotation.y, rotation.z, rotation.w));
        transformation.m_128365_("right_rotation", floats(0f, 0f, 0f, 1f));
        transformation.m_128365_("scale", floats(scale, scale, scale));
        transformation.m_128365_("translation", floats(0f, lift, 0f));
        return transformation;
    }

    /**
     * Reads the bell's full data into a tag, replaces only the transformation, and writes it back.
     * A start of 0 makes clients interpolate from now over `duration` ticks. The tick handler
     * passes 2 to match its every-other-tick updates.
     */
    private static void animate(Toll toll, float spin, float swing, float scale, float lift, int duration) {
        CompoundTag tag = toll.bell.m_20240_(new CompoundTag());
        tag.m_128365_("transformation", transform(spin, swing, scale, lift));
        tag.m_128405_("start_interpolation", 0);
        tag.m_128405_("interpolation_duration", duration);
        toll.bell.m_20258_(tag);
    }

    /** Summon the bell and begin its tolling. Interrupts any toll this caster already has ringing. */
    public static void begin(ServerLevel level, ServerPlayer caster) {
        // A caster has at most one bell. Their earlier one is removed without an explosion.
        for (Toll toll : ACTIVE) {
            if (toll.caster.equals(caster.m_20148_())) {
                shatter(toll, level.m_7654_(), false);
            }
        }
        // Captured once: the bell spawns 1.2 above this point and is pulled up to `HOVER` by the
        // tick handler.
        Vec3 base = caster.m_20182_();
        Display.ItemDisplay display = new Display.ItemDisplay(EntityType.f_268643_, level);
        display.m_6034_(base.f_82479_, base.f_82480_ + 1.2, base.f_82481_);
        CompoundTag tag = display.m_20240_(new CompoundTag());
        tag.m_128365_("item", new ItemStack(FelineItems.SILVER_BELL.get()).m_41739_(new CompoundTag()));
        tag.m_128359_("item_display", "fixed");
        // Starts small at scale 0.2, and the tick animation grows it to full size over the first 8
        // ticks.
        tag.m_128365_("transformation", transform(0f, 0f, 0.2f, 0f));
        tag.m_128405_("interpolation_duration", 0);
        tag.m_128350_("view_range", 2.0f);
        CompoundTag brightness = new CompoundTag();
        brightness.m_128405_("sky", 15);
        brightness.m_128405_("block", 15);
        tag.m_128365_("brightness", brightness);
        display.m_20258_(tag);
        display.m_20049_(TAG);
        // Must run before the display is added on the next line, or `onJoin` would cancel this new
        // bell.
        LIVE.add(display.m_20148_());
        level.m_7967_(display);

        // Ages are measured against this game time in the tick handler.
        ACTIVE.add(new Toll(level.m_46472_(), caster.m_20148_(), display, level.m_46467_(), base));
        level.m_6263_(null, base.f_82479_, base.f_82480_, base.f_82481_, SoundEvents.f_11699_, SoundSource.PLAYERS, 1.4f, 0.7f);
        level.m_6263_(null, base.f_82479_, base.f_82480_, base.f_82481_, SoundEvents.f_144053_, SoundSource.PLAYERS, 1.4f, 1.8f);
        MoonFx.helix(level, ParticleTypes.f_123810_, base, HOVER, 0.8, 2.0, 24, 0.0);
        MoonFx.beam(level, ParticleTypes.f_123810_, base, base.m_82520_(0.0, HOVER, 0.0), 0.3);
        MoonFx.ring(level, ParticleTypes.f_123745_, base, RADIUS, 64, 0.1, 0.02, 0.02);
        level.m_8767_(ParticleTypes.f_123762_, base.f_82479_, base.f_82480_ + HOVER, base.f_82481_, 20, 0.2, 0.2, 0.2, 0.03);
    }

    /**
     * Fires strike `index`: sounds, particles, and damage to living entities within `RADIUS` of
     * the base.
     */
    private static void toll(ServerLevel level, Toll t, int index) {
        // Index 5 gives k = 5/15 ≈ 0.33, so pitch ≈ 0.9, damage ≈ 4, and the second ring has
        // radius ≈ 1.33. The final strike gives pitch 1.5 and damage 8.
        double k = (double) index / (TOLLS.length - 1); // 0 → 1 across the strikes
        Vec3 base = t.base;
        Vec3 bell = t.bell.m_20182_();
        float pitch = 0.6f + (float) (k * 0.9);

        // Later strikes ring higher and throw more particles.
        level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                net.minecraft.sounds.SoundEvents.f_11699_, SoundSource.PLAYERS, 2.0f, pitch);
        level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                net.minecraft.sounds.SoundEvents.f_11700_, SoundSource.PLAYERS, 1.2f, pitch);
        level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                SoundEvents.f_12210_.get(), SoundSource.PLAYERS, 1.4f, 0.7f + (float) k * 1.2f);
        level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                SoundEvents.f_12211_.get(), SoundSource.PLAYERS, 1.0f, 0.9f + (float) k * 1.0f);
        level.m_8767_(ParticleTypes.f_123813_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 1 + (int) (k * 3), 0.4, 0.3, 0.4, 0.0);
        level.m_8767_(ParticleTypes.f_123744_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 20 + (int) (k * 40), 0.5, 0.4, 0.5, 0.06);
        level.m_8767_(ParticleTypes.f_123755_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 10 + (int) (k * 20), 0.5, 0.4, 0.5, 0.04);
        MoonFx.dome(level, ParticleTypes.f_123810_, base, 0.4, 30 + (int) (k * 30), 0.3);
        MoonFx.ring(level, ParticleTypes.f_123758_, base, 1.2 + k, 12, 0.4, 0.1, 0.1);
        MoonFx.ring(level, ParticleTypes.f_175830_, base, RADIUS, 48 + (int) (k * 48), 0.2, 0.05, 0.15);
        MoonFx.ring(level, ParticleTypes.f_123745_, base, RADIUS * 0.6, 24, 0.15, 0.05, 0.05);
        MoonFx.sphere(level, ParticleTypes.f_123810_, bell, 0.3, 16 + (int) (k * 24), 0.25);
        MoonFx.pulse(level, base, RADIUS);
        level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                net.minecraft.sounds.SoundEvents.f_144243_, SoundSource.PLAYERS, 1.2f, pitch + 0.2f);
        // Extra burst on strikes 0, 4, 8 and 12.
        if (index % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123747_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 1, 0, 0, 0, 0);
        }

        double r2 = RADIUS * RADIUS;
        float damage = 2.0f + (float) (k * 6.0);
        // The box reaches `RADIUS` sideways and above the base, but only 4 below it. The check
        // that follows trims it to a sphere.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                new AABB(base.f_82479_ - RADIUS, base.f_82480_ - RADIUS + 2.0, base.f_82481_ - RADIUS,
                        base.f_82479_ + RADIUS, base.f_82480_ + RADIUS, base.f_82481_ + RADIUS),
                e -> e.m_6084_())) {
            // Compares squared distances against `r2` (36), so no square root is needed. It uses
            // the entity's position, not its chest.
            if (entity.m_20182_().m_82557_(base) > r2) {
                continue;
            }
            // Hit particles spawn at half the entity's height above its position.
            Vec3 chest = entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0);
            entity.m_6469_(SillyDamage.bellBlast(level), damage);
            entity.m_20254_(3);
            level.m_8767_(ParticleTypes.f_123813_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 1, 0.2, 0.2, 0.2, 0.0);
            level.m_8767_(ParticleTypes.f_123744_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 8, 0.3, 0.4, 0.3, 0.05);
        }
    }

    /**
     * Ends a toll. `boom` adds the fragment effects and explosion, and only the tick handler
     * passes true, at `LENGTH`. Both sets are cleared first, so a bell that was already removed
     * just returns with no effects.
     */
    private static void shatter(Toll t, MinecraftServer server, boolean boom) {
        ACTIVE.remove(t);
        LIVE.remove(t.bell.m_20148_());
        if (t.bell.m_213877_()) {
            return;
        }
        Vec3 bell = t.bell.m_20182_();
        // The level comes from the bell itself, so the blast happens where the bell is now.
        if (boom && t.bell.m_9236_() instanceof ServerLevel level) {
            // Bell fragments, flashes and sounds, then the explosion.
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_,
                    new ItemStack(FelineItems.SILVER_BELL.get())),
                    bell.f_82479_, bell.f_82480_, bell.f_82481_, 60, 0.3, 0.3, 0.3, 0.4);
            level.m_8767_(ParticleTypes.f_123747_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_235902_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123812_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 1, 0, 0, 0, 0);
            MoonFx.sphere(level, ParticleTypes.f_123810_, bell, 0.3, 110, 1.1);
            MoonFx.sphere(level, ParticleTypes.f_123815_, bell, 0.3, 50, 0.7);
            MoonFx.sphere(level, ParticleTypes.f_175830_, bell, 0.3, 40, 0.9);
            MoonFx.sphere(level, ParticleTypes.f_123745_, bell, 0.3, 36, 0.45);
            MoonFx.column(level, ParticleTypes.f_123810_, new Vec3(bell.f_82479_, bell.f_82480_ - 0.5, bell.f_82481_), 8.0, 50, 0.5, 0.6);
            MoonFx.column(level, ParticleTypes.f_123744_, new Vec3(bell.f_82479_, bell.f_82480_ - 0.5, bell.f_82481_), 5.0, 30, 0.8, 0.3);
            MoonFx.beam(level, ParticleTypes.f_123810_, bell, t.base, 0.25);
            MoonFx.dome(level, ParticleTypes.f_175827_, t.base, 0.5, 50, 0.5);
            MoonFx.ring(level, ParticleTypes.f_123796_, bell, 0.8, 40, 0.15, 0.02, 0.5);
            MoonFx.ring(level, ParticleTypes.f_123758_, t.base, 2.5, 24, 0.4, 0.15, 0.25);
            MoonFx.shockwave(level, t.base, 14.0, 14, 0.0f, 0.0);
            level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                    net.minecraft.sounds.SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2f, 1.7f);
            level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                    net.minecraft.sounds.SoundEvents.f_144050_, SoundSource.PLAYERS, 2.0f, 0.6f);
            level.m_8767_(ParticleTypes.f_123744_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 120, 1.0, 0.8, 1.0, 0.25);
            level.m_8767_(ParticleTypes.f_123755_, bell.f_82479_, bell.f_82480_, bell.f_82481_, 80, 1.2, 0.8, 1.2, 0.1);
            level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_, SoundEvents.f_11699_, SoundSource.PLAYERS, 3.0f, 0.5f);
            level.m_6263_(null, bell.f_82479_, bell.f_82480_, bell.f_82481_,
                    net.minecraft.sounds.SoundEvents.f_12018_, SoundSource.PLAYERS, 1.6f, 0.7f);
            // The explosion is centred on the bell, not the base. It uses `BLAST_POWER` 7, the
            // `true` flag and the TNT interaction mode.
            level.m_254877_(null, SillyDamage.bellBlast(level), null,
                    bell.f_82479_, bell.f_82480_, bell.f_82481_, BLAST_POWER, true, Level.ExplosionInteraction.TNT);
        }
        t.bell.m_146870_();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the end phase, and returns early when no bell is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        for (Toll t : ACTIVE) {
            ServerLevel level = server.m_129880_(t.dimension);
            // If the dimension is gone or the bell was removed elsewhere, the toll is dropped
            // without a blast.
            if (level == null || t.bell.m_213877_()) {
                shatter(t, server, false);
                continue;
            }
            long age = level.m_46467_() - t.start;
            Vec3 target = t.base.m_82520_(0.0, HOVER, 0.0);
            Vec3 now = t.bell.m_20182_();
            // Each tick closes this fraction of the remaining gap. From 1.2 up to 2.7, the first
            // tick moves 0.45.
            Vec3 next = now.m_165921_(target, age < 8 ? 0.3 : 0.5); // settle, then hold
            t.bell.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);

            // A loop rather than a single check, so every strike whose offset has passed still
            // fires if ages jump.
            while (t.next < TOLLS.length && age >= TOLLS[t.next]) {
                toll(level, t, t.next);
                t.lastToll = level.m_46467_();
                t.next++;
            }
            // After the shatter, `continue` skips the animation for the removed bell.
            if (age >= LENGTH) {
                shatter(t, server, true);
                continue;
            }

            // Ambient: the bell swings and spins faster as the strikes quicken.
            double k = age / (double) LENGTH;
            // Ticks since the latest strike, or since the cast if none has fired yet.
            long since = level.m_46467_() - t.lastToll;
            // Since 0 gives 1, since 4 gives 0.5, and 8 or more gives 0.
            double kick = Math.max(0, 1.0 - since / 8.0); // punch on each strike, then settle
            long remaining = LENGTH - age;
            // Animation is sent on even ages only, matching the 2-tick interpolation.
            if (age % 2 == 0) {
                // Near the end the bell shakes harder and harder.
                double shake = remaining < 24 ? (level.f_46441_.m_188500_() - 0.5) * 0.5 * (1.0 - remaining / 24.0) : 0.0;
                float swing = (float) (Math.sin(age * 0.45) * (0.3 + 0.4 * k) + Math.sin(age * 1.9) * kick * 0.6 + shake);
                float spin = (float) (age * (0.06 + 0.22 * k));
                // The first factor grows from 0.2 to 1 by age 8. The second factor adds up to 0.35
                // over the run and 0.25 just after a strike. At age 0: 0.2 × 1.2 = 0.24.
                float scale = (float) Math.min(1.0, 0.2 + age * 0.1) * (float) (0.95 + 0.35 * k + kick * 0.25);
                animate(t, spin, swing, scale, (float) (Math.sin(age * 0.15) * 0.1), 2);
            }
            Vec3 b = t.bell.m_20182_();
            // The orbit angle speeds up as k grows, so circling particles quicken with the
            // strikes.
            double orbit = age * (0.2 + 0.4 * k);
            if (age % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, b.f_82479_ + Math.cos(orbit) * 0.7,
                        b.f_82480_ + Math.sin(orbit * 0.5) * 0.3, b.f_82481_ + Math.sin(orbit) * 0.7, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123758_, b.f_82479_ + Math.cos(orbit + Math.PI) * 0.8,
                        b.f_82480_ + 0.4, b.f_82481_ + Math.sin(orbit + Math.PI) * 0.8, 1, 0, 0, 0, 1);
                level.m_8767_(ParticleTypes.f_123744_, b.f_82479_, b.f_82480_ - 0.2, b.f_82481_, 1, 0.1, 0.1, 0.1, 0.01);
                level.m_8767_(ParticleTypes.f_175827_, b.f_82479_, b.f_82480_ - 0.3, b.f_82481_, 1, 0.15, 0.1, 0.15, 0);
            }
            // Every 10 ticks, redraws the boundary rings at `RADIUS`.
            if (age % 10 == 0) {
                MoonFx.ring(level, ParticleTypes.f_175830_, t.base, RADIUS, 40, 0.1, 0.02, 0.05);
                MoonFx.ring(level, ParticleTypes.f_123745_, t.base, RADIUS, 24, 0.05, 0.02, 0.01);
            }
            if (remaining < 24 && age % 2 == 0) {
                // Sparks and bell fragments in the last ticks before it shatters.
                level.m_8767_(ParticleTypes.f_175830_, b.f_82479_, b.f_82480_, b.f_82481_,
                        3 + (int) ((1.0 - remaining / 24.0) * 8), 0.3, 0.3, 0.3, 0.2);
                level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_,
                        new ItemStack(FelineItems.SILVER_BELL.get())),
                        b.f_82479_, b.f_82480_, b.f_82481_, 2, 0.15, 0.15, 0.15, 0.05);
            }
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Server side only. Cancels joining item displays that carry `TAG` but are not in `LIVE`,
        // such as bells reloaded from saved chunks.
        if (!event.getLevel().f_46443_ && entity instanceof Display.ItemDisplay
                && entity.m_19880_().contains(TAG) && !LIVE.contains(entity.m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Ends every bell without a blast. `shatter` discards each display and removes it from
        // `LIVE`.
        for (Toll toll : ACTIVE) {
            shatter(toll, event.getServer(), false);
        }
        // Clears `ACTIVE` in case a toll was added during the loop, which the snapshot would not
        // have visited.
        ACTIVE.clear();
    }
}
