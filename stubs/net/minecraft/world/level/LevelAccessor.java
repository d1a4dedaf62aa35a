// Stand-in for Minecraft's LevelAccessor (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
