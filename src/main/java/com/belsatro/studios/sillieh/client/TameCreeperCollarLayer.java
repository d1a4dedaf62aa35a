/*
 * Adds a collar pass to creeper rendering: for a TameCreeper whose isTame is true, the creeper
 * model is drawn again with the collar texture. That pass is tinted by the first three components
 * of the collar color, with alpha 1. Creepers that aren't TameCreeper instances, or aren't tame,
 * get no extra drawing.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.entity.TameCreeper;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

/** Draws a colored collar layer on tamed creepers. */
public class TameCreeperCollarLayer extends RenderLayer<Creeper, CreeperModel<Creeper>> {
    private static final ResourceLocation COLLAR_TEXTURE =
        new ResourceLocation("sillieh", "textures/entity/tame_creeper/collar.png");

    public TameCreeperCollarLayer(RenderLayerParent<Creeper, CreeperModel<Creeper>> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        Creeper creeper, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (creeper instanceof TameCreeper tameCreeper && tameCreeper.isTame()) {
            // The first three entries of the color array serve as red, green and blue multipliers
            // on the collar texture.
            float[] color = tameCreeper.getCollarColor().m_41068_();
            // The model from m_117386_ is drawn again in the current pose, so the collar follows
            // the creeper's posed parts.
            m_117386_()
                .m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(COLLAR_TEXTURE)),
                    packedLight, OverlayTexture.f_118083_, color[0], color[1], color[2], 1.0F);
        }
    }
}
