/*
 * Renders a turret block entity from a three-part model whose layer definition is registered on
 * the client mod bus. The constructor looks up each part by name in the baked layer. Each frame,
 * the outer pose holds the head's position, idle bob and yaw. An inner pose adds pitch and recoil,
 * and the barrel and the glowing coils share it so they move together. Game time drives the
 * animations, and the coils' scale field is changed only for the length of one draw.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.entity.TurretBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TurretBlockEntityRenderer implements BlockEntityRenderer<TurretBlockEntity> {

    private static final ResourceLocation METAL = new ResourceLocation("sillieh", "textures/block/turret_metal.png");
    private static final ResourceLocation STONE = new ResourceLocation("sillieh", "textures/block/turret_stone.png");
    private static final ResourceLocation GLOW = new ResourceLocation("sillieh", "textures/block/turret_glow.png");
    /**
     * Public so that layer registration and the constructor's lookup use the same key.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("sillieh", "stone_turret"), "main");

    private final ModelPart head;
    private final ModelPart barrel;
    private final ModelPart coilGlow;

    public TurretBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        // The child names asked for here must match the names given in createLayer.
        ModelPart root = context.m_173582_(LAYER);
        this.head = root.m_171324_("head");
        this.barrel = root.m_171324_("barrel");
        this.coilGlow = root.m_171324_("coil_glow");
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, TurretBlockEntityRenderer::createLayer);
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-4.0F, -4.0F, -4.0F, 8, 6, 8)
            .m_171514_(0, 16).m_171481_(-5.0F, -2.0F, -3.0F, 10, 2, 6)
            .m_171514_(28, 0).m_171481_(-2.0F, -6.0F, -2.0F, 4, 2, 4), PartPose.f_171404_);

        // Recoil moves this whole assembly.
        root.m_171599_("barrel", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-1.5F, -2.0F, -10.0F, 3, 3, 9)
            .m_171514_(24, 16).m_171481_(-2.5F, -2.5F, -10.0F, 5, 4, 2)
            .m_171514_(32, 0).m_171481_(-2.0F, -2.0F, -12.0F, 4, 3, 2)
            .m_171514_(0, 24).m_171481_(-3.0F, -1.5F, -7.0F, 1, 2, 5)
            .m_171514_(0, 24).m_171481_(2.0F, -1.5F, -7.0F, 1, 2, 5), PartPose.f_171404_);

        // The second cube is 0.25 thick and sits at about z -12, just ahead of the barrel's muzzle
        // cube, which spans -12 to -10.
        root.m_171599_("coil_glow", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-0.5F, -1.0F, -8.5F, 1, 1, 6)
            .m_171514_(0, 8).m_171481_(-1.5F, -1.0F, -12.1F, 3, 2, 0.25F), PartPose.f_171404_);

        // UV coordinates above are read against a 64x32 texture.
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public void m_6922_(TurretBlockEntity turret, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        float yaw = turret.getTurretYaw(partialTick);
        float pitch = turret.getTurretPitch(partialTick);
        // The ternary sits inside the sin argument, so with no level the sine is of 0 and idle is
        // 0. Otherwise it bobs between -0.025 and +0.025 blocks.
        float idle = (float) Math.sin((turret.m_58904_() == null ? 0 : turret.m_58904_().m_46467_() + partialTick) * 0.12D) * 0.025F;
        // With no level, time falls back to partialTick alone, so the animations still get a
        // small, steady value.
        float time = turret.m_58904_() == null ? partialTick : turret.m_58904_().m_46467_() + partialTick;
        // When special is active the pulse ranges from 0.6 to 1.0 and cycles quickly. Otherwise it
        // ranges from 0.23 to 0.47 and cycles slowly.
        float pulse = turret.isSpecialActive() ? 0.8F + (float) Math.sin(time * 0.85F) * 0.2F
                : 0.35F + (float) Math.sin(time * 0.16F) * 0.12F;
        // A recoil value of 1 becomes a 0.16-block shift.
        float recoil = turret.getRecoil(partialTick) * 0.16F;

        poseStack.m_85836_();
        // Centres the model in the block at 0.88 blocks up, plus the bob.
        poseStack.m_85837_(0.5D, 0.88D + idle, 0.5D);
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(yaw));
        // Sets small head wobbles of at most ±0.025 on two axes. They are written every frame, so
        // no stale rotation carries over between turrets.
        head.f_104203_ = (float) Math.sin(time * 0.08F) * 0.025F;
        head.f_104205_ = (float) Math.cos(time * 0.06F) * 0.025F;
        head.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110458_(STONE)),
                packedLight, OverlayTexture.f_118083_);

        poseStack.m_85836_();
        // Pitch is applied after yaw, so the barrel tilts within the head's turned frame.
        poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(pitch));
        // The barrel cubes extend toward negative z. A positive shift, applied after pitch,
        // therefore slides the barrel back along its own aimed axis.
        poseStack.m_85837_(0.0D, 0.0D, recoil);
        // The coils spin about z, the barrel's own axis, with a small wobble added.
        coilGlow.f_104205_ = time * (turret.isSpecialActive() ? 0.34F : 0.09F);
        coilGlow.f_104205_ += (float) Math.sin(time * 0.22F) * 0.12F;
        barrel.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110458_(METAL)),
                packedLight, OverlayTexture.f_118083_);
        VertexConsumer glowConsumer = buffers.m_6299_(RenderType.m_110488_(GLOW));
        // Render the coils at full brightness, scaled by the pulse.
        coilGlow.f_233553_ = pulse;
        coilGlow.m_104301_(poseStack, glowConsumer, 0xF000F0, OverlayTexture.f_118083_);
        // The ModelPart is shared by every turret this renderer draws. Resetting the value to 1
        // keeps the pulse from leaking into later draws.
        coilGlow.f_233553_ = 1.0F;
        // Two pops match the two pushes, the inner one first.
        poseStack.m_85849_();
        poseStack.m_85849_();
    }
}
