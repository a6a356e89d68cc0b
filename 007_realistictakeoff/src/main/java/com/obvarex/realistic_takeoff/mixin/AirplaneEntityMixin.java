/*
 * Attaches one takeoff controller to each airplane and routes the airplane's control update
 * through it. The controller is ticked at the start of updateController, so the thrust,
 * ground-acceleration and gravity factors read by the later hooks in that same call reflect this
 * tick. The same controller is exposed through the state accessor.
 */
package com.obvarex.realistic_takeoff.mixin;

import com.obvarex.realistic_takeoff.TakeoffController;
import com.obvarex.realistic_takeoff.TakeoffStateAccess;

import immersive_aircraft.entity.AirplaneEntity;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AirplaneEntity.class)
public abstract class AirplaneEntityMixin implements TakeoffStateAccess {
    @Unique
    private final TakeoffController realisticTakeoff$controller = new TakeoffController();

    @Inject(method = "updateController", at = @At("HEAD"), remap = false)
    private void realisticTakeoff$tickController(CallbackInfo ci) {
        this.realisticTakeoff$controller.tick((AirplaneEntity)(Object)this);
    }

    /**
     * With require = 0, a missing 1.0 constant leaves updateController unchanged instead of
     * failing to apply the mixin.
     */
    @ModifyConstant(method = "updateController", constant = @Constant(doubleValue = 1.0D), require = 0, remap = false)
    private double realisticTakeoff$groundThrottleThreshold(double threshold) {
        return this.realisticTakeoff$controller.groundThrottleThreshold((AirplaneEntity)(Object)this, threshold);
    }

    @Redirect(
        method = "updateController",
        at = @At(value = "INVOKE", target = "Limmersive_aircraft/entity/AirplaneEntity;getForwardDirection()Lorg/joml/Vector3f;"),
        remap = false
    )
    private Vector3f realisticTakeoff$blendThrustPitch(AirplaneEntity airplane) {
        Vector3f heading = airplane.getForwardDirection();
        Vector3f adjusted = new Vector3f(heading);
        if (adjusted.y > 0.0f && this.realisticTakeoff$controller.isTakeoffActive()) {
            adjusted.y *= this.realisticTakeoff$controller.thrustPitchFactor();
        }
        return adjusted;
    }

    @Redirect(
        method = "updateController",
        at = @At(value = "INVOKE", target = "Lorg/joml/Vector3f;mul(F)Lorg/joml/Vector3f;"),
        remap = false
    )
    private Vector3f realisticTakeoff$shapeGroundAcceleration(Vector3f heading, float throttle) {
        return heading.mul(throttle * this.realisticTakeoff$controller.groundThrustFactor());
    }

    @ModifyConstant(method = {"getGravity", "method_7490"}, constant = @Constant(floatValue = 1.5f), require = 0, remap = false)
    private float realisticTakeoff$blendLift(float gravity) {
        return gravity * this.realisticTakeoff$controller.gravityLiftFactor();
    }

    @Override
    public TakeoffController realisticTakeoff$getController() {
        return this.realisticTakeoff$controller;
    }
}
