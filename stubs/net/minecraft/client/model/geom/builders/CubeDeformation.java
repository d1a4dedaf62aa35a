// Stand-in for Minecraft's CubeDeformation (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    /** How far each face of a box is pushed out, in pixels. */
    final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }
}
