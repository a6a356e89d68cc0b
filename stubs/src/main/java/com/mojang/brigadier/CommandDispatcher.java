// Stand-in for Brigadier (not served by any registry here): holds the command tree, parses a command line against it and runs the matching command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR = ' ';

    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(
            new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType INCOMPLETE_COMMAND = new SimpleCommandExceptionType(
            new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(
            new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    /** Adds a command; registering the same literal again merges into the existing tree. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Returns the node held in the tree, which after a merge is the older node, while
        // Brigadier returns the freshly built one.
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        CommandNode<S> inTree = root.getChild(built.getName());
        return inTree instanceof LiteralCommandNode ? (LiteralCommandNode<S>) inTree : built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader reader, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(reader, source);
        return context.getCommand().run(context);
    }

    /**
     * Walks the tree along the input and returns the context of the command to run.
     * Throws when the input does not lead to a node with a command.
     */
    public CommandContext<S> parse(StringReader reader, S source) throws CommandSyntaxException {
        // Brigadier's parse returns ParseResults and leaves the errors for execute to throw, while
        // this one throws as it parses.
        String input = reader.getString();
        Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;

        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ARGUMENT_SEPARATOR) {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = matchLiteral(node, reader, source);
            if (next == null) {
                CommandSyntaxException firstFailure = null;
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                        continue;
                    }
                    reader.setCursor(start);
                    try {
                        ParsedArgument<S, ?> parsed = ((ArgumentCommandNode<S, ?>) child).parse(reader);
                        arguments.put(child.getName(), parsed);
                        next = child;
                        // Takes the first argument child that reads without error. Brigadier
                        // instead tries every child and prefers a branch that consumes the whole
                        // input.
                        break;
                    } catch (CommandSyntaxException e) {
                        if (firstFailure == null) {
                            firstFailure = e;
                        }
                    }
                }
                if (next == null) {
                    reader.setCursor(start);
                    if (node == root) {
                        throw UNKNOWN_COMMAND.createWithContext(reader);
                    }
                    if (firstFailure != null) {
                        throw firstFailure;
                    }
                    throw UNKNOWN_ARGUMENT.createWithContext(reader);
                }
            }
            node = next;
        }

        if (node.getCommand() == null) {
            throw (node == root ? UNKNOWN_COMMAND : INCOMPLETE_COMMAND).createWithContext(reader);
        }
        return new CommandContext<>(source, input, arguments, node.getCommand());
    }

    /** Finds a usable literal child equal to the word at the cursor and moves past it. */
    private CommandNode<S> matchLiteral(CommandNode<S> node, StringReader reader, S source) {
        String remaining = reader.getRemaining();
        int end = remaining.indexOf(ARGUMENT_SEPARATOR);
        String word = end < 0 ? remaining : remaining.substring(0, end);
        CommandNode<S> child = node.getChild(word);
        if (child instanceof LiteralCommandNode && child.canUse(source)) {
            reader.setCursor(reader.getCursor() + word.length());
            return child;
        }
        return null;
    }
}
