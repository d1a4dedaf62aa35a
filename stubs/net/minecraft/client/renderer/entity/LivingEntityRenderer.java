// Stand-in for Minecraft's LivingEntityRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Holds a model and its layers. A frame (between Forge's RenderLivingEvent.Pre and Post) poses the
 * model from the entity and hands it and every layer the stack; nothing is drawn.
 */
public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    // The only List field: the mod finds the layers by field type.
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                        int packedLight) {
        // Forge's hook: a cancelled Pre skips the drawing and gets no Post.
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, packedLight))) {
            return;
        }
        pose.m_85836_();
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headYaw = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_);
        float netHeadYaw = Mth.m_14177_(headYaw - bodyYaw);
        float headPitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        float age = entity.f_19797_ + partialTick;
        float limbSwing = entity.f_267362_.m_267590_(partialTick);
        float limbSwingAmount = Math.min(1.0F, entity.f_267362_.m_267711_(partialTick));

        m_7523_(entity, pose, age, bodyYaw, partialTick);
        // Model space is y-down and 1.5 blocks above the feet.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0.0F, -1.501F, 0.0F);

        f_115290_.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        f_115290_.m_6973_(entity, limbSwing, limbSwingAmount, age, netHeadYaw, headPitch);
        if (!entity.m_20145_()) {
            f_115290_.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), packedLight,
                    m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffers, packedLight, entity, limbSwing, limbSwingAmount, partialTick, age,
                    netHeadYaw, headPitch);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, packedLight));
    }

    /** Turns the model to face the body's yaw. */
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float bodyYaw, float partialTick) {
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
    }

    /** The model's own scale; none by default. */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }

    /** Overlay coordinates: u is the white flash (0..15), v is 3 while hurt or dying, else 10. */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        boolean hurt = entity.f_20916_ > 0 || entity.f_20919_ > 0;
        return (int) (whiteOverlay * 15.0F) | (hurt ? 3 : 10) << 16;
    }
}
