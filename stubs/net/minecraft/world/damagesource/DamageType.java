// Stand-in for Minecraft's DamageType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.damagesource;

/** A damage type as its data file gives it: the death message id and the exhaustion. */
public record DamageType(String msgId, float exhaustion) {
}
