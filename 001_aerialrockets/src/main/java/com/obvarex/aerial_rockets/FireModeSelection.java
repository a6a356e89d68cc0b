/*
 * Keeps a fire mode per vehicle in a cache split by the world's side flag, so client and server
 * each hold their own choice. Lookups default to SINGLE, and all access is synchronized.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

/** Pilot-selected fire mode, kept per vehicle and side. */
public final class FireModeSelection {
    private static final SideScopedCache<InventoryVehicleEntity, FireMode> MODES = new SideScopedCache<>();

    private FireModeSelection() {
    }

    public static synchronized FireMode current(InventoryVehicleEntity vehicle) {
        return MODES.on(vehicle.m_9236_().f_46443_)
                .getOrDefault(vehicle, FireMode.SINGLE);
    }

    public static synchronized FireMode cycle(InventoryVehicleEntity vehicle) {
        FireMode[] values = FireMode.values();
        // Advances by ordinal and wraps, so RIPPLE cycles back to SINGLE.
        FireMode next = values[(current(vehicle).ordinal() + 1) % values.length];
        MODES.on(vehicle.m_9236_().f_46443_).put(vehicle, next);
        return next;
    }

    public static synchronized void set(InventoryVehicleEntity vehicle, FireMode mode) {
        // A null mode is stored as SINGLE, so current never returns null.
        MODES.on(vehicle.m_9236_().f_46443_).put(vehicle, mode == null ? FireMode.SINGLE : mode);
    }

    public enum FireMode {
        SINGLE("SGL"),
        PAIR("PAIR"),
        RIPPLE("RPL");

        private final String hudLabel;

        FireMode(String hudLabel) {
            this.hudLabel = hudLabel;
        }

        public String hudLabel() {
            return hudLabel;
        }

        public static FireMode byOrdinal(int ordinal) {
            FireMode[] values = values();
            // Out-of-range ordinals fall back to SINGLE instead of throwing, e.g. for a bad value
            // read from elsewhere.
            return ordinal < 0 || ordinal >= values.length ? SINGLE : values[ordinal];
        }
    }
}
