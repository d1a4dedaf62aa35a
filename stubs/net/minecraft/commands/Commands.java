// Stand-in for Minecraft's Commands (not the real game): only what the sillieh mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's command set: one dispatcher (no vanilla commands) that the host hands to
 *  RegisterCommandsEvent, and running one typed line. */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs one line (a leading slash is dropped). A syntax error is sent to the source as a failure
     *  with the "...text<--[HERE]" line; any other exception as the game's generic failure. Returns the
     *  command's result, 0 on failure. */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                String context = (cursor > 10 ? "..." : "") + e.getInput().substring(Math.max(0, cursor - 10), cursor)
                        + e.getInput().substring(cursor) + "<--[HERE]";
                source.m_81352_(Component.m_237113_(context));
            }
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
