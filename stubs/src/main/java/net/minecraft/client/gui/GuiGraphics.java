// Stand-in for Minecraft (not served by any registry here): draws nothing; records the text and items drawn so a run can print what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(int x, int y, String text, int color) {
    }

    private final List<Text> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** pose */
    public PoseStack m_280168_() { return pose; }

    public List<Text> texts() { return texts; }

    /** The drawn text and items as rows, top to bottom, left to right. */
    public List<String> rows() {
        Map<Integer, List<Text>> rows = new TreeMap<>();
        for (Text text : texts) rows.computeIfAbsent(text.y / 4, y -> new ArrayList<>()).add(text);
        List<String> out = new ArrayList<>();
        for (List<Text> row : rows.values()) {
            row.sort(Comparator.comparingInt(Text::x));
            out.add(String.join("  ", row.stream().map(Text::text).filter(s -> !s.isBlank()).toList()));
        }
        out.removeIf(String::isBlank);
        return out;
    }

    /** guiWidth */
    public int m_280182_() { return net.minecraft.client.Minecraft.GUI_WIDTH; }
    /** guiHeight */
    public int m_280206_() { return net.minecraft.client.Minecraft.GUI_HEIGHT; }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Coordinates are kept as passed, without the pose stack transform that Minecraft applies
        // when drawing.
        texts.add(new Text(x, y, text, color));
        return x + font.m_92895_(text);
    }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.getString(), x, y, color, shadow); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.text(), x, y, color, shadow); }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) { m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }

    /** drawWordWrap */
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            m_280649_(font, line, x, y, color, false);
            y += font.f_92710_;
        }
    }

    /** renderItem: shown as the item's name in brackets. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) texts.add(new Text(x, y, "[" + stack.m_41786_().getString() + "]", -1));
    }

    /** renderItemDecorations: the count of a stack of more than one. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded; Minecraft also draws the durability bar and the cooldown
        // overlay.
        if (stack.m_41613_() > 1) texts.add(new Text(x + 1, y, "x" + stack.m_41613_(), -1));
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void m_280618_() {
    }
}
