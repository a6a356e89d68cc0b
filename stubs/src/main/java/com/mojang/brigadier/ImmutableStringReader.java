// Stand-in for Brigadier (not served by any registry here): read-only view of a string with a cursor, used to give errors their position.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    String getRemaining();

    boolean canRead();

    boolean canRead(int length);

    char peek();
}
