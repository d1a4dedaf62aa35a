package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.morph.MorphVariants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

/**
 * Client-side absorb animation.
 *
 * <p>Clients rebuild a LOOK-ONLY dummy living entity from the captured type and NBT, then:
 * <ul>
 *   <li>suppress the real entity's own model while the effect runs (so it doesn't render twice)</li>
 *   <li>float the dummy up with a tiny shiver (ticks 0–9)</li>
 *   <li>pull it toward the player with a slight side-to-side wobble, face-first, leaning into the
 *       flight with a subtle stretch (ticks 9+)</li>
 *   <li>shrink it into the player and vanish on contact, with a sound, a soft particle puff on
 *       arrival, and an action-bar "Absorbed X" message</li>
 * </ul>
 * The dummy never enters any world and is only drawn by this renderer.
 */
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class AbsorbClient {
    /**
     * Static-only holder for the client absorb effects; never instantiated.
     */
    private AbsorbClient() {}

    /** Ticks of the rise + shiver before the flight starts. */
    private static final int STIR_TICKS = 9;
    /** Ticks of the shrink-on-contact swallow. */
    private static final int SWALLOW_TICKS = 7;

    /**
     * State for one running effect. Each animated value keeps a previous-tick copy so rendering
     * can blend between the last two ticks.
     */
    private static final class Fx {
        int entityId;
        LivingEntity dummy;
        Component name;
        // physics (current + previous tick, for smooth partial-tick interpolation)
        Vec3 pos, prevPos, vel = Vec3.f_82478_;
        double dirX = 0, dirZ = 1; // XZ direction of travel (for the forward lean)
        float yaw, prevYaw;
        float lean, prevLean;      // forward tilt toward the player
        float roll, prevRoll;      // shiver / flight bob
        float stretch, prevStretch; // forward stretch (absorb suck)
        float scale = 1f, prevScale = 1f;
        int age, maxAge, swallow;
        boolean swallowing;
    }

    /**
     * Several effects can run at once. An effect leaves this list only when its tick returns true
     * or the list is cleared.
     */
    private static final List<Fx> ACTIVE = new ArrayList<>();

    /**
     * Begin the absorb animation for an entity.
     *
     * @param entityId id of the real entity (its renderer is suppressed until we finish)
     * @param typeId   registry id of the entity type (e.g. minecraft:villager)
     * @param nbt      NBT snapshot merged over the dummy's defaults
     * @param cx,cy,cz start position
     * @param yaw      initial yaw
     * @param travelTicks flight ticks after which the swallow starts even if the dummy hasn't arrived
     *                    (at least STIR_TICKS + 20)
     */
    public static void start(int entityId, String typeId, CompoundTag nbt,
                             double cx, double cy, double cz, float yaw, int travelTicks) {
        Minecraft mc = Minecraft.m_91087_();
        // Without this, there is nothing to create the dummy with, so the call silently does
        // nothing.
        if (mc.f_91073_ == null) return;
        ResourceLocation typeKey = ResourceLocation.m_135820_(typeId);
        EntityType<?> type = typeKey == null ? null :
                BuiltInRegistries.f_256780_.m_6612_(typeKey).orElse(null);
        if (type == null) return;
        Entity made = type.m_20615_(mc.f_91073_);
        if (!(made instanceof LivingEntity dummy)) return;
        try {
            // build NBT over a default baseline so the dummy has sane defaults if the snapshot is partial.
            CompoundTag tag = dummy.m_20240_(new CompoundTag());
            tag.m_128391_(nbt);
            // The snapshot's Health key is dropped from the merged tag; health is set just below
            // instead.
            tag.m_128473_("Health");
            dummy.m_20258_(tag);
        } catch (RuntimeException ignored) {}
        dummy.m_21153_(dummy.m_21233_());
        dummy.f_20919_ = 0;
        dummy.f_20916_ = 0;
        dummy.m_20331_(true);
        MutableComponent name = type.m_20676_().m_6881_();
        // also annotate the absorb message with the variant label if any.
        CompoundTag varTag = MorphVariants.of(dummy);
        if (!varTag.m_128456_()) {
            name = name.m_130946_(" (" + MorphVariants.label(varTag) + ")");
        }
        Fx f = new Fx();
        f.entityId = entityId;
        f.dummy = dummy;
        f.name = name;
        f.pos = new Vec3(cx, cy, cz);
        f.prevPos = f.pos;
        f.yaw = yaw; f.prevYaw = yaw;
        // maxAge counts whole ticks including the stir. For example, travelTicks 10 gives 29, and
        // travelTicks 40 stays 40.
        f.maxAge = Math.max(travelTicks, STIR_TICKS + 20);
        ACTIVE.add(f);
    }

    private static float yawOf(Vec3 dir) {
        return (float) (Mth.m_14136_(-dir.f_82479_, dir.f_82481_) * (180.0 / Math.PI));
    }

    /** Advance one fx one tick. Returns true when it should be removed. */
    private static boolean tick(Fx f, Minecraft mc) {
        // Snapshot every value before any update, so rendering blends between last tick and this
        // tick.
        f.prevPos = f.pos; f.prevYaw = f.yaw; f.prevLean = f.lean; f.prevRoll = f.roll; f.prevStretch = f.stretch;
        f.prevScale = f.scale;
        f.age++;
        // The dummy isn't ticked by the level. Bump its tick count so any animation it uses picks
        // up a stable, increasing tick (idle bob, etc) instead of clamping at 0.
        f.dummy.f_19797_ = f.age;

        Vec3 hand = mc.f_91074_.m_20182_().m_82520_(0, mc.f_91074_.m_20206_() * 0.6, 0);
        // line from the dummy to the player's hand.
        Vec3 toHand = hand.m_82546_(f.pos);
        double remain = toHand.m_82553_();
        // When the dummy sits on the hand, the direction is zero rather than a division by a
        // near-zero length.
        Vec3 dir = remain > 1e-4 ? toHand.m_82490_(1.0 / remain) : Vec3.f_82478_;
        // Too close for a stable heading, so the current yaw is kept.
        float headingYaw = remain > 1e-3 ? yawOf(dir) : f.yaw;

        if (f.age <= STIR_TICKS) {
            // STIR: small rising shake — telegraphs that something's about to happen.
            double t = f.age / (double) STIR_TICKS;
            double shake = (1.0 - t) * 0.05;
            RandomSource r = mc.f_91073_.f_46441_;
            f.pos = f.pos.m_82520_((r.m_188500_() - 0.5) * shake, 0.045, (r.m_188500_() - 0.5) * shake);
            f.vel = new Vec3(0, 0.03, 0);
            f.scale = 1f + 0.16f * (float) Math.sin(t * Math.PI);
            f.roll = (float) Math.sin(f.age * 1.9) * 0.3f * (float) (1 - t);
            f.yaw = Mth.m_14189_(0.35f, f.yaw, headingYaw);
            f.lean += (0f - f.lean) * 0.3f;
            f.stretch += (0f - f.stretch) * 0.3f;
        } else if (!f.swallowing) {
            // FLIGHT: head-on toward the hand, accelerating gently.
            double speed = Math.min(0.10 + (f.age - STIR_TICKS) * 0.030, 0.80);
            // never overshoot: cap the step at the remaining distance.
            double step = Math.min(speed, remain);
            Vec3 target = dir.m_82490_(step);
            // small lateral wobble that fades out close to the target so the final approach is clean.
            Vec3 wobble = Vec3.f_82478_;
            if (remain > 0.05) {
                Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_); // horizontal perpendicular
                double sl = side.m_82553_();
                // The wobble is 0.07 at full size beyond 3 blocks and scales down linearly inside
                // that; at 1.5 blocks it is 0.035.
                if (sl > 1e-4) wobble = side.m_82490_(1.0 / sl).m_82490_(Math.sin(f.age * 0.5) * 0.07 * Math.min(remain / 3.0, 1.0));
            }
            // Velocity moves 22% of the way toward the wanted step each tick, so turns and
            // speed-ups are smoothed over several ticks.
            f.vel = f.vel.m_82549_(target.m_82549_(wobble).m_82546_(f.vel).m_82490_(0.22));
            f.pos = f.pos.m_82549_(f.vel);

            double speedNow = f.vel.m_82553_();
            double hs = Math.sqrt(f.vel.f_82479_ * f.vel.f_82479_ + f.vel.f_82481_ * f.vel.f_82481_);
            // Below 0.03 horizontal speed the travel direction is unreliable. dirX/dirZ keep their
            // last values, and yaw turns toward the hand instead.
            if (hs > 0.03) {
                f.dirX = f.vel.f_82479_ / hs; f.dirZ = f.vel.f_82481_ / hs;
                // dummy faces dead forward — synced with travel.
                f.yaw = Mth.m_14189_(0.30f, f.yaw, yawOf(f.vel));
            } else {
                f.yaw = Mth.m_14189_(0.20f, f.yaw, headingYaw);
            }
            // forward lean and a tiny stretch, both growing with speed.
            float leanTarget = (float) Math.min(speedNow * 1.6, 1.0) * 0.95f;
            f.lean += (leanTarget - f.lean) * 0.30f;
            float stretchTarget = (float) Math.min(speedNow, 0.9) * 0.45f;
            f.stretch += (stretchTarget - f.stretch) * 0.35f;
            // just a tiny rhythmic bob so it looks alive.
            double bob = Math.sin(f.age * 0.6) * 0.08;
            f.roll = (float) bob * (float) Math.min(speedNow, 1.0);
            // ease the scale back to normal after the stir
            f.scale += (1f - f.scale) * 0.3f;

            // soft breadcrumb in the wake
            if ((f.age & 1) == 0 && speedNow > 0.25) {
                // Only on even ticks and only when fast, to keep the trail sparse.
                mc.f_91073_.m_7106_(ParticleTypes.f_123746_, f.pos.f_82479_, f.pos.f_82480_, f.pos.f_82481_, 0, 0.01, 0);
            }

            // tight hit radius, or give up waiting once the flight runs too long.
            if (remain < 0.7 || f.age > f.maxAge) f.swallowing = true;
        } else {
            // SWALLOW: pull the dummy into the hand and shrink it to nothing over SWALLOW_TICKS.
            f.swallow++;
            // p runs 0..1 over SWALLOW_TICKS. scale = 1 - p², so at swallow 3 the scale is about
            // 0.82, and it is 0 at 7.
            double p = Math.min(f.swallow / (double) SWALLOW_TICKS, 1.0);
            // Each tick closes 45% of the remaining gap to the hand.
            f.pos = f.pos.m_165921_(hand, 0.45); // chase fast so the swallow visibly takes the dummy in
            f.vel = f.vel.m_82490_(0.5);
            f.scale = Math.max(0f, 1f - (float) (p * p));
            f.stretch += (0f - f.stretch) * 0.4f;
            f.lean += (0f - f.lean) * 0.4f;
            f.yaw = Mth.m_14189_(0.3f, f.yaw, headingYaw);
            if (f.swallow >= SWALLOW_TICKS) {
                // the moment it's gone: single sound + a small puff + one action-bar line.
                mc.f_91073_.m_7785_(hand.f_82479_, hand.f_82480_, hand.f_82481_, SoundEvents.f_144243_, SoundSource.PLAYERS,
                        0.6f, 1.5f, false);
                for (int i = 0; i < 5; i++) {
                    mc.f_91073_.m_7106_(ParticleTypes.f_123746_, hand.f_82479_, hand.f_82480_, hand.f_82481_,
                            (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.12, 0.04, (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.12);
                }
                mc.f_91074_.m_5661_(Component.m_237113_("Absorbed ").m_7220_(f.name)
                        .m_7220_(Component.m_237113_(". Press V to open the morph menu.")).m_130940_(ChatFormatting.AQUA), true);
                // Removal also ends the render suppression of the real entity.
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase, so each effect advances once per client tick.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // tick uses both the level and the player, so without them every effect is dropped.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { ACTIVE.clear(); return; }
        ACTIVE.removeIf(f -> tick(f, mc));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Effects from the world being left must not carry into the next session.
        ACTIVE.clear();
    }

    /** Suppress the real entity's own model while its absorb effect runs; the dummy renders in its stead. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (ACTIVE.isEmpty()) return;
        int id = event.getEntity().m_19879_();
        // Any running effect with this id hides the entity; duplicates for one id are harmless.
        for (Fx f : ACTIVE) if (f.entityId == id) { event.setCanceled(true); return; }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draw once per frame, after normal entities.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (ACTIVE.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        float pt = event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();

        for (Fx f : ACTIVE) {
            Vec3 pp = f.prevPos.m_165921_(f.pos, pt);
            float yawLerp = Mth.m_14189_(pt, f.prevYaw, f.yaw);
            float leanLerp = Mth.m_14179_(pt, f.prevLean, f.lean);
            float rollLerp = Mth.m_14179_(pt, f.prevRoll, f.roll);
            float stretchLerp = Mth.m_14179_(pt, f.prevStretch, f.stretch);
            // The scale is kept above zero so the pose matrix never collapses to a degenerate
            // scale.
            float scaleLerp = Math.max(0.02f, Mth.m_14179_(pt, f.prevScale, f.scale));
            float h = f.dummy.m_20206_();
            float w = Math.max(h, f.dummy.m_20205_());
            // The camera shrink factor is camDist / (3·w), clamped to 0..1. For w = 2 at 3 blocks,
            // the dummy is drawn at half size.
            float camDist = (float) pp.m_82554_(cam);
            // shrink the dummy when it gets close to the camera so it doesn't fill the screen
            scaleLerp = Math.max(0.02f, scaleLerp * Mth.m_14036_(camDist / (w * 3f), 0f, 1f));

            // the player's eye
            Vec3 eye = mc.f_91074_.m_20299_(pt);
            Vec3 look = eye.m_82546_(pp);
            float look_yaw = yawOf(look);

            // small lock — dummy's head tracks the camera just a bit, so it reads as engaged.
            f.dummy.m_6034_(pp.f_82479_, pp.f_82480_ - h * 0.5, pp.f_82481_);
            // Previous and current angles are set equal, so the renderer's own interpolation adds
            // nothing; smoothing is already done here with pt.
            f.dummy.f_20883_ = f.dummy.f_20884_ = yawLerp;
            // The head sits between the travel yaw and the yaw toward the eye, weighted 0.6 toward
            // the eye.
            f.dummy.f_20885_ = f.dummy.f_20886_ = Mth.m_14189_(0.6f, yawLerp, look_yaw);
            f.dummy.m_146922_(yawLerp);
            f.dummy.f_19859_ = yawLerp;
            // Pitch is clamped to ±35 degrees. The horizontal distance is floored at 0.01 so the
            // angle stays defined when the eye is straight above or below.
            f.dummy.m_146926_((float) Mth.m_14008_(-Math.toDegrees(Math.atan2(look.f_82480_, Math.max(Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_), 0.01))), -35, 35));
            f.dummy.f_19860_ = f.dummy.m_146909_();

            pose.m_85836_();
            // The pose stack is camera-relative here, so translate by the offset from the camera.
            pose.m_85837_(pp.f_82479_ - cam.f_82479_, pp.f_82480_ - cam.f_82480_, pp.f_82481_ - cam.f_82481_);
            // tilt forward along the direction of travel
            if (leanLerp > 0.001f) {
                // The axis (dirZ, 0, -dirX) is horizontal and perpendicular to travel, so rotating
                // about it tips the top forward. lean is in radians, at most 0.95.
                pose.m_252781_(new Quaternionf().rotationAxis(leanLerp, (float) f.dirZ, 0f, (float) -f.dirX));
            }
            if (Math.abs(rollLerp) > 0.001f) {
                pose.m_252781_(Axis.f_252403_.m_252961_(rollLerp));
            }
            // stretch: lengthen the dummy vertically while making it a little thinner.
            float sx = scaleLerp * (1f - stretchLerp * 0.5f);
            // For example, stretch 0.45 gives height ×1.45 and width/depth ×0.775.
            float sy = scaleLerp * (1f + stretchLerp);
            float sz = scaleLerp * (1f - stretchLerp * 0.5f);
            pose.m_85841_(sx, sy, sz);
            // The dummy sits at the body centre, so lean, roll and scale pivot there. This shift
            // puts the model's feet back at the origin.
            pose.m_85837_(0, -h * 0.5, 0);
            dispatcher.m_114468_(false);
            dispatcher.m_114384_(f.dummy, 0, 0, 0, yawLerp, pt, pose, buffers, 0xF000F0);
            dispatcher.m_114468_(true);
            pose.m_85849_();
        }
        // Flush after the loop so every dummy queued this frame is actually drawn.
        buffers.m_109911_();
    }
}
