/*
 * Redirects the setInputs call inside VehicleEntity's m_8119_ method, so the key-derived inputs
 * are applied as before and ControllerRuntime.applyFlightInput then receives the same three
 * values.
 */
package com.obvarex.immersive_controls.mixin;

import com.obvarex.immersive_controls.ControllerRuntime;

import immersive_aircraft.entity.VehicleEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Where Immersive Aircraft turns the pilot's keys into inputs, the controller may replace them.
 */
@Mixin(VehicleEntity.class)
public abstract class VehicleEntityMixin {
    @Redirect(method = "m_8119_", at = @At(value = "INVOKE", target = "Limmersive_aircraft/entity/VehicleEntity;setInputs(FFF)V"))
    private void immersiveControls$applyFlightInput(VehicleEntity vehicle, float x, float y, float z) {
        // Keeping the original call first means the keys still fly the vehicle whenever the
        // controller leaves the inputs alone; without it the inputs would never be set.
        vehicle.setInputs(x, y, z);
        ControllerRuntime.applyFlightInput(vehicle, x, y, z);
    }
}
