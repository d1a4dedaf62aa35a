// Stand-in for Minecraft's ThrownItemRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

/** Draws nothing; the item's own look comes from the block atlas. */
public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity & net.minecraft.world.entity.projectile.ItemSupplier> extends EntityRenderer<T> {
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return BLOCK_ATLAS;
    }
}
