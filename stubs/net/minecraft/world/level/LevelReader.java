// Stand-in for Minecraft's LevelReader (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
