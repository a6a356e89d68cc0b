/*
 * Replaces the requested value at the start of setEngineTarget with the result of
 * LandingEngineControl.filter, so the rest of that method only sees the filtered target.
 */
package com.obvarex.realistic_landing.mixin;

import com.obvarex.realistic_landing.LandingEngineControl;

import immersive_aircraft.entity.EngineVehicle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Every engine target request goes through the engine switch. */
@Mixin(EngineVehicle.class)
public abstract class EngineVehicleMixin {
    @ModifyVariable(method = "setEngineTarget", at = @At("HEAD"), argsOnly = true, remap = false)
    private float realisticLanding$filterEngineTarget(float requested) {
        // The cast through Object is needed because the mixin class is not itself an EngineVehicle
        // at compile time.
        return LandingEngineControl.filter((EngineVehicle) (Object) this, requested);
    }
}
