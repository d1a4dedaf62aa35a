// Stand-in for Forge's NetworkEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Context {
        private final ServerPlayer sender;

        /** sender: the player who sent a packet to the server; null for a packet to the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Packets are delivered on the host's main thread, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing on the stand-in reads it: a packet is handled when its handler returns. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
