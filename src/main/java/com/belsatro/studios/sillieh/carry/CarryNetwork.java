/*
 * A Forge SimpleChannel carries carrying, rock and crucifix messages between client and server.
 * ActionPacket and RockActionPacket come from a client and act on the sending ServerPlayer.
 * SyncPacket, HoldPacket and SquishPacket write into the static client state in CarryState, while
 * CrushPacket and CrucifixPopPacket start client-only animations. Each handler queues its work
 * with enqueueWork to run on the main thread and marks the packet handled right away.
 */
package com.belsatro.studios.sillieh.carry;

import com.belsatro.studios.sillieh.client.CrucifixPop;
import com.belsatro.studios.sillieh.client.RockAnimations;
import com.belsatro.studios.sillieh.gameplay.RockEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class CarryNetwork {
    /**
     * Both acceptance checks compare against VERSION with equals, so the two sides must carry
     * exactly the same string to connect over this channel.
     */
    private static final String VERSION = "4";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sillieh", "carry"), () -> VERSION, VERSION::equals, VERSION::equals);

    /**
     * The flag makes init idempotent, so calling it again returns early instead of registering the
     * same ids a second time.
     */
    private static boolean initialised;

    private CarryNetwork() {}

    public static void init() {
        if (initialised) return;
        initialised = true;
        // Discriminator ids are assigned 0 to 6 in registration order, so reordering these lines
        // changes which id each packet type uses on the wire.
        int id = 0;
        CHANNEL.registerMessage(id++, ActionPacket.class, ActionPacket::encode, ActionPacket::decode, ActionPacket::handle);
        CHANNEL.registerMessage(id++, SyncPacket.class, SyncPacket::encode, SyncPacket::decode, SyncPacket::handle);
        CHANNEL.registerMessage(id++, HoldPacket.class, HoldPacket::encode, HoldPacket::decode, HoldPacket::handle);
        CHANNEL.registerMessage(id++, SquishPacket.class, SquishPacket::encode, SquishPacket::decode, SquishPacket::handle);
        CHANNEL.registerMessage(id++, CrushPacket.class, CrushPacket::encode, CrushPacket::decode, CrushPacket::handle);
        CHANNEL.registerMessage(id++, RockActionPacket.class, RockActionPacket::encode, RockActionPacket::decode, RockActionPacket::handle);
        CHANNEL.registerMessage(id++, CrucifixPopPacket.class, CrucifixPopPacket::encode, CrucifixPopPacket::decode, CrucifixPopPacket::handle);
    }

    /**
     * type selects the server action, either INTERACT (0) or PET (1), and any other value is
     * silently ignored by handle.
     */
    public record ActionPacket(int type, int entityId) {
        public static final int INTERACT = 0;
        public static final int PET = 1;

        static void encode(ActionPacket packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.type);
            // The entity id is shifted by one before being written as an unsigned varint, so a
            // value of -1 travels as 0. decode subtracts the one again, and both sides must keep
            // that pairing.
            buf.m_130130_(packet.entityId + 1);
        }

        static ActionPacket decode(FriendlyByteBuf buf) {
            return new ActionPacket(buf.m_130242_(), buf.m_130242_() - 1);
        }

        static void handle(ActionPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                // A missing sender ends the work here without touching CatCarry.
                if (player == null) return;
                if (packet.type == INTERACT) {
                    CatCarry.handleInteract(player, packet.entityId);
                } else if (packet.type == PET) {
                    CatCarry.pet(player, packet.entityId);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * The fields go unchanged into CarryState.apply on the receiving side.
     */
    public record SyncPacket(boolean carrying, boolean lift, String variant, int collar, boolean hungry) {
        static void encode(SyncPacket packet, FriendlyByteBuf buf) {
            buf.writeBoolean(packet.carrying);
            buf.writeBoolean(packet.lift);
            buf.m_130070_(packet.variant);
            // collar gets the same +1 shift, so the "no collar" value -1 that CarryState uses by
            // default is sent as 0.
            buf.m_130130_(packet.collar + 1);
            buf.writeBoolean(packet.hungry);
        }

        static SyncPacket decode(FriendlyByteBuf buf) {
            // Fields are read in exactly the order encode writes them; changing one order without
            // the other scrambles the booleans and string.
            return new SyncPacket(buf.readBoolean(), buf.readBoolean(), buf.m_130277_(), buf.m_130242_() - 1, buf.readBoolean());
        }

        static void handle(SyncPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> CarryState.apply(packet.carrying, packet.lift, packet.variant, packet.collar, packet.hungry));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * HoldPacket keeps CarryState.HOLDING in step, keyed by player id: holding true stores the
     * variant and collar, and false removes the entry.
     */
    public record HoldPacket(int playerId, boolean holding, String variant, int collar) {
        static void encode(HoldPacket packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.playerId);
            buf.writeBoolean(packet.holding);
            buf.m_130070_(packet.variant);
            buf.m_130130_(packet.collar + 1);
        }

        static HoldPacket decode(FriendlyByteBuf buf) {
            return new HoldPacket(buf.m_130242_(), buf.readBoolean(), buf.m_130277_(), buf.m_130242_() - 1);
        }

        static void handle(HoldPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                if (packet.holding) {
                    CarryState.HOLDING.put(packet.playerId, new CarryState.Held(packet.variant, packet.collar));
                } else {
                    CarryState.HOLDING.remove(packet.playerId);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * SquishPacket kicks the squish spring of the given entity through CarryState.squish.
     */
    public record SquishPacket(int entityId) {
        static void encode(SquishPacket packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.entityId);
        }

        static SquishPacket decode(FriendlyByteBuf buf) {
            return new SquishPacket(buf.m_130242_());
        }

        static void handle(SquishPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> CarryState.squish(packet.entityId));
            ctx.setPacketHandled(true);
        }
    }

    public record CrushPacket(int playerId) {
        static void encode(CrushPacket packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.playerId);
        }

        static CrushPacket decode(FriendlyByteBuf buf) {
            return new CrushPacket(buf.m_130242_());
        }

        static void handle(CrushPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            // The nested supplier passed to DistExecutor lets the RockAnimations call run only on
            // the client side.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RockAnimations.playForPlayer(packet.playerId)));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * RockActionPacket chooses between picking up a rock at pos and crushing, and the crush branch
     * ignores pos.
     */
    public record RockActionPacket(boolean pickup, BlockPos pos) {
        static void encode(RockActionPacket packet, FriendlyByteBuf buf) {
            buf.writeBoolean(packet.pickup);
            buf.m_130064_(packet.pos);
        }

        static RockActionPacket decode(FriendlyByteBuf buf) {
            return new RockActionPacket(buf.readBoolean(), buf.m_130135_());
        }

        static void handle(RockActionPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                if (packet.pickup) {
                    RockEvents.pickUp(player, packet.pos);
                } else {
                    RockEvents.crush(player);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * CrucifixPopPacket sends a whole item stack so the client effect can show that exact item.
     */
    public record CrucifixPopPacket(ItemStack stack) {
        static void encode(CrucifixPopPacket packet, FriendlyByteBuf buf) {
            buf.m_130055_(packet.stack);
        }

        static CrucifixPopPacket decode(FriendlyByteBuf buf) {
            return new CrucifixPopPacket(buf.m_130267_());
        }

        static void handle(CrucifixPopPacket packet, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> CrucifixPop.play(packet.stack)));
            ctx.setPacketHandled(true);
        }
    }
}
