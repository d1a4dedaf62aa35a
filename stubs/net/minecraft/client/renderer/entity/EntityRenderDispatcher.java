// Stand-in for Minecraft's EntityRenderDispatcher (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/**
 * The renderers by entity type, and the two player renderers by skin model ("default", "slim").
 * The host builds it over an EntityModelSet, {@link #register}s each provider from
 * EntityRenderersEvent.RegisterRenderers, then hands {@link #getSkinMap} to AddLayers. A type with
 * no renderer gets a plain one on first use: a humanoid model for living entities, nothing for others.
 */
public class EntityRenderDispatcher {
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> playerRenderers = new HashMap<>();
    private Camera camera = new Camera();

    public EntityRenderDispatcher(EntityModelSet models) {
        this.context = new EntityRendererProvider.Context(models, new ItemInHandRenderer());
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
        register(EntityType.f_20553_, CatRenderer::new);
    }

    /** Builds the type's renderer now, replacing any earlier one. */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.m_174009_(context));
    }

    public Map<String, EntityRenderer<? extends Player>> getSkinMap() {
        return Collections.unmodifiableMap(playerRenderers);
    }

    /** The camera that distances and billboards are measured from. */
    public void prepare(Camera camera) {
        this.camera = camera;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> renderer = playerRenderers.get(player.m_108564_());
            return (EntityRenderer<? super T>) (renderer != null ? renderer : playerRenderers.get("default"));
        }
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> plain(entity));
    }

    /** Draws the entity at (x, y, z) relative to the stack, the way a frame does. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
        pose.m_85849_();
    }

    /** No shadows are drawn either way. */
    public void m_114468_(boolean renderShadow) {
    }

    public double m_114471_(Entity entity) {
        Vec3 c = camera.m_90583_();
        double dx = entity.m_20185_() - c.f_82479_;
        double dy = entity.m_20186_() - c.f_82480_;
        double dz = entity.m_20189_() - c.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The camera's turn. */
    public Quaternionf m_253208_() {
        return new Quaternionf(camera.m_253121_());
    }

    private EntityRenderer<?> plain(Entity entity) {
        ResourceLocation key = EntityType.m_20613_(entity.m_6095_());
        ResourceLocation texture = new ResourceLocation(key.m_135827_(), "textures/entity/" + key.m_135815_() + ".png");
        return entity instanceof LivingEntity ? new Humanoid(context, texture) : new Plain(context, texture);
    }

    private static final class Humanoid extends LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>> {
        private final ResourceLocation texture;

        Humanoid(EntityRendererProvider.Context context, ResourceLocation texture) {
            super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
            this.texture = texture;
        }

        @Override
        public ResourceLocation m_5478_(LivingEntity entity) {
            return texture;
        }
    }

    private static final class Plain extends EntityRenderer<Entity> {
        private final ResourceLocation texture;

        Plain(EntityRendererProvider.Context context, ResourceLocation texture) {
            super(context);
            this.texture = texture;
        }

        @Override
        public ResourceLocation m_5478_(Entity entity) {
            return texture;
        }
    }
}
