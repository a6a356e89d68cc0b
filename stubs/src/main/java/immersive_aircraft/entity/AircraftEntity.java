// Stand-in for Immersive Aircraft (not served by any registry here): a flying engine vehicle.
package immersive_aircraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AircraftEntity extends EngineVehicle {
    public AircraftEntity(EntityType<? extends AircraftEntity> type, Level level) {
        super(type, level);
    }

}
