/*
 * Adds a step to every vehicle tick, straight after updateController returns: for airplanes whose
 * instance also implements TakeoffStateAccess, the takeoff controller's finishControllerUpdate is
 * called with that plane.
 */
package com.obvarex.realistic_takeoff.mixin;

import com.obvarex.realistic_takeoff.TakeoffStateAccess;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.VehicleEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(VehicleEntity.class)
public abstract class VehicleEntityMixin {
    @Inject(method = {"tick", "m_8119_"}, remap = false,
            at = @At(value = "INVOKE", target = "Limmersive_aircraft/entity/VehicleEntity;updateController()V", shift = At.Shift.AFTER, remap = false))
    private void realisticTakeoff$finishAllAircraftPropulsion(CallbackInfo callback) {
        // The mixin applies to all vehicles, so both checks are needed to skip non-airplanes.
        if ((Object) this instanceof AirplaneEntity plane && this instanceof TakeoffStateAccess state) {
            state.realisticTakeoff$getController().finishControllerUpdate(plane);
        }
    }
}
