/*
 * Holds the server side of the skin override: the set and reset commands, the stored record, and
 * the events that push that record to clients. The commands only edit a compound stored under
 * SkinState.KEY in each target's persistent data. onPlayerTick notices a change through a token
 * kept in the same compound and sends a SkinPacket to the player and everyone tracking them.
 * onStartTracking, onLogin and onClone cover players who come into view, reconnect or are
 * replaced; the last two work by deleting the token so the next tick resends.
 */
package com.belsatro.studios.sillieh.skin;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Command + sync side of the visual skin override: resolves a username to
 * a signed texture profile, stores it on the target's persistent data, and
 * mirrors it to clients in tracking range through {@link SkinNetwork}.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class SkinEvents {
    private SkinEvents() {
    }

    /** Blocking lookup: username -> {value, signature} (empty strings if no texture). */
    private static String[] lookup(MinecraftServer server, String name) {
        try {
            Optional<GameProfile> found = server.m_129927_().m_10996_(name);
            if (found.isPresent()) {
                // The second argument, true, asks for signed properties, which is where the stored
                // signature comes from.
                GameProfile filled = server.m_129925_().fillProfileProperties(found.get(), true);
                Collection<Property> textures = filled.getProperties().get("textures");
                if (!textures.isEmpty()) {
                    Property property = textures.iterator().next();
                    return new String[]{
                            property.getValue(),
                            property.getSignature() == null ? "" : property.getSignature()};
                }
            }
        } catch (RuntimeException ignored) {
        }
        return new String[]{"", ""};
    }

    /**
     * Returns the target count right away; the lookup and the writes finish later, so the command
     * result says nothing about whether the skin was found.
     */
    public static int setSkin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
        String name = StringArgumentType.getString(ctx, "username");
        MinecraftServer server = ctx.getSource().m_81377_();
        CommandSourceStack source = ctx.getSource();
        // The targets are copied into a list so the later callback works on a fixed set of
        // players.
        List<ServerPlayer> players = new ArrayList<>(targets);

        int count = players.size();
        source.m_288197_(() -> Component.m_237113_("Loading skin of " + name + " for " + count + " player(s)"), true);
        // profile lookup off the main thread (it may hit the network), apply back on it
        CompletableFuture.supplyAsync(() -> lookup(server, name), Util.m_183991_())
                .thenAcceptAsync(result -> {
                    // This runs on the server executor given to thenAcceptAsync, so persistent
                    // data is written only on that thread. A failed lookup still stores the name
                    // with an empty Value, and the client then resolves the name itself.
                    for (ServerPlayer player : players) {
                        CompoundTag data = player.getPersistentData();
                        CompoundTag tag = data.m_128469_(SkinState.KEY);
                        tag.m_128359_("Name", name);
                        tag.m_128359_("Value", result[0]);
                        tag.m_128359_("Signature", result[1]);
                        data.m_128365_(SkinState.KEY, tag);
                    }
                    source.m_288197_(() -> Component.m_237113_("Skin set to " + name
                            + (result[0].isEmpty() ? " (server could not fetch it, clients will try themselves)" : "")), true);
                }, server);
        return count;
    }

    public static int resetSkin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets;
        // When the context has no targets argument, getting it throws IllegalArgumentException,
        // and the command falls back to the source's own player.
        try {
            targets = EntityArgument.m_91477_(ctx, "targets");
        } catch (IllegalArgumentException noTargets) {
            targets = List.of(ctx.getSource().m_81375_());
        }
        for (ServerPlayer player : targets) {
            CompoundTag data = player.getPersistentData();
            CompoundTag tag = data.m_128469_(SkinState.KEY);
            // Only the three value keys are removed; the compound and its Sent token stay. On the
            // next tick the token becomes "|0:0" (empty name, length 0, hash 0), which differs
            // from Sent, so a packet with an empty name goes out and clients drop the override.
            tag.m_128473_("Name");
            tag.m_128473_("Value");
            tag.m_128473_("Signature");
            data.m_128365_(SkinState.KEY, tag);
        }
        int count = targets.size();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Reset skin for " + count + " player(s)"), true);
        return count;
    }

    /** Re-send the override when it changes, and periodically to late joiners. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(SkinState.KEY)) {
            return;
        }
        CompoundTag tag = data.m_128469_(SkinState.KEY);
        String name = tag.m_128461_("Name");
        String value = tag.m_128461_("Value");
        // The token changes whenever the name or value does, without storing the whole value: name
        // "Steve" with value "abc" gives "Steve|3:96354". The signature is not part of it, so a
        // signature-only change is not sent at once.
        String token = name + "|" + value.length() + ":" + value.hashCode();
        boolean changed = !token.equals(tag.m_128461_("Sent"));
        // A changed token sends immediately. Otherwise the packet repeats whenever f_19797_ is a
        // multiple of 200, which reaches viewers who missed the earlier send.
        if (changed || player.f_19797_ % 200 == 0) {
            tag.m_128359_("Sent", token);
            data.m_128365_(SkinState.KEY, tag);
            // TRACKING_ENTITY_AND_SELF delivers the packet to the player and to every client
            // tracking them.
            SkinNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SkinNetwork.SkinPacket(player.m_19879_(), name, value, tag.m_128461_("Signature")));
        }
    }

    /** Late joiners / re-tracked viewers get the override of players they can see. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)
                || !(event.getTarget() instanceof ServerPlayer target)) {
            return;
        }
        CompoundTag tag = target.getPersistentData().m_128469_(SkinState.KEY);
        // A reset override (empty Name) is not sent to a new viewer, because a client that never
        // saw it has nothing to clear.
        if (tag.m_128461_("Name").isEmpty()) {
            return;
        }
        SkinNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new SkinNetwork.SkinPacket(target.m_19879_(), tag.m_128461_("Name"), tag.m_128461_("Value"),
                        tag.m_128461_("Signature")));
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag tag = event.getOriginal().getPersistentData().m_128469_(SkinState.KEY);
        if (!tag.m_128456_()) {
            // The override is copied to the new entity without Sent, so the clone's first tick
            // treats it as changed and broadcasts it.
            tag = tag.m_6426_();
            tag.m_128473_("Sent");
            event.getEntity().getPersistentData().m_128365_(SkinState.KEY, tag);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        CompoundTag data = event.getEntity().getPersistentData();
        if (data.m_128441_(SkinState.KEY)) {
            // force a re-send on the next tick so joiners inside range see it
            CompoundTag tag = data.m_128469_(SkinState.KEY);
            tag.m_128473_("Sent");
            data.m_128365_(SkinState.KEY, tag);
        }
    }
}
