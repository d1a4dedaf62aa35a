// Stand-in for Minecraft's ParticleStatus (not the real game): only what the sillieh mod calls.
package net.minecraft.client;

public enum ParticleStatus {
    ALL,
    DECREASED,
    MINIMAL
}
