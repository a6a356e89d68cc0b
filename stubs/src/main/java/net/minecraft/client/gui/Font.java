// Stand-in for Minecraft (not served by any registry here): the game font, measured at 6 pixels a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width of a text */
    public int m_92895_(String text) { return text.length() * CHAR_WIDTH; }
    /** width of a component */
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    /** plainSubstrByWidth: the longest start of the text that fits. */
    public String m_92834_(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / CHAR_WIDTH)));
    }

    /** split: word-wrapped lines no wider than width. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // A word wider than the width stays whole on its own line, and newlines are not split
        // here; Minecraft's splitter breaks both.
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && m_92895_(line + " " + word) > width) {
                lines.add(FormattedCharSequence.of(line.toString()));
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        lines.add(FormattedCharSequence.of(line.toString()));
        return lines;
    }
}
