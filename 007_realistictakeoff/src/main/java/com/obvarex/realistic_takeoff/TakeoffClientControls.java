/*
 * Defines the training key and, on each tick, drains its queued presses; each press toggles the
 * training display through the controller of a TakeoffStateAccess vehicle.
 */
package com.obvarex.realistic_takeoff;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class TakeoffClientControls {
    public static final KeyMapping TRAINING = new KeyMapping("key.realistic_takeoff.training",
            InputConstants.f_84822_.m_84873_(), "key.categories.immersive_aircraft");

    private TakeoffClientControls() { }

    public static void tick(Minecraft mc) {
        while (TRAINING.m_90859_()) {
            // Presses made while mc.f_91080_ is set or mc.f_91074_ is null are still consumed by
            // the loop, so they do not fire later.
            if (mc.f_91080_ != null || mc.f_91074_ == null) continue;
            if (mc.f_91074_.m_20202_() instanceof TakeoffStateAccess access) {
                TakeoffHud.toggleTraining(access.realisticTakeoff$getController());
            }
        }
    }
}
