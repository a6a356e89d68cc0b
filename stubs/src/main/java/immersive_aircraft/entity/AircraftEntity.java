// Stand-in for Immersive Aircraft (not served by any registry here): a flying engine vehicle whose nose points along its yaw and pitch.
package immersive_aircraft.entity;

import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AircraftEntity extends EngineVehicle {
    public AircraftEntity(EntityType<? extends AircraftEntity> type, Level level) {
        super(type, level);
    }

    /** The unit vector out of the nose; y is above zero when the nose is up. */
    public Vector3f getForwardDirection() {
        Vec3 view = Entity.viewVector(m_146909_(), m_146908_());
        return new Vector3f((float) view.f_82479_, (float) view.f_82480_, (float) view.f_82481_);
    }
}
