package com.obvarex.realistic_landing.mixin;

import com.obvarex.realistic_landing.LandingStateAccess;

import immersive_aircraft.entity.AirplaneEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * On the server, observes an aircraft piloted by a player whose controls are
 * not handled by this instance, after the entity update.
 */
@Mixin(Entity.class)
public abstract class LandingObservationMixin {
    /**
     * Both method names are listed with remapping off, so the hook matches whichever name the
     * entity's tick method has at runtime.
     */
    @Inject(method = { "tick", "m_8119_" }, at = @At("TAIL"), remap = false)
    private void realisticLanding$observeRemotePilot(CallbackInfo callback) {
        // Widened to Object because the mixin class is unrelated to AirplaneEntity, so a direct
        // instanceof on this would not compile.
        Object self = this;
        if (!(self instanceof AirplaneEntity aircraft) || !(self instanceof LandingStateAccess landing)) return;
        if (aircraft.m_9236_().f_46443_ || !(aircraft.m_6688_() instanceof ServerPlayer)) return;
        // Returns when m_6109_() is true.
        if (aircraft.m_6109_()) return;
        landing.realisticLanding$getController().observeRemotePilot(aircraft);
    }
}
