/*
 * Server-side visual and combat effects: static helpers emit particle shapes such as spheres,
 * rings, columns, helices, beams and arcs into a ServerLevel, while two shared copy-on-write lists
 * hold delayed tasks and live shockwaves. later and shockwave only append entries, and
 * onServerTick, at the end of each server tick, runs the tasks that are due and advances each
 * wave. Advancing a wave draws its rim and hurts or pushes hostile entities inside the band it
 * swept that tick. Waves are timed by their own level's game time, tasks by the server tick
 * counter. detonate combines a burst of particles and sounds with one large shockwave.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.feline.Werecat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Particle and sound effects, delayed tasks, and expanding shockwaves that
 * hurt and knock back hostile mobs.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class MoonFx {
    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private MoonFx() {}

    /**
     * Players and owned werecats are safe; wild werecats, enemies and mobs targeting
     * a player are hostile.
     */
    public static boolean hostile(LivingEntity e) {
        // Order matters: a Player is never hostile, and Werecat is tested before Enemy, so an
        // owned werecat stays safe even if Werecat were also an Enemy.
        if (e instanceof Player) return false;
        if (e instanceof Werecat wc) return wc.getOwnerId() == null;
        if (e instanceof Enemy) return true;
        // Any other mob is hostile only while its m_5448_() result is a Player; entities that are
        // not Mobs fall through to false.
        return e instanceof Mob m && m.m_5448_() instanceof Player;
    }

    /**
     * Top of the first solid collision shape found scanning down from just above ref at (x,z);
     * falls back to ref (for re-grounding rings).
     */
    public static double groundY(ServerLevel level, double x, double z, double ref) {
        // Scanning starts one block above the block holding ref, so a surface in ref's own block
        // is still found from above.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(ref) + 1, Mth.m_14107_(z));
        // Only eight blocks are probed, from floor(ref)+1 down to floor(ref)-6; for example, ref
        // 64.3 checks y 65 down to 58.
        for (int i = 0; i < 8; i++) {
            BlockState s = level.m_8055_(m);
            VoxelShape sh = s.m_60812_(level, m);
            // The first block with a non-empty shape wins, even the starting block, so the result
            // is that block's Y plus its shape's top; for example, a full block at 63 gives 64.0
            // and a bottom slab gives 63.5.
            if (!sh.m_83281_()) return m.m_123342_() + sh.m_83297_(Direction.Axis.Y);
            m.m_122173_(Direction.DOWN);
        }
        // With nothing solid in range, such as over a drop, the point keeps the caller's height.
        return ref;
    }

    // --- particle shapes ------------------------------------------------

    /** Fibonacci sphere of particles. {@code speed} > 0 makes them stream outward. */
    public static void sphere(ServerLevel level, ParticleOptions p, Vec3 c, double r, int count, double speed) {
        // The golden angle, about 2.4 radians, rotates each successive point so the points spread
        // evenly around the vertical axis.
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < count; i++) {
            // y steps evenly from just below +1 to just above -1; for example, count 4 gives 0.75,
            // 0.25, -0.25 and -0.75.
            double y = 1.0 - (2.0 * (i + 0.5)) / count;
            // rr is the unit sphere's horizontal radius at height y; the max guards against a tiny
            // negative value from rounding.
            double rr = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double t = golden * i;
            double dx = Math.cos(t) * rr, dz = Math.sin(t) * rr;
            // A count of 0 with the unit normal as the offset makes each particle move outward
            // along that normal at speed, which matches the method's own note about speed.
            level.m_8767_(p, c.f_82479_ + dx * r, c.f_82480_ + y * r, c.f_82481_ + dz * r, 0, dx, y, dz, speed);
        }
    }

    /** Horizontal ring of particles that follows the ground (uneven terrain). */
    public static void ring(ServerLevel level, ParticleOptions p, Vec3 c, double r, int count, double lift,
                            double up, double speed) {
        for (int i = 0; i < count; i++) {
            // Points are evenly spaced by angle; a count of 0 draws nothing.
            double a = 2 * Math.PI * i / count;
            double dx = Math.cos(a), dz = Math.sin(a);
            double x = c.f_82479_ + dx * r, z = c.f_82481_ + dz * r;
            // Each point is re-grounded separately against the center's Y, so the ring follows
            // slopes point by point.
            double gy = groundY(level, x, z, c.f_82480_);
            // lift raises particles above the found ground, and up is the vertical part of each
            // particle's outward motion.
            level.m_8767_(p, x, gy + lift, z, 0, dx, up, dz, speed);
        }
    }

    /** Flat, horizontal ring at a fixed Y (ignores terrain). */
    public static void flatRing(ServerLevel level, ParticleOptions p, Vec3 c, double r, int count, double speed) {
        for (int i = 0; i < count; i++) {
            double a = 2 * Math.PI * i / count;
            double dx = Math.cos(a), dz = Math.sin(a);
            // Same angular spacing as ring, but every point keeps c's Y and moves only
            // horizontally.
            level.m_8767_(p, c.f_82479_ + dx * r, c.f_82480_, c.f_82481_ + dz * r, 0, dx, 0.0, dz, speed);
        }
    }

    /** Rising column of particles at base (for a pillar / detonation core). */
    public static void column(ServerLevel level, ParticleOptions p, Vec3 base, double height, int count,
                              double radius, double speed) {
        for (int i = 0; i < count; i++) {
            // Angle, distance and height are independent uniform draws, so points cluster toward
            // the axis rather than filling the disc evenly; each particle moves straight up.
            double a = level.f_46441_.m_188500_() * 2 * Math.PI, rr = level.f_46441_.m_188500_() * radius,
                    y = level.f_46441_.m_188500_() * height;
            level.m_8767_(p, base.f_82479_ + Math.cos(a) * rr, base.f_82480_ + y, base.f_82481_ + Math.sin(a) * rr,
                    0, 0, 1, 0, speed);
        }
    }

    /** A helix spiraling up from base. */
    public static void helix(ServerLevel level, ParticleOptions p, Vec3 base, double height, double radius,
                             double turns, int points, double phase) {
        for (int i = 0; i < points; i++) {
            // t runs from 0 to (points-1)/points, so the last point sits just below base plus
            // height.
            double t = (double) i / points;
            // The angle makes turns full circles over the height, offset by phase.
            double a = phase + t * turns * 2 * Math.PI;
            level.m_8767_(p, base.f_82479_ + Math.cos(a) * radius, base.f_82480_ + t * height,
                    base.f_82481_ + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
    }

    /** A solid line of particles from a to b (a beam / serpent body). */
    public static void beam(ServerLevel level, ParticleOptions p, Vec3 a, Vec3 b, double spacing) {
        Vec3 d = b.m_82546_(a);
        double len = d.m_82553_();
        // Endpoints closer than 0.001 draw nothing, which also avoids a zero step count.
        if (len < 1.0e-3) return;
        // n steps give n+1 points including both ends, spaced len/n apart; for example, length 2.2
        // with spacing 0.18 gives n 12 and 13 points about 0.183 apart.
        int n = Math.max(1, (int) (len / spacing));
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n;
            level.m_8767_(p, a.f_82479_ + d.f_82479_ * t, a.f_82480_ + d.f_82480_ * t, a.f_82481_ + d.f_82481_ * t,
                    1, 0, 0, 0, 0);
        }
    }

    /** A crescent slash arc in front of a yaw (degrees), sweeping from -75° to +75°. */
    public static void crescent(ServerLevel level, Vec3 origin, float yawDeg, double reachRadius, int points) {
        double yaw = Math.toRadians(yawDeg);
        for (int i = 0; i < points; i++) {
            // points should be at least 2 so the divisor is positive; t then runs from 0 to 1
            // inclusive.
            double t = (double) i / (points - 1); // 0..1
            // Subtracting 0.5 centres the 150° sweep on the yaw, so the arc runs from yaw-75° to
            // yaw+75°.
            double a = yaw + (t - 0.5) * Math.toRadians(150.0);
            // This turns the angle into a horizontal facing where 0 points along +Z; for example,
            // 90° gives (-1, 0).
            double dx = -Math.sin(a), dz = Math.cos(a);
            // sin(t·π) lifts the middle of the arc by up to 0.25 blocks while both ends stay at
            // origin height.
            level.m_8767_(ParticleTypes.f_123810_, origin.f_82479_ + dx * reachRadius,
                    origin.f_82480_ + Math.sin(t * Math.PI) * 0.25, origin.f_82481_ + dz * reachRadius, 0, dx, 0, dz, 0.08);
            // Every third point adds a still accent particle slightly inside the arc, at 0.85 of
            // the reach.
            if (i % 3 == 0)
                level.m_8767_(ParticleTypes.f_175827_, origin.f_82479_ + dx * reachRadius * 0.85,
                        origin.f_82480_, origin.f_82481_ + dz * reachRadius * 0.85, 1, 0, 0, 0, 0);
        }
    }

    /** Two crossed slashes perpendicular to dir, plus a flash, burst and sound at a strike point. */
    public static void impact(ServerLevel level, Vec3 p, Vec3 dir) {
        // A near-zero dir falls back to +Z, so normalizing never divides by zero.
        Vec3 f = dir.m_82556_() < 1.0e-4 ? new Vec3(0, 0, 1) : dir.m_82541_();
        Vec3 right = f.m_82537_(new Vec3(0, 1, 0));
        // For a vertical dir, the cross product with world up vanishes, so +X becomes the side
        // axis.
        right = right.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : right.m_82541_();
        // right and up are both perpendicular to f, so the slashes lie in the plane facing the
        // strike.
        Vec3 up = right.m_82537_(f).m_82541_();
        double half = 1.1;
        // right+up and right-up are perpendicular diagonals, so the two slashes cross at right
        // angles through p, each about 2·1.1·√2 ≈ 3.1 blocks long.
        Vec3 a = right.m_82549_(up).m_82490_(half), b = right.m_82546_(up).m_82490_(half);
        beam(level, ParticleTypes.f_123810_, p.m_82546_(a), p.m_82549_(a), 0.18);
        beam(level, ParticleTypes.f_123810_, p.m_82546_(b), p.m_82549_(b), 0.18);
        level.m_8767_(ParticleTypes.f_123747_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_, p.f_82481_, 24, 0.3, 0.3, 0.3, 0.6);
        sphere(level, ParticleTypes.f_175830_, p, 0.2, 18, 0.6);
        level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_12313_, SoundSource.PLAYERS, 1.4f, 0.8f);
    }

    // --- delayed tasks (for multi-phase FX) -----------------------------

    private record Task(long at, Runnable action) {}
    /**
     * Copy-on-write lets onServerTick remove tasks while iterating; a task added during that loop
     * is only seen on a later pass.
     */
    private static final List<Task> TASKS = new CopyOnWriteArrayList<>();

    public static void later(MinecraftServer server, int ticks, Runnable action) {
        // The due tick is the server tick counter plus the delay; a delay of 0 or less runs on the
        // first end-of-tick pass that sees the task.
        TASKS.add(new Task(server.m_129921_() + ticks, action));
    }

    /** Fibonacci hemisphere dome rising above the center. */
    public static void dome(ServerLevel level, ParticleOptions p, Vec3 c, double r, int count, double speed) {
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < count; i++) {
            // Equal steps in height over (0,1) sample only the upper half and, as on a sphere,
            // cover it evenly by area.
            double y = (i + 0.5) / count; // 0..1 upper hemisphere
            double rr = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double t = golden * i;
            double dx = Math.cos(t) * rr, dz = Math.sin(t) * rr;
            level.m_8767_(p, c.f_82479_ + dx * r, c.f_82480_ + y * r, c.f_82481_ + dz * r, 0, dx, y, dz, speed);
        }
    }

    // --- animated shockwave: expanding ring that damages/knocks as it sweeps ---

    private record Wave(ResourceKey<Level> dim, Vec3 center, double maxRadius, long start, int ticks,
                        float damage, double force, Set<UUID> hit) {}
    /**
     * Each Wave carries its own set of entity UUIDs, so an entity is struck at most once per wave
     * even when the band covers it on several ticks.
     */
    private static final List<Wave> WAVES = new CopyOnWriteArrayList<>();

    /** Start a ring that expands to {@code maxRadius} over {@code ticks}, hurting hostiles it sweeps over. */
    public static void shockwave(ServerLevel level, Vec3 center, double maxRadius, int ticks, float damage, double force) {
        // start is this level's game time; onServerTick finds the level again by dimension key and
        // measures elapsed ticks against it.
        WAVES.add(new Wave(level.m_46472_(), center, maxRadius, level.m_46467_(), ticks, damage, force, new HashSet<>()));
    }

    /** A purely visual ground pulse (no damage, no knockback). */
    public static void pulse(ServerLevel level, Vec3 center, double maxRadius) {
        // With damage and force at 0, onServerTick skips both effects but still draws the rings,
        // records hits and sprays hit particles on hostiles.
        shockwave(level, center, maxRadius, 10, 0, 0.0);
    }

    // --- detonation ---------------------------------------------------------
    // Flash, outward bursts, rising columns, layered sounds, then a wide
    // damaging/knockback shockwave.
    public static void detonate(ServerLevel level, Vec3 c, double radius) {
        // Wave reach is 1.6 times the radius but never below 11; for example, radius 5 gives 11
        // and radius 10 gives 16.
        double reach = Math.max(radius * 1.6, 11.0);

        // instant flash cues at the center
        level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123812_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_235902_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);

        // bursts streaming outward
        sphere(level, ParticleTypes.f_123810_, c, 0.4, 110, 1.1);
        sphere(level, ParticleTypes.f_123815_, c, 0.3, 50, 0.7);
        sphere(level, ParticleTypes.f_175827_, c, 0.3, 40, 0.5);
        sphere(level, ParticleTypes.f_123745_, c, 0.3, 36, 0.45);
        sphere(level, ParticleTypes.f_175830_, c, 0.3, 36, 0.9);

        // rising columns and a small ground ring around the impact
        column(level, ParticleTypes.f_123810_, new Vec3(c.f_82479_, c.f_82480_ - 0.5, c.f_82481_), 8.0, 50, 0.5, 0.6);
        column(level, ParticleTypes.f_175827_, new Vec3(c.f_82479_, c.f_82480_ - 0.5, c.f_82481_), 5.0, 20, 1.0, 0.2);
        ring(level, ParticleTypes.f_123796_, c, 0.8, 40, 0.15, 0.02, 0.5);

        // layered sounds
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 2.2f, 0.7f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.4f, 1.5f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_144050_, SoundSource.PLAYERS, 2.0f, 0.5f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11738_, SoundSource.PLAYERS, 1.4f, 1.3f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_12090_, SoundSource.PLAYERS, 0.7f, 1.6f);

        // wide damaging / knockback ground wave
        shockwave(level, new Vec3(c.f_82479_, c.f_82480_ - 0.9, c.f_82481_), reach, 14, 8.0F, 1.7);
    }

    private static double ease(double t) {
        // Cubic ease-out: the radius grows fast at first and slows to reach 1 at t 1; for example,
        // t 0.5 gives 0.875.
        return 1.0 - (1.0 - t) * (1.0 - t) * (1.0 - t);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // The handler runs in both tick phases; acting only at END steps each task and wave once
        // per tick.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();

        // run due delayed tasks
        for (Task t : TASKS) {
            // Tasks compare against the server tick counter, not a level's time, so their delay
            // does not depend on any dimension.
            if (server.m_129921_() >= t.at()) {
                // The task is removed before it runs, so a task that throws is not run again, and
                // a task that calls later adds a new entry.
                TASKS.remove(t);
                t.action().run();
            }
        }
        if (WAVES.isEmpty()) return;

        for (Wave wave : WAVES) {
            ServerLevel level = server.m_129880_(wave.dim());
            // A wave whose dimension cannot be found is dropped.
            if (level == null) { WAVES.remove(wave); continue; }
            long dt = level.m_46467_() - wave.start();
            // The wave is removed once dt reaches ticks, so frames 0 to ticks-1 are drawn; ticks 0
            // ends the wave before any division.
            if (dt >= wave.ticks()) { WAVES.remove(wave); continue; }

            Vec3 c = wave.center();
            // prev and r are the eased radii at the start and end of this step and bound the band
            // swept this tick; for example, ticks 14, maxRadius 11 and dt 0 give prev 0 and r ≈
            // 11·(1-(13/14)³) ≈ 2.19.
            double prev = wave.maxRadius() * ease((double) dt / wave.ticks());
            double r = wave.maxRadius() * ease((double) (dt + 1) / wave.ticks());
            // About seven particles per block of radius, clamped to 14..90; for example, r 2.19
            // gives 15.
            int count = Mth.m_14045_((int) (r * 7), 14, 90);

            // dense leading rim plus sparser inner rings
            ring(level, ParticleTypes.f_123810_, c, r, count, 0.10, 0.0, 0.05);
            ring(level, ParticleTypes.f_123745_, c, r * 0.96, count / 2, 0.2, 0.04, 0.02);
            // Inner rings are drawn only every second or third tick, which thins them out.
            if (dt % 2 == 0) ring(level, ParticleTypes.f_175827_, c, r * 0.7, count / 2, 0.30, 0.05, 0.0);
            if (dt % 3 == 0) ring(level, ParticleTypes.f_123815_, c, r, count / 3, 0.6, 0.12, 0.04);

            // hit entities inside the sweeping annulus, once each
            AABB box = new AABB(c.f_82479_ - r - 1, c.f_82480_ - 3, c.f_82481_ - r - 1,
                    c.f_82479_ + r + 1, c.f_82480_ + 6, c.f_82481_ + r + 1);
            // The query box reaches one block beyond r horizontally and from 3 below to 6 above
            // the center; the alive check and the hostile filter run inside the query.
            for (LivingEntity t : level.m_6443_(LivingEntity.class, box,
                    ent -> ent.m_6084_() && hostile(ent))) {
                double dx = t.m_20185_() - c.f_82479_, dz = t.m_20189_() - c.f_82481_;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Distance is horizontal only, and the 0.8 margin on both edges widens the band so
                // entities near the boundary between two steps are not skipped.
                if (d > r + 0.8 || d < prev - 0.8) continue; // within the wave's annulus this tick
                // add returns false for a UUID already in the set, so each entity is handled once
                // per wave.
                if (!wave.hit().add(t.m_20148_())) continue;
                if (wave.damage() > 0) {
                    // Entities whose m_6336_() equals MobType.f_21641_ take 1.5 times the damage;
                    // for example, 8 becomes 12.
                    float dmg = t.m_6336_() == MobType.f_21641_ ? wave.damage() * 1.5f : wave.damage();
                    t.m_6469_(level.m_269111_().m_269425_(), dmg);
                }
                if (wave.force() > 0) {
                    // The push follows the unit horizontal vector away from the center; an entity
                    // almost exactly at the center is pushed along +X.
                    double nx = d < 1e-3 ? 1 : dx / d, nz = d < 1e-3 ? 0 : dz / d;
                    // The push adds force horizontally plus a fixed 0.45 upward to the current
                    // motion instead of replacing it.
                    t.m_20256_(t.m_20184_().m_82520_(nx * wave.force(), 0.45, nz * wave.force()));
                    t.f_19864_ = true;
                }
                // Hit particles appear at mid-height of every newly swept hostile, whether or not
                // damage or force was applied.
                level.m_8767_(ParticleTypes.f_123810_, t.m_20185_(), t.m_20186_() + t.m_20206_() * 0.5, t.m_20189_(),
                        8, 0.25, 0.4, 0.25, 0.08);
            }
        }
    }
}
