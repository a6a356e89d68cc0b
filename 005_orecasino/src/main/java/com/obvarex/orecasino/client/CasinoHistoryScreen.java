/*
 * Shows a read-only table of past rounds, one row per entry in the menu, and offers a single
 * button that sends action 0 back to the menu. Each row's net is payout minus wager, and the sign
 * of that net picks the colour of all three values.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.menu.CasinoHistoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class CasinoHistoryScreen extends CasinoPanelScreen<CasinoHistoryMenu> {
    public CasinoHistoryScreen(CasinoHistoryMenu menu, Inventory inventory, Component title) {super(menu, inventory, title);}

    @Override protected void m_7856_() {
        super.m_7856_();
        // Action id 0 is the only input this screen sends; everything else on the screen only
        // displays.
        button(204, 196, 88, text("done"), () -> send(0));
    }

    @Override protected void m_7286_(GuiGraphics g, float partial, int x, int y) {
        panel(g); line(g, text("history_bet"), 44, 36, GOLD);
        line(g, text("history_returned"), 126, 36, GOLD);
        line(g, text("history_net"), 228, 36, GOLD);
        if (f_97732_.count() == 0) line(g, text("history_empty"), 12, 64, MUTED);
        for (int i = 0; i < f_97732_.count(); i++) {
            // For example, wager 10 with payout 25 gives net 15 (green, shown "+15"), and payout 0
            // gives net -10 (red, shown "-10", since the minus comes from the int itself).
            int net = f_97732_.payout(i) - f_97732_.wager(i);
            // Rows start at y 58 and are 16 px apart, so row index 3 is drawn at y 106.
            int y0 = 58 + i * 16, color = net > 0 ? GREEN : net < 0 ? RED : MUTED;
            line(g, Component.m_237113_((i + 1) + "."), 12, y0, MUTED);
            line(g, Component.m_237113_(f_97732_.wager(i) + ""), 44, y0, color);
            line(g, Component.m_237113_(f_97732_.payout(i) + ""), 126, y0, color);
            line(g, Component.m_237113_((net > 0 ? "+" : "") + net), 228, y0, color);
        }
        line(g, text("history_hint"), 12, 188, MUTED);
    }
}
