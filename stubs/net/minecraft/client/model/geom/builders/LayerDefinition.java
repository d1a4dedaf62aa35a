// Stand-in for Minecraft's LayerDefinition (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;

    private LayerDefinition(MeshDefinition mesh) {
        this.mesh = mesh;
    }

    /** The texture size only matters for drawing, which the stand-in does not do. */
    public static LayerDefinition m_171565_(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh);
    }

    /** Bakes a new part tree each call. */
    public ModelPart m_171564_() {
        return mesh.m_171576_().bake();
    }
}
