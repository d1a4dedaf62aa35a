// Stand-in for Minecraft's GameRules (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level;

public class GameRules {
}
