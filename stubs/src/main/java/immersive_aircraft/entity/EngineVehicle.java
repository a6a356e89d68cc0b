// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle with an engine whose power follows the throttle's target.
package immersive_aircraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class EngineVehicle extends InventoryVehicleEntity {
    private float engineTarget, enginePower;

    public EngineVehicle(EntityType<? extends EngineVehicle> type, Level level) {
        super(type, level);
    }

    public float getEngineTarget() { return engineTarget; }
    public void setEngineTarget(float target) { engineTarget = target; }
    public float getEnginePower() { return enginePower; }

    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    @Override
    protected void updateController() {
        super.updateController();
        if (movementY != 0) setEngineTarget(Math.max(0.0f, Math.min(1.0f, engineTarget + movementY * 0.05f)));
        enginePower += (engineTarget - enginePower) * 0.05f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
