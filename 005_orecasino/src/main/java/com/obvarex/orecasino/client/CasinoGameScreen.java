/*
 * Draws and drives the client panel shared by the slot, roulette, derby and blackjack machine
 * menus, choosing layout, drawing and button ids by testing the menu's type. m_7856_ builds the
 * buttons, keeping bet and option buttons in controls and the play, blackjack, manage and collect
 * buttons in fields. updateControls then sets each button's f_93624_ and f_93623_ from the menu's
 * state. m_181908_ compares the menu's round counter with the last value seen, and on a change
 * starts a countdown in animation that hides results and locks betting until it reaches zero.
 * m_7286_ draws either the rules text or the game area with the bet, balance and status lines.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.menu.BlackjackMachineMenu;
import com.obvarex.orecasino.menu.CasinoBusinessMenu;
import com.obvarex.orecasino.menu.DerbyMachineMenu;
import com.obvarex.orecasino.menu.RouletteMachineMenu;
import com.obvarex.orecasino.menu.SlotMachineMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CasinoGameScreen<T extends CasinoBusinessMenu> extends CasinoPanelScreen<T> {
    /**
     * Holds the bet step and option buttons, which share one enable rule in updateControls, unlike
     * the play and blackjack buttons kept in their own fields.
     */
    private final List<CasinoButton> controls = new ArrayList<>();
    private CasinoButton play;
    private CasinoButton hit;
    private CasinoButton stand;
    private CasinoButton doubled;
    private CasinoButton manage;
    private CasinoButton collect;
    /**
     * True while the rules tab is shown; it hides the game buttons and makes m_7286_ draw only the
     * rules.
     */
    private boolean rules;
    /**
     * Counts the m_181908_ calls left in the current animation; zero means idle, and every betting
     * control stays disabled while it is above zero.
     */
    private int animation;
    /**
     * Last round counter read from the menu; a different value seen in m_181908_ means a new round
     * has started.
     */
    private int sequence;

    public CasinoGameScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so a rebuild does not leave buttons from an earlier pass in the enable
        // loop.
        this.controls.clear();
        this.button(12, 28, 56, text("game"), () -> {
            this.rules = false;
            this.updateControls();
        });
        this.button(72, 28, 56, text("rules"), () -> {
            this.rules = true;
            this.updateControls();
        });
        this.manage = this.button(232, 28, 60, text("manage"), () -> this.send(CasinoBusinessMenu.MANAGE));
        // Bet decrease and increase send ids 2 and 3 for every machine type.
        this.controls.add(this.button(12, 136, 24, Component.m_237113_("-"), () -> this.send(2)));
        this.controls.add(this.button(140, 136, 24, Component.m_237113_("+"), () -> this.send(3)));
        if (this.f_97732_ instanceof RouletteMachineMenu || this.f_97732_ instanceof DerbyMachineMenu) {
            // Worked width: roulette has 3 choices, so (280 - 8) / 3 = 90 and its buttons start at
            // x 12, 106 and 200; derby has 4, so (280 - 12) / 4 = 67.
            int choices = this.f_97732_ instanceof RouletteMachineMenu ? 3 : 4;
            int w = (280 - (choices - 1) * 4) / choices;
            for (int i = 0; i < choices; i++) {
                // Copied into a final local so each lambda sends its own id, from 10 up to 12 for
                // roulette or 13 for derby.
                int index = i;
                Component label = this.f_97732_ instanceof RouletteMachineMenu
                        ? RouletteMachineMenu.OPTIONS[i].name() : DerbyMachineMenu.RACERS[i].name();
                this.controls.add(this.button(12 + i * (w + 4), 108, w,
                        label, () -> this.send(10 + index)));
            }
        }
        // Blackjack gets a row of four action buttons; the other machines get a single play button
        // beside the bet buttons.
        if (this.f_97732_ instanceof BlackjackMachineMenu) {
            this.play = this.button(12, 164, 66, text("deal"), () -> this.send(BlackjackMachineMenu.BUTTON_DEAL));
            this.hit = this.button(82, 164, 66, text("hit"), () -> this.send(BlackjackMachineMenu.BUTTON_HIT));
            this.stand = this.button(152, 164, 66, text("stand"), () -> this.send(BlackjackMachineMenu.BUTTON_STAND));
            this.doubled = this.button(222, 164, 70, text("double"), () -> this.send(BlackjackMachineMenu.BUTTON_DOUBLE));
        } else {
            // Slots start a round with id 4, roulette and derby with id 6; the label reads race
            // only for derby.
            this.play = this.button(176, 136, 116, text(this.f_97732_ instanceof DerbyMachineMenu
                    ? "race" : "spin"), () -> this.send(this.f_97732_ instanceof SlotMachineMenu ? 4 : 6));
        }
        this.collect = this.button(200, 196, 92, text("collect"), () -> this.send(CasinoBusinessMenu.COLLECT));
        // Taking the current counter here means opening the screen mid-game does not replay the
        // last round's animation or sound.
        this.sequence = this.sequence();
        // Must run after play, manage and collect are assigned, since updateControls dereferences
        // all three.
        this.updateControls();
    }

    /**
     * Any menu that is not slots, roulette or derby is cast to BlackjackMachineMenu here, in
     * currency and in balance, so only these four menu types can use this screen.
     */
    private int sequence() {
        if (this.f_97732_ instanceof SlotMachineMenu slots) return slots.spinSequence();
        if (this.f_97732_ instanceof RouletteMachineMenu roulette) return roulette.spinSequence();
        if (this.f_97732_ instanceof DerbyMachineMenu derby) return derby.raceSequence();
        return ((BlackjackMachineMenu) this.f_97732_).roundSequence();
    }

    /**
     * Same type dispatch as sequence, giving the wager item that m_7286_ draws beside the balance.
     */
    private Item currency() {
        if (this.f_97732_ instanceof SlotMachineMenu slots) return slots.wagerItem();
        if (this.f_97732_ instanceof RouletteMachineMenu roulette) return roulette.wagerItem();
        if (this.f_97732_ instanceof DerbyMachineMenu derby) return derby.wagerItem();
        return ((BlackjackMachineMenu) this.f_97732_).wagerItem();
    }

    private int balance() {
        if (this.f_97732_ instanceof SlotMachineMenu slots) return slots.balance();
        if (this.f_97732_ instanceof RouletteMachineMenu roulette) return roulette.balance();
        if (this.f_97732_ instanceof DerbyMachineMenu derby) return derby.balance();
        return ((BlackjackMachineMenu) this.f_97732_).balance();
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        int next = this.sequence();
        // A counter change starts the animation at 34 calls for slots, 40 for blackjack, 60 for
        // roulette and 128 for derby, and plays a sound once.
        if (next != this.sequence) {
            this.animation = this.f_97732_ instanceof SlotMachineMenu ? 34
                    : this.f_97732_ instanceof BlackjackMachineMenu ? 40
                    : this.f_97732_ instanceof RouletteMachineMenu ? 60 : 128;
            this.sequence = next;
            this.f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_12088_, 0.85F));
        }
        // Stops at zero; updateControls runs on every call, so the buttons re-enable on the same
        // call that animation reaches zero.
        if (this.animation > 0) this.animation--;
        this.updateControls();
    }

    private void updateControls() {
        // While the blackjack hand is in the player or dealer turn, bet changes, option picks,
        // play and manage are all locked.
        boolean blackjackTurn = this.f_97732_ instanceof BlackjackMachineMenu blackjack
                && (blackjack.state() == BlackjackMachineMenu.STATE_PLAYER_TURN || blackjack.state() == BlackjackMachineMenu.STATE_DEALER_TURN);
        for (CasinoButton b : this.controls) {
            b.f_93624_ = !this.rules;
            b.f_93623_ = this.animation == 0 && !blackjackTurn;
        }
        this.play.f_93624_ = !this.rules;
        // Play needs no animation, no running blackjack hand, a ready menu and a balance covering
        // the wager; a balance of 15 against a wager of 16 keeps it disabled.
        this.play.f_93623_ = this.animation == 0 && !blackjackTurn && this.f_97732_.ready()
                && this.balance() >= this.f_97732_.wagerAmount();
        // manage shows only when the menu's canManage allows it, and collect only while owed is
        // above zero.
        this.manage.f_93624_ = this.f_97732_.canManage();
        this.manage.f_93623_ = !blackjackTurn;
        this.collect.f_93624_ = this.f_97732_.owed() > 0;
        // hit stays null unless the menu is blackjack, so this block runs only on blackjack
        // screens.
        if (this.hit != null) {
            BlackjackMachineMenu blackjack = (BlackjackMachineMenu) this.f_97732_;
            this.hit.f_93624_ = this.stand.f_93624_ = this.doubled.f_93624_ = !this.rules;
            this.hit.f_93623_ = this.stand.f_93623_ = this.animation == 0 && blackjack.state() == BlackjackMachineMenu.STATE_PLAYER_TURN;
            // Double needs everything hit needs, plus canDoubleDown.
            this.doubled.f_93623_ = this.hit.f_93623_ && blackjack.canDoubleDown();
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        this.panel(g);
        // The rules view returns early, so no bet, balance or status lines are drawn over it.
        if (this.rules) {
            this.drawRules(g);
            return;
        }
        g.m_280509_(this.f_97735_ + 12, this.f_97736_ + 52, this.f_97735_ + 292,
                this.f_97736_ + 132, -14398662);
        if (this.f_97732_ instanceof SlotMachineMenu slots) this.drawSlots(g, slots);
        else if (this.f_97732_ instanceof RouletteMachineMenu roulette)
            this.drawRoulette(g, roulette);
        else if (this.f_97732_ instanceof DerbyMachineMenu derby) this.drawDerby(g, derby);
        else this.drawBlackjack(g, (BlackjackMachineMenu) this.f_97732_);
        line(g, text("bet", this.f_97732_.wagerAmount()), 44, 142, TEXT);
        int y = this.f_97732_ instanceof BlackjackMachineMenu ? 188 : 168;
        g.m_280480_(new ItemStack(this.currency()), this.f_97735_ + 12, this.f_97736_ + y - 4);
        line(g, text("balance", this.balance()), 32, y, MUTED);
        // When status is 0 and the balance is below the wager, no_items replaces the status key;
        // any owed amount then overrides both, while the color still follows the raw status.
        Component status = this.balance() < this.f_97732_.wagerAmount()
                && this.f_97732_.status() == 0 ? text("no_items")
                : text("status." + this.f_97732_.status());
        if (this.f_97732_.owed() > 0) status = text("owed", this.f_97732_.owed());
        line(g, status, 12, 204, this.f_97732_.status() == 0 ? GREEN : GOLD);
        // Blackjack shows its outcome inside drawBlackjack, and result() would fail its cast to
        // DerbyMachineMenu on a blackjack menu.
        if (!(this.f_97732_ instanceof BlackjackMachineMenu)) {
            line(g, this.result(), 12, 186, TEXT);
        }
    }

    private Component result() {
        int result;
        int payout;
        if (this.f_97732_ instanceof SlotMachineMenu slots) {
            result = slots.result();
            payout = slots.payout();
        } else if (this.f_97732_ instanceof RouletteMachineMenu roulette) {
            result = roulette.result();
            payout = roulette.payout();
        } else {
            DerbyMachineMenu derby = (DerbyMachineMenu) this.f_97732_;
            result = derby.result();
            payout = derby.payout();
        }
        // During the animation the stored result is hidden behind playing, so the outcome does not
        // show before the reels, wheel or race finish; a result of 0 means no round yet.
        if (this.animation > 0) return text("playing");
        if (result == 0) return text("choose_bet");
        return payout > 0 ? text("returned", payout) : text("no_win");
    }

    private void drawSlots(GuiGraphics g, SlotMachineMenu slots) {
        for (int i = 0; i < 3; i++) {
            int x = this.f_97735_ + 24 + i * 88;
            g.m_280509_(x, this.f_97736_ + 62, x + 80, this.f_97736_ + 120, -6456498);
            g.m_280509_(x + 2, this.f_97736_ + 64, x + 78, this.f_97736_ + 118, -1646902);
            // While animating, each reel shows symbol (animation / 3 + 2i) modulo the symbol
            // count, so the picture changes every third call and neighbouring reels sit two
            // symbols apart; animation 30 gives symbols 10, 12 and 14 modulo the count.
            int reel = this.animation > 0
                    ? (this.animation / 3 + i * 2) % SlotMachineMenu.SYMBOLS.length
                    : slots.reel(i);
            g.m_280480_(new ItemStack(SlotMachineMenu.SYMBOLS[reel].item()), x + 32,
                    this.f_97736_ + 78);
            g.m_280137_(this.f_96547_, "x" + SlotMachineMenu.SYMBOLS[reel].multiplier(), x + 40,
                    this.f_97736_ + 102, -12175831);
        }
    }

    private void drawRoulette(GuiGraphics g, RouletteMachineMenu roulette) {
        int cx = this.f_97735_ + 52;
        int cy = this.f_97736_ + 78;
        int r = 22;
        // While spinning, the rotation drops by 0.20 radians per call as animation counts down. At
        // rest, the top pixel (0, -22) has angle winningSegment * 2π / 19 plus the constant, which
        // falls inside segment winningSegment, right under the marker.
        double rotation = this.animation > 0
                ? this.animation * 0.20
                : -roulette.winningSegment() * Math.PI * 2.0 / 19.0 - Math.PI / 2.0
                        - 0.16534698176788384;
        // Fills the wheel one pixel at a time over a 45 by 45 square, skipping points outside
        // radius 22.
        for (int y = -r; y <= r; y++) {
            for (int x = -r; x <= r; x++) {
                if (x * x + y * y > r * r) continue;
                double angle = Math.atan2(y, x) - rotation;
                // Wraps the angle into [0, 2π), so the index below runs from 0 to 18 across the 19
                // entries of SEGMENTS.
                angle -= Math.floor(angle / (Math.PI * 2.0)) * Math.PI * 2.0;
                int option = RouletteMachineMenu.SEGMENTS[(int) (angle * 19.0 / (Math.PI * 2.0))];
                int color = option == 0 ? -5878723
                        : option == 1 ? -14669017 : -11168408;
                g.m_280509_(cx + x, cy + y, cx + x + 1, cy + y + 1, color);
            }
        }
        // Marker square just above the wheel's top edge, the point where the resting rotation
        // places the winning segment.
        g.m_280509_(cx - 2, cy - r - 2, cx + 3, cy - r + 3, GOLD);
        line(g, text("selected", RouletteMachineMenu.OPTIONS[roulette.selectedOption()].name()), 88,
                60, TEXT);
        line(g, text("return", RouletteMachineMenu.OPTIONS[roulette.selectedOption()].multiplier()),
                88, 78, GOLD);
        line(g, this.animation > 0 ? text("playing")
                : text("landed", RouletteMachineMenu.OPTIONS[roulette.winningOption()].name()), 88,
                92, MUTED);
    }

    private void drawDerby(GuiGraphics g, DerbyMachineMenu derby) {
        for (int i = 0; i < 4; i++) {
            int y = this.f_97736_ + 56 + i * 12;
            g.m_280509_(this.f_97735_ + 16, y + 7, this.f_97735_ + 286, y + 8, -10324633);
            // With no race yet (counter 0) every racer stays at the start, and after the animation
            // progress is 1; mid-race it is (128 - animation) / 128, so animation 64 gives 0.5.
            float progress = this.sequence == 0 ? 0.0F
                    : this.animation == 0 ? 1.0F : (128 - this.animation) / 128.0F;
            // Losers are scaled by 0.67 + 0.065i, so at progress 0.5 racer 1 reaches 0.3675 and is
            // drawn 20 + 87 pixels from the left, while the winner ends at 258.
            if (i != derby.winner()) progress *= 0.67F + i * 0.065F;
            int x = this.f_97735_ + 20 + (int) (progress * 238.0F);
            g.m_280480_(new ItemStack(DerbyMachineMenu.RACERS[i].item()), x, y - 2);
            g.m_280056_(this.f_96547_, i + 1 + "", this.f_97735_ + 16, y,
                    i == derby.selectedRacer() ? GOLD : MUTED, false);
        }
    }

    private void drawBlackjack(GuiGraphics g, BlackjackMachineMenu blackjack) {
        line(g, text("dealer", blackjack.dealerTotal()), 16, 56, MUTED);
        line(g, text("you", blackjack.playerTotal()), 16, 94, TEXT);
        for (int i = 0; i < blackjack.dealerCardCount(); i++)
            card(g, blackjack.dealerCard(i), 16 + i * 24, 68);
        // During the player's turn a face-down card is drawn at x 40, the second dealer slot,
        // after the dealer cards.
        if (blackjack.state() == BlackjackMachineMenu.STATE_PLAYER_TURN) card(g, -1, 40, 68);
        for (int i = 0; i < blackjack.playerCardCount(); i++)
            card(g, blackjack.playerCard(i), 16 + i * 24, 106);
        if (blackjack.state() == BlackjackMachineMenu.STATE_ROUND_OVER) {
            line(g, text("blackjack_result." + blackjack.result(), blackjack.payout()), 176, 142, GOLD);
        }
    }

    private void card(GuiGraphics g, int card, int x, int y) {
        g.m_280509_(this.f_97735_ + x, this.f_97736_ + y, this.f_97735_ + x + 22,
                this.f_97736_ + y + 23, card < 0 ? -7511738 : -1646902);
        if (card < 0) {
            g.m_280056_(this.f_96547_, "?", this.f_97735_ + x + 8, this.f_97736_ + y + 7, GOLD, false);
            return;
        }
        // Cards count from 0: rank is card mod 13 plus one and suit is card / 13, so 24 becomes
        // the queen (12) of suit 1, H. A non-negative card must be below 52 for the suit lookup.
        int rank = card % 13 + 1;
        int suit = card / 13;
        String label = rank == 1 ? "A" : rank == 11 ? "J" : rank == 12 ? "Q" : rank == 13 ? "K" : rank + "";
        // Suits 1 and 2 (H and D) share one color, and S and C share the other.
        int color = suit == 1 || suit == 2 ? -7061962 : -14271695;
        g.m_280056_(this.f_96547_, label, this.f_97735_ + x + 3, this.f_97736_ + y + 3, color, false);
        g.m_280056_(this.f_96547_, new String[]{"S", "H", "D", "C"}[suit],
                this.f_97735_ + x + 12, this.f_97736_ + y + 12, color, false);
    }

    private void drawRules(GuiGraphics g) {
        int y = 60;
        List<Component> lines = new ArrayList<>();
        lines.add(text("rules_returns"));
        if (this.f_97732_ instanceof SlotMachineMenu slots) {
            lines.add(text("pair"));
            for (SlotMachineMenu.Symbol symbol : SlotMachineMenu.SYMBOLS) {
                lines.add(text("triple", symbol.name(), symbol.multiplier()));
            }
            lines.add(text("win_scale", slots.winChanceScalePercent()));
        } else if (this.f_97732_ instanceof RouletteMachineMenu roulette) {
            for (int i = 0; i < 3; i++) {
                lines.add(text("chance_return", RouletteMachineMenu.OPTIONS[i].name(),
                        String.format(Locale.ROOT, "%.1f",
                                roulette.optionChancePercent(i)),
                        RouletteMachineMenu.OPTIONS[i].multiplier()));
            }
        } else if (this.f_97732_ instanceof DerbyMachineMenu derby) {
            for (int i = 0; i < 4; i++) {
                lines.add(text("chance_return", DerbyMachineMenu.RACERS[i].name(),
                        String.format(Locale.ROOT, "%.1f", derby.racerChancePercent(i)),
                        DerbyMachineMenu.RACERS[i].multiplier()));
            }
        } else {
            lines.add(text("blackjack_rules.0"));
            lines.add(text("blackjack_rules.1"));
            lines.add(text("blackjack_rules.2"));
            lines.add(text("blackjack_rules.3"));
        }
        // A component may yield several pieces at width 280, and each piece moves y down 13
        // pixels, so long rule text pushes every later line lower.
        for (Component component : lines) {
            for (FormattedCharSequence part : this.f_96547_.m_92923_(component, 280)) {
                g.m_280649_(this.f_96547_, part, this.f_97735_ + 12, this.f_97736_ + y, MUTED, false);
                y += 13;
            }
        }
    }
}
