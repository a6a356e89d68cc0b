/*
 * Injects at the end of AirplaneEntity's updateController, so
 * ControllerRuntime.applyIndependentRoll runs after the airplane's own control update for the tick
 * and its roll write comes last.
 */
package com.obvarex.immersive_controls.mixin;

import com.obvarex.immersive_controls.ControllerRuntime;

import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.AirplaneEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the airplane has set its roll for the tick, the controller may set it from the stick.
 */
@Mixin(AirplaneEntity.class)
public abstract class AirplaneEntityMixin {
    @Inject(method = "updateController", at = @At("TAIL"))
    private void immersiveControls$applyIndependentRoll(CallbackInfo info) {
        // The cast through Object is needed because the mixin class is not declared as an aircraft
        // type; at run time this refers to the airplane the code is mixed into.
        ControllerRuntime.applyIndependentRoll((AircraftEntity) (Object) this);
    }
}
