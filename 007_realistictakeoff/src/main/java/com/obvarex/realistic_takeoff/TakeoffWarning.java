/*
 * Names every condition TakeoffController can report to the pilot, and through its severity sets
 * how loudly the HUD presents each one.
 */
package com.obvarex.realistic_takeoff;

/**
 * Warnings raised by TakeoffController. The HUD text key is
 * realistic_takeoff.instruction.&lt;lower-case name&gt;.
 */
public enum TakeoffWarning {
    /**
     * Renaming a constant also renames its HUD text key, so every rename needs a matching
     * translation entry.
     */
    NONE(TakeoffWarningSeverity.NONE),
    TAKEOFF_POWER(TakeoffWarningSeverity.CAUTION),
    REJECTED(TakeoffWarningSeverity.CRITICAL),
    TAIL_STRIKE(TakeoffWarningSeverity.CRITICAL),
    SINK_RATE(TakeoffWarningSeverity.CRITICAL),
    LOW_ENERGY(TakeoffWarningSeverity.CRITICAL),
    OVER_ROTATION(TakeoffWarningSeverity.CAUTION),
    LOW_CLIMB(TakeoffWarningSeverity.CAUTION),
    RUNWAY_EDGE(TakeoffWarningSeverity.CRITICAL),
    RUNWAY_SHORT(TakeoffWarningSeverity.CRITICAL),
    DIRECTIONAL_CONTROL(TakeoffWarningSeverity.CAUTION),
    EARLY_ROTATION(TakeoffWarningSeverity.CAUTION),
    // The normal "rotate now" call: urgent in the controller, but no alarm.
    ROTATE(TakeoffWarningSeverity.CAUTION),
    LOW_ACCELERATION(TakeoffWarningSeverity.CAUTION),
    ROUGH_RUNWAY(TakeoffWarningSeverity.CAUTION),
    SLIPPERY_RUNWAY(TakeoffWarningSeverity.CAUTION);

    public final TakeoffWarningSeverity severity;

    TakeoffWarning(TakeoffWarningSeverity severity) {
        this.severity = severity;
    }
}
