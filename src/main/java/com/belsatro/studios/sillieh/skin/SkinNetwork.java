/*
 * Declares the one channel and packet type that carry a player's skin override from server to
 * client. They are registered once during common setup, on the main thread, and receiving clients
 * hand each packet to SkinState.apply.
 */
package com.belsatro.studios.sillieh.skin;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network channel carrying skin overrides from server to client.
 */
@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SkinNetwork {
    private static final String VERSION = "1";

    /**
     * Both predicates accept only a peer reporting the same version string "1", whether checked on
     * the client or the server side.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sillieh", "skin"), () -> VERSION,
            VERSION::equals, VERSION::equals);

    private static boolean initialised;

    private SkinNetwork() {
    }

    @SubscribeEvent
    public static void onSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(SkinNetwork::init);
    }

    /**
     * The guard makes repeated calls register message id 0 only once.
     */
    public static void init() {
        if (initialised) {
            return;
        }
        initialised = true;
        CHANNEL.registerMessage(0, SkinPacket.class, SkinPacket::encode, SkinPacket::decode, SkinPacket::handle);
    }

    /** An empty name clears the override. */
    public record SkinPacket(int playerId, String name, String value, String signature) {
        /**
         * The write order here must match decode: entity id first, then name, value and signature.
         */
        static void encode(SkinPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.playerId);
            buf.m_130070_(msg.name);
            buf.m_130070_(msg.value);
            buf.m_130070_(msg.signature);
        }

        static SkinPacket decode(FriendlyByteBuf buf) {
            return new SkinPacket(buf.m_130242_(), buf.m_130277_(),
                    buf.m_130277_(), buf.m_130277_());
        }

        static void handle(SkinPacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // Handing the update to enqueueWork runs SkinState.apply on the client's main thread
            // instead of the network thread that decoded the packet.
            context.enqueueWork(() -> SkinState.apply(msg.playerId, msg.name, msg.value, msg.signature));
            context.setPacketHandled(true);
        }
    }
}
