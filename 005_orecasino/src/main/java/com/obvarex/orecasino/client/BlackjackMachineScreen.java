/*
 * Draws a client-side blackjack table for a container menu and turns the menu's synced round state
 * into a paced card-dealing animation. Each tick compares the menu's round sequence with the last
 * one seen. A change resets the presentation counters, and cards then fly one at a time from a
 * fixed shoe point to their hand slots, with a short pause after each landing. The result banner
 * and its sound wait until presentationBusy reports no cards still to show, so an outcome never
 * appears before the cards that decide it. Buttons forward numeric ids for the menu, and their
 * flags are recomputed every tick from the menu state and the presentation state.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.menu.BlackjackMachineMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class BlackjackMachineScreen extends AbstractContainerScreen<BlackjackMachineMenu> {
    private static final int PANEL = -265676526;
    private static final int PANEL_LIGHT = -9944276;
    private static final int BORDER = -4949187;
    private static final int GOLD = -11174;
    private static final int TEXT = -2594;
    private static final int MUTED = -2702427;
    private static final int FELT = -15182789;
    private static final int FELT_DARK = -15846105;
    private static final int CARD = -725800;
    private static final int CARD_EDGE = -3489889;
    /**
     * Each card flight lasts this many ticks. drawMovingCard divides the remaining ticks by this
     * value to get its progress.
     */
    private static final int CARD_MOVE_TICKS = 10;
    /**
     * Wait after each landing, and before the first card of a new round, before the next move may
     * start.
     */
    private static final int CARD_PAUSE_TICKS = 3;

    /**
     * Every button built during setup, cleared before rebuilding so that a second setup pass does
     * not keep stale entries.
     */
    private final List<CasinoButton> controls = new ArrayList<>();
    private CasinoButton previousCurrency;
    private CasinoButton nextCurrency;
    private CasinoButton decreaseBet;
    private CasinoButton increaseBet;
    private CasinoButton dealButton;
    private CasinoButton hitButton;
    private CasinoButton standButton;
    private CasinoButton doubleButton;

    /**
     * Starts at 0, so a menu that already carries a nonzero sequence triggers a round presentation
     * on the first tick.
     */
    private int lastRoundSequence;
    private int presentedResult = BlackjackMachineMenu.RESULT_NONE;
    /**
     * Count of cards that have finished landing. Drawing and visibleTotal read only this many
     * cards, not the menu's full count, so a card stays hidden until its flight ends.
     */
    private int presentedPlayerCards;
    private int presentedDealerCards;
    /**
     * A value of 4 means the opening deal is done. Starting here skips the opening animation until
     * a new sequence arrives; cards already in the menu still fly in one by one through the later
     * branches of tickCardPresentation.
     */
    private int initialDealStage = 4;
    private int cardMoveTicks;
    private int cardPauseTicks;
    /**
     * -1 when no face-up card is in flight. It is also the value used for the face-down card,
     * which drawCard would skip.
     */
    private int movingCard = -1;
    private int movingCardIndex;
    private boolean movingToDealer;
    private boolean movingCardBack;
    private boolean movingReveal;
    /**
     * True while the dealer's face-down second card is on the table; it becomes true when that
     * card lands and false when the reveal flight lands.
     */
    private boolean dealerCardBack;
    /**
     * Counts ticks for the animated pattern on card backs.
     */
    private int screenTicks;

    public BlackjackMachineScreen(BlackjackMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 382;
        this.f_97727_ = 236;
        this.f_97731_ = 1000;
    }

    /**
     * Buttons are placed relative to the panel origin f_97735_/f_97736_. Deal and the three action
     * buttons share the row at top+211, and updateControls sets their f_93624_ flags from opposite
     * conditions, so only one group shows. updateControls runs here so the first frame does not
     * show default flags.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        controls.clear();
        int left = f_97735_;
        int top = f_97736_;

        previousCurrency = control(new CasinoButton(left + 14, top + 168, 20, 18,
                Component.m_237113_("<"), () -> sendButton(BlackjackMachineMenu.BUTTON_PREVIOUS_CURRENCY)));
        nextCurrency = control(new CasinoButton(left + 230, top + 168, 20, 18,
                Component.m_237113_(">"), () -> sendButton(BlackjackMachineMenu.BUTTON_NEXT_CURRENCY)));
        decreaseBet = control(new CasinoButton(left + 14, top + 189, 20, 18,
                Component.m_237113_("-"), () -> sendButton(BlackjackMachineMenu.BUTTON_DECREASE_BET)));
        increaseBet = control(new CasinoButton(left + 230, top + 189, 20, 18,
                Component.m_237113_("+"), () -> sendButton(BlackjackMachineMenu.BUTTON_INCREASE_BET)));

        dealButton = control(new CasinoButton(left + 77, top + 211, 110, 18,
                Component.m_237115_("gui.ore_casino.blackjack.deal"), () -> sendButton(BlackjackMachineMenu.BUTTON_DEAL)));
        hitButton = control(new CasinoButton(left + 14, top + 211, 68, 18,
                Component.m_237115_("gui.ore_casino.blackjack.hit"), () -> sendButton(BlackjackMachineMenu.BUTTON_HIT)));
        standButton = control(new CasinoButton(left + 90, top + 211, 76, 18,
                Component.m_237115_("gui.ore_casino.blackjack.stand"), () -> sendButton(BlackjackMachineMenu.BUTTON_STAND)));
        doubleButton = control(new CasinoButton(left + 174, top + 211, 76, 18,
                Component.m_237115_("gui.ore_casino.blackjack.double"), () -> sendButton(BlackjackMachineMenu.BUTTON_DOUBLE)));
        playSound(SoundEvents.f_12056_, 0.4F, 1.1F);
        updateControls();
    }

    /**
     * Records the button for later rebuilding and passes it to m_142416_, returning that call's
     * result.
     */
    private CasinoButton control(CasinoButton button) {
        controls.add(button);
        return m_142416_(button);
    }

    /**
     * Does nothing, sound included, when the client or its f_91072_ is null. Only deal, stand and
     * double play a sound; hit, currency and bet clicks are silent.
     */
    private void sendButton(int id) {
        if (f_96541_ == null || f_96541_.f_91072_ == null) return;
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
        if (id == BlackjackMachineMenu.BUTTON_DEAL) {
            playSound(SoundEvents.f_11713_, 0.55F, 0.82F);
        } else if (id == BlackjackMachineMenu.BUTTON_STAND || id == BlackjackMachineMenu.BUTTON_DOUBLE) {
            playSound(SoundEvents.f_12088_, 0.55F, 0.95F);
        }
    }

    /**
     * The order matters. A new sequence resets the counters before any move is started this tick,
     * the result check runs after the move step so busy reflects it, and the buttons are updated
     * last from the final state.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        screenTicks++;
        if (f_97732_.roundSequence() != lastRoundSequence) {
            lastRoundSequence = f_97732_.roundSequence();
            beginRoundPresentation();
        }
        tickCardPresentation();
        updatePresentedResult();
        updateControls();
    }

    /**
     * Setting cardMoveTicks to 0 drops any card still in flight without running finishCardMove.
     * The pause makes the first card of the round wait 3 ticks.
     */
    private void beginRoundPresentation() {
        presentedResult = BlackjackMachineMenu.RESULT_NONE;
        presentedPlayerCards = 0;
        presentedDealerCards = 0;
        dealerCardBack = false;
        initialDealStage = 0;
        cardMoveTicks = 0;
        cardPauseTicks = CARD_PAUSE_TICKS;
        movingCard = -1;
    }

    /**
     * Does at most one thing per tick, in priority order: advance the current flight, else count
     * down the pause, else start the next card. With 10 move ticks and 3 pause ticks, a card
     * starts 14 ticks after the previous one did.
     */
    private void tickCardPresentation() {
        if (cardMoveTicks > 0) {
            cardMoveTicks--;
            if (cardMoveTicks == 0) finishCardMove();
            return;
        }
        if (cardPauseTicks > 0) {
            cardPauseTicks--;
            return;
        }

        // Opening deal: player, dealer, player, then the dealer's face-down card.
        if (initialDealStage < 4) {
            switch (initialDealStage) {
                case 0 -> {
                    // If the card has not synced yet, this returns without advancing the stage, so
                    // the same stage is retried next tick.
                    if (f_97732_.playerCardCount() <= 0) return;
                    startCardMove(false, false, false, 0, f_97732_.playerCard(0));
                }
                case 1 -> {
                    if (f_97732_.dealerCardCount() <= 0) return;
                    startCardMove(true, false, false, 0, f_97732_.dealerCard(0));
                }
                case 2 -> {
                    if (f_97732_.playerCardCount() <= 1) return;
                    startCardMove(false, false, false, 1, f_97732_.playerCard(1));
                }
                // The face-down card always flies, with card -1, regardless of whether the
                // dealer's second card has synced.
                case 3 -> startCardMove(true, true, false, 1, -1);
                default -> {
                }
            }
            // The stage moves on as soon as its flight starts; the next stage still waits for the
            // flight and the pause.
            initialDealStage++;
            return;
        }

        // Catches up on player hits one card at a time, in index order.
        if (presentedPlayerCards < f_97732_.playerCardCount()) {
            startCardMove(false, false, false, presentedPlayerCards, f_97732_.playerCard(presentedPlayerCards));
            return;
        }
        // Dealer cards are shown only once the player's turn is over. The hole card is revealed
        // first, flying to slot 1 with the reveal flag, and only after that do later dealer cards
        // fly. Example: one dealer card landed plus the face-down card, server shows 3; the reveal
        // lands (count 2, back cleared), then index 2 flies.
        if (f_97732_.state() == BlackjackMachineMenu.STATE_DEALER_TURN || f_97732_.state() == BlackjackMachineMenu.STATE_ROUND_OVER) {
            if (dealerCardBack && f_97732_.dealerCardCount() > 1) {
                startCardMove(true, false, true, 1, f_97732_.dealerCard(1));
            } else if (presentedDealerCards < f_97732_.dealerCardCount()) {
                startCardMove(true, false, false, presentedDealerCards, f_97732_.dealerCard(presentedDealerCards));
            }
        }
    }

    private void startCardMove(boolean dealer, boolean cardBack, boolean reveal, int index, int card) {
        movingToDealer = dealer;
        movingCardBack = cardBack;
        movingReveal = reveal;
        movingCardIndex = index;
        movingCard = card;
        cardMoveTicks = CARD_MOVE_TICKS;
    }

    /**
     * The face-down landing only sets the flag and does not count toward presentedDealerCards.
     * Math.max means a landing never lowers the count. Example: the reveal at index 1 lands with
     * count 1, so the count becomes 2. The landing sound is pitched by destination, read before
     * the fields are cleared.
     */
    private void finishCardMove() {
        if (movingCardBack) {
            dealerCardBack = true;
        } else if (movingToDealer) {
            if (movingReveal) dealerCardBack = false;
            presentedDealerCards = Math.max(presentedDealerCards, movingCardIndex + 1);
        } else {
            presentedPlayerCards = Math.max(presentedPlayerCards, movingCardIndex + 1);
        }
        movingCard = -1;
        movingCardBack = false;
        movingReveal = false;
        cardPauseTicks = CARD_PAUSE_TICKS;
        playSound(SoundEvents.f_12013_, 0.58F, movingToDealer ? 0.88F : 1.02F);
    }

    /**
     * A cleared server result clears the banner at once. Any other result waits until the
     * presentation is idle, except the insufficient-items result, which shows immediately. The
     * sound plays only when the shown result changes, so a result held over many ticks plays once.
     */
    private void updatePresentedResult() {
        int serverResult = f_97732_.result();
        if (serverResult == BlackjackMachineMenu.RESULT_NONE) {
            presentedResult = BlackjackMachineMenu.RESULT_NONE;
            return;
        }
        if (serverResult != BlackjackMachineMenu.RESULT_INSUFFICIENT && presentationBusy()) return;
        if (presentedResult != serverResult) playResultSound(serverResult);
        presentedResult = serverResult;
    }

    /**
     * Also busy while the opening stages run, even if they are only waiting for cards to sync.
     * Busy for the whole dealer turn. After the round ends, it stays busy until the hole card is
     * revealed and every dealer card has landed.
     */
    private boolean presentationBusy() {
        if (cardMoveTicks > 0 || cardPauseTicks > 0 || initialDealStage < 4) return true;
        if (presentedPlayerCards < f_97732_.playerCardCount()) return true;
        if (f_97732_.state() == BlackjackMachineMenu.STATE_DEALER_TURN) return true;
        return f_97732_.state() == BlackjackMachineMenu.STATE_ROUND_OVER
                && (dealerCardBack || presentedDealerCards < f_97732_.dealerCardCount());
    }

    /**
     * Currency and bet buttons are usable only between rounds and when no cards are still to be
     * shown. Hit and stand show for the whole player turn but are usable only when no cards are
     * still to be shown. Double's flag comes from canDoubleDown instead of the player-turn state.
     */
    private void updateControls() {
        boolean playing = f_97732_.state() == BlackjackMachineMenu.STATE_PLAYER_TURN;
        boolean resolving = f_97732_.state() == BlackjackMachineMenu.STATE_DEALER_TURN;
        boolean busy = presentationBusy();
        previousCurrency.f_93623_ = !playing && !resolving && !busy;
        nextCurrency.f_93623_ = !playing && !resolving && !busy;
        decreaseBet.f_93623_ = !playing && !resolving && !busy;
        increaseBet.f_93623_ = !playing && !resolving && !busy;
        dealButton.f_93624_ = !playing && !resolving && !busy;
        hitButton.f_93624_ = playing;
        standButton.f_93624_ = playing;
        doubleButton.f_93624_ = playing;
        hitButton.f_93623_ = playing && !busy;
        standButton.f_93623_ = playing && !busy;
        doubleButton.f_93623_ = f_97732_.canDoubleDown() && !busy;
    }

    /**
     * The default case covers dealer win, bust and any other value. It reuses the
     * insufficient-items sound at a lower volume and pitch.
     */
    private void playResultSound(int result) {
        switch (result) {
            case BlackjackMachineMenu.RESULT_BLACKJACK -> playSound(SoundEvents.f_12275_, 0.9F, 1.18F);
            case BlackjackMachineMenu.RESULT_WIN -> playSound(SoundEvents.f_11871_, 0.8F, 1.12F);
            case BlackjackMachineMenu.RESULT_PUSH -> playSound(SoundEvents.f_12210_.m_203334_(), 0.6F, 0.9F);
            case BlackjackMachineMenu.RESULT_INSUFFICIENT -> playSound(SoundEvents.f_11797_, 0.65F, 1.0F);
            default -> playSound(SoundEvents.f_11797_, 0.5F, 0.92F);
        }
    }

    /**
     * Plays through the client's f_91074_ and is skipped when the client or that field is null.
     */
    private void playSound(SoundEvent sound, float volume, float pitch) {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5496_(sound, volume, pitch);
    }

    /**
     * Calls run in draw order: m_280273_ first, so it sits under everything super draws, and
     * m_280072_ last, on top.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    /**
     * The left table panel is 264 wide and the rules panel is 112 wide, starting at 270; together
     * they span the 382 width set in the constructor. The hand totals come from visibleTotal, so
     * they count only landed face-up cards.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        panel(graphics, left, top, 264, f_97727_);
        panel(graphics, left + 270, top, 112, f_97727_);

        graphics.m_280509_(left + 8, top + 8, left + 256, top + 31, PANEL_LIGHT);
        graphics.m_280509_(left + 10, top + 10, left + 254, top + 11, -5211576);
        graphics.m_280509_(left + 8, top + 29, left + 256, top + 32, GOLD);
        graphics.m_280614_(f_96547_, f_96539_, left + 16, top + 15, TEXT, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("21"), left + 236, top + 15, GOLD, false);

        graphics.m_280509_(left + 9, top + 37, left + 255, top + 160, FELT_DARK);
        graphics.m_280509_(left + 12, top + 40, left + 252, top + 157, FELT);
        drawTableArc(graphics, left, top);

        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ore_casino.blackjack.dealer", visibleTotal(true)),
                left + 20, top + 43, MUTED, false);
        drawDealerHand(graphics, left + 20, top + 55);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ore_casino.blackjack.player", visibleTotal(false)),
                left + 20, top + 99, TEXT, false);
        drawPlayerHand(graphics, left + 20, top + 111);
        drawMovingCard(graphics, left, top, partialTick);

        drawResult(graphics, left + 132, top + 148);

        graphics.m_280509_(left + 38, top + 165, left + 226, top + 208, -1340534258);
        graphics.m_280509_(left + 39, top + 166, left + 225, top + 167, BORDER);
        // Builds a fresh stack from the menu's wager item each frame, only to draw its icon.
        ItemStack wager = new ItemStack(f_97732_.wagerItem());
        graphics.m_280480_(wager, left + 45, top + 169);
        graphics.m_280653_(f_96547_, f_97732_.wagerItem().m_41466_(), left + 132, top + 172, TEXT);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.ore_casino.balance", f_97732_.balance()),
                left + 45, top + 190, MUTED, false);
        Component bet = Component.m_237110_("gui.ore_casino.bet", f_97732_.wagerAmount());
        // The x position is left+218 minus the value m_92852_ returns for the label, which keeps
        // the label's right edge fixed as the amount grows.
        graphics.m_280614_(f_96547_, bet, left + 218 - f_96547_.m_92852_(bet), top + 190, GOLD, false);

        drawRules(graphics, left + 270, top);
    }

    /**
     * Spacing uses at least 2 cards, the same count drawMovingCard uses, so a dealer card lands
     * exactly where it is then drawn. The face-down card is drawn at slot 1 after the face-up
     * cards.
     */
    private void drawDealerHand(GuiGraphics graphics, int x, int y) {
        int targetCount = Math.max(2, f_97732_.dealerCardCount());
        for (int i = 0; i < presentedDealerCards; i++) {
            drawCard(graphics, x + cardOffset(i, targetCount), y, f_97732_.dealerCard(i));
        }
        if (dealerCardBack) {
            drawCardBack(graphics, x + cardOffset(1, targetCount), y);
        }
    }

    private void drawPlayerHand(GuiGraphics graphics, int x, int y) {
        int count = f_97732_.playerCardCount();
        for (int i = 0; i < presentedPlayerCards; i++) {
            drawCard(graphics, x + cardOffset(i, count), y, f_97732_.playerCard(i));
        }
    }

    /**
     * Progress counts down from the remaining ticks minus partialTick for smooth motion, then
     * passes through the ease curve p*p*(3-2p). Example: 8 ticks left with partialTick 0 gives
     * linear 0.2, eased 0.04*2.6 = 0.104; 5 left gives 0.5 both ways.
     */
    private void drawMovingCard(GuiGraphics graphics, int left, int top, float partialTick) {
        if (cardMoveTicks <= 0) return;
        float progress = 1.0F - Math.max(0.0F, cardMoveTicks - partialTick) / CARD_MOVE_TICKS;
        progress = progress * progress * (3.0F - 2.0F * progress);
        int startX = left + 225;
        int startY = top + 51;
        int targetCount = movingToDealer ? Math.max(2, f_97732_.dealerCardCount()) : f_97732_.playerCardCount();
        int targetX = left + 20 + cardOffset(movingCardIndex, targetCount);
        int targetY = top + (movingToDealer ? 55 : 111);
        int x = Math.round(startX + (targetX - startX) * progress);
        int y = Math.round(startY + (targetY - startY) * progress);
        if (movingCardBack) drawCardBack(graphics, x, y);
        else drawCard(graphics, x, y, movingCard);
    }

    /**
     * Negative card values are skipped before the menu's handTotal is applied.
     */
    private int visibleTotal(boolean dealer) {
        List<Integer> cards = new ArrayList<>();
        int count = dealer ? presentedDealerCards : presentedPlayerCards;
        for (int i = 0; i < count; i++) {
            int card = dealer ? f_97732_.dealerCard(i) : f_97732_.playerCard(i);
            if (card >= 0) cards.add(card);
        }
        return BlackjackMachineMenu.handTotal(cards);
    }

    /**
     * Cards sit 25 px apart, or 18 px once a hand has more than 8. Example: index 8 of 9 cards is
     * offset 144 instead of 200.
     */
    private static int cardOffset(int index, int count) {
        return index * (count > 8 ? 18 : 25);
    }

    /**
     * Negative values draw nothing. The rank is card % 13 + 1 and the suit is card / 13. Example:
     * 25 gives rank 13, shown as "K", and suit 1, shown as "H" in red; 0 gives "A" of suit 0, "S".
     * Suit 3 or higher shows "C".
     */
    private void drawCard(GuiGraphics graphics, int x, int y, int card) {
        if (card < 0) return;
        graphics.m_280509_(x, y, x + 22, y + 34, -14411501);
        graphics.m_280509_(x + 1, y + 1, x + 21, y + 33, CARD_EDGE);
        graphics.m_280509_(x + 2, y + 2, x + 20, y + 32, CARD);
        int rank = card % 13 + 1;
        int suit = card / 13;
        boolean red = suit == 1 || suit == 2;
        int color = red ? -5167064 : -14343905;
        String rankText = switch (rank) {
            case 1 -> "A";
            case 11 -> "J";
            case 12 -> "Q";
            case 13 -> "K";
            default -> Integer.toString(rank);
        };
        String suitText = switch (suit) {
            case 0 -> "S";
            case 1 -> "H";
            case 2 -> "D";
            default -> "C";
        };
        graphics.m_280056_(f_96547_, rankText, x + 4, y + 4, color, false);
        graphics.m_280137_(f_96547_, suitText, x + 11, y + 19, color);
    }

    /**
     * Draws a 5-row by 3-column grid of dots. The offset flips every 8 screenTicks, shifting
     * alternate rows 2 px so the pattern shimmers.
     */
    private void drawCardBack(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + 22, y + 34, -14411501);
        graphics.m_280509_(x + 1, y + 1, x + 21, y + 33, CARD_EDGE);
        graphics.m_280509_(x + 3, y + 3, x + 19, y + 31, -8773082);
        for (int row = 0; row < 5; row++) {
            int offset = ((row + screenTicks / 8) & 1);
            for (int col = 0; col < 3; col++) {
                int px = x + 5 + col * 5 + offset * 2;
                int py = y + 6 + row * 5;
                graphics.m_280509_(px, py, px + 2, py + 2, GOLD);
            }
        }
    }

    /**
     * Shows the dealing text whenever presentationBusy is true, whatever the result. With no
     * result, the text depends on whether it is the player's turn.
     */
    private void drawResult(GuiGraphics graphics, int centerX, int y) {
        if (presentationBusy()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.blackjack.dealing"), centerX, y, GOLD);
            return;
        }
        Component result = switch (presentedResult) {
            case BlackjackMachineMenu.RESULT_BLACKJACK -> Component.m_237110_("gui.ore_casino.blackjack.blackjack", f_97732_.payout());
            case BlackjackMachineMenu.RESULT_WIN -> Component.m_237110_("gui.ore_casino.blackjack.win", f_97732_.payout());
            case BlackjackMachineMenu.RESULT_DEALER_WIN -> Component.m_237115_("gui.ore_casino.blackjack.dealer_win");
            case BlackjackMachineMenu.RESULT_PUSH -> Component.m_237110_("gui.ore_casino.blackjack.push", f_97732_.payout());
            case BlackjackMachineMenu.RESULT_BUST -> Component.m_237115_("gui.ore_casino.blackjack.bust");
            case BlackjackMachineMenu.RESULT_INSUFFICIENT -> Component.m_237115_("gui.ore_casino.need_items");
            default -> f_97732_.state() == BlackjackMachineMenu.STATE_PLAYER_TURN
                    ? Component.m_237115_("gui.ore_casino.blackjack.your_move")
                    : Component.m_237115_("gui.ore_casino.blackjack.ready");
        };
        int color = switch (presentedResult) {
            case BlackjackMachineMenu.RESULT_BLACKJACK -> GOLD;
            case BlackjackMachineMenu.RESULT_WIN -> -8395102;
            case BlackjackMachineMenu.RESULT_PUSH -> -7350529;
            case BlackjackMachineMenu.RESULT_INSUFFICIENT -> -34953;
            default -> MUTED;
        };
        graphics.m_280653_(f_96547_, result, centerX, y, color);
    }

    /**
     * Fixed text only; the payout figures come from translation keys, not from menu data.
     */
    private void drawRules(GuiGraphics graphics, int left, int top) {
        graphics.m_280509_(left + 7, top + 8, left + 105, top + 31, PANEL_LIGHT);
        graphics.m_280509_(left + 7, top + 29, left + 105, top + 32, GOLD);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.blackjack.rules"), left + 56, top + 15, TEXT);
        graphics.m_280653_(f_96547_, Component.m_237113_("BLACKJACK"), left + 56, top + 44, GOLD);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.blackjack.pays_blackjack"), left + 56, top + 58, MUTED);
        graphics.m_280653_(f_96547_, Component.m_237113_("WIN"), left + 56, top + 82, -8395102);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.blackjack.pays_win"), left + 56, top + 96, MUTED);
        graphics.m_280653_(f_96547_, Component.m_237113_("PUSH"), left + 56, top + 120, -7350529);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.blackjack.pays_push"), left + 56, top + 134, MUTED);
        graphics.m_280509_(left + 11, top + 155, left + 101, top + 156, BORDER);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.blackjack.dealer_rule"), left + 56, top + 166, TEXT);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.blackjack.double_rule"), left + 56, top + 187, MUTED);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.server_random"), left + 56, top + 216, -6321292);
    }

    /**
     * Three translucent bands, each 3 px higher and narrower than the one below, suggest the
     * table's curve.
     */
    private static void drawTableArc(GuiGraphics graphics, int left, int top) {
        graphics.m_280509_(left + 37, top + 91, left + 227, top + 93, -2139572080);
        graphics.m_280509_(left + 48, top + 88, left + 216, top + 90, 1350088848);
        graphics.m_280509_(left + 62, top + 85, left + 202, top + 87, 813217936);
    }

    /**
     * Nested fills: an outer frame, a border inset by 1, the body inset by 3, then one-pixel lines
     * inside the top and bottom edges.
     */
    private static void panel(GuiGraphics graphics, int left, int top, int width, int height) {
        graphics.m_280509_(left, top, left + width, top + height, -536870912);
        graphics.m_280509_(left + 1, top + 1, left + width - 1, top + height - 1, BORDER);
        graphics.m_280509_(left + 3, top + 3, left + width - 3, top + height - 3, PANEL);
        graphics.m_280509_(left + 4, top + 4, left + width - 4, top + 5, -8432076);
        graphics.m_280509_(left + 4, top + height - 5, left + width - 4, top + height - 4, -15003637);
    }

    /**
     * Left empty, so the superclass's version of this step does not run.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
