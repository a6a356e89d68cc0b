// Stand-in for Minecraft (not served by any registry here): a one-line text field; typed characters go in while the text stays within its length and filter.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** getValue */
    public String m_94155_() { return value; }
    /** setValue: refused if the filter refuses it; cut to the length. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
    /** setMaxLength */
    public void m_94199_(int length) { maxLength = length; }
    /** setFilter */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** charTyped */
    @Override
    public boolean m_5534_(char character, int modifiers) {
        String text = value + character;
        // Here the character is always appended at the end and refused when too long or filtered;
        // Minecraft's EditBox inserts at the cursor, trims to fit, and first needs focus.
        if (text.length() > maxLength || !filter.test(text)) return false;
        value = text;
        return true;
    }

    /** The field shows its name and text. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280056_(font, m_6035_().getString() + ": " + value, m_252754_() + 4, m_252907_() + 6, 0xFFE0E0E0, false);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { m_168802_(output); }
}
