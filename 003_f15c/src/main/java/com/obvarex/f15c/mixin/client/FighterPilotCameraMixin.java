/*
 * At the end of Camera.setup, raises a first-person camera inside a fighter by
 * FighterPilotFit.eyeCorrection for the pilot. The offset is turned to follow the aircraft's
 * attitude, so it points along the aircraft's own up axis rather than world up.
 */
package com.obvarex.f15c.mixin.client;

import com.obvarex.f15c.client.FighterPilotFit;

import immersive_aircraft.entity.AirplaneEntity;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In first person inside a fighter, shifts the camera by the pilot's eye correction,
 * rotated into the aircraft's yaw, pitch and roll frame.
 */
@Mixin(value = Camera.class, priority = 900)
public abstract class FighterPilotCameraMixin {

    @Shadow protected abstract void m_90581_(Vec3 position);

    @Inject(method = "setup", at = @At("TAIL"))
    private void seatedEyes(BlockGetter world, Entity pilot, boolean third, boolean inverse, float partial, CallbackInfo ci) {
        // Leaves the camera untouched in third person, when the pilot's vehicle is not an
        // AirplaneEntity, or when isFighter rejects it.
        if (third || !(pilot.m_20202_() instanceof AirplaneEntity aircraft) || !FighterPilotFit.isFighter(aircraft)) return;
        // 0.017453292 converts degrees to radians, so 90 becomes about 1.571; the angle fed to the
        // Y rotation is negated.
        Quaternionf frame = new Quaternionf().rotationYXZ(
            -aircraft.m_5675_(partial) * 0.017453292f,
            aircraft.m_5686_(partial) * 0.017453292f,
            aircraft.getRoll(partial) * 0.017453292f);
        Vector3f correction = new Vector3f(0f, (float) FighterPilotFit.eyeCorrection(pilot), 0f).rotate(frame);
        Camera camera = (Camera) (Object) this;
        // Runs after setup has placed the camera, so the correction is added to that final
        // position and written back through the shadowed m_90581_.
        m_90581_(camera.m_90583_().m_82520_(correction.x, correction.y, correction.z));
    }
}
