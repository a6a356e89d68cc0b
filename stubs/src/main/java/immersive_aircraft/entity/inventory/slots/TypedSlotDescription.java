// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle inventory slot that takes only items of one class, up to a count.
package immersive_aircraft.entity.inventory.slots;

import com.google.gson.JsonObject;

import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.screen.slot.TypedSlot;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

public class TypedSlotDescription extends SlotDescription {
    private final Class<?> clazz;
    private final int maxStackSize;

    public TypedSlotDescription(String type, int index, int x, int y, JsonObject json, Class<?> clazz, int maxStackSize) {
        super(type, index, x, y, json);
        this.clazz = clazz;
        this.maxStackSize = maxStackSize;
    }

    @Override
    public Slot getSlot(InventoryVehicleEntity vehicle, Container inventory) {
        return new TypedSlot(clazz, maxStackSize, inventory, index(), x(), y());
    }
}
