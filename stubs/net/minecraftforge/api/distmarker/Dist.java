// Stand-in for Forge's Dist (not the real game): only what the sillieh mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
