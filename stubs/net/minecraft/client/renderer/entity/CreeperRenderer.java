// Stand-in for Minecraft's CreeperRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

public class CreeperRenderer extends MobRenderer<Creeper, CreeperModel<Creeper>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/creeper/creeper.png");

    /**
     * Adds no charged-creeper power layer and no swelling scale, unlike Minecraft's renderer.
     */
    public CreeperRenderer(EntityRendererProvider.Context context) {
        super(context, new CreeperModel<>(context.m_174023_(ModelLayers.CREEPER)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Creeper creeper) {
        return TEXTURE;
    }
}
