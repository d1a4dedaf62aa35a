package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.carry.CarryState;
import com.belsatro.studios.sillieh.client.ClientSetup;
import com.belsatro.studios.sillieh.client.MorphScreen;
import com.belsatro.studios.sillieh.morph.MorphClient;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.Entities;
import com.belsatro.studios.sillieh.registry.KeyActions;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.CatModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.joml.Matrix4f;

/** Client half of feline: input, camera, entity rendering, HUD, key actions. */
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class FelineClient {
    private FelineClient() {}

    public static final KeyMapping WERECAT = new KeyMapping("key.sillieh.werecat", InputConstants.Type.KEYSYM,
            InputConstants.KEY_V, "key.categories.sillieh");
    /** Secondary action key. */
    public static final KeyMapping INTERACT_SECONDARY = new KeyMapping("key.sillieh.interact_secondary",
            InputConstants.Type.KEYSYM, InputConstants.KEY_Y, "key.categories.sillieh");

    private static final float CAT_EYE = 0.45F;

    /** Third person is forced while being carried; the previous camera comes back afterwards. */
    private static boolean heldView;
    private static CameraType previousCamera;
    private static final Map<Integer, Cat> DUMMIES = new HashMap<>();

    private static ModelPart catRoot;
    private static CatModel<Cat> catModel;

    private static boolean following;
    private static float followYaw;
    private static float followPitch;
    private static long followNanos;

    /**
     * Third-person camera angles. While following this is the player's own free look, built from the
     * look deltas in {@link #absorb}. Both fields are continuous, no modulo-360 anywhere. In first person
     * they are simply kept equal to the follow targets so third person picks up where first person left off.
     */
    private static float camYaw;
    private static float camPitch;
    /** Player look as of the last assign, to turn its change into camera look. */
    private static float lastYaw;
    private static float lastPitch;

    /**
     * Per-tick client work: forced third person while carried, morph progress and particles, the dummy
     * cats' walk animation, conversion timers, and the feline key actions.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        follow(mc);

        // Being carried forces third person; the previous camera comes back on release.
        Player holder = carrierOf(mc.f_91074_);
        if (holder != null && !heldView) {
            heldView = true;
            // The previous camera is captured only on the transition, so the forced third person
            // is never recorded as the one to restore.
            previousCamera = mc.f_91066_.m_92176_();
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        } else if (holder == null && heldView) {
            heldView = false;
            // With no recorded camera, first person is the fallback.
            mc.f_91066_.m_92157_(previousCamera == null ? CameraType.FIRST_PERSON : previousCamera);
        }

        // Morph progress moves toward its target by a fixed step each tick.
        float step = 0.025F;
        for (Map.Entry<Integer, FelineState.Info> entry : FelineState.MAP.entrySet()) {
            FelineState.Info info = entry.getValue();
            info.progressO = info.progress;
            // progressO is saved first so rendering can interpolate between the previous and
            // current tick. At 0.025 per tick a full morph or unmorph takes 40 ticks.
            info.progress = Mth.m_14036_(info.progress + (info.target ? step : -step), 0.0F, 1.0F);
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            if (entity == null) {
                continue;
            }
            // The size follows the morph, so refresh dimensions whenever it changes.
            if (entity instanceof Player morphing && (info.dirty || info.progress != info.progressO)) {
                info.dirty = false;
                morphing.m_6210_();
            }
            // Particles appear only strictly mid-morph, never at rest.
            if (info.progress > 0.0F && info.progress < 1.0F) {
                mc.f_91073_.m_7106_(ParticleTypes.f_123759_, entity.m_20208_(0.6),
                        entity.m_20186_() + 0.3 + mc.f_91073_.f_46441_.m_188500_() * 0.6, entity.m_20262_(0.6), 0.0,
                        0.03, 0.0);
                mc.f_91073_.m_7106_(ParticleTypes.f_123809_, entity.m_20208_(0.8),
                        entity.m_20186_() + 0.2 + mc.f_91073_.f_46441_.m_188500_() * 1.2, entity.m_20262_(0.8), 0.0,
                        0.1, 0.0);
            }
            // Drive the dummy cat's walk animation from the player's horizontal movement.
            Cat cat = DUMMIES.get(entry.getKey());
            if (cat != null && entity instanceof Player walker) {
                double dx = walker.m_20185_() - walker.f_19854_;
                double dz = walker.m_20189_() - walker.f_19856_;
                // Horizontal distance per tick times 4, capped at 1: 0.1 blocks per tick gives
                // 0.4, and 0.25 or more saturates.
                cat.f_267362_.m_267566_(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
            }
        }
        // The age is incremented before the comparison, so an entry with total 20 is rendered
        // through age 20 and removed on the tick it reaches 21.
        FelineState.CONVERTS.entrySet()
                .removeIf(converting -> ++converting.getValue().age > converting.getValue().total);

        boolean infected = mc.f_91074_.m_21023_(Effects.FELINE.get())
                && !mc.f_91074_.m_21023_(Effects.UNCONTROLLABLE.get());

        // Holding interact infects the best-aimed candidate within 5 blocks.
        if (infected && mc.f_91080_ == null && !CarryState.carrying && ClientSetup.INTERACT.m_90857_()) {
            Vec3 eye = mc.f_91074_.m_146892_();
            Vec3 look = mc.f_91074_.m_20154_();
            LivingEntity best = null;
            // Starting at 0.9 admits only candidates within about 26 degrees of the look
            // direction. The squared-distance limit of 25 keeps them within 5 blocks of the eye,
            // which the inflated box alone does not ensure at its corners.
            double bestDot = 0.9;
            for (LivingEntity candidate : mc.f_91073_.m_45976_(LivingEntity.class,
                    mc.f_91074_.m_20191_().m_82400_(5.0))) {
                if (FelineNetwork.isInfectable(candidate) && candidate != mc.f_91074_ && !candidate.m_5833_()
                        && !candidate.m_21023_(Effects.FELINE.get())) {
                    Vec3 to = candidate.m_20191_().m_82399_().m_82546_(eye);
                    if (to.m_82556_() > 25.0) {
                        continue;
                    }
                    double dot = to.m_82541_().m_82526_(look);
                    if (dot > bestDot) {
                        bestDot = dot;
                        best = candidate;
                    }
                }
            }
            if (best != null) {
                // One packet goes out per tick for as long as the key is held and a candidate is
                // found.
                FelineNetwork.CHANNEL.sendToServer(new FelineNetwork.InfectPacket(best.m_19879_()));
            }
        }

        // A press toggles the werecat form when infected, and otherwise opens the morph menu.
        while (WERECAT.m_90859_()) {
            if (infected) {
                FelineNetwork.CHANNEL.sendToServer(new FelineNetwork.TogglePacket());
            } else {
                mc.m_91152_(new MorphScreen());
            }
        }

        // Secondary interact commands at the visible entity under the crosshair, or -1 for none.
        while (INTERACT_SECONDARY.m_90859_()) {
            if (!infected) {
                // continue rather than break, so the remaining queued presses are still drained.
                continue;
            }
            Vec3 eye = mc.f_91074_.m_146892_();
            Vec3 look = mc.f_91074_.m_20154_();
            LivingEntity pick = null;
            // 0.97 is about 14 degrees, and 1024 is 32 squared, matching the 32-block search box.
            // A press with no candidate still sends -1.
            double pickDot = 0.97;
            for (LivingEntity candidate : mc.f_91073_.m_45976_(LivingEntity.class,
                    mc.f_91074_.m_20191_().m_82400_(32.0))) {
                if (candidate != mc.f_91074_ && candidate.m_6084_() && !candidate.m_5833_()
                        && mc.f_91074_.m_142582_(candidate)) {
                    Vec3 to = candidate.m_20191_().m_82399_().m_82546_(eye);
                    if (to.m_82556_() > 1024.0) {
                        continue;
                    }
                    double dot = to.m_82541_().m_82526_(look);
                    if (dot > pickDot) {
                        pickDot = dot;
                        pick = candidate;
                    }
                }
            }
            FelineNetwork.CHANNEL.sendToServer(new FelineNetwork.CommandPacket(pick == null ? -1 : pick.m_19879_()));
        }
    }

    private static boolean thirdPerson(Minecraft mc) {
        // Any mode other than first person counts, front or back.
        return !mc.f_91066_.m_92176_().m_90612_();
    }

    /**
     * Turns the player's look change since the last {@link #assign} into free camera look. Only applies in
     * third person; the pitch is clamped.
     */
    private static void absorb(LocalPlayer player, boolean third) {
        // The delta is taken before the first-person check. In first person it is dropped, and the
        // following assign resets the baseline, so mouse look made in first person never reaches
        // the camera.
        float dYaw = player.m_146908_() - lastYaw;
        float dPitch = player.m_146909_() - lastPitch;

        if (!third) {
            return;
        }

        camYaw += dYaw;
        camPitch = Mth.m_14036_(camPitch + dPitch, -90.0F, 90.0F);
    }

    /** Sets the player's look and records it as the baseline for the next look delta. */
    private static void assign(LocalPlayer player, float yaw, float pitch) {
        player.m_146922_(yaw);
        player.f_19859_ = yaw;
        player.m_146926_(pitch);
        player.f_19860_ = pitch;
        // Keep the head yaw in line with the look.
        player.f_20885_ = yaw;
        player.f_20886_ = yaw;
        lastYaw = yaw;
        lastPitch = pitch;
    }

    /**
     * While uncontrollable, steer the player's look toward the brain's target, blended smoothly per frame.
     */
    private static void follow(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        if (player == null || !player.m_21023_(Effects.UNCONTROLLABLE.get())) {
            if (following) {
                following = false;
                FelineState.resetBrain();
            }
            return;
        }

        long now = System.nanoTime();
        // The camera and last-look baselines start equal to the current look, so the first absorb
        // sees a zero delta and the view does not jump on entry.
        if (!following) {
            following = true;
            followYaw = player.m_146908_();
            followPitch = player.m_146909_();
            camYaw = followYaw;
            camPitch = followPitch;
            lastYaw = followYaw;
            lastPitch = followPitch;
            followNanos = now;
            FelineState.resetBrain();
        }

        boolean third = thirdPerson(mc);
        absorb(player, third);

        // The frame gap is capped at 0.1 s, so after a stall or a pause the look blends at most k
        // = 1 - e^-0.8 ≈ 0.55 of the way instead of snapping. At 60 fps dt ≈ 0.0167 gives k ≈
        // 0.125. Because k comes from an exponential, the blend rate is the same at any frame
        // rate.
        float dt = Math.min(0.1F, (now - followNanos) / 1.0E9F);
        followNanos = now;

        // Steer toward the cached brain target; hold while the game is paused.
        FelineState.Brain brain = FelineState.BRAIN;
        if (!mc.m_91104_() && brain.received) {
            float k = 1.0F - (float) Math.exp(-dt * 8.0F);
            // The yaw difference is wrapped so the turn takes the short way round, while followYaw
            // itself keeps accumulating past ±180.
            followYaw += Mth.m_14177_(brain.yaw - followYaw) * k;
            followPitch += (Mth.m_14036_(brain.pitch, -90.0F, 90.0F) - followPitch) * k;
        }

        if (!third) {
            // First person is pure follow; keep the camera on the follow angles so third person resumes there.
            camYaw = followYaw;
            camPitch = followPitch;
        }

        assign(player, followYaw, followPitch);
    }

    /**
     * Applies the follow look each frame: the free camera angles in third person, the follow angles in
     * first person.
     */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // ComputeFov also fires for the held-item pass with usedConfiguredFov false. Skipping that
        // pass keeps absorb and assign to once per frame.
        if (!following || !event.usedConfiguredFov()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        boolean third = thirdPerson(mc);
        absorb(player, third);

        if (third) {
            assign(player, camYaw, camPitch);
        } else {
            // First person keeps the camera on the follow angles, so switching to third person
            // resumes there.
            camYaw = followYaw;
            camPitch = followPitch;
            assign(player, followYaw, followPitch);
        }
    }

    /** Updates the follow look at the start of each render frame. */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        follow(Minecraft.m_91087_());
    }

    /** Blocks the interaction keys (attack, use, pick) without a hand swing while uncontrollable. */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_21023_(Effects.UNCONTROLLABLE.get())) {
            event.setCanceled(true);
            // Without this the cancelled key would still play an arm swing.
            event.setSwingHand(false);
        }
    }

    /**
     * While uncontrollable, movement input comes from the brain: forward-only walking, jumping and
     * sprinting; all other input is cleared.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Player player = event.getEntity();
        if (!player.m_21023_(Effects.UNCONTROLLABLE.get())) {
            return;
        }
        FelineState.Brain brain = FelineState.BRAIN;
        boolean walk = brain.received && brain.moving;
        Input input = event.getInput();
        // Only forward walking and jumping can come from the brain. Strafing, backing, sneaking
        // and the sideways impulse are always zeroed.
        input.f_108568_ = walk;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108567_ = walk ? 1.0F : 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108572_ = brain.received && brain.jump;
        input.f_108573_ = false;
        if (walk && brain.sprint) {
            // Sprint is only ever switched on here, never off.
            player.m_6858_(true);
        }
    }

    /** A converting/converted player no longer renders their own first-person arm. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        FelineState.Info info = FelineState.MAP.get(mc.f_91074_.m_19879_());
        // The arm stays hidden for the whole unmorph, until progress is back to 0.
        if (info != null && (info.target || info.progress > 0.0F)) {
            event.setCanceled(true);
        }
    }

    /** Drop all render/cache state on world change so nothing leaks across servers. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        FelineState.MAP.clear();
        FelineState.CONVERTS.clear();
        FelineState.resetBrain();
        following = false;
        // Dummies belong to the old level, and the cat model is rebuilt on first use after this.
        DUMMIES.clear();
        catModel = null;
        catRoot = null;
    }

    /**
     * Render the morphing player as a real vanilla cat, via a dummy {@link Werecat} driven by the
     * player's pose. Mid-morph the geometry blends between the player model and the cat model.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        FelineState.Info info = FelineState.MAP.get(player.m_19879_());
        if (info == null) {
            return;
        }

        // Not drawn at all while being carried.
        if (carrierOf(player) != null) {
            event.setCanceled(true);
            return;
        }

        float a = event.getPartialTick();
        float p = Mth.m_14179_(a, info.progressO, info.progress);
        Minecraft mc = Minecraft.m_91087_();
        // Below 0.001 the player renders normally. Invisible and spectator players also fall
        // through to the normal renderer.
        if (p <= 0.001F || mc.f_91073_ == null || player.m_20145_() || player.m_5833_()) {
            return;
        }
        event.setCanceled(true);

        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();

        // Dummy cat driven by the player's pose; recreated if the level changes under us.
        Cat dummy = DUMMIES.get(player.m_19879_());
        // Dummies are keyed by entity id and replaced when their level is no longer the current
        // one. Otherwise they live until logout.
        if (dummy == null || dummy.m_9236_() != mc.f_91073_) {
            dummy = new Werecat(Entities.WERECAT.get(), mc.f_91073_);
            dummy.getPersistentData().m_128379_("silliehPlayerCat", true);
            dummy.m_20331_(true);
            DUMMIES.put(player.m_19879_(), dummy);
        }
        ResourceLocation id = ResourceLocation.m_135820_(info.variant);
        // An unparsable variant falls back to the tabby id.
        dummy.m_28464_(BuiltInRegistries.f_256754_.m_7745_(id != null ? id : new ResourceLocation("tabby")));
        dummy.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        dummy.m_146922_(player.m_146908_());
        // Both current and previous rotations are copied so the dummy's partial-tick interpolation
        // matches the player's.
        dummy.f_19859_ = player.f_19859_;
        dummy.f_20883_ = player.f_20883_;
        dummy.f_20884_ = player.f_20884_;
        dummy.f_20885_ = player.f_20885_;
        dummy.f_20886_ = player.f_20886_;
        dummy.m_146926_(player.m_146909_());
        dummy.f_19860_ = player.f_19860_;
        dummy.f_19797_ = player.f_19797_;
        dummy.m_20124_(player.m_6047_() ? Pose.CROUCHING : Pose.STANDING);
        dummy.m_6858_(player.m_20142_());
        dummy.m_21837_(false);
        dummy.f_20916_ = player.f_20916_;
        dummy.f_20917_ = player.f_20917_;
        dummy.f_20919_ = player.f_20919_;

        // At 0.999 and above the vanilla cat renderer draws the dummy. Between the thresholds the
        // transition blends the two models.
        if (p >= 0.999F) {
            EntityRenderer<? super Cat> renderer = mc.m_91290_().m_114382_(dummy);
            renderer.m_7392_(dummy, player.m_146908_(), a, pose, buffers, light);
        } else {
            // Mid-morph: stretch the player model into the cat model.
            if (catModel == null) {
                // The cat model is baked once and reused until logout clears it.
                catRoot = mc.m_167973_().m_171103_(ModelLayers.f_171272_);
                catModel = new CatModel<>(catRoot);
            }
            PlayerModel<AbstractClientPlayer> pm = event.getRenderer().m_7200_();
            MorphClient.transition(player, pm, catModel, catRoot, dummy, dummy.m_28162_(), 0.8F, p, a,
                    pose, buffers, light);
        }

        // Draw the name tag above the cat for other players.
        if (player != mc.f_91074_ && !player.m_6047_() && Minecraft.m_91404_()
                && mc.m_91290_().m_114471_(player) < 64.0 * 64.0) {
            Component name = player.m_5446_();
            Font font = mc.f_91062_;
            float width = -font.m_92852_(name) / 2.0F;
            // A background fraction f becomes the alpha byte f × 255, for example 0.25 gives
            // 0x3F000000.
            int bg = (int) (mc.f_91066_.m_92141_(0.25F) * 255.0F) << 24;
            pose.m_85836_();
            pose.m_252880_(0.0F, 1.2F, 0.0F);
            pose.m_252781_(mc.m_91290_().m_253208_());
            pose.m_85841_(-0.025F, -0.025F, 0.025F);
            Matrix4f matrix = pose.m_85850_().m_252922_();
            // A faint see-through pass keeps the tag visible behind blocks. The opaque normal pass
            // draws over it.
            font.m_272077_(name, width, 0.0F, 0x20FFFFFF, false, matrix, buffers, Font.DisplayMode.SEE_THROUGH,
                    bg, light);
            font.m_272077_(name, width, 0.0F, 0xFFFFFFFF, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, light);
            pose.m_85849_();
        }
    }

    // Conversion: a smoothed grow-in / shrink-out, applied via the living render hooks.

    private static float convertScale(FelineState.Convert convert, float a) {
        // With total 40 and age 26, u is 0.65. When growing, the scale is 0 for the first 30% and
        // then ramps up over the rest: here s = 0.5. When shrinking, it ramps down over the first
        // 70% and stays at 0 after that.
        float t = convert.age + a;
        float u = Mth.m_14036_(t / convert.total, 0.0F, 1.0F);
        float s = convert.grow ? Mth.m_14036_((u - 0.3F) / 0.7F, 0.0F, 1.0F) : 1.0F - Mth.m_14036_(u / 0.7F, 0.0F, 1.0F);
        // Smoothstep eases both ends, for example s = 0.25 gives 0.15625 and s = 0.5 gives 0.5.
        return s * s * (3.0F - 2.0F * s);
    }

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        FelineState.Convert convert = FelineState.CONVERTS.get(event.getEntity().m_19879_());
        if (convert == null) {
            return;
        }
        // Pre and Post must make the same skip decision. Pre pushes the pose only when the scale
        // is at least 0.03, and Post pops only under the same test with the same age and partial
        // tick. A mismatch would unbalance the pose stack.
        float scale = convertScale(convert, event.getPartialTick());
        if (scale < 0.03F) {
            event.setCanceled(true);
            return;
        }
        // X and Z are multiplied and Y is divided by the wobble, which stays between 0.88 and
        // 1.12, so the squash roughly keeps volume.
        float wobble = 1.0F + 0.12F * Mth.m_14031_((convert.age + event.getPartialTick()) * 1.7F);
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        pose.m_85841_(scale * wobble, scale / wobble, scale * wobble);
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        FelineState.Convert convert = FelineState.CONVERTS.get(event.getEntity().m_19879_());
        if (convert != null && !(convertScale(convert, event.getPartialTick()) < 0.03F)) {
            event.getPoseStack().m_85849_();
        }
    }

    /** Resets every player model part to its default pose and scale. */
    private static void resetModel(PlayerModel<?> pm) {
        for (ModelPart part : new ModelPart[] {pm.f_102808_, pm.f_102809_, pm.f_102810_, pm.f_103378_, pm.f_102812_,
                pm.f_102811_, pm.f_103374_, pm.f_103375_, pm.f_102814_, pm.f_102813_, pm.f_103376_, pm.f_103377_}) {
            part.m_233569_();
            part.f_233553_ = 1.0F;
            part.f_233554_ = 1.0F;
            part.f_233555_ = 1.0F;
        }
    }

    /**
     * If {@code player} is riding a marker armor stand, returns the carrier resolved from the UUID in the
     * stand's custom name — or null for an ordinary mount.
     */
    private static Player carrierOf(Player player) {
        if (!(player.m_20202_() instanceof ArmorStand stand) || !stand.m_31677_() || stand.m_7770_() == null) {
            return null;
        }
        try {
            // A custom name that is not a UUID throws and is treated as an ordinary mount. A UUID
            // whose player is not loaded also yields null.
            return player.m_9236_().m_46003_(UUID.fromString(stand.m_7770_().getString()));
        } catch (IllegalArgumentException notOurMarker) {
            return null;
        }
    }

    /**
     * While following, re-pins the follow look. While carried in first person, points the camera at the
     * carrier's eyes, slightly lowered.
     */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        if (following) {
            assign(mc.f_91074_, followYaw, followPitch);
            return;
        }

        // The carried camera only applies in first person. Third person is already forced by the
        // tick handler.
        if (!mc.f_91066_.m_92176_().m_90612_()) {
            return;
        }
        Player carrier = carrierOf(mc.f_91074_);
        if (carrier == null) {
            return;
        }
        float a = (float) event.getPartialTick();
        Vec3 origin = mc.f_91074_.m_20299_(a);
        // The target is the carrier's eye, lowered 0.15 blocks.
        Vec3 target = carrier.m_20299_(a).m_82492_(0.0, 0.15, 0.0);
        double dx = target.f_82479_ - origin.f_82479_;
        double dy = target.f_82480_ - origin.f_82480_;
        double dz = target.f_82481_ - origin.f_82481_;

        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // atan2(-dx, dz) matches the yaw convention where yaw 0 faces +Z. Pitch is negated so a
        // target above looks up.
        event.setYaw((float) Math.toDegrees(Mth.m_14136_(-dx, dz)));
        event.setPitch((float) (-Math.toDegrees(Mth.m_14136_(dy, horizontal))));
    }

    // MOD BUS
    @Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public final static class ModEvents {

        private ModEvents() {
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(WERECAT);
            event.register(INTERACT_SECONDARY);
        }

        /** Red vignette while uncontrollable. */
        @SubscribeEvent
        public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
            event.registerBelowAll("uncontrollable_vignette", (gui, g, partial, w, h) -> {
                        Minecraft mc = Minecraft.m_91087_();
                        if (mc.f_91074_ == null
                                || !mc.f_91074_.m_21023_(Effects.UNCONTROLLABLE.get())) {
                            return;
                        }
                        int steps = 24;
                        // Each of the 24 rings is 1/24 of 30% of the screen. On an 854-wide screen
                        // that is 10 pixels, and never less than 1.
                        int sx = Math.max(1, (int) (w * 0.3F / steps));
                        int sy = Math.max(1, (int) (h * 0.3F / steps));
                        for (int i = 0; i < steps; i++) {
                            double f = 1.0D - (double) i / steps;
                            // Alpha falls with f squared, from 0x80 at the edge to 32 halfway in.
                            int color = ((int) (0x80 * f * f) << 24) | 0x00FF0000;
                            // Top, bottom, left and right bands per ring. The side bands stop
                            // short of the top and bottom bands so no area is drawn twice.
                            g.m_280509_(i * sx, i * sy, w - i * sx, (i + 1) * sy, color);
                            g.m_280509_(i * sx, h - (i + 1) * sy, w - i * sx, h - i * sy, color);
                            g.m_280509_(i * sx, (i + 1) * sy, (i + 1) * sx, h - (i + 1) * sy, color);
                            g.m_280509_(w - (i + 1) * sx, (i + 1) * sy, w - i * sx, h - (i + 1) * sy, color);
                        }
                    });
        }

        /** Register the B-key meow action, available once the morph is nearly complete. */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            event.enqueueWork(() -> KeyActions.register(KeyActions.Key.B, () -> {
                Minecraft mc = Minecraft.m_91087_();
                FelineState.Info info = mc.f_91074_ == null ? null : FelineState.MAP.get(mc.f_91074_.m_19879_());
                // The meow needs the morph target on and progress at least 0.9. It returns false
                // when nothing is sent.
                if (info == null || !info.target || info.progress < 0.9F) {
                    return false;
                }
                FelineNetwork.CHANNEL.sendToServer(new FelineNetwork.MeowPacket());
                return true;
            }));
        }
    }
}
