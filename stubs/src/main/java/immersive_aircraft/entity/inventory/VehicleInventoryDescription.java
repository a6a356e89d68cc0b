// Stand-in for Immersive Aircraft (not served by any registry here): the slots of a vehicle's inventory by kind.
package immersive_aircraft.entity.inventory;

import java.util.ArrayList;
import java.util.List;

import immersive_aircraft.entity.inventory.slots.SlotDescription;

public class VehicleInventoryDescription {
    private final List<SlotDescription> slots = new ArrayList<>();

    public VehicleInventoryDescription add(SlotDescription slot) {
        slots.add(slot);
        return this;
    }

    public List<SlotDescription> getSlots(String type) { return slots.stream().filter(slot -> slot.type().equals(type)).toList(); }
    public List<SlotDescription> getSlots() { return slots; }
    public int size() { return slots.size(); }
}
