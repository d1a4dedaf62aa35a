// Stand-in for Minecraft's CatRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.CatModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;

public class CatRenderer extends MobRenderer<Cat, CatModel<Cat>> {
    public CatRenderer(EntityRendererProvider.Context context) {
        super(context, new CatModel<>(context.m_174023_(ModelLayers.f_171272_)), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(Cat cat) {
        return cat.m_28162_();
    }

    /** Cats are drawn at 0.8 of the model's size. */
    @Override
    protected void m_7546_(Cat cat, PoseStack pose, float partialTick) {
        super.m_7546_(cat, pose, partialTick);
        pose.m_85841_(0.8F, 0.8F, 0.8F);
    }
}
