// Stand-in for Minecraft's Packet (not the real game): only what the sillieh mod calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
