// Stand-in for Minecraft (not served by any registry here): text colours and styles, each with its formatting code.
package net.minecraft;

/**
 * Only two formattings, and the code is dropped; Minecraft's enum has many more and keeps each
 * code.
 */
public enum ChatFormatting {
    DARK_AQUA('3'),
    GRAY('7');

    ChatFormatting(char code) {
    }
}
