// Stand-in for Minecraft's MultiBufferSource (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Draws nothing; keeps each render type asked for, with the vertex positions it was given and how
     * often it was asked for (in the game, asking again for a strip type such as leash starts a new strip).
     */
    public class BufferSource implements MultiBufferSource {
        private final Map<String, List<Vector3f>> given = new LinkedHashMap<>();
        private final Map<String, Integer> asked = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            asked.merge(type.toString(), 1, Integer::sum);
            List<Vector3f> vertices = given.computeIfAbsent(type.toString(), k -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer m_5483_(double x, double y, double z) {
                    vertices.add(new Vector3f((float) x, (float) y, (float) z));
                    return this;
                }
            };
        }

        /** The render types asked for so far (as "name(texture)"), each with the vertices it was given. */
        public Map<String, List<Vector3f>> given() {
            return given;
        }

        public int asked(String type) {
            return asked.getOrDefault(type, 0);
        }

        public void m_109911_() {
        }

        public void m_109912_(RenderType type) {
        }
    }
}
