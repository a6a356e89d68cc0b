/*
 * Base for every casino screen: a fixed 304 by 224 panel, text keys under the business.ore_casino.
 * prefix, 20-pixel-high buttons and a send helper that passes a button id together with the menu's
 * f_38840_. Subclasses give panel-relative coordinates, and button and line add f_97735_ and
 * f_97736_ to them.
 */
package com.obvarex.orecasino.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class CasinoPanelScreen<T extends AbstractContainerMenu>
        extends AbstractContainerScreen<T> {
    protected static final int TEXT = -925492;
    protected static final int MUTED = -4740461;
    protected static final int GOLD = -1720720;
    protected static final int GREEN = -7616864;
    protected static final int RED = -880003;

    protected CasinoPanelScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Width and height used by panel for the frame; subclass coordinates such as x 292 assume
        // this size.
        this.f_97726_ = 304;
        this.f_97727_ = 224;
    }

    protected Component text(String key, Object... args) {
        return Component.m_237110_("business.ore_casino." + key, args);
    }

    protected CasinoButton button(int x, int y, int width, Component text, Runnable action) {
        // Positions are panel-relative; f_97735_ and f_97736_ are added here before the button
        // goes through m_142416_.
        return this.m_142416_(new CasinoButton(this.f_97735_ + x, this.f_97736_ + y, width, 20, text, action));
    }

    protected void send(int id) {
        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
    }

    protected void panel(GuiGraphics g) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // Layers from the outside in: a 2-pixel margin, the border, the inner fill, and a header
        // strip down to y + 26 behind the title, which is cut to 280 pixels.
        g.m_280509_(x - 2, y - 2, x + this.f_97726_ + 2, y + this.f_97727_ + 3, -1610612736);
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, -8364997);
        g.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + this.f_97727_ - 1, -13424865);
        g.m_280509_(x + 4, y + 4, x + this.f_97726_ - 4, y + 26, -11782104);
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(this.f_96539_.getString(), 280),
                x + 12, y + 12, GOLD, false);
    }

    protected void line(GuiGraphics g, Component text, int x, int y, int color) {
        // The cut width 280 - x + 12 keeps text left of panel x 292, so a line at x 12 gets 280
        // pixels and one at x 156 gets 136.
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(text.getString(), 280 - x + 12),
                this.f_97735_ + x, this.f_97736_ + y, color, false);
    }

    /**
     * Empty, so each screen draws all of its labels itself through panel and line.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }
}
