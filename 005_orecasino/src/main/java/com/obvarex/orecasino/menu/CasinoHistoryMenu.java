/*
 * Shows a player the recent rounds a casino machine recorded for them, packed into 33 integer data
 * slots. Slot 0 holds the row count, and each row takes four slots: the wager in the first two and
 * the payout in the next two, each as low and high 16-bit halves. sync() writes the slots from
 * machine.history() when the menu is built and each time m_38946_ runs. The reader methods rebuild
 * the numbers from those slots.
 */
package com.obvarex.orecasino.menu;

import com.obvarex.orecasino.CasinoMachineBlockEntity;
import com.obvarex.orecasino.OreCasinoMod;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class CasinoHistoryMenu extends AbstractContainerMenu {
    private final Inventory inventory;
    private final CasinoMachineBlockEntity machine;
    /**
     * The 33 slots fit 1 + 8 × 4, so eight rows. For example, row 2 has its wager in slots 9–10
     * and its payout in slots 11–12.
     */
    private final SimpleContainerData data = new SimpleContainerData(33);

    public CasinoHistoryMenu(int id, Inventory inventory) { this(id, inventory, null); }
    public CasinoHistoryMenu(int id, Inventory inventory, CasinoMachineBlockEntity machine) {
        // The slots are registered and filled here, so the first values are in place before any
        // later refresh.
        super(OreCasinoMod.HISTORY_MENU.get(), id); this.inventory = inventory; this.machine = machine; m_38884_(data); sync();
    }

    private void sync() {
        // With no machine, or when usable() rejects the owner, the slots keep whatever they last
        // held.
        if (machine == null || !machine.usable(inventory.f_35978_)) return;
        List<CasinoMachineBlockEntity.RoundResult> history = machine.history(inventory.f_35978_.m_20148_());
        data.m_8050_(0, history.size());
        for (int i = 0; i < history.size(); i++) { var entry = history.get(i); put(1 + i * 4, entry.wager()); put(3 + i * 4, entry.payout()); }
    }
    // Splits a value across two 16-bit data slots.
    private void put(int i, int value) { data.m_8050_(i, value & 0xffff); data.m_8050_(i + 1, value >>> 16); }
    /**
     * Each half is masked to 16 bits before they are joined. For example, 70000 is stored as 4464
     * and 1, and is rebuilt as 4464 | 1 << 16.
     */
    private int number(int i) { return (data.m_6413_(i) & 0xffff) | ((data.m_6413_(i + 1) & 0xffff) << 16); }
    /**
     * Clamped to 0..8, so row indexes stay inside the eight rows the slots can hold.
     */
    public int count() { return Math.min(8, Math.max(0, data.m_6413_(0))); }
    public int wager(int row) { return number(1 + row * 4); }
    public int payout(int row) { return number(3 + row * 4); }

    @Override public void m_38946_() { sync(); super.m_38946_(); }
    /**
     * With no bound machine, only the player's level flag decides the result. Otherwise the player
     * must own this inventory and pass usable().
     */
    @Override public boolean m_6875_(Player player) { return machine == null ? player.m_9236_().f_46443_ : player == inventory.f_35978_ && machine.usable(player); }
    @Override public boolean m_6366_(Player player, int id) {
        // Only button 0 acts, and only when the level flag is false and the menu is still valid.
        if (!player.m_9236_().f_46443_ && m_6875_(player) && id == 0) { ((ServerPlayer) player).m_6915_(); return true; }
        return false;
    }
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
