// Stand-in for Immersive Aircraft (not served by any registry here): the stats of a vehicle, with the stand-in airplane's values.
package immersive_aircraft.item.upgrade;

public enum VehicleStat {
    /** Thrust per tick at full power, in blocks per tick. */
    ENGINE_SPEED(0.05f),
    PUSH_SPEED(0.05f),
    LIFT(0.15f),
    MASS(1.0f),
    ACCELERATION(1.0f),
    /** Degrees of pitch per tick at full input. */
    PITCH_SPEED(2.0f),
    /** Degrees of bank at full input. */
    ROLL_FACTOR(30.0f),
    /** Fuel (ticks of furnace burn time) an engine burns per tick at full power. */
    FUEL(1.0f);

    private final float standard;

    VehicleStat(float standard) {
        this.standard = standard;
    }

    public float standard() { return standard; }
}
