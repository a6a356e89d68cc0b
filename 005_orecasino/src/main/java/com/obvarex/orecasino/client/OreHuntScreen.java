/*
 * Client screen for a tile game in which the player reveals hidden tiles, avoids TNT and cashes
 * out. All game state comes from the menu's synced fields, and every button only sends a numeric
 * action id back through send. update() recomputes each button's visibility, enablement and label
 * from those fields. It runs after init, on every tick and after local toggles. A sequence counter
 * from the menu is compared each tick so that a sound plays once per change. The rules flag swaps
 * the board for wrapped rules text.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.OreHuntRules;
import com.obvarex.orecasino.menu.OreHuntMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class OreHuntScreen extends CasinoPanelScreen<OreHuntMenu> {
    /**
     * Tile i matches bit i of the menu's masks. The three risk buttons are added to options first,
     * before "-" and "+", and update() relies on that order.
     */
    private final List<CasinoButton> tiles = new ArrayList<>(), options = new ArrayList<>();
    private CasinoButton start, cash, manage, history, sound;
    /**
     * A purely local view toggle that is never sent to the menu.
     */
    private boolean rules;
    private int sequence;

    public OreHuntScreen(OreHuntMenu menu, Inventory inventory, Component title) {super(menu, inventory, title);}

    @Override protected void m_7856_() {
        super.m_7856_();
        // This method can run again when the screen is rebuilt, so the lists are emptied to hold
        // only the buttons just created.
        tiles.clear(); options.clear();
        button(12, 28, 48, text("game"), () -> { rules = false; update(); });
        button(64, 28, 48, text("rules"), () -> { rules = true; update(); });
        history = button(116, 28, 58, text("history"), () -> send(OreHuntMenu.HISTORY));
        sound = button(178, 28, 50, text("volume", CasinoSoundSettings.volume()), () -> { CasinoSoundSettings.cycle(); update(); });
        manage = button(232, 28, 60, text("manage"), () -> send(OreHuntMenu.MANAGE));
        // The grid has 4 columns on a 24 px pitch. For example, tile 5 lands in column 1, row 1,
        // at offset (36, 80). The local copy `tile` gives the lambda a fixed index.
        for (int i = 0; i < OreHuntRules.TILES; i++) { int tile = i; tiles.add(m_142416_(new CasinoButton(f_97735_ + 12 + i % 4 * 24, f_97736_ + 56 + i / 4 * 24, 22, 22, Component.m_237113_("?"), () -> send(OreHuntMenu.TILE_BASE + tile)))); }
        for (int i = 0; i < 3; i++) { int risk = i; options.add(button(116 + i * 59, 144, 55, text("tnt_count", OreHuntRules.MINES[i]), () -> send(OreHuntMenu.RISK_BASE + risk))); }
        options.add(button(12, 164, 24, Component.m_237113_("-"), () -> send(2))); options.add(button(84, 164, 24, Component.m_237113_("+"), () -> send(3)));
        start = button(116, 168, 84, text("start"), () -> send(OreHuntMenu.START)); cash = button(204, 168, 88, text("cash_out"), () -> send(OreHuntMenu.CASH_OUT));
        // Taking the current sequence here means opening the screen does not replay a sound for an
        // already finished round.
        sequence = f_97732_.sequence(); update();
    }

    private void update() {
        boolean active = f_97732_.state() == OreHuntMenu.ACTIVE;
        // A tile counts as known once its bit is in revealedMask, or once the round has reached
        // COLLECTED or later and the whole board is exposed. Unknown tiles are clickable only
        // while the round is active. Known tiles read "X" where boardAfterRound has the bit set,
        // and "+" otherwise.
        for (int i = 0; i < tiles.size(); i++) { CasinoButton b = tiles.get(i); int bit = 1 << i, known = (f_97732_.revealedMask() & bit) != 0 || f_97732_.state() >= OreHuntMenu.COLLECTED ? 1 : 0; b.f_93624_ = !rules; b.f_93623_ = active && known == 0; b.m_93666_(Component.m_237113_(known == 0 ? "?" : (f_97732_.boardAfterRound() & bit) != 0 ? "X" : "+")); }
        for (CasinoButton b : options) { b.f_93624_ = !rules; b.f_93623_ = !active; }
        // The button for the current risk stays disabled, which marks it as the selected choice.
        for (int i = 0; i < 3; i++) options.get(i).f_93623_ = !active && f_97732_.risk() != i;
        // Start needs no active round, a ready flag and a balance covering the wager.
        start.f_93624_ = cash.f_93624_ = !rules; start.f_93623_ = !active && f_97732_.ready() && f_97732_.balance() >= f_97732_.wagerAmount(); cash.f_93623_ = active;
        // Manage's visibility ignores the rules view. Manage and history are locked during an
        // active round.
        manage.f_93624_ = f_97732_.canManage(); manage.f_93623_ = history.f_93623_ = !active; sound.m_93666_(text("volume", CasinoSoundSettings.volume()));
    }

    @Override public void m_181908_() { super.m_181908_();
        // TNT, COLLECTED and any other state each map to a different sound. The sound plays only
        // on a sequence change, not on every tick.
        if (sequence != f_97732_.sequence()) { CasinoSoundSettings.play(f_97732_.state() == OreHuntMenu.TNT ? SoundEvents.f_11937_ : f_97732_.state() == OreHuntMenu.COLLECTED ? SoundEvents.f_11871_ : SoundEvents.f_12442_, 1f); sequence = f_97732_.sequence(); }
        update();
    }

    @Override protected void m_7286_(GuiGraphics g, float partial, int x, int y) {
        panel(g);
        // Five rules paragraphs are wrapped to 280 px with 12 px line spacing. The return skips
        // all board text.
        if (rules) { int row = 58; for (int i = 0; i < 5; i++) for (FormattedCharSequence line : f_96547_.m_92923_(text("ore_rules." + i, f_97732_.edge()), 280)) { g.m_280649_(f_96547_, line, f_97735_ + 12, f_97736_ + row, MUTED, false); row += 12; } return; }
        int count = Integer.bitCount(f_97732_.revealedMask());
        line(g, text("tnt_count", f_97732_.mines()), 116, 58, GOLD);
        line(g, text(f_97732_.state() >= OreHuntMenu.COLLECTED ? "ore_returned" : "ore_return", f_97732_.currentReturn()), 116, 76, GREEN);
        if (f_97732_.state() == OreHuntMenu.IDLE || f_97732_.state() == OreHuntMenu.ACTIVE) {
            // Locale.ROOT keeps the decimal separator a dot whatever the client language, and the
            // chance uses the number of tiles revealed so far.
            line(g, text("ore_next", f_97732_.nextReturn()), 116, 94, TEXT); line(g, text("ore_chance", String.format(Locale.ROOT, "%.1f", OreHuntRules.nextSafeChance(f_97732_.mines(), count))), 116, 112, MUTED);
        } else { line(g, text(f_97732_.state() == OreHuntMenu.TNT ? "ore_tnt" : "ore_collected"), 116, 104, f_97732_.state() == OreHuntMenu.TNT ? RED : GREEN); int net = f_97732_.currentReturn() - f_97732_.wagerAmount(); line(g, text("ore_net", (net > 0 ? "+" : "") + net), 116, 118, net > 0 ? GREEN : net < 0 ? RED : MUTED); }
        line(g, text("ore_cap"), 116, 130, MUTED);
        line(g, text("bet", f_97732_.wagerAmount()), 40, 170, TEXT); g.m_280480_(new ItemStack(f_97732_.wagerItem()), f_97735_ + 12, f_97736_ + 194);
        line(g, text("balance", f_97732_.balance()), 32, 198, MUTED);
        // Priority runs: leave hint while active, then any owed amount, then "no_items" when the
        // balance is short and status is 0, otherwise the status text.
        if (f_97732_.state() == OreHuntMenu.ACTIVE) line(g, text("ore_leave"), 12, 212, MUTED);
        else if (f_97732_.owed() > 0) line(g, text("owed", f_97732_.owed()), 12, 212, GOLD); else line(g, f_97732_.balance() < f_97732_.wagerAmount() && f_97732_.status() == 0 ? text("no_items") : text("status." + f_97732_.status()), 12, 212, MUTED);
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.m_88315_(g, mouseX, mouseY, partial);
        if (rules) return;
        // Item icons are drawn after the buttons so they sit on top. The +3 offset centres a 16 px
        // icon in a 22 px tile ((22 − 16) / 2 = 3).
        for (int i = 0; i < OreHuntRules.TILES; i++) if ((f_97732_.revealedMask() & 1 << i) != 0 || f_97732_.state() >= OreHuntMenu.COLLECTED) g.m_280480_(new ItemStack((f_97732_.boardAfterRound() & 1 << i) != 0 ? Items.f_41996_ : Items.f_42616_), f_97735_ + 15 + i % 4 * 24, f_97736_ + 59 + i / 4 * 24);
    }
}
