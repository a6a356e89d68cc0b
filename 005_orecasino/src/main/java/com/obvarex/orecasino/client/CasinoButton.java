/*
 * A GUI button that runs a supplied Runnable when pressed and paints itself as stacked flat
 * rectangles. Colours come from two flags, f_93623_ and m_198029_(); the label is clipped to the
 * button width minus 6, and a tooltip with the full label is set only when the label is wider than
 * that space. Narration uses the default message output.
 */
package com.obvarex.orecasino.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public final class CasinoButton extends AbstractButton {

    private final Runnable action;

    public CasinoButton(int x, int y, int width, int height, Component label, Runnable action) {
        super(x, y, width, height, label);
        this.action = action;
    }

    /**
     * The action runs only while f_93623_ is set; otherwise a press does nothing.
     */
    @Override
    public void m_5691_() {
        if (this.f_93623_) {
            this.action.run();
        }
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Show the full label as a tooltip when it is too wide and gets truncated below.
        this.m_257544_(Minecraft.m_91087_().f_91062_.m_92852_(this.m_6035_()) > this.f_93618_ - 6
                ? Tooltip.m_257550_(this.m_6035_())
                : null);
        // Every colour is picked by f_93623_ first; frame and face are also switched by
        // m_198029_().
        int frame = this.f_93623_ ? (this.m_198029_() ? 0xFFFFD45A : 0xFFC58A4A) : 0xFF604C39;
        int face = this.f_93623_ ? (this.m_198029_() ? 0xFF6A4A2D : 0xFF493321) : 0xFF29231D;
        int shadow = this.f_93623_ ? 0xFF25150E : 0xFF15120F;
        int text = this.f_93623_ ? 0xFFFFF5DE : 0xFF8C8071;
        int right = this.m_252754_() + this.f_93618_;
        int bottom = this.m_252907_() + this.f_93619_;
        // Layers overlap from outside in: for a 40x20 button at (0,0) the shadow fills 0..40 by
        // 0..20, the frame 1..39 by 1..18, the face 2..38 by 2..17, and the highlight strip 3..37
        // by 3..4, so two pixels of shadow show along the bottom edge against one on the other
        // sides.
        graphics.m_280509_(this.m_252754_(), this.m_252907_(), right, bottom, shadow);
        graphics.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1, right - 1, bottom - 2, frame);
        graphics.m_280509_(this.m_252754_() + 2, this.m_252907_() + 2, right - 2, bottom - 3, face);
        graphics.m_280509_(this.m_252754_() + 3, this.m_252907_() + 3, right - 3, this.m_252907_() + 4, this.f_93623_ ? 0xFF9C7045 : 0xFF3A332B);
        // The label is clipped to width - 6 (the same limit the tooltip check uses) and centred at
        // x + width/2; its top sits at y + (height - 8)/2, which is 6 for a height of 20.
        graphics.m_280137_(Minecraft.m_91087_().f_91062_,
                Minecraft.m_91087_().f_91062_.m_92834_(this.m_6035_().getString(), this.f_93618_ - 6),
                this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, text);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Falls back to the default narration of the button's message.
        this.m_168802_(output);
    }
}
