// Stand-in for Brigadier (not served by any registry here): one argument value read from the command line, with where it was found.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final int start;
    private final int end;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.start = start;
        this.end = end;
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
