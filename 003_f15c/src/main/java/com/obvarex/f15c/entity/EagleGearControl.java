/*
 * Retraction is allowed only when the wheels are unsupported and clearance exceeds 0.45.
 */
package com.obvarex.f15c.entity;

public final class EagleGearControl {
    private EagleGearControl() {
    }

    public static boolean canRetract(boolean wheelsSupported, double clearance) {
        return !wheelsSupported && clearance > 0.45D;
    }
}
