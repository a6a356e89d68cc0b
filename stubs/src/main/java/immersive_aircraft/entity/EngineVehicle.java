// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle with an engine whose power follows the throttle's target, fed by the fuel burnt in its boiler slots.
package immersive_aircraft.entity;

import java.util.List;

import immersive_aircraft.cobalt.registration.CobaltFuelRegistry;
import immersive_aircraft.config.Config;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.item.upgrade.VehicleStat;
import immersive_aircraft.util.Utils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class EngineVehicle extends InventoryVehicleEntity {
    private float engineTarget, enginePower;
    /** The fuel burning in each boiler slot, in ticks of burn time; a boiler takes its next item when this runs out. */
    private final float[] fuel;
    private boolean engineRunning;

    public EngineVehicle(EntityType<? extends EngineVehicle> type, Level level) {
        super(type, level);
        fuel = new float[getVehicleData().getInventoryDescription().getSlots(VehicleInventoryDescription.BOILER).size()];
    }

    public float getEngineTarget() { return engineTarget; }
    public void setEngineTarget(float target) { engineTarget = target; }
    public float getEnginePower() { return enginePower; }

    /** Steps the engine power takes to reach its target (a twentieth of the way each tick). */
    protected float getEngineReactionSpeed() { return 20.0f; }

    /** Played once as the engine starts; the stand-in airplane has none. */
    protected SoundEvent getEngineStartSound() { return null; }

    /** Played every second while the engine runs, louder with power; the stand-in airplane has none. */
    protected SoundEvent getEngineSound() { return null; }

    protected float getEngineVolume() { return 1.0f; }

    protected float getEnginePitch() { return 0.5f + 0.5f * enginePower; }

    /** The fuel the engine asks for this tick: the FUEL stat at full power. */
    public float getFuelConsumption() { return enginePower * getProperties().get(VehicleStat.FUEL); }

    private List<SlotDescription> boilers() { return getVehicleData().getInventoryDescription().getSlots(VehicleInventoryDescription.BOILER); }

    private boolean boilerHasFuel(int boiler, SlotDescription slot) {
        return fuel[boiler] > 0.0f || Utils.getFuelTime(getInventory().m_8020_(slot.index())) > 0;
    }

    /**
     * The share of the boilers that have fuel burning or an item to burn; 1 for a vehicle without boilers, which needs
     * no fuel. The engine gives that share of its power.
     */
    public float getFuelUtilization() {
        List<SlotDescription> boilers = boilers();
        if (boilers.isEmpty()) return 1.0f;
        int fuelled = 0;
        for (int boiler = 0; boiler < boilers.size(); boiler++) if (boilerHasFuel(boiler, boilers.get(boiler))) fuelled++;
        return (float) fuelled / boilers.size();
    }

    /** Whether the boilers hold nothing more to burn than what is burning now. */
    public boolean isFuelLow() {
        List<SlotDescription> boilers = boilers();
        if (boilers.isEmpty()) return false;
        for (SlotDescription slot : boilers) if (Utils.getFuelTime(getInventory().m_8020_(slot.index())) > 0) return false;
        return true;
    }

    /**
     * On the server: burns the amount from the boilers, shared evenly; a boiler out of fuel first takes one item from its
     * slot (what is left of the item, like a bucket, stays there). Returns what the boilers could not cover. Creative
     * pilots burn nothing unless the config says so; a vehicle without boilers needs no fuel.
     */
    public float consumeFuel(float amount) {
        if (m_9236_().f_46443_ || amount <= 0.0f) return 0.0f;
        if (isPilotCreative() && !Config.getInstance().burnFuelInCreative) return 0.0f;
        List<SlotDescription> boilers = boilers();
        if (boilers.isEmpty()) return 0.0f;
        float share = amount / boilers.size(), uncovered = 0.0f;
        for (int boiler = 0; boiler < boilers.size(); boiler++) {
            float needed = share;
            while (needed > 0.0f) {
                if (fuel[boiler] <= 0.0f && !refuel(boiler, boilers.get(boiler))) break;
                float burnt = Math.min(needed, fuel[boiler]);
                fuel[boiler] -= burnt;
                needed -= burnt;
            }
            uncovered += needed;
        }
        return uncovered;
    }

    private boolean refuel(int boiler, SlotDescription slot) {
        ItemStack stack = getInventory().m_8020_(slot.index());
        int time = Utils.getFuelTime(stack);
        if (time <= 0) return false;
        ItemStack remainder = CobaltFuelRegistry.INSTANCE.getCraftingRemainingItem(stack);
        stack.m_41774_(1);
        if (stack.m_41619_()) getInventory().m_6836_(slot.index(), remainder);
        getInventory().m_6596_();
        fuel[boiler] += time;
        return true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    @Override
    protected void updateController() {
        super.updateController();
        if (movementY != 0) setEngineTarget(Math.max(0.0f, Math.min(1.0f, engineTarget + movementY * 0.05f)));
        enginePower += (engineTarget * getFuelUtilization() - enginePower) * (1.0f / getEngineReactionSpeed());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            float consumption = getFuelConsumption();
            if (consumption > 0.0f) consumeFuel(consumption);
            boolean running = enginePower > 0.01f;
            if (running && !engineRunning && getEngineStartSound() != null) m_5496_(getEngineStartSound(), 1.0f, 1.0f);
            if (running && f_19797_ % 20 == 0 && getEngineSound() != null && getEngineVolume() > 0.0f)
                m_5496_(getEngineSound(), getEngineVolume() * enginePower, getEnginePitch());
            engineRunning = running;
        }
    }

    /** The engine's power goes with the motion, from the side that steers to the other. */
    @Override
    public void copyMotionFrom(Entity other) {
        super.copyMotionFrom(other);
        if (other instanceof EngineVehicle engine) enginePower = engine.enginePower;
    }

    /** The client's copy also gets the fuel burning in each boiler. */
    @Override
    public void sendState(Entity copy) {
        super.sendState(copy);
        if (copy instanceof EngineVehicle engine) System.arraycopy(fuel, 0, engine.fuel, 0, Math.min(fuel.length, engine.fuel.length));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        for (int boiler = 0; boiler < fuel.length; boiler++) tag.m_128350_("BoilerFuel" + boiler, fuel[boiler]);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        for (int boiler = 0; boiler < fuel.length; boiler++) fuel[boiler] = tag.m_128457_("BoilerFuel" + boiler);
    }
}
