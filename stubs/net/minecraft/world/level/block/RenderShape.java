// Stand-in for Minecraft's RenderShape (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
