// Stand-in for Minecraft (not served by any registry here): text colours and styles, each with its formatting code.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'),
    GRAY('7');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    /** The character after the section sign that selects this format. */
    public char code() { return code; }
}
