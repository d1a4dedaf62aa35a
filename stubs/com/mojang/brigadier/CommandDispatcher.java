// Stand-in for Mojang's brigadier CommandDispatcher (not the real game): only what the sillieh mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the tree under the root; a literal registered again is merged with the first. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * This stub runs only the one command the parse ended on; brigadier's own execute also follows
     * redirects and forks and reports to a result consumer.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw CommandSyntaxException.at(reader, reader.getCursor() == 0
                    ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw CommandSyntaxException.at(reader, "Unknown or incomplete command, see below for error");
        return command.run(parse.getContext());
    }

    /** Parses one line (without its slash). Every usable child that fits is tried; a parse that reads
     *  the whole line without errors wins, as in brigadier. */
    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source, input));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContext<S> branch = context.copy();
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(original.getCursor());
            try {
                child.parse(reader, branch);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            // Redirect targets are never followed here, unlike brigadier, whose parseNodes
            // continues parsing a redirecting node from its target.
            branch.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, branch));
            } else {
                potentials.add(new ParseResults<>(branch, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            return potentials.stream().min(Comparator
                    .comparing((ParseResults<S> p) -> p.getReader().canRead())
                    .thenComparing(p -> !p.getExceptions().isEmpty())).get();
        }
        return new ParseResults<>(context, original, errors);
    }
}
