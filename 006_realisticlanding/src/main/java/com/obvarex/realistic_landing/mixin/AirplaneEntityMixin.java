/*
 * Gives each airplane its own LandingController and hooks updateController at two points: the
 * controller ticks at the start, and each engine-target read inside the method passes through the
 * controller. realisticLanding$getController returns that same instance through
 * LandingStateAccess.
 */
package com.obvarex.realistic_landing.mixin;

import com.obvarex.realistic_landing.LandingController;
import com.obvarex.realistic_landing.LandingStateAccess;

import immersive_aircraft.entity.AirplaneEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gives every airplane its landing controller, ticked at the head of updateController. */
@Mixin(AirplaneEntity.class)
public abstract class AirplaneEntityMixin implements LandingStateAccess {
    @Unique
    private final LandingController realisticLanding$controller = new LandingController();

    @Inject(method = "updateController", at = @At("HEAD"), remap = false)
    private void realisticLanding$tickController(CallbackInfo ci) {
        // Running at HEAD means the controller's tick has finished before the redirected
        // getEngineTarget reads later in the same method.
        this.realisticLanding$controller.tick((AirplaneEntity) (Object) this);
    }

    /** The ground-throttle gate reads the engine target the landing controller lifts. */
    @Redirect(method = "updateController", remap = false,
            at = @At(value = "INVOKE", target = "Limmersive_aircraft/entity/AirplaneEntity;getEngineTarget()F", remap = false))
    private float realisticLanding$groundThrottleGate(AirplaneEntity airplane) {
        // Every getEngineTarget call inside updateController is redirected here; calls from
        // anywhere else still get the raw target.
        return this.realisticLanding$controller.groundThrottleGateEngineTarget(airplane.getEngineTarget());
    }

    @Override
    public LandingController realisticLanding$getController() {
        return this.realisticLanding$controller;
    }
}
