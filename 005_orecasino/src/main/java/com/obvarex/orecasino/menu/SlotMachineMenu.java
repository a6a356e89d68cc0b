/*
 * Runs a three-reel slot machine as a casino business menu. Button ids first pass authorize, then
 * either go to the business actions or change the wager currency, change the bet or spin, and each
 * accepted button refreshes the balance. The screen reads all its state from one twelve-slot data
 * array: currency, bet index, reels, outcome, payout, spin counter, balance, odds scale and wager
 * item id. A spin opens a round on the bound machine, rolls weighted reels, may turn a rolled win
 * into a loss by the configured odds, then finishes and collects the round.
 */
package com.obvarex.orecasino.menu;

import com.obvarex.orecasino.CasinoBalanceConfig;
import com.obvarex.orecasino.OreCasinoMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class SlotMachineMenu extends CasinoBusinessMenu {
    /**
     * Ids handled by the switch in m_6366_; MANAGE and COLLECT are checked before it.
     */
    public static final int BUTTON_PREVIOUS_CURRENCY = 0;
    public static final int BUTTON_NEXT_CURRENCY = 1;
    public static final int BUTTON_DECREASE_BET = 2;
    public static final int BUTTON_INCREASE_BET = 3;
    public static final int BUTTON_SPIN = 4;

    /**
     * Outcome codes kept in DATA_RESULT; IDLE is written whenever the currency or bet changes.
     */
    public static final int RESULT_IDLE = 0;
    public static final int RESULT_LOSS = 1;
    public static final int RESULT_PAIR = 2;
    public static final int RESULT_TRIPLE = 3;
    public static final int RESULT_INSUFFICIENT = 4;

    /**
     * Indices into the data array; DATA_SIZE must stay one past the highest index because the
     * array is created with that size.
     */
    private static final int DATA_CURRENCY = 0;
    private static final int DATA_BET = 1;
    private static final int DATA_REEL_ONE = 2;
    private static final int DATA_REEL_TWO = 3;
    private static final int DATA_REEL_THREE = 4;
    private static final int DATA_RESULT = 5;
    private static final int DATA_PAYOUT = 6;
    private static final int DATA_SPIN_SEQUENCE = 7;
    private static final int DATA_BALANCE = 8;
    private static final int DATA_ODDS_SCALE = 9;
    private static final int DATA_WAGER_ITEM_ID_LOW = 10;
    private static final int DATA_WAGER_ITEM_ID_HIGH = 11;
    private static final int DATA_SIZE = 12;

    /**
     * The weights sum to 100, so each is a percent chance per reel; multiplier is what a triple
     * pays per unit of bet.
     */
    public static final Symbol[] SYMBOLS = {
            new Symbol(Items.f_42410_, 26, 3, 0xFFD7D7D7, "Apple", "Common"),
            new Symbol(Items.f_42406_, 22, 4, 0xFFD7D7D7, "Bread", "Common"),
            new Symbol(Items.f_42518_, 18, 5, 0xFF55FF55, "Slimeball", "Uncommon"),
            new Symbol(Items.f_42584_, 14, 7, 0xFF55FFFF, "Ender Pearl", "Rare"),
            new Symbol(Items.f_42585_, 10, 10, 0xFFFFAA00, "Blaze Rod", "Epic"),
            new Symbol(Items.f_42436_, 7, 15, 0xFFFF55FF, "Golden Apple", "Mythic"),
            new Symbol(Items.f_42747_, 3, 30, 0xFFFFFF55, "Totem", "Legendary")
    };
    @Override
    protected int maximumPayout() {
        // Thirty is the largest multiplier in SYMBOLS, so a triple of the top symbol stays within
        // this bound; raising a multiplier needs this raised too.
        return wagerAmount() * 30;
    }


    private final Inventory playerInventory;
    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Clock reading before which every button except spin is refused; spin checks it itself.
     */
    private long spinLockedUntil;
    /**
     * Holds a round id only between begin and finish inside spin.
     */
    private UUID roundId;

    /**
     * Uses empty access and never calls bind, so the odds scale and wager item slots are not
     * filled here.
     */
    public SlotMachineMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.f_39287_);
    }

    public SlotMachineMenu(int containerId, Inventory inventory, Level level, BlockPos pos) {
        this(containerId, inventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.m_39289_(level, pos));
        // Binds before the slot writes below, because syncWagerItem reads the bound machine's
        // currency.
        bind(level, pos);
        data.m_8050_(DATA_ODDS_SCALE, CasinoBalanceConfig.slotWinChanceScalePercent());
        syncWagerItem();
        updateBalance();
    }

    private SlotMachineMenu(
            int containerId,
            Inventory inventory,
            ContainerData data,
            ContainerLevelAccess access
    ) {
        super(OreCasinoMod.SLOT_MACHINE_MENU.get(), containerId, inventory);
        m_38886_(data, DATA_SIZE);
        this.playerInventory = inventory;
        this.data = data;
        this.access = access;
        m_38884_(data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (!authorize(player, id)) return false;
        if (id == MANAGE) {
            return businessAction(player, id);
        }
        if (id == COLLECT) {
            return businessAction(player, id);
        }
        // While the reels are still turning only the spin button (which checks the lock itself) gets through.
        if (id != BUTTON_SPIN && player.m_9236_().m_46467_() < spinLockedUntil) return false;

        switch (id) {
            case BUTTON_PREVIOUS_CURRENCY -> changeCurrency(-1);
            case BUTTON_NEXT_CURRENCY -> changeCurrency(1);
            case BUTTON_DECREASE_BET -> changeBet(-1);
            case BUTTON_INCREASE_BET -> changeBet(1);
            case BUTTON_SPIN -> spin(player);
            default -> {
                return false;
            }
        }

        // The balance is refreshed here and again inside m_38946_.
        updateBalance();
        m_38946_();
        return true;
    }

    private void changeCurrency(int direction) {
        // floorMod wraps in both directions: with 5 items, index 0 and direction -1 gives 4.
        data.m_8050_(DATA_CURRENCY, Math.floorMod(data.m_6413_(DATA_CURRENCY) + direction, CasinoWagers.itemCount()));
        syncWagerItem();
        // Clears the previous outcome so it is not shown against the new currency.
        data.m_8050_(DATA_RESULT, RESULT_IDLE);
        data.m_8050_(DATA_PAYOUT, 0);
    }

    // The registry id is split into two 16-bit halves so it survives data slot syncing.
    private void syncWagerItem() {
        // When a machine is bound its currency is used, and DATA_CURRENCY picks the item only
        // while machine is null. Example split: id 70000 gives low 4464 and high 1.
        int id = BuiltInRegistries.f_257033_.m_7447_(machine == null ? CasinoWagers.item(data.m_6413_(DATA_CURRENCY)) : machine.currency());
        data.m_8050_(DATA_WAGER_ITEM_ID_LOW, id & 0xFFFF);
        data.m_8050_(DATA_WAGER_ITEM_ID_HIGH, id >>> 16 & 0xFFFF);
    }

    private void changeBet(int direction) {
        // Clamps to the bet index range, so pressing increase at the maximum leaves the index
        // unchanged.
        data.m_8050_(DATA_BET, Math.max(minimumBetIndex(), Math.min(maximumBetIndex(), data.m_6413_(DATA_BET) + direction)));
        data.m_8050_(DATA_RESULT, RESULT_IDLE);
        data.m_8050_(DATA_PAYOUT, 0);
    }

    private void spin(Player player) {
        // Repeats the lock check because the guard in m_6366_ lets the spin button through.
        if (player.m_9236_().f_46443_ || player.m_9236_().m_46467_() < spinLockedUntil) return;

        wagerItem();
        int bet = wagerAmount();
        // The round is opened with the bet, the maximum payout and 34, the same span used for the
        // lock below.
        roundId = machine.begin(player, bet, maximumPayout(), 34);
        if (roundId == null) {
            data.m_8050_(DATA_RESULT, RESULT_INSUFFICIENT);
            data.m_8050_(DATA_PAYOUT, 0);
            return;
        }
        spinLockedUntil = player.m_9236_().m_46467_() + 34;

        int first = roll(player);
        int second = roll(player);
        int third = roll(player);
        // Any two equal reels count as a win, which includes a triple.
        boolean rolledWin = first == second || first == third || second == third;
        // When the configured odds deny the win, the last two reels are re-rolled into a loss.
        if (rolledWin && !CasinoBalanceConfig.allowsWin(player.m_217043_(), CasinoBalanceConfig.slotWinChanceScalePercent())) {
            // Passing -1 excludes only the first reel; the third then avoids both, so all three
            // differ and the result is a loss.
            second = rollDifferent(player, first, -1);
            third = rollDifferent(player, first, second);
        }
        data.m_8050_(DATA_REEL_ONE, first);
        data.m_8050_(DATA_REEL_TWO, second);
        data.m_8050_(DATA_REEL_THREE, third);

        int payout = 0;
        int result = RESULT_LOSS;
        if (first == second && second == third) {
            // Example: a bet of 4 on three Totems pays 4 * 30 = 120.
            payout = bet * SYMBOLS[first].multiplier();
            result = RESULT_TRIPLE;
        } else if (first == second || first == third || second == third) {
            // A pair pays one and a half times the bet, rounded down: bet 5 pays 7, bet 1 pays 1.
            payout = bet + bet / 2;
            result = RESULT_PAIR;
        }

        machine.finish(roundId, payout);
        // Settles the round before paying out; roundId is cleared afterwards so no stale id
        // remains.
        machine.collect(player);
        roundId = null;
        data.m_8050_(DATA_RESULT, result);
        data.m_8050_(DATA_PAYOUT, payout);
        // + binds before &, so the counter stays non-negative and wraps to 0 after
        // Integer.MAX_VALUE; its change marks a new spin even when reels and payout repeat.
        data.m_8050_(DATA_SPIN_SEQUENCE, data.m_6413_(DATA_SPIN_SEQUENCE) + 1 & 0x7FFFFFFF);
        updateBalance();
    }

    private static int roll(Player player) {
        // Walks the symbols subtracting weights until the draw goes negative: a draw of 30 passes
        // Apple (30 - 26 = 4) and lands on Bread (4 - 22 < 0).
        int totalWeight = 0;
        for (Symbol symbol : SYMBOLS) totalWeight += symbol.weight();
        int value = player.m_217043_().m_188503_(totalWeight);
        for (int index = 0; index < SYMBOLS.length; index++) {
            value -= SYMBOLS[index].weight();
            if (value < 0) return index;
        }
        // Fallback index if the walk ends without the draw going negative.
        return 0;
    }

    private static int rollDifferent(Player player, int first, int second) {
        int result;
        do {
            // Re-rolls until the result avoids both excluded indices.
            result = roll(player);
        } while (result == first || result == second);
        return result;
    }

    private void updateBalance() {
        syncWagerItem();
        // Counts the current wager item in the player's inventory.
        data.m_8050_(DATA_BALANCE, CasinoWagers.count(playerInventory, wagerItem()));
    }

    @Override
    public void m_38946_() {
        // Refreshes the balance slot before the parent call so it goes out current.
        updateBalance();
        super.m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, OreCasinoMod.SLOT_MACHINE.get())
                && (player.m_9236_().f_46443_ || machine != null && machine.usable(player));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns the empty stack for any player and index.
        return ItemStack.f_41583_;
    }

    public Item wagerItem() {
        // Joins the two 16-bit halves written by syncWagerItem; the masks stop a sign bit from
        // leaking across.
        return BuiltInRegistries.f_257033_.m_7942_(data.m_6413_(DATA_WAGER_ITEM_ID_LOW) & 0xFFFF | (data.m_6413_(DATA_WAGER_ITEM_ID_HIGH) & 0xFFFF) << 16);
    }

    @Override
    public int wagerAmount() {
        // Maps the bet index to an item amount through CasinoWagers.
        return CasinoWagers.amount(data.m_6413_(DATA_BET));
    }

    public int reel(int slot) {
        return switch (slot) {
            case 0 -> data.m_6413_(DATA_REEL_ONE);
            case 1 -> data.m_6413_(DATA_REEL_TWO);
            // Any slot other than 0 or 1 reads the third reel.
            default -> data.m_6413_(DATA_REEL_THREE);
        };
    }

    public int result() {
        return data.m_6413_(DATA_RESULT);
    }

    public int payout() {
        return data.m_6413_(DATA_PAYOUT);
    }

    public int spinSequence() {
        return data.m_6413_(DATA_SPIN_SEQUENCE);
    }

    public int balance() {
        return data.m_6413_(DATA_BALANCE);
    }

    public int winChanceScalePercent() {
        return data.m_6413_(DATA_ODDS_SCALE);
    }

    public record Symbol(Item item, int weight, int multiplier, int color, String label, String rarity) {
        /**
         * Comes from the item itself, not from label.
         */
        public Component name() {
            return item.m_41466_();
        }
    }
}
