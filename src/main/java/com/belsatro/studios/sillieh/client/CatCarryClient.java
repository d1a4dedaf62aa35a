package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.carry.CarryNetwork;
import com.belsatro.studios.sillieh.carry.CarryState;
import com.belsatro.studios.sillieh.carry.CatCarry;
import com.belsatro.studios.sillieh.feline.FelineState;
import com.belsatro.studios.sillieh.morph.MorphState;
import com.belsatro.studios.sillieh.registry.KeyActions;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.slf4j.Logger;

/**
 * Client side of cat carrying: the carry and pet keys, and the first-person cat and arm model
 * drawn in place of the hands while carrying.
 * <p>
 * Keybinds are registered on client setup; the carry state resets on logout.
 */
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class CatCarryClient {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final ResourceLocation GEO = new ResourceLocation("sillieh", "carry/cat_hold.geo.json");
    private static final ResourceLocation ANIMATION = new ResourceLocation("sillieh", "carry/cat_hold.animation.json");
    private static final ResourceLocation COLLAR = new ResourceLocation("textures/entity/cat/cat_collar.png");

    // Camera position the model is seen from, in model pixels.
    private static final float CAM_X = -11.997f;
    private static final float CAM_Y = 11.196f;
    private static final float CAM_Z = -27.068f;
    private static final float CAM_YAW = 174.899f;  // degrees
    private static final float CAM_PITCH = -4.529f; // degrees
    private static final float VIEW_X = 0f;         // visual cat X offset, pixels
    private static final float VIEW_Y = 0f;         // visual cat Y offset, pixels
    private static final float VIEW_Z = 0f;         // visual cat Z offset, pixels
    private static final float VIEW_ZOOM = 1f;      // visual cat zoom
    // Sideways shift of the cat model, pixels.
    private static final float CAT_SHIFT_X = 1f;
    private static final float ITEM_X = -3f;        // Feeding-item X, pixels
    private static final float ITEM_Y = 0f;         // Feeding-item Y, pixels
    private static final float ITEM_Z = -2f;        // Feeding-item Z, pixels
    private static final float ITEM_ROT_X = -90f;   // Feeding-item X rotation, degrees
    private static final float ITEM_ROT_Y = 0f;     // Feeding-item Y rotation, degrees
    private static final float ITEM_ROT_Z = 180f;   // Feeding-item Z rotation, degrees
    private static final float ITEM_SCALE = 1.8f;   // Feeding-item scale
    private static final float PET_HEART_DELAY = 0.6f; // seconds into the pet animation before the pet is sent
    private static final float ARM_BLEND_TIME = 0.25f; // seconds to move the arm in or out
    // Offset of arm2, in pixels, that the arm slides in from.
    private static final float ARM_FROM_X = -6f;
    private static final float ARM_FROM_Y = 16f;
    private static final float ARM_FROM_Z = -8f;
    private static final float FALL_START = 0.5f;   // fall distance, blocks, before the jump animation starts
    private static final float JUMP_HOLD = 0.25f;   // jump animation time held while airborne, seconds
    private static final float HUNGRY_REPEAT = 4.0f; // seconds before offering held food again
    // Jump animation playback rate.
    private static final float JUMP_SPEED = 1.0f;
    private static final float JUMP_SWAY = 0.045f;  // amplitude of the airborne sway, seconds of animation time
    private static final float JUMP_BLEND = 0.15f;  // seconds to blend into the jump
    private static final float JUMP_SWAY_PERIOD = 0.8f; // seconds per sway cycle
    private static final double TAKEOFF_SPEED = 0.1; // upward speed that counts as a takeoff

    private enum Mode { NONE, LIFT, IDLE, HUNGRY, PET, FALL, LAND }

    private static Mode mode = Mode.NONE;
    private static float time;
    private static long lastNanos;
    private static boolean rendered;
    private static boolean petPending;
    // Whether the player was on the ground last frame, for takeoff detection.
    private static boolean wasLanded = true;
    private static float hungryCooldown;
    private static float hover;
    private static BedrockRig.Animation blendFrom;
    private static float blendFromTime;
    private static float blendMix = 1f;
    private static float sway;
    private static float armBlend; // 0 = arm in, 1 = arm fully out
    private static BedrockRig rig;
    private static boolean rigFailed;
    private static String cachedVariant = "";
    private static ResourceLocation cachedTexture;

    private CatCarryClient() {}

    /**
     * Loads the rig on first use. After a failed load, rigFailed stops it from retrying and
     * logging every frame until a resource reload clears the flag.
     */
    private static BedrockRig rig() {
        if (rig == null && !rigFailed) {
            try {
                rig = BedrockRig.load(Minecraft.m_91087_().m_91098_(), GEO, ANIMATION);
            } catch (Exception e) {
                rigFailed = true;
                LOGGER.error("Could not load cat carry model", e);
            }
        }
        return rig;
    }

    /** Binds the carry (R) and pet (B) keys. */
    public static void registerKeys() {
        KeyActions.register(KeyActions.Key.R, CatCarryClient::onInteractKey);
        KeyActions.register(KeyActions.Key.B, CatCarryClient::pet);
    }

    /** R key: put down the carried cat, or pick up the cat or cat-player being looked at.
     *  Does nothing while the player is, or is turning into, a feline or a morph. */
    private static boolean onInteractKey() {
        var mc = Minecraft.m_91087_();
        if (CarryState.carrying) {
            // Target -1 is sent while carrying, so the action applies to the carried cat rather
            // than to an entity under the crosshair.
            CarryNetwork.CHANNEL.sendToServer(new CarryNetwork.ActionPacket(CarryNetwork.ActionPacket.INTERACT, -1));
            return true;
        }
        var selfCat = mc.f_91074_ == null ? null : FelineState.MAP.get(mc.f_91074_.m_19879_());
        var selfMorph = mc.f_91074_ == null ? null : MorphState.MAP.get(mc.f_91074_.m_19879_());
        // A target flag or any progress above zero means a change is under way, so the key is not
        // consumed.
        if ((selfCat != null && (selfCat.target || selfCat.progress > 0f))
                || (selfMorph != null && (selfMorph.target || selfMorph.progress > 0f))) return false;
        if (mc.f_91077_ instanceof EntityHitResult hit && hit.m_82443_() instanceof Cat cat) {
            CarryNetwork.CHANNEL.sendToServer(new CarryNetwork.ActionPacket(CarryNetwork.ActionPacket.INTERACT, cat.m_19879_()));
            return true;
        }
        // Players shown as cats can be picked up too.
        if (mc.f_91077_ instanceof EntityHitResult hit
                && hit.m_82443_() instanceof Player other && FelineState.isCat(other.m_19879_())) {
            CarryNetwork.CHANNEL.sendToServer(new CarryNetwork.ActionPacket(CarryNetwork.ActionPacket.INTERACT, other.m_19879_()));
            return true;
        }
        return false;
    }

    /** B key: pet the cat you are carrying, or pet a cat within reach that you are looking at.
     *  Returns whether the press was consumed. */
    public static boolean pet() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;

        if (CarryState.carrying) {
            BedrockRig r = rig();
            // A pet can only start from IDLE or HUNGRY, so it never cuts into a lift, jump or
            // earlier pet. The pet packet is sent later by update, PET_HEART_DELAY seconds in.
            if (r != null && r.animation("pet") != null
                    && (mode == Mode.IDLE || mode == Mode.HUNGRY)) {
                mode = Mode.PET;
                time = 0f;
                petPending = true;
                return true;
            }
            return false;
        }

        if (mc.f_91077_ instanceof EntityHitResult hit
                && hit.m_82443_() instanceof Cat cat
                && mc.f_91074_.m_20280_(cat) <= CatCarry.REACH_SQR) {
            CarryNetwork.CHANNEL.sendToServer(new CarryNetwork.ActionPacket(CarryNetwork.ActionPacket.PET, cat.m_19879_()));
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // RenderHandEvent fires once per hand, so this flag limits the cat to one update and draw
        // per frame.
        if (event.phase == TickEvent.Phase.START) rendered = false;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        CarryState.reset();
        petPending = false;
        armBlend = 0f;
        mode = Mode.NONE;
        time = 0f;
        wasLanded = true;
        hungryCooldown = 0f;
        blendMix = 1f;
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Resetting to NONE makes the next carry start fresh in IDLE, or in LIFT if a lift is
        // pending.
        if (!CarryState.carrying) {
            hungryCooldown = 0f;
            petPending = false;
            armBlend = 0f;
            mode = Mode.NONE;
            return;
        }
        var mc = Minecraft.m_91087_();
        BedrockRig r = rig();
        if (r == null || mc.f_91074_ == null) return;

        // Draw the cat once per frame; the off hand is always hidden, the main hand while the arm is out.
        if (!rendered) {
            rendered = true;
            update(mc, mc.f_91074_, r);
            draw(event, r, mc.f_91074_);
        }

        // The off hand is always hidden. The main hand is hidden only while the drawn arm is at
        // least slightly out.
        if (event.getHand() == InteractionHand.OFF_HAND || armBlend > 0.001f) event.setCanceled(true);
    }

    private static void enter(Mode next) {
        if (mode != next) {
            // A pet that is interrupted before PET_HEART_DELAY, for example by a jump, never sends
            // its pet packet.
            if (next != Mode.PET) petPending = false;
            mode = next;
            // Timers reset only on a real mode change, so calling enter with the current mode
            // keeps the animation running.
            time = 0f;
            hover = 0f;
            sway = 0f;
        }
    }

    private static BedrockRig.Animation currentAnimation(BedrockRig r) {
        return switch (mode) {
            case LIFT -> r.animation("lift");
            case IDLE -> r.animation("idle");
            case HUNGRY -> r.animation("hungry");
            case PET -> r.animation("pet");
            case FALL, LAND -> r.animation("jump");
            default -> null;
        };
    }

    private static void update(Minecraft mc, LocalPlayer player, BedrockRig r) {
        long now = System.nanoTime();
        // dt is 0 on the first frame and capped at 0.1 s, so a 2 s stall or a long gap between
        // carries advances animations by only 0.1 s.
        float dt = lastNanos == 0 ? 0f : Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        if (mc.m_91104_()) dt = 0f;

        // pendingLift is consumed here once, and a lift overrides whatever mode was playing.
        boolean lift = CarryState.pendingLift;
        CarryState.pendingLift = false;
        if (lift && r.animation("lift") != null) {
            mode = Mode.LIFT;
            time = 0f;
        } else if (mode == Mode.NONE) {
            mode = Mode.IDLE;
            time = 0f;
        }

        // A takeoff is leaving the ground while moving up; falling means having fallen more
        // than FALL_START blocks.
        boolean landed = player.m_20096_() || player.m_20069_() || player.m_150110_().f_35935_;
        // wasLanded starts true, so leaving the ground on the first frame with upward speed still
        // counts as a takeoff.
        boolean takeoff = wasLanded && !landed && player.m_20184_().f_82480_ > TAKEOFF_SPEED;
        wasLanded = landed;
        boolean falling = !landed && player.f_19789_ > FALL_START;

        boolean wantsFood = CarryState.hungry && CatCarry.isFood(player.m_21205_())
                && r.animation("hungry") != null;
        boolean hasJump = r.animation("jump") != null;

        switch (mode) {
            case LIFT, PET -> {
                // A pet gives way to the jump; a lift always plays out.
                if (mode == Mode.PET && hasJump && (takeoff || falling)) {
                    blendFrom = currentAnimation(r);
                    // The old animation's wrapped time is captured before enter resets time, so
                    // blending starts from the exact pose on screen.
                    blendFromTime = blendFrom == null ? 0f : blendFrom.wrap(time);
                    blendMix = 0f;
                    enter(Mode.FALL);
                    break;
                }
                // A lift ignores takeoffs and falls and always runs to its full length.
                time += dt;
                if (petPending && mode == Mode.PET && time >= PET_HEART_DELAY) {
                    petPending = false;
                    CarryNetwork.CHANNEL.sendToServer(new CarryNetwork.ActionPacket(CarryNetwork.ActionPacket.PET, -1));
                }
                BedrockRig.Animation current = currentAnimation(r);
                if (current == null || time >= current.length) enter(Mode.IDLE);
            }
            case FALL -> {
                // Play the jump up to the hold point, then sway about it while airborne.
                time = Math.min(JUMP_HOLD, time + dt * JUMP_SPEED);
                if (time >= JUMP_HOLD) {
                    hover += dt;
                    // One sway cycle every JUMP_SWAY_PERIOD, ramped in over the first 0.3 s.
                    // Example: at hover 0.2 s the phase is a quarter cycle, giving 0.045 * 0.2/0.3
                    // = 0.03 s.
                    sway = Mth.m_14031_(hover * 6.2831855f / JUMP_SWAY_PERIOD) * JUMP_SWAY
                            * Math.min(1f, hover / 0.3f);
                }
                if (landed) {
                    // Continue the landing from the swayed time.
                    time = Math.max(0f, time + sway);
                    hover = 0f;
                    sway = 0f;
                    // mode is set directly rather than through enter, so time is kept and the
                    // landing continues the same jump animation past the hold point.
                    mode = Mode.LAND;
                }
            }
            case LAND -> {
                if (takeoff) {
                    // Jumped again while the landing finished.
                    blendFrom = currentAnimation(r);
                    blendFromTime = blendFrom == null ? 0f : blendFrom.wrap(time);
                    blendMix = 0f;
                    enter(Mode.FALL);
                    break;
                }
                time += dt;
                BedrockRig.Animation landing = r.animation("jump");
                if (landing == null || time >= landing.length) enter(Mode.IDLE);
            }
            default -> {
                time += dt;
                // The hungry animation repeats only after a cooldown while food is held.
                if (!wantsFood) hungryCooldown = 0f;
                else if (hungryCooldown > 0f) hungryCooldown -= dt;
                BedrockRig.Animation hungryAnimation = r.animation("hungry");
                // When a HUNGRY cycle ends, a HUNGRY_REPEAT cooldown starts, so the next line
                // drops to IDLE for 4 s before offering the food again.
                if (mode == Mode.HUNGRY && hungryAnimation != null && time >= hungryAnimation.length)
                    hungryCooldown = HUNGRY_REPEAT;
                if ((takeoff || falling) && hasJump) {
                    // Blend from the current pose into the jump.
                    blendFrom = currentAnimation(r);
                    blendFromTime = blendFrom == null ? 0f : blendFrom.wrap(time);
                    blendMix = 0f;
                    enter(Mode.FALL);
                } else {
                    enter(wantsFood && hungryCooldown <= 0f ? Mode.HUNGRY : Mode.IDLE);
                }
            }
        }

        // blendMix rises from 0 to 1 over JUMP_BLEND seconds. At 60 fps this takes about 9 frames
        // after each jump start.
        blendMix = Math.min(1f, blendMix + dt / JUMP_BLEND);

        // Move the arm out while the active animation uses arm2 and back in otherwise, at a fixed rate.
        BedrockRig.Animation active = currentAnimation(r);
        boolean armOut = active != null && active.uses("arm2");
        // The arm moves at 1/ARM_BLEND_TIME per second, so it takes 0.25 s to come fully out or go
        // fully in.
        armBlend = Mth.m_14036_(armBlend + (armOut ? dt : -dt) / ARM_BLEND_TIME, 0f, 1f);
    }

    private static ResourceLocation catTexture() {
        String variant = CarryState.variant;
        // The texture is looked up again only when the variant string changes. An unparsable or
        // unregistered variant falls back to tabby.
        if (!variant.equals(cachedVariant) || cachedTexture == null) {
            var id = ResourceLocation.m_135820_(variant);
            CatVariant value = id == null ? null : BuiltInRegistries.f_256754_.m_7745_(id);
            if (value == null) value = BuiltInRegistries.f_256754_.m_7745_(new ResourceLocation("tabby"));
            cachedTexture = value.f_218151_();
            cachedVariant = variant;
        }
        return cachedTexture;
    }

    private static void draw(RenderHandEvent event, BedrockRig r, LocalPlayer player) {
        BedrockRig.Animation animation = currentAnimation(r);
        // Smoothstep the arm blend; the arm slides in from the ARM_FROM offset.
        float t = armBlend * armBlend * (3f - 2f * armBlend);
        r.setArm2Offset(ARM_FROM_X * (1f - t), ARM_FROM_Y * (1f - t), ARM_FROM_Z * (1f - t));
        // While falling, the sway is added to the held jump time.
        r.pose(animation, animation == null ? 0f : animation.wrap(time + (mode == Mode.FALL ? sway : 0f)), blendFrom, blendFromTime, blendMix);
        r.showRightArm(armBlend > 0.001f);

        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        boolean lefty = player.m_5737_() == HumanoidArm.LEFT;
        pose.m_85836_();
        pose.m_252880_(VIEW_X / 16f, VIEW_Y / 16f, VIEW_Z / 16f);
        pose.m_85841_(VIEW_ZOOM, VIEW_ZOOM, VIEW_ZOOM);
        // A negative X scale mirrors the whole scene for left-handed players. The item transform
        // repeats this flip so the food is not mirrored twice.
        if (lefty) pose.m_85841_(-1f, 1f, 1f);
        pose.m_252781_(Axis.f_252529_.m_252977_(CAM_PITCH));
        pose.m_252781_(Axis.f_252436_.m_252977_(CAM_YAW));
        // Move to the camera position.
        pose.m_252880_(-CAM_X / 16f, -CAM_Y / 16f, -CAM_Z / 16f);
        pose.m_85841_(1f, -1f, 1f);
        pose.m_252880_(0, -1.5f, 0);
        // This inner push confines CAT_SHIFT_X to the cat, so the arm drawn after the pop stays at
        // the camera position.
        pose.m_85836_();
        pose.m_252880_(CAT_SHIFT_X / 16f, 0, 0);
        r.catRoot().m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(catTexture())), light, OverlayTexture.f_118083_);
        // A negative collar value means no collar. Otherwise the collar layer is drawn over the
        // cat, tinted with that dye's colour.
        if (CarryState.collar >= 0) {
            float[] tint = DyeColor.m_41053_(CarryState.collar).m_41068_();
            r.catRoot().m_104306_(pose,
                    buffers.m_6299_(RenderType.m_110458_(COLLAR)),
                    light, OverlayTexture.f_118083_, tint[0], tint[1], tint[2], 1f);
        }
        pose.m_85849_();

        // Arm: drawn with the player's own skin; sleeve layers follow the player's settings, with
        // the sides swapped for left-handed players.
        PlayerModelPart mainSleeve = lefty ? PlayerModelPart.LEFT_SLEEVE : PlayerModelPart.RIGHT_SLEEVE;
        PlayerModelPart offSleeve = lefty ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE;
        r.showSleeves(player.m_36170_(mainSleeve), player.m_36170_(offSleeve));
        boolean slim = "slim".equals(player.m_108564_());
        r.armRoot(slim, lefty).m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(player.m_108560_())),
                light, OverlayTexture.f_118083_);

        // Hungry: show the held food in the arm's hand.
        ItemStack held = player.m_21205_();
        // The food is drawn only in HUNGRY while the arm is at least partly out and the main hand
        // is not empty.
        if (mode == Mode.HUNGRY && armBlend > 0.001f && !held.m_41619_()) {
            pose.m_85836_();
            r.translateToHand(pose, slim, lefty);
            pose.m_85841_(lefty ? -1f : 1f, -1f, 1f);
            pose.m_252781_(Axis.f_252529_.m_252977_(ITEM_ROT_X));
            pose.m_252781_(Axis.f_252436_.m_252977_(ITEM_ROT_Y));
            pose.m_252781_(Axis.f_252403_.m_252977_(ITEM_ROT_Z));
            pose.m_252880_((lefty ? -ITEM_X : ITEM_X) / 16f, ITEM_Y / 16f, ITEM_Z / 16f);
            pose.m_85841_(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
            Minecraft.m_91087_().m_91291_().m_269491_(player, held,
                    ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, pose, buffers,
                    player.m_9236_(), light, OverlayTexture.f_118083_, player.m_19879_());
            pose.m_85849_();
        }
        // This pops the outer push made at the start of the transform. Push and pop must stay
        // paired, or the event's pose stack is left changed for later rendering.
        pose.m_85849_();
    }

    @Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork runs the key registration on the main thread, since client setup
            // handlers may run in parallel.
            event.enqueueWork(CatCarryClient::registerKeys);
        }

        @SubscribeEvent
        public static void onReload(RegisterClientReloadListenersEvent event) {
            event.registerReloadListener((ResourceManagerReloadListener) manager -> {
                // Clearing both fields makes the next frame reload the model from the new
                // resources, including after an earlier failure.
                rig = null;
                rigFailed = false;
            });
        }
    }
}
