/*
 * Maps wager indices to a currency item and a stake, and counts, removes and adds currency items
 * in a player inventory. item and itemCount defer to CasinoBalanceConfig, amount wraps a bet index
 * over AMOUNTS, and the inventory methods treat a slot as currency when ItemStack.m_150942_
 * matches it against a one-item currency stack.
 */
package com.obvarex.orecasino.menu;

import com.obvarex.orecasino.CasinoBalanceConfig;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CasinoWagers {
    /**
     * Stakes per bet index; amount wraps any index, so -1 gives 16 and 5 gives 4.
     */
    public static final int[] AMOUNTS = {2, 4, 8, 16};

    private CasinoWagers() {
    }

    public static Item item(int index) {
        return CasinoBalanceConfig.wagerItem(index);
    }

    public static int itemCount() { return CasinoBalanceConfig.wagerItemCount(); }

    public static int amount(int index) {
        return AMOUNTS[Math.floorMod(index, AMOUNTS.length)];
    }

    public static int count(Inventory inventory, Item currency) {
        var currencyStack = new ItemStack(currency);
        int total = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            var stack = inventory.m_8020_(i);
            if (ItemStack.m_150942_(stack, currencyStack)) total += stack.m_41613_();
        }
        return total;
    }

    public static boolean take(Inventory inventory, Item currency, int amount) {
        // A negative amount or any shortfall fails before a slot is touched, leaving the inventory
        // unchanged; an amount of zero passes and removes nothing.
        if (amount < 0 || count(inventory, currency) < amount) return false;
        int remaining = amount;
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            var stack = inventory.m_8020_(i);
            if (ItemStack.m_150942_(stack, new ItemStack(currency))) {
                // Each matching stack gives up at most what is still owed, front to back, until
                // remaining reaches zero.
                int taken = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(taken);
                remaining -= taken;
            }
        }
        inventory.m_6596_();
        return remaining == 0;
    }

    /**
     * Tops up matching stacks first, then fills empty main-inventory slots.
     * Returns how many items were actually inserted.
     */
    public static int giveToInventory(Player player, Item currency, int amount) {
        // A negative amount counts as zero, so nothing is inserted and 0 is returned.
        int remaining = Math.max(0, amount);
        var currencyStack = new ItemStack(currency);

        for (var stack : player.m_150109_().f_35974_) {
            if (!ItemStack.m_150942_(stack, currencyStack)) continue;
            int accepted = Math.min(remaining, Math.max(0, stack.m_41741_() - stack.m_41613_()));
            stack.m_41769_(accepted);
            remaining -= accepted;
        }
        for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
            if (!player.m_150109_().m_8020_(i).m_41619_()) continue;
            // An empty slot takes at most one stack as sized by m_41741_; with a size of 64 and
            // 100 left, one slot gets 64 and the next 36.
            int accepted = Math.min(remaining, currencyStack.m_41741_());
            var stack = new ItemStack(currency, accepted);
            player.m_150109_().m_6836_(i, stack);
            remaining -= accepted;
        }
        player.m_150109_().m_6596_();
        // Items that fit nowhere are not dropped; the caller sees them only as a smaller return
        // value.
        return Math.max(0, amount) - remaining;
    }

    public static void give(Player player, Item currency, int amount) {
        int remaining = amount;
        while (remaining > 0) {
            var stack = new ItemStack(currency);
            int count = Math.min(remaining, stack.m_41741_());
            stack.m_41764_(count);
            // A chunk that m_36054_ rejects goes to m_36176_ instead, so no chunk is skipped.
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
            remaining -= count;
        }
        player.m_150109_().m_6596_();
    }
}
