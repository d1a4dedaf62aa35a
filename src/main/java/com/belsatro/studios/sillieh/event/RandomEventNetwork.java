/*
 * Sends random-event notices from the server to clients over a versioned Forge SimpleChannel that
 * carries two messages: a banner holding a title key, and a rain toggle holding an on/off flag and
 * a duration. init must run before either send method, and it registers discriminator 0 for
 * banners and 1 for rain. Each send method builds one packet and sends it to every player the
 * server's list yields, one at a time. On the receiving side each handler moves its work onto the
 * main thread and runs it only on the client dist.
 */
package com.belsatro.studios.sillieh.event;

import com.belsatro.studios.sillieh.client.RainVisuals;
import com.belsatro.studios.sillieh.client.RandomEventHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class RandomEventNetwork {
    private static final String VERSION = "1";
    /**
     * Client and server each accept only a version string equal to VERSION, so a peer with any
     * other value is refused on this channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sillieh", "random_events"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );
    /**
     * Set by the first init so a repeat call returns early instead of registering discriminators 0
     * and 1 a second time.
     */
    private static boolean initialized;

    private RandomEventNetwork() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        CHANNEL.registerMessage(0, BannerPacket.class, BannerPacket::encode, BannerPacket::decode, BannerPacket::handle);
        CHANNEL.registerMessage(1, RainPacket.class, RainPacket::encode, RainPacket::decode, RainPacket::handle);
    }

    public static void announce(MinecraftServer server, String titleKey) {
        BannerPacket packet = new BannerPacket(titleKey);
        // The same packet object is handed to each per-player send; nothing here changes it after
        // construction.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    public static void setRainVisuals(MinecraftServer server, boolean active, int durationTicks) {
        RainPacket packet = new RainPacket(active, durationTicks);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    private record BannerPacket(String titleKey) {
        private static void encode(BannerPacket packet, FriendlyByteBuf buffer) {
            // Title key written as a UTF string of at most 128 characters
            buffer.m_130072_(packet.titleKey, 128);
        }

        private static BannerPacket decode(FriendlyByteBuf buffer) {
            // Reads with the same 128-character limit that encode writes with, so both sides agree
            // on the format.
            return new BannerPacket(buffer.m_130136_(128));
        }

        private static void handle(BannerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // The handler runs off the main thread, so enqueueWork defers the HUD call, and the
            // nested supplier keeps the client-only class from being touched on a dedicated
            // server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RandomEventHud.show(packet.titleKey)));
            context.setPacketHandled(true);
        }
    }

    private record RainPacket(boolean active, int durationTicks) {
        private static void encode(RainPacket packet, FriendlyByteBuf buffer) {
            buffer.writeBoolean(packet.active);
            // Duration written as a var-int
            buffer.m_130130_(packet.durationTicks);
        }

        private static RainPacket decode(FriendlyByteBuf buffer) {
            // Fields are read in encode's order, boolean first and then the var-int, or the
            // duration would be read from the wrong bytes.
            return new RainPacket(buffer.readBoolean(), buffer.m_130242_());
        }

        private static void handle(RainPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RainVisuals.setActive(packet.active, packet.durationTicks)));
            context.setPacketHandled(true);
        }
    }
}
