/*
 * Runs a derby wager screen: button ids pick a currency, a bet step and one of four racers, and
 * the race button charges the stake through the bound machine, draws a weighted winner and records
 * the outcome. Everything the screen shows lives in eleven ContainerData slots that the handlers
 * write and the accessors read back through floorMod guards. After each race a lock of 132 time
 * units refuses racer, bet and currency changes. m_38946_ refreshes the wager item ids and the
 * balance before the superclass call.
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

public final class DerbyMachineMenu extends CasinoBusinessMenu {
    public static final int BUTTON_PREVIOUS_CURRENCY = 0;
    public static final int BUTTON_NEXT_CURRENCY = 1;
    public static final int BUTTON_DECREASE_BET = 2;
    public static final int BUTTON_INCREASE_BET = 3;
    public static final int BUTTON_PREVIOUS_RACER = 4;
    public static final int BUTTON_NEXT_RACER = 5;
    public static final int BUTTON_RACE = 6;
    /**
     * Direct racer picks use ids 10 through 13, one per RACERS entry.
     */
    public static final int BUTTON_SELECT_RACER_BASE = 10;

    public static final int RESULT_IDLE = 0;
    public static final int RESULT_LOSS = 1;
    public static final int RESULT_WIN = 2;
    public static final int RESULT_INSUFFICIENT = 3;

    private static final int DATA_CURRENCY = 0;
    private static final int DATA_BET = 1;
    private static final int DATA_SELECTED_RACER = 2;
    private static final int DATA_WINNER = 3;
    private static final int DATA_RESULT = 4;
    private static final int DATA_PAYOUT = 5;
    private static final int DATA_RACE_SEQUENCE = 6;
    private static final int DATA_BALANCE = 7;
    private static final int DATA_ODDS_SCALE = 8;
    private static final int DATA_WAGER_ITEM_ID_LOW = 9;
    private static final int DATA_WAGER_ITEM_ID_HIGH = 10;
    /**
     * Passed to both SimpleContainerData and m_38886_; a new slot needs an index below this value,
     * and this value raised to match.
     */
    private static final int DATA_SIZE = 11;

    /**
     * Weights 45, 30, 18 and 9 sum to 102, so before win suppression the minecart comes first
     * about 44.1 percent of the time and TNT about 8.8 percent; multipliers rise as weight falls.
     */
    public static final Racer[] RACERS = {
            new Racer(Items.f_42449_, "gui.ore_casino.racer.minecart", 2, 45, 0xFFD8D8D8),
            new Racer(Items.f_42519_, "gui.ore_casino.racer.chest", 3, 30, 0xFFE0A15A),
            new Racer(Items.f_42520_, "gui.ore_casino.racer.furnace", 5, 18, 0xFFFFAA44),
            new Racer(Items.f_42693_, "gui.ore_casino.racer.tnt", 10, 9, 0xFFFF5555)
    };

    private final Inventory playerInventory;
    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Value of m_46467_ until which selection buttons are refused.
     */
    private long raceLockedUntil;
    /**
     * Handle from machine.begin, held only while finish and collect run.
     */
    private UUID roundId;
    /**
     * Upper payout given to machine.begin; a bet of 16 on TNT gives 160.
     */
    @Override protected int maximumPayout() { return wagerAmount() * RACERS[selectedRacer()].multiplier(); }

    public DerbyMachineMenu(int containerId, Inventory playerInventory) {
        // Leaves bind uncalled and every data slot at its default of zero.
        this(containerId, playerInventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.f_39287_);
    }

    public DerbyMachineMenu(int containerId, Inventory playerInventory, Level level, BlockPos pos) {
        this(containerId, playerInventory, new SimpleContainerData(DATA_SIZE), ContainerLevelAccess.m_39289_(level, pos));
        // bind runs before syncWagerItem, so once machine is set the currency comes from it rather
        // than from the config list.
        bind(level, pos);
        data.m_8050_(DATA_ODDS_SCALE, CasinoBalanceConfig.derbyWinChanceScalePercent());
        syncWagerItem();
        updateBalance();
    }

    private DerbyMachineMenu(int containerId, Inventory playerInventory, ContainerData data, ContainerLevelAccess access) {
        super(OreCasinoMod.DERBY_MACHINE_MENU.get(), containerId, playerInventory);
        m_38886_(data, DATA_SIZE);

        this.playerInventory = playerInventory;
        this.data = data;
        this.access = access;
        m_38884_(data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Authorization precedes every other branch, business actions and racer picks included.
        if (!authorize(player, id)) {
            return false;
        }

        if (id == MANAGE || id == COLLECT) return businessAction(player, id);

        if (id >= BUTTON_SELECT_RACER_BASE && id < BUTTON_SELECT_RACER_BASE + RACERS.length) {
            // A pick during the lock is refused and the old selection stays.
            if (player.m_9236_().m_46467_() < raceLockedUntil) return false;
            data.m_8050_(DATA_SELECTED_RACER, id - BUTTON_SELECT_RACER_BASE);
            clearResult();
            m_38946_();
            return true;
        }

        // The race button is exempt here because race repeats the lock test itself.
        if (id != BUTTON_RACE && player.m_9236_().m_46467_() < raceLockedUntil) return false;

        switch (id) {
            case BUTTON_PREVIOUS_CURRENCY -> changeCurrency(-1);
            case BUTTON_NEXT_CURRENCY -> changeCurrency(1);
            case BUTTON_DECREASE_BET -> changeBet(-1);
            case BUTTON_INCREASE_BET -> changeBet(1);
            case BUTTON_PREVIOUS_RACER -> changeRacer(-1);
            case BUTTON_NEXT_RACER -> changeRacer(1);
            case BUTTON_RACE -> race(player);
            default -> {
                return false;
            }
        }
        // The balance is re-read because a race or a currency change alters what count finds.
        updateBalance();
        m_38946_();
        return true;
    }

    private void changeCurrency(int delta) {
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
        // The bet index is clamped between minimumBetIndex and maximumBetIndex, not wrapped.
        data.m_8050_(DATA_BET, Math.max(minimumBetIndex(), Math.min(maximumBetIndex(), data.m_6413_(DATA_BET) + delta)));
        clearResult();
    }

    private void changeRacer(int delta) {
        data.m_8050_(DATA_SELECTED_RACER, Math.floorMod(data.m_6413_(DATA_SELECTED_RACER) + delta, RACERS.length));
        clearResult();
    }

    private void clearResult() {
        data.m_8050_(DATA_RESULT, RESULT_IDLE);
        data.m_8050_(DATA_PAYOUT, 0);
    }

    private void race(Player player) {
        if (player.m_9236_().f_46443_ || player.m_9236_().m_46467_() < raceLockedUntil) return;

        wagerItem();
        int bet = wagerAmount();
        // begin gets the stake, the largest possible payout and the 132 lock length; a null handle
        // leaves only the insufficient result set, with no lock and no draw.
        roundId = machine.begin(player, bet, maximumPayout(), 132);
        if (roundId == null) {
            data.m_8050_(DATA_RESULT, RESULT_INSUFFICIENT);
            data.m_8050_(DATA_PAYOUT, 0);
        } else {
            raceLockedUntil = player.m_9236_().m_46467_() + 132L;

            int winner = rollWinner(player);
            int selected = selectedRacer();
            // When the weighted draw picks the player's racer and allowsWin returns false, the
            // winner is redrawn among the other racers, so the pick wins only when both agree.
            if (winner == selected && !CasinoBalanceConfig.allowsWin(player.m_217043_(), CasinoBalanceConfig.derbyWinChanceScalePercent())) {
                winner = rollWinnerExcluding(player, selected);
            }
            // Bet times multiplier, so 8 on the furnace pays 40; any other winner pays 0.
            int payout = winner == selected ? bet * RACERS[selected].multiplier() : 0;

            // finish settles the round before collect, and roundId is cleared only after both.
            machine.finish(roundId, payout);
            machine.collect(player);
            roundId = null;
            data.m_8050_(DATA_WINNER, winner);
            data.m_8050_(DATA_RESULT, payout > 0 ? RESULT_WIN : RESULT_LOSS);
            data.m_8050_(DATA_PAYOUT, payout);
            // Bumped once per finished race; the mask keeps it non-negative, so Integer.MAX_VALUE
            // plus one wraps to Integer.MIN_VALUE and masks to 0.
            data.m_8050_(DATA_RACE_SEQUENCE, data.m_6413_(DATA_RACE_SEQUENCE) + 1 & 0x7fffffff);
            updateBalance();
        }
    }

    private static int rollWinner(Player player) {
        int totalWeight = 0;
        for (var racer : RACERS) {
            totalWeight += racer.weight();
        }
        // Subtracting weights in order finds the band holding the roll: 80 goes to 35, then 5,
        // then -13, landing on index 2, the furnace.
        int roll = player.m_217043_().m_188503_(totalWeight);
        for (int i = 0; i < RACERS.length; i++) {
            roll -= RACERS[i].weight();
            if (roll < 0) return i;
        }
        // Reached only if the roll is not below the summed weight.
        return 0;
    }

    private static int rollWinnerExcluding(Player player, int excluded) {
        int totalWeight = 0;
        for (int i = 0; i < RACERS.length; i++) {
            if (i != excluded) totalWeight += RACERS[i].weight();
        }
        // Same banding with the excluded racer skipped: excluding index 0 leaves a total of 57,
        // and a roll of 40 goes to 10, then -8, picking index 2.
        int roll = player.m_217043_().m_188503_(totalWeight);
        for (int i = 0; i < RACERS.length; i++) {
            if (i == excluded) continue;
            roll -= RACERS[i].weight();
            if (roll < 0) return i;
        }
        // Fallback still avoids the excluded index whenever RACERS has more than one entry.
        return Math.floorMod(excluded + 1, RACERS.length);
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
        // Requires the m_38889_ check against the derby block; when f_46443_ is false the bound
        // machine must also exist and report usable.
        return m_38889_(access, player, OreCasinoMod.DERBY_MACHINE.get()) && (player.m_9236_().f_46443_ || machine != null && machine.usable(player));
    }

    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    /**
     * Rebuilds the registry id from the two slots: low 4464 and high 1 give 4464 | 65536 = 70000.
     */
    public net.minecraft.world.item.Item wagerItem() { return BuiltInRegistries.f_257033_.m_7942_(data.m_6413_(DATA_WAGER_ITEM_ID_LOW)&0xffff|(data.m_6413_(DATA_WAGER_ITEM_ID_HIGH)&0xffff)<<16); }
    @Override public int wagerAmount() { return CasinoWagers.amount(data.m_6413_(DATA_BET)); }
    public int selectedRacer() { return Math.floorMod(data.m_6413_(DATA_SELECTED_RACER), RACERS.length); }
    public int winner() { return Math.floorMod(data.m_6413_(DATA_WINNER), RACERS.length); }
    public int result() { return data.m_6413_(DATA_RESULT); }
    public int payout() { return data.m_6413_(DATA_PAYOUT); }
    public int raceSequence() { return data.m_6413_(DATA_RACE_SEQUENCE); }
    public int balance() { return data.m_6413_(DATA_BALANCE); }
    public int winChanceScalePercent() { return data.m_6413_(DATA_ODDS_SCALE); }
    public double racerChancePercent(int index) {
        int totalWeight = 0;
        for (var racer : RACERS) {
            totalWeight += racer.weight();
        }
        // Weight share scaled by the odds slot: TNT is 9 of 102, about 8.82 percent, and a scale
        // of 50 halves it to about 4.41.
        return RACERS[Math.floorMod(index, RACERS.length)].weight() * 100.0 / totalWeight * winChanceScalePercent() / 100.0;
    }

    /**
     * Fixed racer description: item and color for display, translationKey for the name, multiplier
     * for payout and weight for the draw.
     */
    public record Racer(net.minecraft.world.item.Item item, String translationKey, int multiplier, int weight, int color) {
        public Component name() {
            return Component.m_237115_(translationKey);
        }
    }
}
