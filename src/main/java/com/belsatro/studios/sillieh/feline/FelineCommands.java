/*
 * Registers a sillieh cat command tree whose executors only write request values into each target
 * player's persistent data under the silliehFeline key and report how many players they touched.
 * Infect and cure set the PendingInfect and PendingCure flags, transform and untransform write
 * Override, Cmd and, for untransform, ForceUntil, and variant stores a registry id checked first.
 * Every executor except infect also runs without a targets argument, and then the command source's
 * own player is the single target. Each executor returns the number of players it wrote to, which
 * becomes the command's result.
 */
package com.belsatro.studios.sillieh.feline;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the Forge event bus, so the static handler below is called with each
 * RegisterCommandsEvent and adds the tree to that event's dispatcher.
 */
@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FelineCommands {

    /**
     * Never instantiated; the class exists only for its static event handler.
     */
    private FelineCommands() {}

    /**
     * Each executor is built once as a lambda so the same Command can be attached both to a bare
     * literal and to the targets argument beneath it.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        Command<CommandSourceStack> infectExec = ctx -> {
            // No fallback is needed here because the infect literal has no executes of its own, so
            // this lambda only runs once targets has been given.
            Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
            for (ServerPlayer sp : targets) {
                CompoundTag mod = sp.getPersistentData();
                // The sub-tag read under silliehFeline gets one key set and is then stored back
                // under that same key in the player's persistent data.
                CompoundTag inner = mod.m_128469_("silliehFeline");
                inner.m_128379_("PendingInfect", true);
                mod.m_128365_("silliehFeline", inner);
            }
            // The size doubles as the command result, so an infect over three players returns 3
            // and reports "Infected 3 player(s)".
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Infected " + count + " player(s) with Feline"), true);
            return count;
        };

        Command<CommandSourceStack> cureExec = ctx -> {
            Collection<ServerPlayer> targets;
            // Brigadier's context throws IllegalArgumentException for an argument that was not
            // parsed, which is the case when the bare cure literal ran; the source's player from
            // m_81375_ then becomes the only target and the count is 1.
            try {
                targets = EntityArgument.m_91477_(ctx, "targets");
            } catch (IllegalArgumentException ex) {
                targets = List.of(ctx.getSource().m_81375_());
            }
            for (ServerPlayer sp : targets) {
                CompoundTag mod = sp.getPersistentData();
                CompoundTag inner = mod.m_128469_("silliehFeline");
                // Only PendingCure is set here; PendingInfect is left as it was, so both flags can
                // be true on the same tag.
                inner.m_128379_("PendingCure", true);
                mod.m_128365_("silliehFeline", inner);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Cured " + count + " player(s)"), true);
            return count;
        };

        Command<CommandSourceStack> transform = ctx -> {
            Collection<ServerPlayer> targets;
            try {
                targets = EntityArgument.m_91477_(ctx, "targets");
            } catch (IllegalArgumentException ex) {
                targets = List.of(ctx.getSource().m_81375_());
            }
            for (ServerPlayer sp : targets) {
                CompoundTag mod = sp.getPersistentData();
                CompoundTag inner = mod.m_128469_("silliehFeline");
                // Transform writes Override 1 with Cmd true, while untransform below writes
                // Override 2 with Cmd false, so the two commands overwrite the same keys instead
                // of removing them.
                inner.m_128405_("Override", 1);
                inner.m_128379_("Cmd", true);
                mod.m_128365_("silliehFeline", inner);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Transformed " + count + " player(s) into cats"), true);
            return count;
        };

        Command<CommandSourceStack> untransform = ctx -> {
            Collection<ServerPlayer> targets;
            try {
                targets = EntityArgument.m_91477_(ctx, "targets");
            } catch (IllegalArgumentException ex) {
                targets = List.of(ctx.getSource().m_81375_());
            }
            for (ServerPlayer sp : targets) {
                CompoundTag mod = sp.getPersistentData();
                CompoundTag inner = mod.m_128469_("silliehFeline");
                inner.m_128405_("Override", 2);
                inner.m_128379_("Cmd", false);
                // ForceUntil is reset to 0 only by untransform; transform leaves any value already
                // stored there.
                inner.m_128356_("ForceUntil", 0L);
                mod.m_128365_("silliehFeline", inner);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Untransformed " + count + " player(s)"), true);
            return count;
        };

        Command<CommandSourceStack> variantExec = ctx -> {
            ResourceLocation variantId = ResourceLocationArgument.m_107011_(ctx, "variant");
            // The id is checked before any target is resolved, so an unknown id returns 0 with an
            // error message and writes nothing, even when targets were given.
            if (!BuiltInRegistries.f_256754_.m_7804_(variantId)) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown cat variant: " + variantId));
                return 0;
            }
            Collection<ServerPlayer> targets;
            try {
                targets = EntityArgument.m_91477_(ctx, "targets");
            } catch (IllegalArgumentException ex) {
                targets = List.of(ctx.getSource().m_81375_());
            }
            for (ServerPlayer sp : targets) {
                CompoundTag mod = sp.getPersistentData();
                CompoundTag inner = mod.m_128469_("silliehFeline");
                // The id is stored as its string form, so a parsed namespace:path id is written
                // back as that same namespace:path text.
                inner.m_128359_("Variant", variantId.toString());
                mod.m_128365_("silliehFeline", inner);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Set cat variant to " + variantId + " for " + count + " player(s)"), true);
            return count;
        };

        // The requires check sits on the cat literal, so it gates every subcommand below it, and
        // variant suggestions come from the same registry the variant executor checks against.
        event.getDispatcher().register(
                Commands.m_82127_("sillieh")
                        .then(Commands.m_82127_("cat")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82127_("infect")
                                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                                .executes(infectExec)))
                                .then(Commands.m_82127_("cure")
                                        .executes(cureExec)
                                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                                .executes(cureExec)))
                                .then(Commands.m_82127_("transform")
                                        .executes(transform)
                                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                                .executes(transform)))
                                .then(Commands.m_82127_("untransform")
                                        .executes(untransform)
                                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                                .executes(untransform)))
                                .then(Commands.m_82127_("variant")
                                        .then(Commands.m_82129_("variant", ResourceLocationArgument.m_106984_())
                                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82926_(
                                                        BuiltInRegistries.f_256754_.m_6566_(), builder))
                                                .executes(variantExec)
                                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                                        .executes(variantExec))))
                        )
        );
    }
}
