/*
 * Runs one Ore Hunt round: the player sets a wager index and a risk level, starts a round on the
 * bound machine, then reveals tiles from a hidden mine bitmask until they cash out or hit a mine.
 * Server-side state sits in round, board and revealed. The client sees it through data slots: 0
 * bet index, 1 risk, 2 state, 3 revealed mask, 4 board after the round, 5 current return, 6
 * sequence, 7 edge, 8–9 balance, 10–11 currency item id. Every accepted button bumps the sequence
 * and refreshes the slots. Rounds go through machine.begin, checkpointOre, finish and collect.
 * Closing the menu mid-round hands the round to recoverRound.
 */
package com.obvarex.orecasino.menu;

import com.obvarex.orecasino.CasinoBalanceConfig;
import com.obvarex.orecasino.OreCasinoMod;
import com.obvarex.orecasino.OreHuntRules;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class OreHuntMenu extends CasinoBusinessMenu {
    /**
     * These are button ids. START and CASH_OUT stand alone. Ids 10–12 pick risk 0–2, and ids from
     * 20 up, one per tile, reveal tiles. Ids 2 and 3 step the bet down and up.
     */
    public static final int START = 4, CASH_OUT = 5, RISK_BASE = 10, TILE_BASE = 20;
    /**
     * These values go in data slot 2.
     */
    public static final int IDLE = 0, ACTIVE = 1, COLLECTED = 2, TNT = 3;
    private final Inventory inventory;
    private final SimpleContainerData data = new SimpleContainerData(15);
    private UUID round;
    /**
     * These are bitmasks where bit i is tile i: board marks the mines and revealed marks the safe
     * tiles opened so far.
     */
    private int board, revealed;
    public OreHuntMenu(int id, Inventory inventory) { super(OreCasinoMod.ORE_HUNT_MENU.get(), id, inventory); this.inventory = inventory; m_38884_(data); }
    public OreHuntMenu(int id, Inventory inventory, Level level, BlockPos pos) { this(id, inventory); bind(level, pos); data.m_8050_(7, CasinoBalanceConfig.oreHuntHouseEdgePercent()); sync(); }
    public UUID roundId() { return round; }
    @Override public int wagerAmount() { return CasinoWagers.amount(data.m_6413_(0)); }
    /**
     * Passed to machine.begin as the round's cap. It also ends the round automatically once the
     * current return reaches it.
     */
    @Override protected int maximumPayout() { return wagerAmount() * OreHuntRules.MAX_MULTIPLIER; }
    public int risk() { return data.m_6413_(1); }
    public int state() { return data.m_6413_(2); }
    public int revealedMask() { return data.m_6413_(3) & 0xffff; }
    public int boardAfterRound() { return data.m_6413_(4) & 0xffff; }
    public int currentReturn() { return data.m_6413_(5); }
    public int balance() { return (data.m_6413_(8) & 0xffff) | ((data.m_6413_(9) & 0xffff) << 16); }
    public int sequence() { return data.m_6413_(6); }
    public int edge() { return data.m_6413_(7); }

    public int mines() { return OreHuntRules.mines(risk()); }
    /**
     * Shows what one more safe tile would pay. For example, a mask of 0b101 has two tiles
     * revealed, so the payout is worked out for three.
     */
    public int nextReturn() { return OreHuntRules.payout(wagerAmount(), mines(), Integer.bitCount(revealedMask()) + 1, edge()); }
    /**
     * The currency's registry id is rebuilt from its two 16-bit halves.
     */
    public Item wagerItem() { return BuiltInRegistries.f_257033_.m_7942_((data.m_6413_(10) & 0xffff) | ((data.m_6413_(11) & 0xffff) << 16)); }
    // Balance and currency id are each split across two 16-bit data slots.
    private void sync() { if (machine == null) return; int amount = CasinoWagers.count(inventory, machine.currency()); data.m_8050_(8, amount & 0xffff); data.m_8050_(9, amount >>> 16); int id = BuiltInRegistries.f_257033_.m_7447_(machine.currency()); data.m_8050_(10, id & 0xffff); data.m_8050_(11, id >>> 16); }

    @Override public boolean m_6366_(Player player, int id) {
        if (!authorize(player, id)) return false;
        if (id == MANAGE || id == COLLECT || id == HISTORY) return businessAction(player, id);
        if (id == START && state() != ACTIVE) {
            // Ore Hunt has no opening animation to wait for, so the machine takes no cooldown.
            round = machine.begin(player, wagerAmount(), maximumPayout(), 0);
            // A null round means the machine refused the bet. Nothing is changed and the sequence
            // is not bumped.
            if (round == null) return false;
            board = OreHuntRules.board(mines(), n -> player.m_9236_().f_46441_.m_188503_(n));
            revealed = 0;
            // The edge is read again from config at each start, so a round keeps the percentage it
            // began with.
            data.m_8050_(7, CasinoBalanceConfig.oreHuntHouseEdgePercent());
            machine.checkpointOre(round, mines(), board, revealed, edge());
            // The current return starts at the wager itself.
            data.m_8050_(2, ACTIVE); data.m_8050_(3, 0); data.m_8050_(4, 0); data.m_8050_(5, wagerAmount());
        } else if (id == CASH_OUT && state() == ACTIVE && round != null) {
            settle(player, COLLECTED, currentReturn());
        } else if (id >= TILE_BASE && id < TILE_BASE + OreHuntRules.TILES && state() == ACTIVE && round != null && round.equals(machine.activeRound())) {
            // Subtraction binds tighter than the shift, so id 23 gives 1 << 3.
            int bit = 1 << id - TILE_BASE;
            if ((revealed & bit) != 0) return false;
            if ((board & bit) != 0) {
                // Slot 3 includes the mine tile so it can be shown, but the field revealed does
                // not.
                data.m_8050_(3, revealed | bit);
                settle(player, TNT, 0);
            } else {
                revealed |= bit;
                data.m_8050_(3, revealed);
                data.m_8050_(5, OreHuntRules.payout(wagerAmount(), mines(), Integer.bitCount(revealed), edge()));
                machine.checkpointOre(round, mines(), board, revealed, edge());
                // For example, with 16 tiles and 3 mines, the 13th safe tile ends the round.
                if (currentReturn() == maximumPayout() || Integer.bitCount(revealed) == OreHuntRules.TILES - mines()) settle(player, COLLECTED, currentReturn());
            }
        } else {
            // Settings can change only outside an active round, and only through ids 2, 3 or
            // 10–12.
            if (state() == ACTIVE || (id != 2 && id != 3 && (id < RISK_BASE || id >= RISK_BASE + 3))) return false;
            // The bet index moves by one and is clamped between minimumBetIndex() and
            // maximumBetIndex().
            if (id == 2 || id == 3) data.m_8050_(0, Math.max(minimumBetIndex(), Math.min(maximumBetIndex(), data.m_6413_(0) + (id == 2 ? -1 : 1))));
            else data.m_8050_(1, id - RISK_BASE);
            data.m_8050_(2, IDLE); data.m_8050_(3, 0); data.m_8050_(4, 0); data.m_8050_(5, 0);
        }
        // Addition binds tighter than the mask, so 32767 wraps to 0.
        data.m_8050_(6, sequence() + 1 & 0x7fff);
        m_38946_();
        return true;
    }

    private void settle(Player player, int state, int payout) {
        // If finish() fails, the round stays open and no slot changes.
        if (!machine.finish(round, payout)) return;
        round = null;
        // Slot 4 shows the full mine layout only after the round ends.
        data.m_8050_(2, state); data.m_8050_(4, board); data.m_8050_(5, payout);
        machine.collect(player);
    }

    @Override public void m_6877_(Player player) {
        // This runs only when the level flag is false and this menu still owns the machine's
        // active round.
        if (!player.m_9236_().f_46443_ && machine != null && round != null && round.equals(machine.activeRound())) {
            machine.recoverRound();
            machine.collect(player);
            round = null;
        }
        super.m_6877_(player);
    }
    @Override public void m_38946_() { sync(); super.m_38946_(); }
    /**
     * The machine's block state must also be the Ore Hunt machine block.
     */
    @Override public boolean m_6875_(Player player) { return machine == null ? player.m_9236_().f_46443_ : machine.usable(player) && machine.m_58900_().m_60713_(OreCasinoMod.ORE_HUNT_MACHINE.get()); }
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
