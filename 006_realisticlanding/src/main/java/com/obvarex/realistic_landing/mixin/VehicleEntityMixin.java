/*
 * Hooks a vehicle's tick and its brake factor so an aircraft's landing controller can act. Right
 * after tick calls updateController, finishControllerUpdate receives the airplane, before the rest
 * of tick runs. The value getBrakeFactor returns is passed through adjustBrakeFactor, and the
 * result replaces it.
 */
package com.obvarex.realistic_landing.mixin;

import com.obvarex.realistic_landing.LandingStateAccess;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.VehicleEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies to every VehicleEntity, but both hooks act only when the instance also implements
 * LandingStateAccess.
 */
@Mixin(VehicleEntity.class)
public abstract class VehicleEntityMixin {
    /**
     * Shift AFTER places the call just after updateController returns, not before it.
     */
    @Inject(method = { "tick", "m_8119_" }, remap = false, at = @At(value = "INVOKE", target = "Limmersive_aircraft/entity/VehicleEntity;updateController()V", remap = false, shift = At.Shift.AFTER))
    private void realisticLanding$finishAssistedFlight(CallbackInfo ci) {
        // The Object cast lets the instanceof test compile, since the mixin class itself is
        // unrelated to AirplaneEntity.
        if ((Object) this instanceof AirplaneEntity airplane && this instanceof LandingStateAccess landing) {
            landing.realisticLanding$getController().finishControllerUpdate(airplane);
        }
    }

    /** The landing phases keep more of the speed than the vehicle's own brake would. */
    @Inject(method = "getBrakeFactor", remap = false, at = @At("RETURN"), cancellable = true)
    private void realisticLanding$adjustBrakeFactor(CallbackInfoReturnable<Float> callback) {
        // Other entities keep the original brake factor.
        if (this instanceof LandingStateAccess landing) {
            // The float the method was about to return becomes the input to adjustBrakeFactor.
            callback.setReturnValue(landing.realisticLanding$getController().adjustBrakeFactor(callback.getReturnValueF()));
        }
    }
}
