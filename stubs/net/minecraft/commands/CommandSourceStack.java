// Stand-in for Minecraft's CommandSourceStack (not the real game): only what the sillieh mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: built by the host with its server, level, entity (null for the console), permission
 *  level and where its feedback goes (for a player, into the messages it receives). */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel,
                              Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess: the message goes to the source's output (broadcasting to other operators stays plain) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        output.accept(message.get());
    }

    /** sendFailure: the message in red */
    public void m_81352_(Component message) {
        output.accept(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getEntity: null for the console */
    public Entity m_81373_() {
        return entity;
    }

    /** getEntityOrException */
    public Entity m_81374_() throws CommandSyntaxException {
        if (entity == null) throw new CommandSyntaxException(Component.m_237113_("An entity is required to run this command here"));
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(Component.m_237113_("A player is required to run this command here"));
    }
}
