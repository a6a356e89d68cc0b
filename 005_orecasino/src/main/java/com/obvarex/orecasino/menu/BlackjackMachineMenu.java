/*
 * Runs one player's blackjack round on the server and mirrors it to the client through a single
 * 35-slot ContainerData. Slots 0–12 hold currency, bet index, state, result, payout, balance,
 * round sequence, card counts, totals and the two halves of the wager item id. Slots 13–23 hold
 * the player's cards and 24–34 the dealer's. m_6366_ routes each button by state: bet changes or a
 * deal when no round is in play, hit, stand or double during the player's turn, and nothing during
 * the dealer's turn, whose steps are driven from m_38946_ instead. Stakes and payouts go through
 * the bound machine: begin opens a round, doubleWager raises it, finish and collect close it, and
 * checkpoint stores the deck and hands with it.
 */
package com.obvarex.orecasino.menu;

import com.obvarex.orecasino.OreCasinoMod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class BlackjackMachineMenu extends CasinoBusinessMenu {
    public static final int BUTTON_PREVIOUS_CURRENCY = 0;
    public static final int BUTTON_NEXT_CURRENCY = 1;
    public static final int BUTTON_DECREASE_BET = 2;
    public static final int BUTTON_INCREASE_BET = 3;
    public static final int BUTTON_DEAL = 4;
    public static final int BUTTON_HIT = 5;
    public static final int BUTTON_STAND = 6;
    public static final int BUTTON_DOUBLE = 7;
    public static final int STATE_READY = 0;
    public static final int STATE_PLAYER_TURN = 1;
    public static final int STATE_DEALER_TURN = 2;
    public static final int STATE_ROUND_OVER = 3;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_BLACKJACK = 1;
    public static final int RESULT_WIN = 2;
    public static final int RESULT_DEALER_WIN = 3;
    public static final int RESULT_PUSH = 4;
    public static final int RESULT_BUST = 5;
    public static final int RESULT_INSUFFICIENT = 6;
    /**
     * Cap on cards per hand and the number of card slots per hand in the data. Player and dealer
     * each stop at 11, so a round draws at most 22 of the 52 cards.
     */
    public static final int MAX_CARDS = 11;

    private static final int DATA_CURRENCY = 0;
    private static final int DATA_BET = 1;
    private static final int DATA_STATE = 2;
    private static final int DATA_RESULT = 3;
    private static final int DATA_PAYOUT = 4;
    private static final int DATA_BALANCE = 5;
    private static final int DATA_ROUND_SEQUENCE = 6;
    private static final int DATA_PLAYER_COUNT = 7;
    private static final int DATA_DEALER_COUNT = 8;
    private static final int DATA_PLAYER_TOTAL = 9;
    private static final int DATA_DEALER_TOTAL = 10;
    private static final int DATA_WAGER_ITEM_ID_LOW = 11;
    private static final int DATA_WAGER_ITEM_ID_HIGH = 12;
    private static final int DATA_PLAYER_CARDS = 13;
    /**
     * With 11 slots per hand, dealer cards start at slot 24 and the data has 35 slots.
     */
    private static final int DATA_DEALER_CARDS = DATA_PLAYER_CARDS + MAX_CARDS;
    private static final int DATA_SIZE = DATA_DEALER_CARDS + MAX_CARDS;

    private final Inventory playerInventory;
    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Shuffled card values 0–51; deckIndex points at the next card to draw and shuffle resets it
     * to 0.
     */
    private final List<Integer> deck = new ArrayList<>(52);
    private final List<Integer> playerCards = new ArrayList<>();
    private final List<Integer> dealerCards = new ArrayList<>();
    private int deckIndex;
    /**
     * Stake fixed at deal time and doubled by doubleDown; payouts are computed from it, not from
     * the current bet selector.
     */
    private int roundWager;
    private Item roundWagerItem;
    /**
     * Game time before which hit, stand and double are refused.
     */
    private long actionLockedUntil;
    private long nextDealerActionTime;
    /**
     * Non-null while the machine holds an open round for this menu; settle clears it.
     */
    private UUID roundId;

    public UUID roundId() {
        return roundId;
    }

    @Override
    protected int maximumPayout() {
        // Largest amount one round can return: a blackjack pays 5/2 of the bet, so a bet of 10
        // gives 25, and with integer division a bet of 5 gives 12.
        return wagerAmount() * 5 / 2;
    }

    private void checkpoint() {
        // Does nothing on the instance built without a machine.
        if (machine != null)
            machine.checkpoint(roundId, deck, deckIndex, playerCards, dealerCards);
    }

    public BlackjackMachineMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.f_39287_);
    }

    public BlackjackMachineMenu(int containerId, Inventory inventory, Level level, BlockPos pos) {
        this(containerId, inventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.m_39289_(level, pos));
        // bind runs before syncWagerItem, so the wager item comes from the machine's currency
        // rather than the selector.
        bind(level, pos);
        syncWagerItem();
        updateBalance();
    }

    private BlackjackMachineMenu(int containerId, Inventory inventory, ContainerData data, ContainerLevelAccess access) {
        super(OreCasinoMod.BLACKJACK_MACHINE_MENU.get(), containerId, inventory);
        this.m_38886_(data, DATA_SIZE);
        this.playerInventory = inventory;
        this.data = data;
        this.access = access;
        this.m_38884_(data);
    }

    public boolean m_6366_(Player player, int id) {
        // authorize refuses ids 0 and 1 and any press that is not from this menu's own player on
        // the server.
        if (!authorize(player, id)) return false;
        if (id == MANAGE || id == COLLECT) return businessAction(player, id);
        if (player.m_9236_().f_46443_) return true;
        if (this.state() == STATE_PLAYER_TURN) {
            // deal locks actions for 40 ticks and hit or double for 12, which spaces out player
            // input.
            if (player.m_9236_().m_46467_() < actionLockedUntil) return false;
            switch (id) {
                case BUTTON_HIT: hit(player); break;
                case BUTTON_STAND: stand(player); break;
                case BUTTON_DOUBLE: doubleDown(player); break;
                default: return false;
            }
        } else if (this.state() == STATE_DEALER_TURN) {
            // The dealer's turn advances on its own, so every button is refused.
            return false;
        } else {
            switch (id) {
                case BUTTON_PREVIOUS_CURRENCY: changeCurrency(-1); break;
                case BUTTON_NEXT_CURRENCY: changeCurrency(1); break;
                case BUTTON_DECREASE_BET: changeBet(-1); break;
                case BUTTON_INCREASE_BET: changeBet(1); break;
                case BUTTON_DEAL: deal(player); break;
                default: return false;
            }
        }
        // Refreshes the balance, then broadcasts, and the broadcast also steps the dealer.
        updateBalance();
        this.m_38946_();
        return true;
    }

    private void changeCurrency(int direction) {
        // floorMod wraps both ways: with 3 items, index 0 minus 1 gives 2.
        this.data.m_8050_(DATA_CURRENCY, Math.floorMod(this.data.m_6413_(DATA_CURRENCY) + direction, CasinoWagers.itemCount()));
        syncWagerItem();
        resetResult();
    }

    private void changeBet(int direction) {
        // Clamped to the machine's bet index bounds taken from the business data.
        this.data.m_8050_(DATA_BET, Math.max(minimumBetIndex(), Math.min(maximumBetIndex(), this.data.m_6413_(DATA_BET) + direction)));
        resetResult();
    }

    /**
     * Any bet or currency change drops the previous round's hands and result from the display.
     */
    private void resetResult() {
        this.data.m_8050_(DATA_STATE, STATE_READY);
        this.data.m_8050_(DATA_RESULT, RESULT_NONE);
        this.data.m_8050_(DATA_PAYOUT, 0);
        playerCards.clear();
        dealerCards.clear();
        syncHands(true);
    }

    private void syncWagerItem() {
        // When bound, the machine's currency takes precedence over the selected index.
        int itemId = BuiltInRegistries.f_257033_.m_7447_(machine == null ? CasinoWagers.item(data.m_6413_(DATA_CURRENCY)) : machine.currency());
        // The id is split into 16-bit halves, and wagerItem joins them back. For id 70000 the low
        // half is 4464 and the high half is 1.
        data.m_8050_(DATA_WAGER_ITEM_ID_LOW, itemId & 0xFFFF);
        data.m_8050_(DATA_WAGER_ITEM_ID_HIGH, itemId >>> 16 & 0xFFFF);
    }

    private void deal(Player player) {
        // Item and amount are captured before begin, so the round keeps the values that were
        // selected at deal time.
        var selectedItem = wagerItem();
        int selectedWager = wagerAmount();
        // A null id means the machine refused the round; the state stays as it was and only the
        // result shows insufficient funds.
        roundId = machine.begin(player, selectedWager, maximumPayout(), 40);
        if (roundId == null) {
            data.m_8050_(DATA_RESULT, RESULT_INSUFFICIENT);
            data.m_8050_(DATA_PAYOUT, 0);
            return;
        }
        roundWagerItem = selectedItem;
        roundWager = selectedWager;
        actionLockedUntil = player.m_9236_().m_46467_() + 40L;
        shuffle(player);
        playerCards.clear();
        dealerCards.clear();
        // Cards alternate player, dealer, player, dealer from the freshly shuffled deck.
        playerCards.add(draw());
        dealerCards.add(draw());
        playerCards.add(draw());
        dealerCards.add(draw());
        data.m_8050_(DATA_RESULT, RESULT_NONE);
        // Stores the new deck and hands with the machine before any outcome is settled.
        checkpoint();
        data.m_8050_(DATA_PAYOUT, 0);
        // The mask keeps the sequence non-negative: Integer.MAX_VALUE + 1 wraps to 0.
        data.m_8050_(DATA_ROUND_SEQUENCE, data.m_6413_(DATA_ROUND_SEQUENCE) + 1 & 0x7FFFFFFF);
        boolean playerBlackjack = isBlackjack(playerCards);
        boolean dealerBlackjack = isBlackjack(dealerCards);
        if (!playerBlackjack && !dealerBlackjack) {
            // With no natural on either side, play passes to the player and the dealer's second
            // card stays hidden.
            data.m_8050_(DATA_STATE, STATE_PLAYER_TURN);
            syncHands(false);
            return;
        }
        // A double natural pushes and returns the stake, a player natural pays 5/2 (10 gives 25),
        // and a dealer natural pays nothing.
        if (playerBlackjack && dealerBlackjack) settle(RESULT_PUSH, roundWager);
        else if (playerBlackjack) settle(RESULT_BLACKJACK, roundWager * 5 / 2);
        else settle(RESULT_DEALER_WIN, 0);
    }

    private void hit(Player player) {
        // At the 11-card cap a hit acts as a stand.
        if (playerCards.size() >= MAX_CARDS) { stand(player); return; }
        data.m_8050_(DATA_RESULT, RESULT_NONE);
        actionLockedUntil = player.m_9236_().m_46467_() + 12L;
        playerCards.add(draw());
        int total = handTotal(playerCards);
        // A bust settles at once without a dealer turn; reaching exactly 21 stands automatically.
        if (total > 21) settle(RESULT_BUST, 0);
        else if (total == 21) stand(player);
        else syncHands(false);
    }

    private void doubleDown(Player player) {
        // Allowed only on the first two cards.
        if (playerCards.size() != 2 || roundWagerItem == null) return;
        // If the machine refuses the extra stake, the result shows insufficient funds but the
        // player's turn continues.
        if (!machine.doubleWager(player, roundId)) {
            data.m_8050_(DATA_RESULT, RESULT_INSUFFICIENT);
            data.m_8050_(DATA_PAYOUT, 0);
            syncHands(false);
            return;
        }
        data.m_8050_(DATA_RESULT, RESULT_NONE);
        actionLockedUntil = player.m_9236_().m_46467_() + 12L;
        // A later win pays twice the doubled stake: a bet of 10 becomes 20 and a win returns 40.
        roundWager *= 2;
        playerCards.add(draw());
        // Exactly one card is drawn, then the hand either busts or is forced to stand.
        if (handTotal(playerCards) > 21) settle(RESULT_BUST, 0);
        else stand(player);
    }

    /**
     * Reveals the whole dealer hand and schedules the first dealer step 14 ticks later.
     */
    private void stand(Player player) {
        data.m_8050_(DATA_STATE, STATE_DEALER_TURN);
        data.m_8050_(DATA_RESULT, RESULT_NONE);
        syncHands(true);
        nextDealerActionTime = player.m_9236_().m_46467_() + 14L;
    }

    private void advanceDealer(Player player) {
        // Runs only during the dealer turn and once the due time has passed; since it is called
        // from m_38946_, the pace also depends on how often that runs.
        if (state() != STATE_DEALER_TURN || player.m_9236_().m_46467_() < nextDealerActionTime) return;
        // The dealer draws below 17 and stands on every 17, soft ones included, because handTotal
        // counts an ace as 11 whenever that stays at 21 or less (ace plus 6 stands at 17).
        if (handTotal(dealerCards) < 17 && dealerCards.size() < MAX_CARDS) {
            dealerCards.add(draw());
            syncHands(true);
            nextDealerActionTime = player.m_9236_().m_46467_() + 14L;
            return;
        }
        settleDealerResult();
    }

    private void settleDealerResult() {
        while (handTotal(dealerCards) < 17 && dealerCards.size() < MAX_CARDS) dealerCards.add(draw());
        int playerTotal = handTotal(playerCards);
        int dealerTotal = handTotal(dealerCards);
        // A dealer bust or a higher player total pays twice the stake, a tie returns the stake,
        // and anything else pays nothing. For example, player 19 against dealer 22 wins.
        if (dealerTotal > 21 || playerTotal > dealerTotal) settle(RESULT_WIN, roundWager * 2);
        else if (playerTotal == dealerTotal) settle(RESULT_PUSH, roundWager);
        else settle(RESULT_DEALER_WIN, 0);
    }

    private void settle(int result, int payout) {
        // If the machine refuses to finish, nothing changes: roundId and the state stay as they
        // were.
        if (!machine.finish(roundId, payout)) return;
        // Hands the payout to this menu's own player.
        machine.collect(playerInventory.f_35978_);
        // Clearing roundId lets businessAction open management again.
        roundId = null;
        data.m_8050_(DATA_STATE, STATE_ROUND_OVER);
        data.m_8050_(DATA_RESULT, result);
        data.m_8050_(DATA_PAYOUT, payout);
        syncHands(true);
    }

    private void shuffle(Player player) {
        deck.clear();
        for (int card = 0; card < 52; card++) deck.add(card);
        // Fisher–Yates from the top: each position swaps with a random index from 0 to itself,
        // drawn from the player's random source.
        for (int index = deck.size() - 1; index > 0; index--) {
            int swapIndex = player.m_217043_().m_188503_(index + 1);
            int card = deck.get(index);
            deck.set(index, deck.get(swapIndex));
            deck.set(swapIndex, card);
        }
        deckIndex = 0;
    }

    /**
     * There is no bounds check here; the per-hand cap of 11 keeps draws at 22 or fewer.
     */
    private int draw() { return deck.get(deckIndex++); }

    private void syncHands(boolean revealDealer) {
        // Every display update also stores the current deck and hands with the machine.
        checkpoint();
        data.m_8050_(DATA_PLAYER_COUNT, playerCards.size());
        // While hidden, the client sees at most one dealer card and only that card's total.
        data.m_8050_(DATA_DEALER_COUNT, revealDealer ? dealerCards.size() : Math.min(1, dealerCards.size()));
        data.m_8050_(DATA_PLAYER_TOTAL, handTotal(playerCards));
        data.m_8050_(DATA_DEALER_TOTAL, revealDealer ? handTotal(dealerCards) : visibleDealerTotal());
        for (int index = 0; index < MAX_CARDS; index++) {
            // Cards are stored plus one so that 0 marks an empty slot; an ace of value 0 is stored
            // as 1.
            data.m_8050_(DATA_PLAYER_CARDS + index, index < playerCards.size() ? playerCards.get(index) + 1 : 0);
            // Revealed hands fill every occupied slot; hidden ones fill only slot 0 with the first
            // dealer card.
            data.m_8050_(DATA_DEALER_CARDS + index, revealDealer && index < dealerCards.size() ? dealerCards.get(index) + 1 : index == 0 && !dealerCards.isEmpty() ? dealerCards.get(0) + 1 : 0);
        }
    }

    private int visibleDealerTotal() { return dealerCards.isEmpty() ? 0 : handTotal(List.of(dealerCards.get(0))); }

    /**
     * Cards 0–51 map to rank card % 13 + 1, so 1 is an ace and 11–13 count as 10. Aces start at 11
     * and lose 10 each while the total is over 21: ace, ace, 9 gives 31, then 21.
     */
    public static int handTotal(List<Integer> cards) {
        int total = 0;
        int aces = 0;
        for (int card : cards) {
            int rank = card % 13 + 1;
            if (rank == 1) { aces++; total += 11; }
            else total += Math.min(rank, 10);
        }
        while (total > 21 && aces-- > 0) total -= 10;
        return total;
    }

    /**
     * Only a two-card 21 counts; a three-card 21 does not.
     */
    private static boolean isBlackjack(List<Integer> cards) { return cards.size() == 2 && handTotal(cards) == 21; }

    private void updateBalance() {
        syncWagerItem();
        // Balance is how many of the wager item the player's inventory holds.
        this.data.m_8050_(DATA_BALANCE, CasinoWagers.count(playerInventory, wagerItem()));
    }

    @Override
    public void m_38946_() {
        // The server instance steps the dealer on each broadcast, then the balance is refreshed
        // and super resyncs the business slots.
        if (!playerInventory.f_35978_.m_9236_().f_46443_) advanceDealer(playerInventory.f_35978_);
        updateBalance();
        super.m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires the player to still be near the blackjack block; the server side also needs a
        // bound machine that allows this player.
        return m_38889_(this.access, player, OreCasinoMod.BLACKJACK_MACHINE.get())
                && (player.m_9236_().f_46443_ || machine != null && machine.usable(player));
    }

    @Override
    public void m_6877_(Player player) {
        // Closing during a round on the server settles it at once, with the player's current hand
        // standing as it is.
        if (!player.m_9236_().f_46443_ && (state() == STATE_PLAYER_TURN || state() == STATE_DEALER_TURN)) settleDealerResult();
        super.m_6877_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    public Item wagerItem() {
        // Rebuilds the id from the two 16-bit halves written by syncWagerItem.
        int itemId = data.m_6413_(DATA_WAGER_ITEM_ID_LOW) & 0xFFFF | (data.m_6413_(DATA_WAGER_ITEM_ID_HIGH) & 0xFFFF) << 16;
        return BuiltInRegistries.f_257033_.m_7942_(itemId);
    }

    @Override
    public int wagerAmount() { return CasinoWagers.amount(data.m_6413_(DATA_BET)); }
    public int state() { return data.m_6413_(DATA_STATE); }
    public int result() { return data.m_6413_(DATA_RESULT); }
    public int payout() { return data.m_6413_(DATA_PAYOUT); }
    public int balance() { return data.m_6413_(DATA_BALANCE); }
    public int roundSequence() { return data.m_6413_(DATA_ROUND_SEQUENCE); }
    /**
     * Clamped so that client loops stay within the 11 card slots.
     */
    public int playerCardCount() { return Math.min(MAX_CARDS, data.m_6413_(DATA_PLAYER_COUNT)); }
    public int dealerCardCount() { return Math.min(MAX_CARDS, data.m_6413_(DATA_DEALER_COUNT)); }
    /**
     * Returns -1 for an empty slot, because slots store card plus one.
     */
    public int playerCard(int index) { return data.m_6413_(DATA_PLAYER_CARDS + index) - 1; }
    public int dealerCard(int index) { return data.m_6413_(DATA_DEALER_CARDS + index) - 1; }
    public int playerTotal() { return data.m_6413_(DATA_PLAYER_TOTAL); }
    public int dealerTotal() { return data.m_6413_(DATA_DEALER_TOTAL); }
    /**
     * A client-side estimate based on the current bet and balance; on the server, doubleWager
     * decides.
     */
    public boolean canDoubleDown() { return state() == STATE_PLAYER_TURN && playerCardCount() == 2 && balance() >= wagerAmount(); }
}
