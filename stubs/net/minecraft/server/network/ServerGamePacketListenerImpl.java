// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real game): only what the sillieh mod calls.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** The player's connection: the stand-in has no network, so a teleport simply moves the player. */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
    }
}
