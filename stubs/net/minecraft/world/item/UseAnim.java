// Stand-in for Minecraft's UseAnim (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK
}
