package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.carry.CarryState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.item.DyeColor;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The visuals of carrying a cat, entirely client-side. The held cat is drawn, never spawned.
 *
 *  - A carrying player holds a client-only "dummy" cat attached to the body model part, flipped and
 *    rescaled to read as held. {@link #onPlayerArms} puts both arms into the blocking pose.
 *
 *  - Every cat with a squish amount renders squished: its render matrix is scaled flatter and wider.
 *    The model's own animation is untouched.
 */
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class CatCarryRender {

    // How hard a squished cat is pressed. At 1.0 it is flattened by 50% top-to-bottom and widened by
    // 25% on each ground axis.
    private static final float SQUISH_Y  = 0.5f;
    /**
     * At 1.0 the scale is (1.25, 0.5, 1.25) and at 0.5 it is (1.125, 0.75, 1.125). A negative
     * amount inverts this: -0.5 gives (0.875, 1.25, 0.875), taller and narrower.
     */
    private static final float SQUISH_XZ = 0.25f;

    /** Client-only cat that never enters a level. null until first carry, dropped on logout. */
    private static Cat dummy;

    private CatCarryRender() {}

    /** What the given player is holding: the local state for the local player, the synced state
     *  for anyone else. null when the player is not holding a cat. */
    private static CarryState.Held held(AbstractClientPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        // The local player is read from the local carry fields, not from the synced map.
        if (player == mc.f_91074_) {
            return CarryState.carrying ? new CarryState.Held(CarryState.variant, CarryState.collar) : null;
        }
        return CarryState.HOLDING.get(player.m_19879_());
    }

    // =====================================================================================
    // The squished cat's own render matrix
    // =====================================================================================

    private static boolean squishPushed;

    /** Squish a cat's render matrix by its current squish amount. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        // Cleared first so a flag left over from a render that never got its Post cannot pop a
        // matrix this render did not push.
        squishPushed = false;
        // The dummy goes through the same render events when the held layer draws it. It is
        // excluded so a held cat is never squished.
        if (!(event.getEntity() instanceof Cat cat) || cat == dummy) return;

        float amount = CarryState.squishAmount(cat.m_19879_());
        // Amounts this close to zero are skipped, whichever sign they have, so an unsquished cat
        // costs no extra matrix.
        if (Math.abs(amount) < 0.002f) return;

        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        pose.m_85841_(1.0f + SQUISH_XZ * amount, 1.0f - SQUISH_Y * amount, 1.0f + SQUISH_XZ * amount);
        squishPushed = true;
    }

    /**
     * Pops only when onLivingPre pushed for a cat. Running last in Pre means no later handler can
     * cancel the render after the push, and a cancelled Pre gets no Post.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingPost(RenderLivingEvent.Post<?, ?> event) {
        if (squishPushed && event.getEntity() instanceof Cat) {
            squishPushed = false;
            event.getPoseStack().m_85849_();
        }
    }

    // =====================================================================================
    // Player arms
    // =====================================================================================

    /** Puts both arms of a player holding a cat into the blocking pose. */
    @SubscribeEvent
    public static void onPlayerArms(RenderLivingEvent.Pre<?, ?> event) {
        // Only client players whose renderer model is a PlayerModel get their arms set.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;
        if (!(event.getRenderer().m_7200_() instanceof PlayerModel<?> model)) return;
        if (held(player) == null) return;

        // Both arm poses are overwritten on every Pre while a cat is held. Nothing here restores
        // the previous poses.
        model.f_102815_ = HumanoidModel.ArmPose.BLOCK;
        model.f_102816_ = HumanoidModel.ArmPose.BLOCK;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Dropping the dummy on logout keeps it from holding on to the old level.
        dummy = null;
    }

    /** Shapes the dummy cat after the held settings and places it on the player. */
    private static Cat prepare(Minecraft mc, AbstractClientPlayer player, CarryState.Held held) {
        // The dummy is rebuilt when it does not exist yet or belongs to a different level than the
        // current one.
        if (dummy == null || dummy.m_9236_() != mc.f_91073_) {
            dummy = new Cat(EntityType.f_20553_, mc.f_91073_);
            dummy.m_20331_(true);
        }
        Cat cat = dummy;

        // A variant string that does not parse, or names no registered variant, falls back to
        // tabby.
        ResourceLocation id = ResourceLocation.m_135820_(held.variant());
        CatVariant variant = id == null ? null : BuiltInRegistries.f_256754_.m_7745_(id);
        cat.m_28464_(variant != null ? variant
                : BuiltInRegistries.f_256754_.m_7745_(new ResourceLocation("minecraft", "tabby")));

        // A negative collar value means no collar. Other values are clamped to 0..15, so 20 is
        // drawn as 15.
        cat.m_7105_(held.collar() >= 0);
        if (held.collar() >= 0) {
            cat.m_28131_(DyeColor.m_41053_(Mth.m_14045_(held.collar(), 0, 15)));
        }
        // Every field below is rewritten on each call because the single dummy is shared by all
        // carrying players.
        cat.m_21837_(false);

        cat.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        cat.m_146926_(0.0f);
        cat.f_19860_ = 0.0f;
        cat.f_20883_ = 180.0f;
        cat.f_20884_ = 180.0f;
        // The wrapped difference is clamped to ±40. A difference of 100 gives 40, so f_20885_
        // becomes 220, and -25 gives 155.
        float diff = Mth.m_14036_(Mth.m_14177_(player.f_20885_ - player.f_20883_), -40.0f, 40.0f);
        cat.f_20885_ = 180.0f + diff;
        cat.f_20886_ = cat.f_20885_;
        cat.f_19797_ = player.f_19797_;
        return cat;
    }

    // =====================================================================================
    // The dummy cat layer
    // =====================================================================================

    /** Draws the dummy cat inside the player layer, after the player model poses itself. */
    private static final class HeldCatLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        HeldCatLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                           AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            Minecraft mc = Minecraft.m_91087_();
            CarryState.Held held = CatCarryRender.held(player);
            // Nothing is drawn without a held state or a loaded level.
            if (held == null || mc.f_91073_ == null || player.m_20145_() || player.m_5833_()) return;

            Cat cat = CatCarryRender.prepare(mc, player, held);

            poseStack.m_85836_();
            // Transforms follow the body part, so the cat moves with the body's pose.
            this.m_117386_().f_102810_.m_104299_(poseStack);

            // Flip into the body part's y-down model space and settle the cat against the body.
            poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
            poseStack.m_252880_(HELD_SIDE, HELD_UP, -HELD_FORWARD);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(HELD_YAW));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(HELD_PITCH));
            poseStack.m_85841_(HELD_SCALE, HELD_SCALE, HELD_SCALE);

            EntityRenderer<? super Cat> dispatch = mc.m_91290_().m_114382_(cat);
            // The yaw argument is 0 because the cat's facing comes from the fixed values set in
            // prepare.
            dispatch.m_7392_(cat, 0.0f, partialTick, poseStack, bufferSource, packedLight);

            poseStack.m_85849_();
        }
    }

    /** The dummy cat's placement on the body part, in model units: sideways, up (negative after the
     *  flip), forward, pitch and yaw in degrees, and scale. */
    private static final float HELD_SIDE    = 0.00f;
    private static final float HELD_UP      = -0.62f;
    private static final float HELD_FORWARD = 0.36f;
    private static final float HELD_PITCH   = 0.0f;
    private static final float HELD_YAW     = 0.0f;
    private static final float HELD_SCALE   = 0.9f;

    // =====================================================================================
    // Registration
    // =====================================================================================

    /** Layer additions come through the mod bus, not the game bus. */
    @Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            // Both player skin models get the layer, otherwise players using one of them would
            // show no held cat.
            for (String skin : new String[] {"default", "slim"}) {
                PlayerRenderer renderer = event.getSkin(skin);
                if (renderer != null) {
                    renderer.m_115326_(new HeldCatLayer(renderer));
                }
            }
        }
    }
}
