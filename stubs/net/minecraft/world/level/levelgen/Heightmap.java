// Stand-in for Minecraft's Heightmap (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
