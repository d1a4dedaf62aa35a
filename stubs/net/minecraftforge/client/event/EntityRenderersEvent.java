// Stand-in for Forge's EntityRenderersEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    /** The registered providers are kept, in order, for the host. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // The provider is only recorded here for the host to read; in Forge this method
            // registers it with the game's entity renderer registry at once.
            entityRenderers.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getEntityRenderers() {
            return entityRenderers;
        }

        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> getBlockEntityRenderers() {
            return blockEntityRenderers;
        }
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            layerDefinitions.put(layer, supplier);
        }

        public Map<ModelLayerLocation, Supplier<LayerDefinition>> getLayerDefinitions() {
            return layerDefinitions;
        }
    }

    /** The host passes the player renderers by skin name ("default", "slim"). */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, EntityRenderer<? extends Player>> skins;

        public AddLayers(Map<String, EntityRenderer<? extends Player>> skins) {
            this.skins = skins;
        }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(String skinName) {
            return (R) skins.get(skinName);
        }
    }
}
