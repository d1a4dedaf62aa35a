// Stand-in for Minecraft's ItemRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws no items. */
public class ItemRenderer {
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack pose, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
    }

    /**
     * Ignores foil and noEntity; Minecraft adds an enchantment-glint buffer when foil is true.
     */
    public static VertexConsumer m_115184_(MultiBufferSource buffers, RenderType type, boolean noEntity,
                                           boolean foil) {
        return buffers.m_6299_(type);
    }
}
