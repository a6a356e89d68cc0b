// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle's inventory of numbered slots.
package immersive_aircraft.entity.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class SparseSimpleInventory implements Container {
    private final NonNullList<ItemStack> items;

    public SparseSimpleInventory(int size) {
        items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
}
