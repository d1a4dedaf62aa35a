// Stand-in for Minecraft's MultiBufferSource (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Hands out a consumer that draws nothing, for every render type. */
    public class BufferSource implements MultiBufferSource {
        private static final VertexConsumer NOTHING = new VertexConsumer() {
        };

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return NOTHING;
        }

        public void m_109911_() {
        }

        public void m_109912_(RenderType type) {
        }
    }
}
