// Stand-in for Immersive Aircraft (not served by any registry here): a menu slot that takes only items of one class.
package immersive_aircraft.screen.slot;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class TypedSlot extends Slot {
    private final Class<?> clazz;

    public TypedSlot(Class<?> clazz, int maxStackSize, Container container, int index, int x, int y) {
        super(container, index, x, y);
        this.clazz = clazz;
    }

    /** mayPlace: only items of the slot's class. */
    @Override
    public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && clazz.isInstance(stack.m_41720_()); }
}
