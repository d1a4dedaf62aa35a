// Stand-in for Minecraft's ItemInHandRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer;

/** Draws nothing; handed to item-in-hand layers. */
public class ItemInHandRenderer {
}
