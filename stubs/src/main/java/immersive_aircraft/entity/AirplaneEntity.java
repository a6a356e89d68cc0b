// Stand-in for Immersive Aircraft (not served by any registry here): a fixed-wing airplane: throttle, turn and pitch from the controls, thrust along the nose, lift from speed; some bank into their turns.
package immersive_aircraft.entity;

import org.joml.Vector3f;

import immersive_aircraft.item.upgrade.VehicleStat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AirplaneEntity extends AircraftEntity {
    /** Whether the airplane rolls into its turns, up to the ROLL_FACTOR stat at full turn input. */
    private final boolean banks;

    public AirplaneEntity(EntityType<? extends AircraftEntity> type, Level level) {
        this(type, level, false);
    }

    public AirplaneEntity(EntityType<? extends AircraftEntity> type, Level level, boolean banks) {
        super(type, level);
        this.banks = banks;
    }

    /** Gravity less the lift that speed gives: none at rest, all of it from about 0.67 blocks a tick. */
    @Override
    protected float getGravity() {
        float speed = (float) m_20184_().m_82553_();
        return super.getGravity() * Math.max(0.0f, 1.0f - speed * 1.5f);
    }

    @Override
    protected void updateController() {
        super.updateController();
        m_146922_(m_146908_() - movementX * 3.0f);
        m_146926_(Math.max(-45.0f, Math.min(45.0f, m_146909_() + movementZ * getProperties().get(VehicleStat.PITCH_SPEED))));
        // Turning left (x above 0) lowers the left wing.
        if (banks) setZRot(-pressingInterpolatedX.getSmooth() * getProperties().get(VehicleStat.ROLL_FACTOR));
        // On the ground the engine pushes only at full throttle.
        float throttle = m_20096_() && getEngineTarget() < 1.0D ? 0.0f : getEnginePower();
        Vector3f thrust = getForwardDirection().mul(throttle * getProperties().get(VehicleStat.ENGINE_SPEED));
        m_20256_(m_20184_().m_82520_(thrust.x, thrust.y, thrust.z));
    }
}
