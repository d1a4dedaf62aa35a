// Stand-in for Minecraft's RenderLayerParent (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
    M m_7200_();

    ResourceLocation m_5478_(T entity);
}
