// Stand-in for Minecraft's Biome (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.biome;

public class Biome {
}
