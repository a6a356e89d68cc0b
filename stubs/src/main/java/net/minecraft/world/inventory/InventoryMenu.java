// Stand-in for Minecraft (not served by any registry here): the player's own inventory menu, open when no other is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(null, 0);
    }

    @Override public boolean m_6875_(Player player) { return true; }
    /**
     * Shift-click moves nothing in this stub, unlike Minecraft, which moves the stack to another
     * section.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
