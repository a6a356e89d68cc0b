// Stand-in for Brigadier (not served by any registry here): an integer argument with optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private static final DynamicCommandExceptionType OUT_OF_RANGE =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE);
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, int.class);
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            String text = value < minimum
                    ? "Integer must not be less than " + minimum + ", found " + value
                    : "Integer must not be more than " + maximum + ", found " + value;
            throw OUT_OF_RANGE.createWithContext(reader, text);
        }
        return value;
    }

    @Override
    public String toString() {
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
