// Stand-in for Minecraft's LightTexture (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Packs block and sky light (0..15) into one int. */
    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
