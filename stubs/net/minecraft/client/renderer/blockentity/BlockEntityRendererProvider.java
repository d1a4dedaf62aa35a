// Stand-in for Minecraft's BlockEntityRendererProvider (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    /**
     * Only models here; Minecraft's context also holds dispatchers and a font.
     */
    public class Context {
        private final EntityModelSet models;

        public Context(EntityModelSet models) {
            this.models = models;
        }

        public ModelPart m_173582_(ModelLayerLocation layer) {
            return models.m_171103_(layer);
        }
    }
}
