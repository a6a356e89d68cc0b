/*
 * Creates the J key mapping only when both CONFIG.enabled and CONFIG.engineSwitch are on. tick
 * loops while ENGINE.m_90859_() returns true, and calls LandingEngineControl.toggle on the
 * AirplaneEntity that client.f_91074_ rides, but only when client.f_91080_ is null and that
 * plane's m_6688_() is client.f_91074_ itself.
 */
package com.obvarex.realistic_landing;

import com.mojang.blaze3d.platform.InputConstants;

import immersive_aircraft.entity.AirplaneEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Client-side controls for aircraft systems introduced by Realistic Landing.
 */
public final class LandingClientControls {
    // 74 is the GLFW key code for J.
    public static final KeyMapping ENGINE = RealisticLanding.CONFIG.enabled
            && RealisticLanding.CONFIG.engineSwitch
            ? new KeyMapping("key.realistic_landing.engine",
                    InputConstants.Type.KEYSYM, 74,
                    "key.categories.immersive_aircraft")
            : null;

    private LandingClientControls() {
    }

    public static void tick(final Minecraft client) {
        // ENGINE is null when either config flag was off at class load, so there is no mapping to
        // poll.
        if (ENGINE == null) {
            return;
        }
        // A failed check uses continue rather than return, so the loop keeps calling m_90859_
        // until it returns false.
        while (ENGINE.m_90859_()) {
            if (client.f_91080_ != null || client.f_91074_ == null
                    || !(client.f_91074_.m_20202_() instanceof final AirplaneEntity plane)
                    || plane.m_6688_() != client.f_91074_) {
                continue;
            }
            LandingEngineControl.toggle(plane);
        }
    }
}
