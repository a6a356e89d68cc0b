// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle with an inventory.
package immersive_aircraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class InventoryVehicleEntity extends VehicleEntity {
    public InventoryVehicleEntity(EntityType<? extends InventoryVehicleEntity> type, Level level) {
        super(type, level);
    }
}
