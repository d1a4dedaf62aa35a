// Stand-in for Forge's NetworkHooks (not the real game): only what the sillieh mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    /** Host wiring (stand-in only): opens provider's menu for player; the client's menu reads extraData. */
    public static ScreenOpener screenOpener = (player, provider, extraData) -> { };

    public interface ScreenOpener {
        void open(ServerPlayer player, MenuProvider provider, FriendlyByteBuf extraData);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraData.m_130064_(pos);
        screenOpener.open(player, provider, extraData);
    }

    /** Client and server share the JVM's entities, so the spawn packet carries nothing. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {
        };
    }
}
