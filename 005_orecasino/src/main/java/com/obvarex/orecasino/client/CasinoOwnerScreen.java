/*
 * Shows the owner's management panel for a casino business, with the currency, bank, reserved,
 * available, balance, profit, bet limits and accounting values read from CasinoOwnerMenu, and
 * buttons that send numeric ids to the menu. update runs once after the buttons are built and
 * again on every m_181908_ call. It switches between the claim and open/close buttons and enables
 * the currency and limit buttons only in the states the menu allows.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.menu.CasinoOwnerMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class CasinoOwnerScreen extends CasinoPanelScreen<CasinoOwnerMenu> {
    private final List<CasinoButton> currency = new ArrayList<>();
    private final List<CasinoButton> limits = new ArrayList<>();
    private CasinoButton toggle;
    private CasinoButton claim;

    public CasinoOwnerScreen(CasinoOwnerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        currency.clear();
        limits.clear();
        this.currency.add(button(12, 28, 24, Component.m_237113_("<"), () -> send(7)));
        this.currency.add(button(268, 28, 24, Component.m_237113_(">"), () -> send(8)));
        for (int i = 0; i < 3; i++) {
            int index = i;
            // The labels 16, 64 and all pair with deposit ids 0 to 2 and withdraw ids 3 to 5;
            // these six buttons are not stored, so update never disables them.
            String amount = i == 0 ? "16" : i == 1 ? "64" : text("all").getString();
            this.button(12 + i * 96, 112, 88, text("deposit", amount), () -> send(index));
            this.button(12 + i * 96, 136, 88, text("withdraw", amount), () -> send(3 + index));
        }
        // toggle (id 6) and claim (id 13) share one spot, and update shows exactly one: claim
        // before the business is claimed, toggle after.
        this.toggle = button(12, 160, 88, text("open"), () -> send(6));
        this.claim = button(12, 160, 88, text("claim"), () -> send(13));
        // Ids 9 and 10 step the minimum bet shown between them at x 132, and ids 11 and 12 step
        // the maximum at x 228.
        this.limits.add(button(108, 160, 20, Component.m_237113_("-"), () -> send(9)));
        this.limits.add(button(174, 160, 20, Component.m_237113_("+"), () -> send(10)));
        this.limits.add(button(204, 160, 20, Component.m_237113_("-"), () -> send(11)));
        this.limits.add(button(272, 160, 20, Component.m_237113_("+"), () -> send(12)));
        this.update();
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        update();
    }

    private void update() {
        toggle.f_93624_ = f_97732_.claimed();
        claim.f_93624_ = !f_97732_.claimed();
        toggle.m_93666_(text(f_97732_.isOpen() ? "close" : "open"));
        // Changing currency (ids 7 and 8) needs a claimed, closed business with an empty bank; the
        // bet limits need only claimed and closed.
        for (CasinoButton b : currency) {
            b.f_93623_ = f_97732_.claimed() && !f_97732_.isOpen() && f_97732_.bank() == 0;
        }
        for (CasinoButton b : limits) b.f_93623_ = f_97732_.claimed() && !f_97732_.isOpen();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        this.panel(g);
        g.m_280480_(new ItemStack(this.f_97732_.currency()), this.f_97735_ + 44, this.f_97736_ + 30);
        line(g, this.f_97732_.currency().m_41466_(), 68, 34, TEXT);
        line(g, text("bank", f_97732_.bank()), 12, 58, GOLD);
        line(g, text("reserved", f_97732_.reserved()), 156, 58, MUTED);
        line(g, text("available", f_97732_.available()), 12, 74, GREEN);
        line(g, text("balance", f_97732_.inventoryBalance()), 156, 74, MUTED);
        line(g, text("profit", f_97732_.profit()), 12, 94, TEXT);
        line(g, text("minimum", f_97732_.minBet()), 132, 166, TEXT);
        line(g, text("maximum", f_97732_.maxBet()), 228, 166, TEXT);
        line(g, text("accounting", f_97732_.wagers(), f_97732_.payouts()), 12, 190, MUTED);
        line(g, text(f_97732_.isOpen() ? "manage_hint_open" : "manage_hint_closed"), 12, 206, MUTED);
    }
}
