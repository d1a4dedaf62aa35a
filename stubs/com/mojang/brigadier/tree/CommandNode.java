// Stand-in for Mojang's brigadier CommandNode (not the real game): only what the sillieh mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's text from the reader into the context, or throws. */
    public abstract void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** Adds a child; a child of the same name is merged into the existing one (its command, if any,
     *  replaces the old one; the old requirement stays). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandChild : node.getChildren()) existing.addChild(grandChild);
    }

    /** The children to try at the reader: the literal matching the next word alone, else all arguments. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        String rest = input.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = children.get(space < 0 ? rest : rest.substring(0, space));
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) if (child instanceof ArgumentCommandNode) arguments.add(child);
        return arguments;
    }
}
