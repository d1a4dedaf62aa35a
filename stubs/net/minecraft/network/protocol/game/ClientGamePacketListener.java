// Stand-in for Minecraft's ClientGamePacketListener (not the real game): only what the sillieh mod calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
