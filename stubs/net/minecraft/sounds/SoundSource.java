// Stand-in for Minecraft's SoundSource (not the real game): only what the sillieh mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    BLOCKS
}
