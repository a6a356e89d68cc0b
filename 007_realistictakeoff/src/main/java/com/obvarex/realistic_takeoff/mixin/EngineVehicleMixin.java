/*
 * Adds a synced float holding payload load to every engine vehicle, registered with a default of
 * zero. The server recomputes it for airplanes from the tick hook, and the accessor methods read
 * and write the synced entry so clients see the server's value.
 */
package com.obvarex.realistic_takeoff.mixin;

import com.obvarex.realistic_takeoff.TakeoffController;
import com.obvarex.realistic_takeoff.TakeoffPayloadAccess;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.EngineVehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EngineVehicle.class)
public abstract class EngineVehicleMixin implements TakeoffPayloadAccess {
    /**
     * Registered once against EngineVehicle, so all subclasses share this single data id.
     */
    @Unique
    private static final EntityDataAccessor<Float> realisticTakeoff$payload =
        SynchedEntityData.m_135353_(EngineVehicle.class, EntityDataSerializers.f_135029_);

    /**
     * Defined at the tail of data setup, so a new entity reads zero until the first server
     * recompute.
     */
    @Inject(method = {"defineSynchedData", "m_8097_", "method_5693"}, at = @At("TAIL"), remap = false)
    private void realisticTakeoff$definePayload(CallbackInfo ci) {
        ((EngineVehicle)(Object)this).m_20088_().m_135372_(realisticTakeoff$payload, 0.0f);
    }

    @Inject(method = {"tick", "m_8119_", "method_5773"}, at = @At("TAIL"), remap = false)
    private void realisticTakeoff$syncPayload(CallbackInfo ci) {
        Object self = this;
        // Server side only, recomputed every 10 ticks
        if (self instanceof AirplaneEntity airplane && !airplane.m_9236_().f_46443_ && airplane.f_19797_ % 10 == 0) {
            realisticTakeoff$setPayloadLoad(TakeoffController.calculatePayloadLoad(airplane));
        }
    }

    /**
     * On the client this returns the last value the server wrote and synced.
     */
    @Override
    public float realisticTakeoff$getPayloadLoad() {
        return ((EngineVehicle)(Object)this).m_20088_().m_135370_(realisticTakeoff$payload);
    }

    @Override
    public void realisticTakeoff$setPayloadLoad(float load) {
        ((EngineVehicle)(Object)this).m_20088_().m_135381_(realisticTakeoff$payload, load);
    }
}
