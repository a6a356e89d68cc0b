// Stand-in for Minecraft (not served by any registry here): a screen with widgets; init lays them out, render draws them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private net.minecraft.client.gui.components.events.GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public List<AbstractWidget> widgets() { return widgets; }
    /** children */
    public List<? extends net.minecraft.client.gui.components.events.GuiEventListener> m_6702_() { return widgets; }

    /** init(minecraft, width, height): the widgets are made anew. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        renderables.clear();
        widgets.clear();
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        widgets.add(widget);
        return widget;
    }

    /** setInitialFocus */
    protected void m_264313_(net.minecraft.client.gui.components.events.GuiEventListener listener) { focused = listener; }

    /** rebuildWidgets */
    protected void m_232761_() {
        // Focus is kept here; Minecraft's rebuildWidgets also clears focus before init.
        m_169413_();
        m_7856_();
    }

    /** charTyped: the focused widget takes the character. */
    public boolean m_5534_(char character, int modifiers) { return focused != null && focused.m_5534_(character, modifiers); }

    /** clearWidgets */
    protected void m_169413_() {
        renderables.clear();
        widgets.clear();
    }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: a dark fill over the world. */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    /** mouseClicked: the first widget under the pointer takes the click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Minecraft's handler also starts a drag when button 0 is clicked.
        for (AbstractWidget widget : List.copyOf(widgets)) if (widget.m_6375_(mouseX, mouseY, button)) {
            focused = widget;
            return true;
        }
        return false;
    }

    /** tick */
    public void m_86600_() {
    }

    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** removed */
    public void m_7861_() {
    }
}
