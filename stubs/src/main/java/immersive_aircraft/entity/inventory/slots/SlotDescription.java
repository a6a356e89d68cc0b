// Stand-in for Immersive Aircraft (not served by any registry here): one slot of a vehicle's inventory: its kind, its index and, for weapons, its mounts.
package immersive_aircraft.entity.inventory.slots;

import java.util.List;

import immersive_aircraft.entity.misc.WeaponMount;

public record SlotDescription(String type, int index, List<WeaponMount> mounts) {
}
