// Stand-in for Minecraft's Rarity (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
