// Stand-in for Brigadier (not served by any registry here): one argument value read from the command line, with where it was found.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final T result;

    /**
     * Drops start and end, which Brigadier keeps.
     */
    public ParsedArgument(int start, int end, T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
