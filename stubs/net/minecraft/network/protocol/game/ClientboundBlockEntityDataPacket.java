// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (not the real game): only what the sillieh mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Names the block entity whose update tag the client takes (client and server share one JVM). */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    public final BlockEntity blockEntity;

    private ClientboundBlockEntityDataPacket(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    /** create */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity);
    }
}
