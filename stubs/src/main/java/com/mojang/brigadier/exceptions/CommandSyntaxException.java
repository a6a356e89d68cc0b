// Stand-in for Brigadier (not served by any registry here): the checked error raised when a command line cannot be parsed or a command refuses to run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    /** How many characters before the cursor are shown in the message. */
    public static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // A null message is allowed here, while Brigadier calls getString on it.
        super(message == null ? null : message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message == null ? "" : message.getString();
        String context = getContext();
        if (context != null) {
            text += " at position " + cursor + ": " + context;
        }
        return text;
    }

    /** The input just before the cursor followed by a marker, or null when the input is unknown. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(cursor, input.length());
        int start = Math.max(0, end - CONTEXT_AMOUNT);
        return (start > 0 ? "..." : "") + input.substring(start, end) + "<--[HERE]";
    }
}
