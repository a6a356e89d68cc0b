// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle with an inventory.
package immersive_aircraft.entity;

import immersive_aircraft.entity.inventory.SparseSimpleInventory;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class InventoryVehicleEntity extends VehicleEntity {
    private final SparseSimpleInventory inventory = new SparseSimpleInventory(9);
    public InventoryVehicleEntity(EntityType<? extends InventoryVehicleEntity> type, Level level) {
        super(type, level);
    }

    public SparseSimpleInventory getInventory() { return inventory; }
}
