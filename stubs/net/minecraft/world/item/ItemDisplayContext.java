// Stand-in for Minecraft's ItemDisplayContext (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIRST_PERSON_RIGHT_HAND,
    GROUND
}
