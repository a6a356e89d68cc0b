// Stand-in for Immersive Aircraft (not served by any registry here): one slot of a vehicle's inventory: its kind, its index, its place on the vehicle's screen and its extra settings.
package immersive_aircraft.entity.inventory.slots;

import com.google.gson.JsonObject;

import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.item.WeaponItem;
import immersive_aircraft.screen.slot.TypedSlot;
import immersive_aircraft.util.Utils;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SlotDescription {
    private final String type;
    private final int index;
    private final int x, y;

    public SlotDescription(String type, int index, int x, int y, JsonObject json) {
        this.type = type;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public String type() { return type; }
    public int index() { return index; }
    public int x() { return x; }
    public int y() { return y; }

    /**
     * The menu slot that shows this slot of the vehicle's inventory. By kind: a weapon slot takes one weapon item,
     * an upgrade slot one item that does not stack and is no weapon, a boiler slot only fuel; storage takes anything.
     */
    public Slot getSlot(InventoryVehicleEntity vehicle, Container inventory) {
        return switch (type) {
            case VehicleInventoryDescription.WEAPON -> new TypedSlot(WeaponItem.class, 1, inventory, index, x, y);
            case VehicleInventoryDescription.UPGRADE -> new TypedSlot(Item.class, 1, inventory, index, x, y) {
                @Override
                public boolean m_5857_(ItemStack stack) { return super.m_5857_(stack) && stack.m_41741_() == 1 && !(stack.m_41720_() instanceof WeaponItem); }
            };
            case VehicleInventoryDescription.BOILER -> new Slot(inventory, index, x, y) {
                @Override
                public boolean m_5857_(ItemStack stack) { return Utils.getFuelTime(stack) > 0; }
            };
            default -> new Slot(inventory, index, x, y);
        };
    }

    @Override
    public String toString() { return type + " slot " + index; }
}
