// Stand-in for Minecraft's InteractionHand (not the real game): only what the sillieh mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
