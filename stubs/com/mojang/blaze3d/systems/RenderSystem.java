// Stand-in for Minecraft's RenderSystem (not the real game): only what the sillieh mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    /** Nothing is drawn, so there is no buffer to clear. */
    public static void clear(int mask, boolean checkError) {
    }
}
