// Stand-in for Forge's ForgeGui (not the real game): only what the sillieh mod calls.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
