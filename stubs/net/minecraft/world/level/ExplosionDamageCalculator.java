// Stand-in for Minecraft's ExplosionDamageCalculator (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
