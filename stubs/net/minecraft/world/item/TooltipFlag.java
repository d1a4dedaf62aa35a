// Stand-in for Minecraft's TooltipFlag (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
}
