// Stand-in for Immersive Aircraft (not served by any registry here): a quadrocopter, a rotorcraft: it hovers on half its engine power; the controls turn it (x), lift it or let it sink through the engine (y), and tip it forward or back to fly that way (z, as the forward key).
package immersive_aircraft.entity;

import org.joml.Vector3f;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class QuadrocopterEntity extends AircraftEntity {
    public QuadrocopterEntity(EntityType<? extends AircraftEntity> type, Level level) {
        super(type, level);
    }

    /** Gravity less the rotors' lift: none at half power, a climb above it. */
    @Override
    protected float getGravity() { return super.getGravity() * (1.0f - 2.0f * getEnginePower()); }

    @Override
    protected void updateController() {
        super.updateController();
        m_146922_(m_146908_() - movementX * 3.0f);
        Vector3f forward = getForwardDirection();
        m_20256_(m_20184_().m_82520_(forward.x * movementZ * 0.05f, 0, forward.z * movementZ * 0.05f));
    }
}
