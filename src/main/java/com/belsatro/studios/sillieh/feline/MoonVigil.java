/*
 * Lets a player place a moonshard on a moon altar to start a timed "vigil". The vigil is a
 * floating item display that the server animates each tick, rings with particles and uses to
 * affect nearby creatures until it collapses. onUseBlock creates a Vigil, adds it to ACTIVE and
 * records its display's UUID in LIVE. onServerTick plays each vigil's stages and retires it when
 * its time runs out, its altar is gone or its display is gone. onJoin uses LIVE to drop tagged
 * displays this session did not spawn. nearest and ownedBy let other code query the running
 * vigils.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.block.MoonAltarBlock;
import com.belsatro.studios.sillieh.gameplay.MoonFx;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.FelineItems;
import com.belsatro.studios.sillieh.registry.MoonAltars;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "sillieh")
public final class MoonVigil {

    /**
     * Entity tag set on each vigil display; onJoin looks for it to recognise vigil displays.
     */
    private static final String TAG = "silliehVigilDisplay";

    private static final double RADIUS = 7.0;
    /**
     * Lifetimes are in game ticks: 1800 (90 s) when lit by a night sky, 900 otherwise.
     */
    private static final long NIGHT_TICKS = 1800L;
    private static final long DAY_TICKS = 900L;
    /**
     * Tick interval between idle-spin keyframes, also used as each keyframe's interpolation
     * length, so the client blends one keyframe smoothly into the next.
     */
    private static final int SPIN_STEP = 10;
    /**
     * Length of the intro in ticks, during which the shard descends and grows.
     */
    private static final int INTRO = 12;
    /**
     * The last 50 ticks of a vigil run the collapse animation and countdown sounds.
     */
    private static final int FINAL = 50;
    private static final int MAX_PER_PLAYER = 8;

    /**
     * UUIDs of displays spawned this session. It is kept only in memory, so after a restart every
     * saved vigil display is unknown here and gets dropped.
     */
    private static final Set<UUID> LIVE = ConcurrentHashMap.newKeySet();
    /**
     * A copy-on-write list, so its iterators walk a snapshot and retire can remove entries while
     * the tick, stop and altar-removal loops are still iterating.
     */
    private static final List<Vigil> ACTIVE = new CopyOnWriteArrayList<>();

    private MoonVigil() {}

    /**
     * State of one running vigil: where it stands, who placed it, when it started, how long it
     * lasts, and the radius and strength fixed at placement.
     */
    private static final class Vigil {
        final ResourceKey<Level> dimension;
        final Vec3 center;
        final BlockPos source;
        final UUID owner;
        final long start;
        final long length;
        final Display.ItemDisplay shard;
        final double radius;
        final double strength;
        /**
         * Players already sent the feline message by this vigil, so each gets it at most once per
         * vigil.
         */
        final Set<UUID> noticed = new HashSet<>();

        Vigil(ResourceKey<Level> dimension, Vec3 center, BlockPos source, UUID owner, long start, long length, Display.ItemDisplay shard, double radius, double strength) {
            this.dimension = dimension;
            this.center = center;
            this.source = source;
            this.owner = owner;
            this.start = start;
            this.length = length;
            this.shard = shard;
            this.radius = radius;
            this.strength = strength;
        }
    }

    private static boolean isSource(BlockState s) {
        return s.m_60713_(MoonAltars.MOON_ALTAR.get());
    }

    public record Info(Vec3 center, long remaining, UUID owner) {}

    /**
     * Picks the vigil closest to from by squared distance, counting only this dimension and
     * displays not yet removed. Returns null if there are none. Remaining ticks come from the
     * current game time, e.g. length 1800 started 500 ticks ago gives 1300.
     */
    public static Info nearest(ServerLevel level, Vec3 from) {
        Info best = null;
        double bd = Double.MAX_VALUE;
        for (Vigil g : ACTIVE) {
            if (!g.dimension.equals(level.m_46472_()) || g.shard.m_213877_()) continue;
            double d = g.center.m_82557_(from);
            if (d < bd) {
                bd = d;
                best = new Info(g.center, g.length - (level.m_46467_() - g.start), g.owner);
            }
        }
        return best;
    }

    /**
     * Among this owner's vigils in this dimension, returns the one started most recently (largest
     * start), or null.
     */
    public static Info ownedBy(ServerLevel level, UUID owner) {
        Vigil best = null;
        for (Vigil g : ACTIVE) {
            if (!g.dimension.equals(level.m_46472_()) || !g.owner.equals(owner) || g.shard.m_213877_()) continue;
            if (best == null || g.start > best.start) best = g;
        }
        return best == null ? null : new Info(best.center, best.length - (level.m_46467_() - best.start), best.owner);
    }

    /**
     * Retires, with the collapse burst, any vigil whose source is this altar position in this
     * dimension.
     */
    public static void onAltarRemoved(ServerLevel level, BlockPos pos) {
        for (Vigil g : ACTIVE) {
            if (g.dimension.equals(level.m_46472_()) && g.source.equals(pos)) retire(g, level.m_7654_(), true);
        }
    }

    /**
     * Sends a new keyframe by saving the display's data, replacing its transformation and
     * interpolation fields and loading it back. An interpolation start of 0 makes the client blend
     * from the current pose over duration ticks.
     */
    private static void animate(Vigil g, float spin, float lift, float scale, int duration) {
        CompoundTag t = g.shard.m_20240_(new CompoundTag());
        t.m_128365_("transformation", transform(spin, lift, scale));
        t.m_128405_("start_interpolation", 0);
        t.m_128405_("interpolation_duration", duration);
        g.shard.m_20258_(t);
    }

    /**
     * Builds a display transformation from a Y-axis spin quaternion (as the left rotation), an
     * identity right rotation, a uniform scale and a vertical-only translation.
     */
    private static CompoundTag transform(float spin, float bob, float scale) {
        Quaternionf q = new Quaternionf().rotateY(spin);
        CompoundTag t = new CompoundTag();
        t.m_128365_("left_rotation", floats(q.x, q.y, q.z, q.w));
        t.m_128365_("right_rotation", floats(0f, 0f, 0f, 1f));
        t.m_128365_("scale", floats(scale, scale, scale));
        t.m_128365_("translation", floats(0f, bob, 0f));
        return t;
    }

    private static ListTag floats(float... vals) {
        ListTag list = new ListTag();
        for (float v : vals) list.add(FloatTag.m_128566_(v));
        return list;
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main hand counts, so a single click is not handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Sneaking skips the vigil so normal crouch interaction still works.
        if (player.m_6047_()) return;
        ItemStack stack = player.m_21205_();
        if (!stack.m_150930_(FelineItems.MOONSHARD.get())) return;

        ServerLevel level = player.m_284548_();
        BlockPos pos = event.getPos();
        if (!isSource(level.m_8055_(pos))) return;

        // The event is cancelled as soon as a moonshard is used on an altar, even if a check below
        // then stops placement, so the vanilla use never runs.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        BlockPos above = pos.m_7494_();
        // The block above must be air or replaceable, otherwise nothing happens.
        if (!level.m_8055_(above).m_60795_() && !level.m_8055_(above).m_247087_()) return;

        // One vigil per altar position: a duplicate returns at once. Ownership is counted over
        // every dimension, not just this one.
        int owned = 0;
        for (Vigil g : ACTIVE) {
            if (g.dimension.equals(level.m_46472_()) && g.source.equals(pos)) return;
            if (g.owner.equals(player.m_20148_())) owned++;
        }
        if (owned >= MAX_PER_PLAYER) {
            player.m_5661_(Component.m_237113_("The moon cannot watch over more than " + MAX_PER_PLAYER + " altars for you at once.").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);
            return;
        }

        // Night counts only if the block above sees the sky, so a covered altar at night still
        // gets the shorter day length and zero strength.
        boolean night = level.m_46462_() && level.m_45527_(above);
        long length = night ? NIGHT_TICKS : DAY_TICKS;
        int phase = level.m_46941_();
        // Full moon gives full strength; it falls off toward the new moon and is zero by day.
        double strength = night ? 1.0 - Math.min(phase, 8 - phase) / 4.0 : 0.0;
        // Radius runs from 10 blocks at strength 1 down to 5.5 at 0, e.g. strength 0.5 gives 7.75.
        double radius = 5.5 + 4.5 * strength;

        Vec3 center = Vec3.m_82539_(pos).m_82520_(0, MoonAltarBlock.TOP, 0);

        // The shard starts at 0.15 scale and is raised 2.4 by its transformation, with no
        // interpolation. The age-1 keyframe in the tick handler then brings it down and grows it
        // over INTRO ticks. It is drawn at full sky and block light.
        Display.ItemDisplay shard = new Display.ItemDisplay(EntityType.f_268643_, level);
        shard.m_6034_(center.f_82479_, center.f_82480_ + 0.9, center.f_82481_);
        CompoundTag tag = shard.m_20240_(new CompoundTag());
        tag.m_128365_("item", new ItemStack(FelineItems.MOONSHARD.get()).m_41739_(new CompoundTag()));
        tag.m_128359_("item_display", "fixed");
        tag.m_128365_("transformation", transform(0f, 2.4f, 0.15f));
        tag.m_128405_("interpolation_duration", 0);
        tag.m_128350_("view_range", 2.0f);
        CompoundTag brightness = new CompoundTag();
        brightness.m_128405_("sky", 15);
        brightness.m_128405_("block", 15);
        tag.m_128365_("brightness", brightness);
        shard.m_20258_(tag);
        shard.m_20049_(TAG);
        // LIVE must hold the UUID before the entity is added, or onJoin would cancel this fresh
        // spawn as a leftover.
        LIVE.add(shard.m_20148_());
        level.m_7967_(shard);

        ACTIVE.add(new Vigil(level.m_46472_(), center, pos, player.m_20148_(), level.m_46467_(), length, shard, radius, strength));
        // Creative-mode players keep their shard.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);

        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.4f, 0.5f);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8f, 1.5f);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_144053_, SoundSource.PLAYERS, 1.2f, 1.8f);
        // The beam runs from 3.3 down to 0.9 above the center, matching the shard's raised start
        // (0.9 + 2.4) and its resting height.
        MoonFx.beam(level, ParticleTypes.f_123810_, new Vec3(center.f_82479_, center.f_82480_ + 3.3, center.f_82481_), new Vec3(center.f_82479_, center.f_82480_ + 0.9, center.f_82481_), 0.25);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 3.3, center.f_82481_, 1, 0, 0, 0, 0);

        // The radius is truncated for display, so 7.75 shows as 7.
        String range = " [" + (int) radius + " blocks]";
        player.m_5661_(Component.m_237113_(night ? "The altar holds the light. The moon keeps watch." + range : "Even by day, the altar remembers the moon." + range).m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);
    }

    /**
     * Removes the vigil from both registries. If the display still exists it is discarded,
     * optionally after a burst at its top position sized to the vigil's radius.
     */
    private static void retire(Vigil g, MinecraftServer server, boolean collapse) {
        ACTIVE.remove(g);
        LIVE.remove(g.shard.m_20148_());
        if (!g.shard.m_213877_()) {
            if (collapse && g.shard.m_9236_() instanceof ServerLevel sl) {
                Vec3 top = new Vec3(g.center.f_82479_, g.center.f_82480_ + 0.9, g.center.f_82481_);
                MoonFx.detonate(sl, top, g.radius);
            }
            g.shard.m_146870_();
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the end phase, and skips all work when nothing is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        MinecraftServer server = event.getServer();
        Iterator<Vigil> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Vigil g = it.next();
            ServerLevel level = server.m_129880_(g.dimension);
            // A missing level or an already-removed display retires the vigil quietly, with no
            // burst.
            if (level == null || g.shard.m_213877_()) {
                retire(g, server, false);
                continue;
            }
            long age = level.m_46467_() - g.start;
            // Expiry is checked before anything else, so the last tick to animate has one tick
            // remaining.
            if (age >= g.length) {
                retire(g, server, true);
                continue;
            }
            // The altar is checked only once a second, so a vigil can outlive its altar by up to
            // 19 ticks unless onAltarRemoved retires it first.
            if (age % 20 == 0) {
                if (!isSource(level.m_8055_(g.source))) {
                    retire(g, server, true);
                    continue;
                }
            }

            Vec3 c = g.center;
            double R = g.radius;
            // Rings shrink over the last 100 ticks, e.g. 50 ticks remaining gives fade 0.5.
            double fade = Math.min(1.0, (g.length - age) / 100.0);
            long remaining = g.length - age;

            // Intro, collapse and idle spin are exclusive, with the intro taking precedence. The
            // age-1 keyframe drops the shard 2.4 and grows it to 0.85 over INTRO ticks.
            if (age == 1) animate(g, 2.4f, 0f, 0.85f, INTRO);
            if (age < INTRO) {
                // k rises from 0 to 1 across the intro, shrinking the helix and lowering the
                // trailing particles in step with the descending shard.
                double k = age / (double) INTRO;
                MoonFx.helix(level, ParticleTypes.f_123810_,
                        new Vec3(c.f_82479_, c.f_82480_ + 0.9, c.f_82481_),
                        2.4 * (1 - k), 0.9 * (1 - k) + 0.25,
                        1.5, 6, age * 0.9);
                level.m_8767_(ParticleTypes.f_175827_, c.f_82479_, c.f_82480_ + 0.9 + 2.4 * (1 - k), c.f_82481_, 2, 0.1, 0.1, 0.1, 0);
            } else if (age == INTRO) {
                level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_ + 0.9, c.f_82481_, 1, 0, 0, 0, 0);
                MoonFx.sphere(level, ParticleTypes.f_123810_, new Vec3(c.f_82479_, c.f_82480_ + 0.9, c.f_82481_), 0.3, 36, 0.35);
                MoonFx.pulse(level, c, R);
                level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2f, 1.6f);
                level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.6f, 0.5f);
                level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11887_, SoundSource.PLAYERS, 1f, 1.2f);
            } else if (remaining <= FINAL) {
                if (age % 2 == 0) {
                    // k runs from 0 at 50 ticks remaining to 0.98 at 1. Spin accelerates up to
                    // threefold, scale grows toward about 1.4, and the particle ring closes from R
                    // + 0.5 inward.
                    double k = (FINAL - remaining) / (double) FINAL;
                    animate(g, (float) (age * 0.35 * (1 + k * 2)), (float) (Math.sin(age * 0.4) * 0.1 + k * 0.5), (float) (0.85 + 0.55 * k + Math.sin(age * 0.8) * 0.06), 2);
                    double rr = R * (1 - k) + 0.5;
                    int n = 14;
                    for (int i = 0; i < n; i++) {
                        double a = i * Math.PI * 2 / n + age * 0.2;
                        double px = c.f_82479_ + Math.cos(a) * rr;
                        double pz = c.f_82481_ + Math.sin(a) * rr;
                        double py = MoonFx.groundY(level, px, pz, g.source.m_123342_()) + 0.1;
                        // With a count of 0, the offsets act as a direction and the last value as
                        // speed, so each particle flies toward the center.
                        level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 0, -Math.cos(a), 0, -Math.sin(a), 0.25 + k * 0.4);
                    }
                    level.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_ + 0.9, c.f_82481_, 2 + (int) (k * 6), 0.4, 0.4, 0.4, 0.15);
                }
                if (remaining % 10 == 0) {
                    // Pitch climbs from 0.6 at 50 ticks remaining to 1.88 at 10.
                    float pitch = 0.6f + (float) ((FINAL - remaining) / (double) FINAL) * 1.4f;
                    level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.4f, pitch);
                }
                if (remaining == FINAL) level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11738_, SoundSource.PLAYERS, 1f, 0.6f);
            } else {
                if (age % SPIN_STEP == 0) {
                    // age / SPIN_STEP is integer division, so each keyframe turns the shard a
                    // further 0.9 rad.
                    animate(g, age / SPIN_STEP * 0.9f, (float) Math.sin(age * 0.05) * 0.12f, 0.85f, SPIN_STEP);
                }
            }

            double t = age * 0.03;
            double ground = g.source.m_123342_();
            if (age % 2 == 0) {
                // slot cycles 0, 1, 2 on even ticks, so each pass sends only a third of each
                // ring's points, e.g. 12 of the 36 outer ones.
                int slot = (int) ((age / 2) % 3);
                int n = 36;
                for (int i = 0; i < n; i++) {
                    if (i % 3 != slot) continue;
                    double a = i * Math.PI / (n / 2.0) + t;
                    double x = c.f_82479_ + Math.cos(a) * R * fade;
                    double z = c.f_82481_ + Math.sin(a) * R * fade;
                    double y = MoonFx.groundY(level, x, z, ground) + 0.06;
                    level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0.03, 0, 0);
                }
                int n2 = 18;
                for (int i = 0; i < n2; i++) {
                    if (i % 3 != slot) continue;
                    // The inner ring turns the other way, faster, at 0.55 of the radius.
                    double a2 = -i * Math.PI / (n2 / 2.0) - t * 1.6;
                    double rr = R * 0.55 * fade;
                    double x2 = c.f_82479_ + Math.cos(a2) * rr;
                    double z2 = c.f_82481_ + Math.sin(a2) * rr;
                    double y2 = MoonFx.groundY(level, x2, z2, ground) + 0.05;
                    level.m_8767_(ParticleTypes.f_123745_, x2, y2, z2, 1, 0, 0, 0, 0);
                }
                int spokes = 6;
                for (int s = 0; s < spokes; s++) {
                    double a = s * Math.PI / (spokes / 2.0) + t * 0.5;
                    // Spoke particles creep outward from 1 to just under 5 blocks and then wrap
                    // back, each spoke offset by one block.
                    double rr = (1.0 + (age * 0.12 + s) % 4.0) * fade;
                    double x = c.f_82479_ + Math.cos(a) * rr;
                    double z = c.f_82481_ + Math.sin(a) * rr;
                    double y = MoonFx.groundY(level, x, z, ground) + 0.08;
                    level.m_8767_(ParticleTypes.f_175827_, x, y, z, 1, 0, 0, 0, 0);
                }
                // rise loops from 0 to 1 about every 17 ticks, lifting two opposite strands up to
                // 3.4 blocks while their radius swells and narrows.
                double rise = (age * 0.06) % 1.0;
                double h = rise * 3.4;
                for (int strand = 0; strand < 2; strand++) {
                    double a = age * 0.18 + strand * Math.PI;
                    double wr = 0.55 + Math.sin(rise * Math.PI) * 0.35;
                    level.m_8767_(ParticleTypes.f_123810_, c.f_82479_ + Math.cos(a) * wr, c.f_82480_ + 0.3 + h, c.f_82481_ + Math.sin(a) * wr, 1, 0, 0, 0, 0);
                    level.m_8767_(ParticleTypes.f_123809_, c.f_82479_ + Math.cos(a + 1.2) * wr, c.f_82480_ + 0.3 + h * 0.8, c.f_82481_ + Math.sin(a + 1.2) * wr, 1, 0, 0, 0, 0);
                }
            }

            if (age % 100 == 0) {
                int ring = 48;
                for (int i = 0; i < ring; i++) {
                    double a = i * Math.PI * 2 / ring;
                    double x = c.f_82479_ + Math.cos(a) * 0.6;
                    double z = c.f_82481_ + Math.sin(a) * 0.6;
                    double y = MoonFx.groundY(level, x, z, ground) + 0.08;
                    // A count of 0 again makes the offsets a direction: these 48 particles fly
                    // outward from the center.
                    level.m_8767_(ParticleTypes.f_123810_, x, y, z, 0, Math.cos(a), 0, Math.sin(a), 0.35 * fade);
                }
                level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_144053_, SoundSource.PLAYERS, 1f, 0.7f);
            }

            if (age % 40 == 0) {
                level.m_8767_(ParticleTypes.f_123815_, c.f_82479_, c.f_82480_ + 3.6, c.f_82481_, 6, 0.15, 0.1, 0.15, 0.06);
                level.m_8767_(ParticleTypes.f_175827_, c.f_82479_, c.f_82480_ + 1.4, c.f_82481_, 10, 0.5, 0.6, 0.5, 0.02);
            }
            if (age % 60 == 0) {
                level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7f, 0.5f + level.f_46441_.m_188501_() * 0.3f);
            }

            if (age % 10 == 0) {
                // The box only pre-filters. The squared-distance test keeps entities within R of
                // the center, e.g. 100 at R = 10.
                AABB box = new AABB(c.f_82479_ - R, c.f_82480_ - 3, c.f_82481_ - R, c.f_82479_ + R, c.f_82480_ + 5, c.f_82481_ + R);
                for (LivingEntity le : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e.m_20182_().m_82557_(c) <= R * R)) {
                    if (le instanceof Werecat w) {
                        // Werecats with an owner are left alone. Unowned ones take 2 damage every
                        // 20 ticks and are pushed out every 10.
                        if (w.getOwnerId() != null) continue;
                        if (age % 20 == 0) w.m_6469_(level.m_269111_().m_269425_(), 2f);
                        pushAway(le, c, 0.22);
                        level.m_8767_(ParticleTypes.f_123810_, le.m_20185_(), le.m_20186_() + le.m_20206_() * 0.6, le.m_20189_(), 2, 0.2, 0.2, 0.2, 0.02);
                        continue;
                    }
                    if (le instanceof ServerPlayer sp) {
                        // Effects last longer than the 10-tick refresh, so they hold while a
                        // player stays inside and lapse a few seconds after leaving.
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 1, true, false, true));
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, true, false, false));
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, true, false, false));
                        // Strength of at least 0.75 needs a night vigil in moon phase 0, 1 or 7,
                        // so day vigils never grant these two.
                        if (g.strength >= 0.75) {
                            sp.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 0, true, false, false));
                            sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, true, false, false));
                        }
                        if (sp.m_21023_(Effects.FELINE.get()) && g.noticed.add(sp.m_20148_())) {
                            sp.m_5661_(Component.m_237113_("The moonlight lingers on you, curious, waiting to be asked.").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);
                        }
                        continue;
                    }
                    if (MoonFx.hostile(le)) {
                        // Hostiles are slowed, marked with a second effect and pushed out. Only
                        // those of this MobType take the periodic damage.
                        if (age % 20 == 0 && le.m_6336_() == MobType.f_21641_) le.m_6469_(level.m_269111_().m_269425_(), 2f);
                        le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, true, false, false));
                        le.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, true, false, false));
                        pushAway(le, c, 0.1);
                    }
                }
            }
        }
    }

    /**
     * Adds a horizontal push away from the center plus a small upward nudge, and flags the entity
     * so the new velocity is sent to clients.
     */
    private static void pushAway(LivingEntity le, Vec3 center, double force) {
        Vec3 away = le.m_20182_().m_82546_(center);
        Vec3 flat = new Vec3(away.f_82479_, 0, away.f_82481_);
        // An entity almost directly above the center has no usable horizontal direction, so it is
        // not pushed.
        if (flat.m_82556_() < 0.0001) return;
        Vec3 n = flat.m_82541_().m_82490_(force);
        le.m_20256_(le.m_20184_().m_82520_(n.f_82479_, 0.04, n.f_82481_));
        le.f_19864_ = true;
    }

    // Vigil displays not spawned in this session are leftovers and get dropped.
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity e = event.getEntity();
        // The check runs on the server side only.
        if (!event.getLevel().f_46443_ && e instanceof Display.ItemDisplay d && d.m_19880_().contains(TAG) && !LIVE.contains(d.m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Vigils are discarded without a burst. Their displays are gone, and any copy loaded later
        // is refused by onJoin since LIVE will not contain it.
        for (Vigil g : ACTIVE) retire(g, event.getServer(), false);
        ACTIVE.clear();
    }
}
