/*
 * Draws a ThrownRock with the inherited thrown-item rendering, scaled by the rock's size inside a
 * bracketed pose-stack section.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.gameplay.ThrownRock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/** Sized vanilla item-entity rendering for {@link ThrownRock}. */
public class ThrownRockRenderer extends ThrownItemRenderer<ThrownRock> {
    public ThrownRockRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ThrownRock rock, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Scale grows by 0.22 per size step from a base of 0.55: size 1 draws at 0.77 and size 3
        // at 1.21.
        float scale = 0.55f + rock.getRockSize() * 0.22f;
        pose.m_85841_(scale, scale, scale);
        super.m_7392_(rock, yaw, partialTick, pose, buffers, light);
        // Closing the bracket keeps the scale from carrying over to whatever the stack draws next.
        pose.m_85849_();
    }
}
