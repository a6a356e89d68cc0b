// Stand-in for Minecraft (not served by any registry here): one slot of a container as a menu shows it, at a place on the screen; it may refuse items.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int index;
    private final int x, y;

    /**
     * The container is dropped in this stub, while Minecraft's Slot keeps it in its container
     * field.
     */
    public Slot(Container container, int index, int x, int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    /** mayPlace: whether the stack may be put here; any stack may, unless a subclass says otherwise. */
    public boolean m_5857_(ItemStack stack) { return true; }

    public int index() { return index; }
    public int x() { return x; }
    public int y() { return y; }
}
