// Stand-in for Minecraft's ParrotRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ParrotModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Parrot;

public class ParrotRenderer extends MobRenderer<Parrot, ParrotModel> {
    /** The stand-in's parrots have no variants; all wear the red-blue texture. */
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/parrot/parrot_red_blue.png");

    public ParrotRenderer(EntityRendererProvider.Context context) {
        super(context, new ParrotModel(context.m_174023_(ModelLayers.PARROT)), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Parrot parrot) {
        return TEXTURE;
    }
}
