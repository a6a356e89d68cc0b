/*
 * Management screen for one machine. On the server it copies the machine's currency, bank figures,
 * limits and lifetime totals into 26 synced slots; the instance built without a machine only reads
 * them back. Each slot carries 16 bits, so ints take two slots and long totals take four. Every
 * accepted button makes one machine call, after which m_38946_ copies the slots again.
 */
package com.obvarex.orecasino.menu;

import com.obvarex.orecasino.CasinoMachineBlockEntity;
import com.obvarex.orecasino.OreCasinoMod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CasinoOwnerMenu extends AbstractContainerMenu {
    private final Inventory inventory;
    private final CasinoMachineBlockEntity machine;
    /**
     * Layout: 0–1 currency id, 2–3 bank, 4–5 reserved, 6–7 available, 8–9 the player's own count
     * of the currency, 10 open, 11–12 bet indices, 13 claimed, 14–17 wagers, 18–21 payouts, 22–25
     * profit.
     */
    private final SimpleContainerData data = new SimpleContainerData(26);

    public CasinoOwnerMenu(int id, Inventory inventory) {
        this(id, inventory, null);
    }

    public CasinoOwnerMenu(int id, Inventory inventory, CasinoMachineBlockEntity machine) {
        super(OreCasinoMod.OWNER_MENU.get(), id);
        this.inventory = inventory;
        this.machine = machine;
        m_38884_(data);
        sync();
    }

    private void putInt(int offset, int value) {
        data.m_8050_(offset, value & 65535);
        // The shifted high half already fits in 16 bits, so it needs no mask: 70000 is stored as
        // 4464 and 1.
        data.m_8050_(offset + 1, value >>> 16);
    }

    private void putLong(int offset, long value) {
        // Writes four 16-bit pieces, lowest first: 0x100000005 is stored as 5, 0, 1, 0.
        for (int i = 0; i < 4; i++) data.m_8050_(offset + i, (int) (value >>> i * 16) & 65535);
    }

    /**
     * Joins two slots back into an int; the mask on the high half drops any sign bits before
     * shifting.
     */
    public int number(int offset) { return data.m_6413_(offset) & 65535 | (data.m_6413_(offset + 1) & 65535) << 16; }
    public long total(int offset) {
        long value = 0L;
        // Joins four slots into a long; the cast comes before the shift so pieces at 32 and 48
        // bits are not lost.
        for (int i = 0; i < 4; i++) value |= (long) (data.m_6413_(offset + i) & 65535) << i * 16;
        return value;
    }
    public Item currency() { return BuiltInRegistries.f_257033_.m_7942_(number(0)); }
    public int bank() { return number(2); }
    public int reserved() { return number(4); }
    public int available() { return number(6); }
    public int inventoryBalance() { return number(8); }
    public boolean isOpen() { return data.m_6413_(10) != 0; }
    /**
     * Slots 11 and 12 hold bet indices; CasinoWagers.amount turns them into amounts.
     */
    public int minBet() { return CasinoWagers.amount(data.m_6413_(11)); }
    public int maxBet() { return CasinoWagers.amount(data.m_6413_(12)); }
    public boolean claimed() { return data.m_6413_(13) != 0; }
    public long wagers() { return total(14); }
    public long payouts() { return total(18); }
    public long profit() { return total(22); }

    private void sync() {
        // Only a player who can manage the machine gets the figures; otherwise the slots stay as
        // they were.
        if (machine == null || !machine.canManage(inventory.f_35978_)) return;
        putInt(0, BuiltInRegistries.f_257033_.m_7447_(machine.currency()));
        putInt(2, machine.bank());
        putInt(4, machine.reserved());
        putInt(6, machine.available());
        putInt(8, CasinoWagers.count(inventory, machine.currency()));
        data.m_8050_(10, machine.isOpen() ? 1 : 0);
        data.m_8050_(11, machine.minimumBet());
        data.m_8050_(12, machine.maximumBet());
        data.m_8050_(13, machine.owner() != null ? 1 : 0);
        putLong(14, machine.wagers());
        putLong(18, machine.payouts());
        putLong(22, machine.profit());
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Presses are handled only on the server, from this menu's own player, while m_6875_ still
        // holds.
        if (player.m_9236_().f_46443_ || player != inventory.f_35978_ || !m_6875_(player)) return false;
        switch (id) {
            // Ids 0–2 deposit and 3–5 withdraw, in steps of 16, 64 and CAPACITY.
            case 0 -> machine.deposit(player, 16);
            case 1 -> machine.deposit(player, 64);
            // CAPACITY is passed as the amount for the largest deposit.
            case 2 -> machine.deposit(player, CasinoMachineBlockEntity.CAPACITY);
            case 3 -> machine.withdraw(player, 16);
            case 4 -> machine.withdraw(player, 64);
            case 5 -> machine.withdraw(player, CasinoMachineBlockEntity.CAPACITY);
            case 6 -> machine.toggle(player);
            case 7 -> machine.changeCurrency(player, -1);
            case 8 -> machine.changeCurrency(player, 1);
            // Ids 9–10 pass true and ids 11–12 pass false, each with a step of -1 or +1.
            case 9 -> machine.changeLimit(player, true, -1);
            case 10 -> machine.changeLimit(player, true, 1);
            case 11 -> machine.changeLimit(player, false, -1);
            case 12 -> machine.changeLimit(player, false, 1);
            case 13 -> machine.claimLegacy(player);
            // Only reached on the server side, where the cast to ServerPlayer holds.
            case 14 -> ((ServerPlayer) player).m_6915_();
            default -> { return false; }
        }
        m_38946_();
        return true;
    }

    @Override
    public void m_38946_() { sync(); super.m_38946_(); }

    @Override
    public boolean m_6875_(Player player) {
        // With no machine, the menu stays valid only on the client side. On the server it needs
        // this menu's own player, a machine that allows them and management rights, so losing
        // those rights ends the menu.
        return machine == null ? player.m_9236_().f_46443_ : player == inventory.f_35978_ && machine.usable(player) && machine.canManage(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
