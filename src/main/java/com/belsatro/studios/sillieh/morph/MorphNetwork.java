/*
 * Defines the mod's "sillieh:morph" network channel and four message records, each with encode,
 * decode and handle functions registered under a fixed numeric id. Server code sends MorphPacket,
 * UnlocksPacket and AbsorbPacket to clients, where they update the static collections in
 * MorphState or start an absorb animation through AbsorbClient. SelectPacket carries a client's
 * morph choice to the server, which checks it against the sender's unlocks and variants before
 * writing it into persistent player data. init() must run before any send, and both sides must
 * register the same ids in the same order.
 */
package com.belsatro.studios.sillieh.morph;

import com.belsatro.studios.sillieh.client.AbsorbClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MorphNetwork {
    /**
     * Both sides must report this same string, or the channel refuses the connection; the value
     * has to change whenever any message layout below changes.
     */
    private static final String VERSION = "5";

    /**
     * The supplier gives the local version, and the two equals predicates accept a remote side
     * only when it reports exactly VERSION, on the client and on the server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sillieh", "morph"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    /**
     * Keeps init() from registering the same message ids twice if it is called more than once.
     */
    private static boolean initialised;

    private MorphNetwork() {
    }

    public static void init() {
        if (initialised) {
            return;
        }
        initialised = true;
        // The discriminators 0 to 3 identify each message type on the wire, so their values and
        // order must match on both sides.
        CHANNEL.registerMessage(0, MorphPacket.class, MorphPacket::encode, MorphPacket::decode, MorphPacket::handle);
        CHANNEL.registerMessage(1, UnlocksPacket.class, UnlocksPacket::encode, UnlocksPacket::decode, UnlocksPacket::handle);
        CHANNEL.registerMessage(2, SelectPacket.class, SelectPacket::encode, SelectPacket::decode, SelectPacket::handle);
        CHANNEL.registerMessage(3, AbsorbPacket.class, AbsorbPacket::encode, AbsorbPacket::decode, AbsorbPacket::handle);
    }

    /**
     * Server-to-client message that starts the client-side animation of a killed entity flying
     * toward the killer; ticks is the animation length.
     */
    public record AbsorbPacket(int entityId, String type, CompoundTag nbt,
                               double x, double y, double z, float yaw, int ticks) {
        /**
         * Field order here is the wire format, and decode must read the fields back in exactly
         * this order.
         */
        static void encode(AbsorbPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.entityId);
            buffer.m_130070_(packet.type);
            buffer.m_130079_(packet.nbt);
            buffer.writeDouble(packet.x);
            buffer.writeDouble(packet.y);
            buffer.writeDouble(packet.z);
            buffer.writeFloat(packet.yaw);
            buffer.m_130130_(packet.ticks);
        }

        static AbsorbPacket decode(FriendlyByteBuf buffer) {
            int entityId = buffer.m_130242_();
            String type = buffer.m_130277_();
            CompoundTag nbt = buffer.m_130260_();
            // An absent tag is replaced with an empty CompoundTag so that handlers never see a
            // null nbt.
            return new AbsorbPacket(entityId, type, nbt == null ? new CompoundTag() : nbt,
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.m_130242_());
        }

        static void handle(AbsorbPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            // The work is queued onto the main thread, and DistExecutor runs the AbsorbClient call
            // only on a client dist, so a dedicated server never loads that client class.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> AbsorbClient.start(packet.entityId, packet.type, packet.nbt,
                            packet.x, packet.y, packet.z, packet.yaw, packet.ticks)));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Tells a client that the player with entity id playerId now uses morph type (empty for none)
     * with the given look data.
     */
    public record MorphPacket(int playerId, String type, CompoundTag nbt) {
        static void encode(MorphPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.playerId);
            buffer.m_130070_(packet.type);
            buffer.m_130079_(packet.nbt);
        }

        static MorphPacket decode(FriendlyByteBuf buffer) {
            int playerId = buffer.m_130242_();
            String type = buffer.m_130277_();
            CompoundTag nbt = buffer.m_130260_();
            return new MorphPacket(playerId, type, nbt == null ? new CompoundTag() : nbt);
        }

        /**
         * MorphState.apply runs on the main thread through enqueueWork, so its changes do not race
         * with code running on that thread.
         */
        static void handle(MorphPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> MorphState.apply(packet.playerId, packet.type, packet.nbt));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Carries the full unlock list and every stored variant list, keyed by id, so the client can
     * replace its copy wholesale.
     */
    public record UnlocksPacket(List<String> ids, Map<String, List<CompoundTag>> variants) {
        /**
         * Each list is prefixed with its size. For example, ids ["a","b"] and one group "a"
         * holding one tag are written as 2, a, b, 1, a, 1, tag.
         */
        static void encode(UnlocksPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.ids.size());
            for (String id : packet.ids) buffer.m_130070_(id);
            buffer.m_130130_(packet.variants.size());
            for (Map.Entry<String, List<CompoundTag>> entry : packet.variants.entrySet()) {
                buffer.m_130070_(entry.getKey());
                buffer.m_130130_(entry.getValue().size());
                for (CompoundTag tag : entry.getValue()) buffer.m_130079_(tag);
            }
        }

        static UnlocksPacket decode(FriendlyByteBuf buffer) {
            int n = buffer.m_130242_();
            List<String> ids = new ArrayList<>(n);
            for (int i = 0; i < n; i++) ids.add(buffer.m_130277_());
            int groups = buffer.m_130242_();
            // A LinkedHashMap keeps the groups in the order they were sent.
            Map<String, List<CompoundTag>> variants = new LinkedHashMap<>();
            for (int g = 0; g < groups; g++) {
                String id = buffer.m_130277_();
                int count = buffer.m_130242_();
                List<CompoundTag> list = new ArrayList<>(count);
                for (int k = 0; k < count; k++) {
                    CompoundTag tag = buffer.m_130260_();
                    list.add(tag == null ? new CompoundTag() : tag);
                }
                variants.put(id, list);
            }
            return new UnlocksPacket(ids, variants);
        }

        /**
         * Both client collections are cleared and then refilled, so an id or variant missing from
         * the packet is dropped on the client.
         */
        static void handle(UnlocksPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                MorphState.UNLOCKED.clear();
                MorphState.UNLOCKED.addAll(packet.ids);
                MorphState.VARIANTS.clear();
                MorphState.VARIANTS.putAll(packet.variants);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server request to morph into entity type id with look data nbt; an empty id asks
     * to return to normal.
     */
    public record SelectPacket(String id, CompoundTag nbt) {
        static void encode(SelectPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130070_(packet.id);
            buffer.m_130079_(packet.nbt);
        }

        static SelectPacket decode(FriendlyByteBuf buffer) {
            String id = buffer.m_130277_();
            CompoundTag nbt = buffer.m_130260_();
            return new SelectPacket(id, nbt == null ? new CompoundTag() : nbt);
        }

        static void handle(SelectPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                // getSender() is null when the packet is received on a client, so the handler acts
                // only on the server.
                ServerPlayer sender = ctx.getSender();
                if (sender == null) return;
                CompoundTag data = sender.getPersistentData();
                CompoundTag state = data.m_128469_(MorphState.KEY);
                // An empty id removes both the Type and the Nbt entries, which clears the stored
                // morph.
                if (packet.id.isEmpty()) {
                    state.m_128473_("Type");
                    state.m_128473_("Nbt");
                } else {
                    // Each check below returns without changing anything. The id must parse and
                    // pass the registry check, and the sender must already have it unlocked.
                    ResourceLocation key = ResourceLocation.m_135820_(packet.id);
                    if (key == null || !BuiltInRegistries.f_256780_.m_7804_(key)) return;
                    if (!MorphUnlocks.unlocked(sender).contains(packet.id)) return;
                    CompoundTag nbt = packet.nbt == null ? new CompoundTag() : packet.nbt;
                    // A non-empty look must equal one of the variants this player has stored for
                    // the id, so a client cannot pick an appearance it never unlocked.
                    if (!nbt.m_128456_() && !MorphUnlocks.variants(sender, packet.id).contains(nbt)) return;
                    EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(key);
                    // Spawn a throwaway instance to make sure the type is a living entity
                    Entity probe = type.m_20615_(sender.m_9236_());
                    // A null probe or a non-living entity is rejected; any probe that was created
                    // is removed again before returning.
                    if (!(probe instanceof LivingEntity)) {
                        if (probe != null) probe.m_146870_();
                        return;
                    }
                    probe.m_146870_();
                    // An empty nbt removes the Nbt entry rather than storing an empty compound.
                    state.m_128359_("Type", packet.id);
                    if (nbt.m_128456_()) {
                        state.m_128473_("Nbt");
                    } else {
                        state.m_128365_("Nbt", nbt.m_6426_());
                    }
                }
                // Writes the edited state back under MorphState.KEY so the changes are stored in
                // the player's persistent data.
                data.m_128365_(MorphState.KEY, state);
            });
            ctx.setPacketHandled(true);
        }
    }
}
