/*
 * Uses reflection, once, to find a static set in one mod and a static key field in another. On
 * each call it reports whether the set contains that key. If either class or field cannot be
 * found, both handles stay null and the answer is always false, so the other mods are optional.
 */
package com.obvarex.aerial_rockets;

import java.lang.reflect.Field;
import java.util.Set;

/** Reflective, optional bridge to Immersive Controls' explicit fire ownership set. */
final class ControllerFireCompatibility {
    /**
     * Set before the lookup, so a failed lookup is never retried.
     */
    private static boolean resolved;
    private static Field ownedKeysField;
    private static Field aircraftUseField;

    private ControllerFireCompatibility() {
    }

    /**
     * The fields are read again on every call, so later changes to the set's contents are seen.
     */
    static boolean ownsAircraftFireInput() {
        resolve();
        if (ownedKeysField == null || aircraftUseField == null) {
            return false;
        }
        try {
            Object owned = ownedKeysField.get(null);
            Object use = aircraftUseField.get(null);
            return owned instanceof Set<?> mappings && mappings.contains(use);
        } catch (IllegalAccessException | LinkageError exception) {
            return false;
        }
    }

    /**
     * Passing false for initialize loads the classes without running their static initializers
     * here.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        try {
            Class<?> runtime = Class.forName(
                "com.obvarex.immersive_controls.ControllerRuntime",
                false,
                ControllerFireCompatibility.class.getClassLoader()
            );
            // getDeclaredField can return a non-public field, so access is forced before it is
            // read.
            ownedKeysField = runtime.getDeclaredField("OWNED_KEYS");
            ownedKeysField.setAccessible(true);

            Class<?> keyBindings = Class.forName(
                "immersive_aircraft.client.KeyBindings",
                false,
                ControllerFireCompatibility.class.getClassLoader()
            );
            // getField finds only public fields, so no access override is needed for this one.
            aircraftUseField = keyBindings.getField("use");
        } catch (ClassNotFoundException
            | NoSuchFieldException
            | RuntimeException
            | LinkageError exception
        ) {
            // Both are cleared together, so a partial success (set found, key missing) counts as
            // absent.
            ownedKeysField = null;
            aircraftUseField = null;
        }
    }
}
