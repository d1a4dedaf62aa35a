package com.belsatro.studios.sillieh.gameplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntToDoubleFunction;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Chains stretching from an anchor point to a bound living entity.
 *
 * <p>Each chain is a row of
 * {@link net.minecraft.world.entity.Display.BlockDisplay} segments that is
 * <em>re-posed</em> every server tick, so the bundle can flex as the bound
 * moves relative to the anchor and snap taut when they pull away. Every display
 * carries the {@code "silliehChainDisplay"} tag; tagged displays this class did
 * not spawn are refused on join, and live ones are discarded on shutdown so no
 * floating chain is left behind.</p>
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class CrucifixChains {

    /** Tag on every chain display - the join check looks for it. */
    private static final String TAG = "silliehChainDisplay";

    /** Hard cap per chain so a long stretch cannot spawn hundreds of displays. */
    private static final int MAX_SEGMENTS = 48;

    /** Ticks for the chain to throw itself from "rim" out to "grip" after the cast. */
    private static final int EXTEND_TICKS = 6;

    /** Length of one chain link, in blocks. */
    private static final double LINK = 0.5;

    /** How far out from the anchor the rims sit. */
    private static final double RIM = 1.25;

    /** Cyan sparks that run along the chain each tick. */
    private static final DustParticleOptions CYAN =
            new DustParticleOptions(new Vector3f(0.10f, 0.90f, 1.0f), 0.8f);

    /** UUIDs of the displays we created - the join check spares exactly these. */
    private static final Set<UUID> LIVE = ConcurrentHashMap.newKeySet();

    /** Every live bundle, ticked from the server tick. */
    private static final List<Bundle> ACTIVE = new CopyOnWriteArrayList<>();

    private CrucifixChains() {}

    /** Block state used as the link skin. */
    private static BlockState linkState(int i) {
        return Blocks.f_50184_.m_49966_();
    }

    // ── The bundle ──────────────────────────────────────────────────────────────

    /**
     * One binding: an anchor, the link count and the bound entity. Owns its
     * display rows and re-poses them every tick.
     */
    public static final class Bundle {
        private final ServerLevel level;
        private final LivingEntity target;
        private final Vec3 anchor;
        private final double ground;              // anchor's floor-snapped height
        private final int links;                  // chains fanned around the anchor
        private final int ticks;                  // lifetime before it shatters
        private final List<List<Display.BlockDisplay>> chains = new ArrayList<>();
        private int age;
        private boolean done;

        private Bundle(ServerLevel level, LivingEntity target, Vec3 anchor,
                       int links, int ticks) {
            this.level = level;
            this.target = target;
            this.anchor = anchor;
            // The floor is found once, from the anchor at creation, and never re-measured.
            this.ground = groundY(level, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            this.links = links;
            this.ticks = ticks;
            for (int i = 0; i < links; i++) chains.add(new ArrayList<>());
        }

        /** Where chain {@code i}'s rim end sits, on the ground around the anchor. */
        private Vec3 rim(int i) {
            // The pi/4 offset turns the fan, e.g. 4 links sit at 45, 135, 225 and 315 degrees.
            double ang = (Math.PI * 2.0 * i / links) + Math.PI / 4.0;
            double x = anchor.f_82479_ + Math.cos(ang) * RIM;
            double z = anchor.f_82481_ + Math.sin(ang) * RIM;
            // Lifts the rim end slightly above the ground it was snapped to.
            return new Vec3(x, groundNear(level, x, z, anchor.f_82480_, ground) + 0.12, z);
        }

        /** Where chain {@code i} grips the bound, wherever they currently stand. */
        private Vec3 grip(int i) {
            double ang = (Math.PI * 2.0 * i / links) + Math.PI / 4.0;
            // Grips sit on a ring 30% of the bound's width, at 55% of its height.
            double reach = target.m_20205_() * 0.30;
            // Non-players are aimed one tick ahead along their velocity.
            Vec3 lead = target.m_20182_();
            // Players are aimed at their current position only.
            if (!(target instanceof ServerPlayer)) {
                lead = lead.m_82549_(target.m_20184_());
            }
            return new Vec3(lead.f_82479_ + Math.cos(ang) * reach,
                            lead.f_82480_ + target.m_20206_() * 0.55,
                            lead.f_82481_ + Math.sin(ang) * reach);
        }

        /** Spawns one segment at {@code at}, scaled to nothing until it is posed. */
        private Display.BlockDisplay spawnSegment(Vec3 at, int link) {
            Display.BlockDisplay bd = new Display.BlockDisplay(EntityType.f_268573_, level);
            bd.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            CompoundTag tag = bd.m_20240_(new CompoundTag());
            tag.m_128365_("block_state", NbtUtils.m_129202_(linkState(link)));
            // Zero scale keeps a new segment invisible until its first pose.
            tag.m_128365_("transformation",
                    transform(new Quaternionf(), new Vector3f(0f, 0f, 0f), new Vector3f(0f, 0f, 0f)));
            tag.m_128405_("interpolation_duration", 0);
            tag.m_128350_("view_range", 2.0f);
            CompoundTag brightness = new CompoundTag();
            brightness.m_128405_("sky", 15);
            brightness.m_128405_("block", 15);
            tag.m_128365_("brightness", brightness);
            bd.m_20258_(tag);
            bd.m_20049_(TAG);
            // Registered before the display is added to the level, so the join check, which runs
            // on that add, recognises it as ours and does not cancel it.
            LIVE.add(bd.m_20148_());
            level.m_7967_(bd);
            return bd;
        }

        private void tick() {
            if (done) return;
            // The bound being removed, dead, or in another level - or the lifetime
            // running out - ends the chain.
            if (target.m_213877_() || !target.m_6084_()
                    || target.m_9236_() != level || age >= ticks) {
                shatter();
                return;
            }

            // The cast sounds play only on the first live tick.
            if (age == 0) {
                level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                        SoundEvents.f_11745_, SoundSource.HOSTILE, 1.2f, 0.7f);
                level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                        SoundEvents.f_276532_, SoundSource.HOSTILE, 0.9f, 1.6f);
            }

            refresh();
            age++;
        }

        /**
         * Re-poses every segment and throws some sparks.
         *
         * <p>Each display's {@code transformation} is recomputed from scratch: the
         * rotation turns the display's intrinsic +Y axis onto the sub-segment of the
         * rim→grip curve, and the scale stretches it to span that sub-segment. Each
         * pose is applied with a one-tick interpolation.</p>
         */
        private void refresh() {
            // Taut once the bound is more than 1.9 blocks from the anchor; taut chains stop waving
            // and pulse instead.
            boolean taut = target.m_20182_().m_82554_(anchor) > 1.9;
            // While it extends, the free end eases out from the rim towards the grip.
            double extend = Math.min(1.0, ((age + 1) / (double) EXTEND_TICKS));
            // Ease-out. At age 0 the raw value is 1/6, giving 1 - (5/6)^3 ≈ 0.42. From age 5 on it
            // is 1, so the chain is fully out on the sixth tick.
            extend = 1.0 - Math.pow(1.0 - extend, 3.0); // ease-out

            for (int i = 0; i < links; i++) {
                Vec3 rim = rim(i);
                Vec3 grip = grip(i);
                Vec3 end = rim.m_165921_(grip, extend);   // the free end throws out

                double dist = rim.m_82554_(end);
                // One segment per half block, clamped to 3..48. A 2.2-block span gives ceil(4.4) =
                // 5, a 0.5-block span is raised to 3, and a 30-block span is cut from 60 to 48.
                int want = Mth.m_14045_((int) Math.ceil(dist / LINK), 3, MAX_SEGMENTS);
                // Shorter chains sag more, down to a small minimum; an unextended
                // chain sags extra.
                double sag = Math.max(0.03, 0.5 - dist * 0.12)
                        + (1.0 - extend) * 0.7;
                double wave = taut ? 0.0 : Math.sin(age * 0.4 + i * 1.7) * 0.06;
                sag += wave;

                List<Display.BlockDisplay> segs = chains.get(i);
                // Segments only ever grow. When want shrinks, the extra displays are kept and
                // collapsed to zero scale below, so they can be reused later.
                while (segs.size() < want) {
                    segs.add(spawnSegment(rim, segs.size()));
                }
                // A segment removed from outside ends the whole bundle.
                for (Display.BlockDisplay bd : segs) {
                    // One removed segment shatters the bundle, and the return stops any further
                    // chains being posed this tick.
                    if (bd.m_213877_()) { shatter(); return; }
                }

                for (int k = 0; k < segs.size(); k++) {
                    Display.BlockDisplay bd = segs.get(k);
                    if (k >= want) {
                        // Surplus segments collapse to nothing.
                        push(bd, new Quaternionf(), new Vector3f(0f, 0f, 0f), new Vector3f(0f, 0f, 0f));
                        continue;
                    }
                    Vec3 a = curve(rim, end, sag, k / (double) want);
                    Vec3 b = curve(rim, end, sag, (k + 1) / (double) want);
                    Vec3 dir = b.m_82546_(a);
                    double len = dir.m_82553_();
                    // A near-zero sub-segment has no direction to rotate onto, so the display
                    // keeps its previous pose.
                    if (len < 1.0e-4) continue;

                    // Orient the display's +Y extent along this sub-segment.
                    Quaternionf rot = new Quaternionf().rotationTo(
                            0f, 1f, 0f,
                            (float) (dir.f_82479_ / len),
                            (float) (dir.f_82480_ / len),
                            (float) (dir.f_82481_ / len));
                    // Taut chains pulse in thickness.
                    float girth = 1.0f + (taut ? 0.12f * (float) Math.sin(age * 0.6 - k * 0.7) : 0f);
                    // Stretched 2% beyond the sub-segment so neighbouring segments overlap.
                    Vector3f scale = new Vector3f(girth, (float) (len * 1.02), girth);
                    // Shift by half the scaled x/z through the rotation so the block's
                    // centreline runs from `a` to `b`.
                    Vector3f offset = rot.transform(new Vector3f(0.5f * scale.x, 0f, 0.5f * scale.z));
                    // The translation is relative to the display's own position.
                    Vec3 worldPos = bd.m_20182_();
                    Vector3f translation = new Vector3f(
                            (float) (a.f_82479_ - worldPos.f_82479_) - offset.x,
                            (float) (a.f_82480_ - worldPos.f_82480_) - offset.y,
                            (float) (a.f_82481_ - worldPos.f_82481_) - offset.z);
                    push(bd, rot, scale, translation);
                }

                // A spark running the length of the chain.
                double t = (age * 0.11 + i * 0.27) % 1.0;
                Vec3 spark = curve(rim, end, sag, t);
                level.m_8767_(CYAN, spark.f_82479_, spark.f_82480_, spark.f_82481_,
                        1, 0.02, 0.02, 0.02, 0.0);
                if ((age % 2) == 0) {
                    Vec3 flow = curve(rim, end, sag,
                            ((age / 2 + i * 3) % want) / (double) want);
                    level.m_8767_(ParticleTypes.f_123810_, flow.f_82479_, flow.f_82480_, flow.f_82481_,
                            1, 0.0, 0.0, 0.0, 0.0);
                }
                // Dust at the rim ends.
                if ((age % 3) == 0) {
                    level.m_8767_(CYAN, rim.f_82479_, rim.f_82480_, rim.f_82481_,
                            2, 0.12, 0.04, 0.12, 0.0);
                }
                if (taut && (age % 3) == 0) {
                    Vec3 mid = rim.m_165921_(end, 0.5);
                    level.m_8767_(ParticleTypes.f_175830_, mid.f_82479_, mid.f_82480_, mid.f_82481_,
                            2, 0.10, 0.10, 0.10, 0.02);
                }
            }

            if (taut && (age % 8) == 0) {
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11744_, SoundSource.HOSTILE, 0.8f, 0.6f);
            }
        }

        /**
         * Re-poses one display, keeping its position. Restarts the interpolation
         * with a one-tick duration so the change to this pose is smoothed.
         */
        private void push(Display.BlockDisplay bd, Quaternionf rot,
                          Vector3f scale, Vector3f translation) {
            // The full NBT is saved, a few keys are changed and the whole tag is loaded back, so
            // every other display field keeps its value.
            CompoundTag tag = bd.m_20240_(new CompoundTag());
            tag.m_128365_("transformation", transform(rot, scale, translation));
            // A start of 0 restarts interpolation on this tick, so each new pose blends in over a
            // single tick.
            tag.m_128405_("start_interpolation", 0);
            tag.m_128405_("interpolation_duration", 1);
            bd.m_20258_(tag);
        }

        /** The bond breaks - the chain springs apart in block particles. */
        private void shatter() {
            // Guards against a second shatter, e.g. one reached from refresh after the bundle is
            // already done.
            if (done) return;
            done = true;
            // Safe while onServerTick is looping, because CopyOnWriteArrayList iterates over a
            // snapshot; this bundle is simply missing from the next tick's snapshot.
            ACTIVE.remove(this);
            for (List<Display.BlockDisplay> segs : chains) {
                for (int k = 0; k < segs.size(); k++) {
                    Display.BlockDisplay bd = segs.get(k);
                    if (bd.m_213877_()) continue;
                    Vec3 p = bd.m_20182_();
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, linkState(k)),
                            p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.3, 0.3, 0.3, 0.1);
                }
            }
            level.m_8767_(CYAN, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                    target.m_20189_(), 30, 0.5, 0.7, 0.5, 0.0);
            level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                    SoundEvents.f_11794_, SoundSource.HOSTILE, 1.4f, 0.8f);
            discard();
        }

        private void discard() {
            for (List<Display.BlockDisplay> segs : chains) {
                for (Display.BlockDisplay bd : segs) {
                    // Dropped from LIVE before removal so a stale UUID cannot spare anything
                    // later.
                    LIVE.remove(bd.m_20148_());
                    bd.m_146870_();
                }
                segs.clear();
            }
        }
    }

    /**
     * Point at parameter {@code t} along the chain's curve - the straight line
     * from {@code a} to {@code b}, drooped by a parabolic sag.
     */
    private static Vec3 curve(Vec3 a, Vec3 b, double sag, double t) {
        // The drop is sag * 4t(1 - t): zero at both ends and exactly sag at t = 0.5.
        return a.m_165921_(b, t).m_82520_(0.0, -sag * 4.0 * t * (1.0 - t), 0.0);
    }

    /**
     * A {@link Display.BlockDisplay Display} {@code transformation} tag. The left
     * rotation is the caller's; the right rotation is the identity.
     */
    private static CompoundTag transform(Quaternionf left, Vector3f scale, Vector3f translation) {
        CompoundTag t = new CompoundTag();
        t.m_128365_("left_rotation", floats(left.x, left.y, left.z, left.w));
        // Identity quaternion in x, y, z, w order.
        t.m_128365_("right_rotation", floats(0f, 0f, 0f, 1f));
        t.m_128365_("scale", floats(scale.x, scale.y, scale.z));
        t.m_128365_("translation", floats(translation.x, translation.y, translation.z));
        return t;
    }

    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(FloatTag.m_128566_(v));
        return list;
    }

    // ── Shared helpers ──────────────────────────────────────────────────────────

    /**
     * Y of the first solid ground hit by a ray cast down from 0.6 above
     * {@code y} to the bottom of the level; {@code y} itself if nothing is hit.
     */
    public static double groundY(ServerLevel level, double x, double y, double z) {
        Vec3 a = new Vec3(x, y + 0.6, z);
        Vec3 b = new Vec3(x, level.m_141937_(), z);
        BlockHitResult hit = level.m_45547_(new ClipContext(a, b,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        // A miss returns the starting y unchanged.
        return hit.m_6662_() == HitResult.Type.MISS ? y : hit.m_82450_().f_82480_;
    }

    /**
     * {@link #groundY} at a rim, falling back to the anchor's own floor when the
     * ray finds ground more than 1.6 blocks away from it.
     */
    public static double groundNear(ServerLevel level, double x, double z, double y, double crucifixFloor) {
        // The ray starts from the higher of the two heights so it cannot begin below the anchor's
        // floor. With a floor of 64 and rim ground at 62, the gap of 2 exceeds 1.6, so 64 is used.
        double probe = groundY(level, x, Math.max(y, crucifixFloor), z);
        return Math.abs(probe - crucifixFloor) > 1.6 ? crucifixFloor : probe;
    }

    // ── Entry points ────────────────────────────────────────────────────────────

    /**
     * Binds the anchor at {@code anchor} to {@code target} and starts ticking the
     * bundle.
     *
     * @param links number of chains (at least 1)
     * @param ticks how long the binding holds before it shatters (at least 1)
     * @param lift  currently unused
     */
    public static Bundle attach(ServerLevel level, LivingEntity target, Vec3 anchor,
                                int links, int ticks, IntToDoubleFunction lift) {
        // Clamped to at least 1 so the rim angle division by links stays defined and the bundle
        // lives for at least one refresh.
        Bundle b = new Bundle(level, target, anchor, Math.max(1, links), Math.max(1, ticks));
        ACTIVE.add(b);
        return b;
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Bundles tick once per server tick, at the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE.isEmpty()) return;
        for (Bundle b : ACTIVE) b.tick();
    }

    /**
     * Refuses tagged chain displays that this class did not spawn in the current
     * run, such as ones loaded back from a save; the {@link #LIVE} set is the
     * record of which displays we made.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Only server-side joins are checked.
        if (event.getLevel().f_46443_) return;
        if (!(entity instanceof Display.BlockDisplay)) return;
        if (!entity.m_19880_().contains(TAG)) return;
        // LIVE lives only in memory, so after a restart every tagged display loaded from the save
        // is refused.
        if (!LIVE.contains(entity.m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Removes the displays without particles or sound and clears LIVE for them, so nothing
        // tagged is left in the level to be saved.
        for (Bundle b : ACTIVE) b.discard();
        ACTIVE.clear();
    }
}
