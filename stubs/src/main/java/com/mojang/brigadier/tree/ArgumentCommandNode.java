// Stand-in for Brigadier (not served by any registry here): a tree node that reads a named, typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Reads this argument at the reader's cursor, leaving the cursor after it. */
    public ParsedArgument<S, T> parse(StringReader reader) throws CommandSyntaxException {
        // Returns the parsed argument for the caller to record, while Brigadier's parse records it
        // in a context builder.
        int start = reader.getCursor();
        T result = type.parse(reader);
        return new ParsedArgument<>(start, reader.getCursor(), result);
    }
}
