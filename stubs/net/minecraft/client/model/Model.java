// Stand-in for Minecraft's Model (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public abstract class Model {
    /** Draws nothing. */
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
    }
}
