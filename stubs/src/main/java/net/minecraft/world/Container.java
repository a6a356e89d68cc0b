// Stand-in for Minecraft (not served by any registry here): numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's setChanged is abstract; this default does nothing.
 */
public interface Container {
    /** getContainerSize */
    int m_6643_();
    /** getItem */
    ItemStack m_8020_(int slot);
    /** setItem */
    void m_6836_(int slot, ItemStack stack);
    /** setChanged */
    default void m_6596_() {
    }
}
