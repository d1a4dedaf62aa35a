/*
 * Builds and registers the /sillieh command tree when the Forge command registration event fires,
 * and holds the handlers behind it. Crucifix commands pass each living target to CrucifixEvents.
 * The cat and morph handlers only write keys into each player's persistent data under
 * silliehFeline or silliehMorph. The player branch hands its context straight to SkinEvents. Each
 * top-level branch requires permission level 2, and each handler returns the number of affected
 * targets, or 0 on failure, as the command result.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.Main;
import com.belsatro.studios.sillieh.event.RandomFunEvents;
import com.belsatro.studios.sillieh.morph.MorphUnlocks;
import com.belsatro.studios.sillieh.skin.SkinEvents;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.CompoundTagArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /sillieh} — utility commands for testing and operators.
 * <ul>
 *   <li>{@code /sillieh crucifix success [targets]} / {@code /sillieh crucifix fail [targets]}</li>
 *   <li>{@code /sillieh cat infect|cure|transform|untransform|variant} — Feline plugin control</li>
 *   <li>{@code /sillieh morph <entity> [targets] [nbt]} / {@code reset [targets]} /
 *           {@code clear [targets]} — Morphculator control</li>
 *   <li>{@code /sillieh player} — player-skin commands</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SilliehCommand {

    private SilliehCommand() {}

    /** Runs {@code /sillieh crucifix success|fail [targets]} — starts a command ritual on each target.
     *  Targets that are not living entities are skipped. Returns the number of rituals started. */
    public static int crucifix(CommandSourceStack source, Collection<? extends Entity> targets, boolean banishes) {
        // Counts only targets that are living and for which startCommandRitual returns true, so a
        // selection of three entities that includes one non-living entity yields at most 2.
        int started = 0;
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living && CrucifixEvents.startCommandRitual(living, banishes)) started++;
        }
        if (started == 0) {
            source.m_81352_(Component.m_237113_("No valid target for a Crucifix sequence."));
        } else {
            // started is changed inside the loop, so it is not effectively final; this copy is
            // what lets the message lambda capture the count.
            int count = started;
            source.m_288197_(() -> Component.m_237113_("Crucifix sequence started (" + (banishes ? "success" : "fail") + ") on " + count + " target(s)."), true);
        }
        // Zero matches the error branch above and signals failure to Brigadier.
        return started;
    }

    /**
     * Gives one outcome literal two execution paths. Without arguments the ritual targets the
     * source's own entity, wrapped in a one-element list. With a targets selector it runs on every
     * entity the selector matched. banishes is fixed per literal: true for success, false for
     * fail.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> crucifixOutcome(String name, boolean banishes) {
        return Commands.m_82127_(name)
            .executes(ctx -> crucifix(ctx.getSource(), List.of(ctx.getSource().m_81374_()), banishes))
            .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .executes(ctx -> crucifix(ctx.getSource(), EntityArgument.m_91461_(ctx, "targets"), banishes)));
    }

    /** Manually triggers a random fun event by name; requires permission level 2. */
    public static int triggerEvent(CommandSourceStack source, String name) {
        // The permission check sits inside the method itself, so a source below level 2 gets this
        // explicit message and a result of 0.
        if (!source.m_6761_(2)) {
            source.m_81352_(Component.m_237113_("You need permission level 2 to trigger random events."));
            return 0;
        }
        RandomFunEvents plugin = Main.getRandomFunEvents();
        // A missing plugin and a name the plugin rejects both produce the same message and a
        // result of 0.
        if (plugin == null || !plugin.trigger(source.m_81377_(), name)) {
            source.m_81352_(Component.m_237113_("Unknown event. Choose egg_rain, rock_rain, werecat_invasion, or rain."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Triggered random event: " + name + "."), true);
        return 1;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Infect reads targets without any fallback because it is registered only under the
        // targets argument, so the bare form cannot reach it.
        Command<CommandSourceStack> infect = ctx -> {
            Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                // The compound is fetched, edited and then put back under the same key, so the
                // change lands in root whether or not the lookup returned a tag already stored
                // there. Every Feline and morph handler below repeats this read-edit-write
                // pattern.
                CompoundTag sil = root.m_128469_("silliehFeline");
                // Only a pending marker is stored; nothing in this handler changes the player
                // directly.
                sil.m_128379_("PendingInfect", true);
                root.m_128365_("silliehFeline", sil);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Infected " + count + " player(s) with Feline"), true);
            return count;
        };

        Command<CommandSourceStack> cure = ctx -> {
            Collection<ServerPlayer> targets;
            // Brigadier throws IllegalArgumentException when a named argument was not part of the
            // parsed input. That is how the bare cure form falls back to the executing player
            // alone.
            try { targets = EntityArgument.m_91477_(ctx, "targets"); } catch (IllegalArgumentException e) { targets = List.of(ctx.getSource().m_81375_()); }
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                CompoundTag sil = root.m_128469_("silliehFeline");
                sil.m_128379_("PendingCure", true);
                root.m_128365_("silliehFeline", sil);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Cured " + count + " player(s)"), true);
            return count;
        };

        Command<CommandSourceStack> transform = ctx -> {
            Collection<ServerPlayer> targets;
            try { targets = EntityArgument.m_91477_(ctx, "targets"); } catch (IllegalArgumentException e) { targets = List.of(ctx.getSource().m_81375_()); }
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                CompoundTag sil = root.m_128469_("silliehFeline");
                // Override 1 together with Cmd true marks a command-forced transformation;
                // untransform writes Override 2 and Cmd false instead.
                sil.m_128405_("Override", 1);
                sil.m_128379_("Cmd", true);
                root.m_128365_("silliehFeline", sil);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Transformed " + count + " player(s) into cats"), true);
            return count;
        };

        Command<CommandSourceStack> untransform = ctx -> {
            Collection<ServerPlayer> targets;
            try { targets = EntityArgument.m_91477_(ctx, "targets"); } catch (IllegalArgumentException e) { targets = List.of(ctx.getSource().m_81375_()); }
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                CompoundTag sil = root.m_128469_("silliehFeline");
                sil.m_128405_("Override", 2);
                sil.m_128379_("Cmd", false);
                // ForceUntil is written only here, as 0; transform leaves whatever value it had
                // untouched.
                sil.m_128356_("ForceUntil", 0L);
                root.m_128365_("silliehFeline", sil);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Untransformed " + count + " player(s)"), true);
            return count;
        };

        Command<CommandSourceStack> variant = ctx -> {
            ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "variant");
            // The id is checked against the same registry whose keys feed the variant suggestions,
            // so an unknown id ends with 0 before any player is touched.
            if (!BuiltInRegistries.f_256754_.m_7804_(id)) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown cat variant: " + id));
                return 0;
            }
            Collection<ServerPlayer> targets;
            try { targets = EntityArgument.m_91477_(ctx, "targets"); } catch (IllegalArgumentException e) { targets = List.of(ctx.getSource().m_81375_()); }
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                CompoundTag sil = root.m_128469_("silliehFeline");
                // Stored as the id's namespace:path string rather than as a registry reference.
                sil.m_128359_("Variant", id.toString());
                root.m_128365_("silliehFeline", sil);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Set cat variant to " + id + " for " + count + " player(s)"), true);
            return count;
        };

        // /sillieh morph <entity> [targets] [nbt]
        // /sillieh morph reset [targets]
        // /sillieh morph clear [targets]
        Command<CommandSourceStack> morph = ctx -> {
            ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "entity");
            if (!BuiltInRegistries.f_256780_.m_7804_(id)) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown entity type: " + id));
                return 0;
            }
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
            // A throwaway instance of the type is created in the source's level only to test
            // whether it is a LivingEntity. The null check covers types that yield no instance.
            Entity probe = type.m_20615_(ctx.getSource().m_81372_());
            if (!(probe instanceof LivingEntity)) {
                if (probe != null) probe.m_146870_();
                ctx.getSource().m_81352_(Component.m_237113_("Can only morph into living entities: " + id));
                return 0;
            }
            // The probe is released on this path as well as on the rejection path above, so the
            // check leaves no entity behind.
            probe.m_146870_();
            Collection<ServerPlayer> targets;
            try { targets = EntityArgument.m_91477_(ctx, "targets"); } catch (IllegalArgumentException e) { targets = List.of(ctx.getSource().m_81375_()); }
            CompoundTag nbt;
            // An absent nbt argument becomes an empty tag, which the loop treats as "no extra
            // data".
            try { nbt = CompoundTagArgument.m_87660_(ctx, "nbt"); } catch (IllegalArgumentException e) { nbt = new CompoundTag(); }
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                CompoundTag m = root.m_128469_("silliehMorph");
                m.m_128359_("Type", id.toString());
                // An empty tag removes any Nbt left from an earlier morph. For example, /sillieh
                // morph zombie without nbt does not carry over data from a previous morph with
                // nbt.
                if (nbt.m_128456_()) m.m_128473_("Nbt");
                else m.m_128365_("Nbt", nbt.m_6426_());
                root.m_128365_("silliehMorph", m);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Morphed " + count + " player(s) into " + id), true);
            return count;
        };
        // Reset removes Type and Nbt only; clearMorphs does the same and also calls
        // MorphUnlocks.clear for each player.
        Command<CommandSourceStack> unmorph = ctx -> {
            Collection<ServerPlayer> targets;
            try { targets = EntityArgument.m_91477_(ctx, "targets"); } catch (IllegalArgumentException e) { targets = List.of(ctx.getSource().m_81375_()); }
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                CompoundTag m = root.m_128469_("silliehMorph");
                m.m_128473_("Type");
                m.m_128473_("Nbt");
                root.m_128365_("silliehMorph", m);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Reset morph for " + count + " player(s)"), true);
            return count;
        };
        Command<CommandSourceStack> clearMorphs = ctx -> {
            Collection<ServerPlayer> targets;
            try { targets = EntityArgument.m_91477_(ctx, "targets"); } catch (IllegalArgumentException e) { targets = List.of(ctx.getSource().m_81375_()); }
            for (ServerPlayer player : targets) {
                CompoundTag root = player.getPersistentData();
                CompoundTag m = root.m_128469_("silliehMorph");
                m.m_128473_("Type");
                m.m_128473_("Nbt");
                root.m_128365_("silliehMorph", m);
                MorphUnlocks.clear(player);
            }
            int count = targets.size();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Cleared all morphs for " + count + " player(s)"), true);
            return count;
        };

        // The literals reset and clear sit beside the entity argument. Brigadier prefers a literal
        // child whose name matches the input, so /sillieh morph reset reaches unmorph instead of
        // being parsed as an entity id. Because nbt is attached both after targets and directly
        // after entity, /sillieh morph pig {...} morphs the executor with that data.
        event.getDispatcher().register(
            Commands.m_82127_("sillieh")
                .then(Commands.m_82127_("crucifix")
                    .requires(source -> source.m_6761_(2))
                    .then(crucifixOutcome("success", true))
                    .then(crucifixOutcome("fail", false)))
                .then(Commands.m_82127_("cat")
                    .requires(source -> source.m_6761_(2))
                    .then(Commands.m_82127_("infect")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(infect)))
                    .then(Commands.m_82127_("cure")
                        .executes(cure)
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(cure)))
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
                            .suggests((context, suggestionsBuilder) ->
                                SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_256754_.m_6566_(), suggestionsBuilder))
                            .executes(variant)
                            .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(variant)))))
                .then(Commands.m_82127_("morph")
                    .requires(source -> source.m_6761_(2))
                    .then(Commands.m_82127_("clear")
                        .executes(clearMorphs)
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(clearMorphs)))
                    .then(Commands.m_82127_("reset")
                        .executes(unmorph)
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(unmorph)))
                    .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                        .suggests((context, suggestionsBuilder) ->
                            SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_256780_.m_6566_(), suggestionsBuilder))
                        .executes(morph)
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(morph)
                            .then(Commands.m_82129_("nbt", CompoundTagArgument.m_87657_())
                                .executes(morph)))
                        .then(Commands.m_82129_("nbt", CompoundTagArgument.m_87657_())
                            .executes(morph))))
                .then(Commands.m_82127_("player")
                    .requires(source -> source.m_6761_(2))
                    .then(Commands.m_82127_("reset")
                        .executes(SkinEvents::resetSkin)
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(SkinEvents::resetSkin)))
                    .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("username", StringArgumentType.word())
                            .executes(SkinEvents::setSkin))))
        );
    }
}
