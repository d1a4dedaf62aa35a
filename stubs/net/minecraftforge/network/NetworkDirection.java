// Stand-in for Forge's NetworkDirection (not the real game): only what the sillieh mod calls.
package net.minecraftforge.network;

public enum NetworkDirection {
    ;
}
