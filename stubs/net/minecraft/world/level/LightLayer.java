// Stand-in for Minecraft's LightLayer (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
