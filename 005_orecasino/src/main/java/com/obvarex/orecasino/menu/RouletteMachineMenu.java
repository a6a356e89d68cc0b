/*
 * Runs a roulette wager screen: button ids choose a currency, a bet step and one of three colour
 * options, and the spin button charges the stake through the bound machine, draws one of nineteen
 * wheel segments and writes the outcome into eleven ContainerData slots. Accessors read those
 * slots back through floorMod guards, so stale values never index past SEGMENTS or OPTIONS. A lock
 * of 60 time units after each spin refuses selection changes, and m_38946_ refreshes the wager
 * item ids and balance first.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class RouletteMachineMenu extends CasinoBusinessMenu {
    public static final int BUTTON_PREVIOUS_CURRENCY = 0;
    public static final int BUTTON_NEXT_CURRENCY = 1;
    public static final int BUTTON_DECREASE_BET = 2;
    public static final int BUTTON_INCREASE_BET = 3;
    public static final int BUTTON_PREVIOUS_OPTION = 4;
    public static final int BUTTON_NEXT_OPTION = 5;
    public static final int BUTTON_SPIN = 6;
    /**
     * Direct picks use ids 10, 11 and 12 for red, black and green.
     */
    public static final int BUTTON_SELECT_OPTION_BASE = 10;

    public static final int RESULT_IDLE = 0;
    public static final int RESULT_LOSS = 1;
    public static final int RESULT_WIN = 2;
    public static final int RESULT_INSUFFICIENT = 3;

    /**
     * Wheel of option indices: one 2 for green and nine each of 0 and 1, so red and black each win
     * about 47.4 percent of draws and green about 5.3 percent before win suppression.
     */
    public static final int[] SEGMENTS = {2, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};

    private static final int DATA_CURRENCY = 0;
    private static final int DATA_BET = 1;
    private static final int DATA_SELECTED_OPTION = 2;
    private static final int DATA_WINNING_SEGMENT = 3;
    private static final int DATA_RESULT = 4;
    private static final int DATA_PAYOUT = 5;
    private static final int DATA_SPIN_SEQUENCE = 6;
    private static final int DATA_BALANCE = 7;
    private static final int DATA_ODDS_SCALE = 8;
    private static final int DATA_WAGER_ITEM_ID_LOW = 9;
    private static final int DATA_WAGER_ITEM_ID_HIGH = 10;
    private static final int DATA_SIZE = 11;

    /**
     * Each segments field must equal how often its index appears in SEGMENTS, because
     * optionChancePercent reads the field instead of counting the wheel.
     */
    public static final Option[] OPTIONS = {
            new Option(Items.f_42451_, "gui.ore_casino.roulette.red", 2, 9, 0xFFFF5555),
            new Option(Items.f_42413_, "gui.ore_casino.roulette.black", 2, 9, 0xFF202020),
            new Option(Items.f_42616_, "gui.ore_casino.roulette.green", 18, 1, 0xFF4DDB78)
    };

    private final Inventory playerInventory;
    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Value of m_46467_ until which selection buttons are refused.
     */
    private long spinLockedUntil;
    private UUID roundId;
    /**
     * Upper payout for machine.begin; a bet of 4 on green gives 72.
     */
    @Override protected int maximumPayout() { return wagerAmount() * OPTIONS[selectedOption()].multiplier(); }

    public RouletteMachineMenu(int containerId, Inventory playerInventory) {
        // Leaves bind uncalled and every data slot at its default of zero.
        this(containerId, playerInventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.f_39287_);
    }

    public RouletteMachineMenu(int containerId, Inventory playerInventory, Level level, BlockPos pos) {
        this(containerId, playerInventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.m_39289_(level, pos));
        // bind precedes syncWagerItem so a bound machine's currency wins over the config list.
        bind(level, pos);
        data.m_8050_(DATA_ODDS_SCALE, CasinoBalanceConfig.rouletteWinChanceScalePercent());
        syncWagerItem();
        updateBalance();
    }

    private RouletteMachineMenu(int containerId, Inventory playerInventory, ContainerData data, ContainerLevelAccess access) {
        super(OreCasinoMod.ROULETTE_MACHINE_MENU.get(), containerId, playerInventory);
        m_38886_(data, DATA_SIZE);

        this.playerInventory = playerInventory;
        this.data = data;
        this.access = access;
        m_38884_(data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Authorization precedes business actions, option picks and every other button.
        if (!authorize(player, id)) {
            return false;
        }

        if (id == MANAGE || id == COLLECT) return businessAction(player, id);

        if (id >= BUTTON_SELECT_OPTION_BASE && id < BUTTON_SELECT_OPTION_BASE + OPTIONS.length) {
            if (player.m_9236_().m_46467_() < spinLockedUntil) return false;
            data.m_8050_(DATA_SELECTED_OPTION, id - BUTTON_SELECT_OPTION_BASE);
            clearResult();
            m_38946_();
            return true;
        }

        // Spin is exempt here because spin repeats the lock test itself.
        if (id != BUTTON_SPIN && player.m_9236_().m_46467_() < spinLockedUntil) return false;

        switch (id) {
            case BUTTON_PREVIOUS_CURRENCY -> changeCurrency(-1);
            case BUTTON_NEXT_CURRENCY -> changeCurrency(1);
            case BUTTON_DECREASE_BET -> changeBet(-1);
            case BUTTON_INCREASE_BET -> changeBet(1);
            case BUTTON_PREVIOUS_OPTION -> changeOption(-1);
            case BUTTON_NEXT_OPTION -> changeOption(1);
            case BUTTON_SPIN -> spin(player);
            default -> {
                return false;
            }
        }
        updateBalance();
        m_38946_();
        return true;
    }

    private void changeCurrency(int delta) {
        // The currency index wraps over the configured wager items and clears the shown result.
        data.m_8050_(DATA_CURRENCY, Math.floorMod(data.m_6413_(DATA_CURRENCY) + delta, CasinoWagers.itemCount()));
        syncWagerItem();
        clearResult();
    }

    // The registry id is split into two 16-bit halves across two data slots.
    private void syncWagerItem() {
        var currencyId = BuiltInRegistries.f_257033_.m_7447_(machine == null ? CasinoWagers.item(data.m_6413_(DATA_CURRENCY)) : machine.currency());
        data.m_8050_(DATA_WAGER_ITEM_ID_LOW, currencyId & 0xffff);
        data.m_8050_(DATA_WAGER_ITEM_ID_HIGH, currencyId >>> 16 & 0xffff);
    }

    private void changeBet(int delta) {
        // Clamped between the superclass bet-index bounds rather than wrapped.
        data.m_8050_(DATA_BET, Math.max(minimumBetIndex(), Math.min(maximumBetIndex(), data.m_6413_(DATA_BET) + delta)));
        clearResult();
    }

    private void changeOption(int delta) {
        data.m_8050_(DATA_SELECTED_OPTION, Math.floorMod(data.m_6413_(DATA_SELECTED_OPTION) + delta, OPTIONS.length));
        clearResult();
    }

    private void clearResult() {
        data.m_8050_(DATA_RESULT, RESULT_IDLE);
        data.m_8050_(DATA_PAYOUT, 0);
    }

    private void spin(Player player) {
        if (player.m_9236_().f_46443_ || player.m_9236_().m_46467_() < spinLockedUntil) return;

        wagerItem();
        int bet = wagerAmount();
        // A null handle means the stake could not be taken; only the insufficient result is set,
        // with no lock and no draw.
        roundId = machine.begin(player, bet, maximumPayout(), 60);
        if (roundId == null) {
            data.m_8050_(DATA_RESULT, RESULT_INSUFFICIENT);
            data.m_8050_(DATA_PAYOUT, 0);
        } else {
            spinLockedUntil = player.m_9236_().m_46467_() + 60L;

            // Every segment is equally likely, so an option's odds depend only on how many
            // segments carry its index.
            int segment = player.m_217043_().m_188503_(SEGMENTS.length);
            int winningOption = SEGMENTS[segment];
            int selected = selectedOption();
            // A winning draw that fails allowsWin is replaced by a segment of another option,
            // keeping the stored segment consistent with the loss.
            if (winningOption == selected && !CasinoBalanceConfig.allowsWin(player.m_217043_(), CasinoBalanceConfig.rouletteWinChanceScalePercent())) {
                segment = rollLosingSegment(player, selected);
                winningOption = SEGMENTS[segment];
            }
            // Green pays 18 times, so a bet of 2 returns 36; red and black pay 2 times.
            int payout = winningOption == selected ? bet * OPTIONS[selected].multiplier() : 0;

            machine.finish(roundId, payout);
            machine.collect(player);
            roundId = null;
            // The segment index is stored; winningOption maps it back through SEGMENTS.
            data.m_8050_(DATA_WINNING_SEGMENT, segment);
            data.m_8050_(DATA_RESULT, payout > 0 ? RESULT_WIN : RESULT_LOSS);
            data.m_8050_(DATA_PAYOUT, payout);
            // Bumped per finished spin; the mask turns the overflow past Integer.MAX_VALUE into 0.
            data.m_8050_(DATA_SPIN_SEQUENCE, data.m_6413_(DATA_SPIN_SEQUENCE) + 1 & 0x7fffffff);
            updateBalance();
        }
    }

    private static int rollLosingSegment(Player player, int selected) {
        int segment;
        // Redraws until the segment carries another option; every option is missing from some
        // segments, so the loop ends, after a random number of draws.
        do {
            segment = player.m_217043_().m_188503_(SEGMENTS.length);
        } while (SEGMENTS[segment] == selected);
        return segment;
    }

    private void updateBalance() {
        syncWagerItem();
        data.m_8050_(DATA_BALANCE, CasinoWagers.count(playerInventory, wagerItem()));
    }

    @Override
    public void m_38946_() {
        updateBalance();
        super.m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires the m_38889_ check against the roulette block; when f_46443_ is false the bound
        // machine must also exist and report usable.
        return m_38889_(access, player, OreCasinoMod.ROULETTE_MACHINE.get()) && (player.m_9236_().f_46443_ || machine != null && machine.usable(player));
    }

    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    /**
     * Joins the low and high 16-bit slots back into one registry id before the lookup.
     */
    public net.minecraft.world.item.Item wagerItem() { return BuiltInRegistries.f_257033_.m_7942_(data.m_6413_(DATA_WAGER_ITEM_ID_LOW)&0xffff|(data.m_6413_(DATA_WAGER_ITEM_ID_HIGH)&0xffff)<<16); }
    @Override public int wagerAmount() { return CasinoWagers.amount(data.m_6413_(DATA_BET)); }
    public int selectedOption() { return Math.floorMod(data.m_6413_(DATA_SELECTED_OPTION), OPTIONS.length); }
    /**
     * floorMod keeps any slot value within 0 to 18 before SEGMENTS is indexed.
     */
    public int winningSegment() { return Math.floorMod(data.m_6413_(DATA_WINNING_SEGMENT), SEGMENTS.length); }
    public int winningOption() { return SEGMENTS[winningSegment()]; }
    public int result() { return data.m_6413_(DATA_RESULT); }
    public int payout() { return data.m_6413_(DATA_PAYOUT); }
    public int spinSequence() { return data.m_6413_(DATA_SPIN_SEQUENCE); }
    public int balance() { return data.m_6413_(DATA_BALANCE); }
    public int winChanceScalePercent() { return data.m_6413_(DATA_ODDS_SCALE); }
    public double optionChancePercent(int index) {
        var option = OPTIONS[Math.floorMod(index, OPTIONS.length)];
        // Segment share scaled by the odds slot: green is 1 of 19, about 5.26 percent, and a scale
        // of 80 gives about 4.21.
        return option.segments() * 100.0 / SEGMENTS.length * winChanceScalePercent() / 100.0;
    }

    /**
     * Fixed option description: item and color for display, translationKey for the name,
     * multiplier for payout and segments for the shown chance.
     */
    public record Option(net.minecraft.world.item.Item item, String translationKey, int multiplier, int segments, int color) {
        public Component name() {
            return Component.m_237115_(translationKey);
        }
    }
}
