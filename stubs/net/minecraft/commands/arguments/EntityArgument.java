// Stand-in for Minecraft's EntityArgument (not the real game): only what the sillieh mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Entity and player targets: a player name, a UUID, or @s @p @a @e (no selector options). */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) {
        this.playersOnly = playersOnly;
    }

    /** entities */
    public static EntityArgument m_91460_() {
        return new EntityArgument(false);
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(true);
    }

    /** getEntities: throws when nothing matches */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<? extends Entity> found = context.getArgument(name, EntitySelector.class).m_121160_(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException(Component.m_237113_("No entity was found"));
        return found;
    }

    /** getPlayers: throws when no player matches */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, EntitySelector.class).m_121166_(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException(Component.m_237113_("No player was found"));
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Missing selector type");
            char kind = reader.read();
            // Only @s, @p, @a and @e are accepted here, unlike Minecraft, where @r also works and
            // picks a random player.
            if ("spae".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + kind + "'");
            }
            // This stub rejects any selector options in square brackets, whereas Minecraft parses
            // filters such as type, distance, limit and sort.
            if (reader.canRead() && reader.peek() == '[') {
                throw CommandSyntaxException.at(reader, "Selector options are not supported by this host");
            }
            selector = new EntitySelector(kind, null, null);
        } else {
            String text = reader.readString();
            UUID uuid = null;
            try {
                uuid = UUID.fromString(text);
            } catch (IllegalArgumentException notUuid) {
                if (text.isEmpty() || text.length() > 16) {
                    reader.setCursor(start);
                    throw CommandSyntaxException.at(reader, "Invalid name or UUID");
                }
            }
            selector = new EntitySelector((char) 0, uuid == null ? text : null, uuid);
        }
        if (playersOnly && selector.includesEntities()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Only players may be affected by this command, but the provided selector includes entities");
        }
        return selector;
    }
}
