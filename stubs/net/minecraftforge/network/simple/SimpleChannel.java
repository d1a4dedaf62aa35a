// Stand-in for Forge's SimpleChannel (not the real game): only what the sillieh mod calls.
package net.minecraftforge.network.simple;

import com.mojang.logging.LogUtils;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;

/**
 * Each message is encoded into bytes, decoded and handed to its handler at once. This JVM holds one
 * client: a packet to the server is sent by clientPlayer, a packet to players reaches the client when
 * its target reaches clientPlayer; packets for other players have no client to go to.
 */
public class SimpleChannel {
    /** Host wiring (stand-in only): the server player of this JVM's client; null while no client is in the game. */
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    private static final Logger LOGGER = LogUtils.getLogger();
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept((MSG) message, buffer);
        }

        void handle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            MSG message = decoder.apply(buffer);
            handler.accept(message, () -> context);
        }
    }

    public <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index) || byType.containsKey(type)) {
            throw new IllegalArgumentException("Message " + type.getName() + " or index " + index + " already registered on " + name);
        }
        Message<MSG> message = new Message<>(index, encoder, decoder, handler);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = clientPlayer.get();
        if (sender != null) deliver(message, sender);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer viewer = clientPlayer.get();
        if (viewer != null && target.reaches(viewer)) deliver(message, null);
    }

    private void deliver(Object message, ServerPlayer sender) {
        Message<?> sent = byType.get(message.getClass());
        if (sent == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(sent.index());
        sent.encode(message, buffer);
        Message<?> received = byIndex.get(buffer.m_130242_());
        received.handle(buffer, new NetworkEvent.Context(sender));
        if (buffer.readableBytes() > 0) {
            LOGGER.error("{} bytes left unread by the decoder of {} on {}", buffer.readableBytes(), message.getClass().getName(), name);
        }
    }
}
