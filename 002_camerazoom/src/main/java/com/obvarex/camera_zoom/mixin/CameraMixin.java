/*
 * Adds the zoom offset to the camera at the end of each camera setup, in third person while riding
 * a supported vehicle. Pulling back goes through CameraZoomClient.smoothObstacleOffset with an
 * obstacle-limited distance. Every other path calls resetObstacleRecovery, so smoothing state
 * never carries over into frames where no pull-back is applied.
 */
package com.obvarex.camera_zoom.mixin;

import com.obvarex.camera_zoom.CameraZoomClient;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow
    protected abstract void m_90568_(double x, double y, double z);

    @Shadow
    private double m_90566_(double maxDistance) {
        throw new AssertionError();
    }

    /**
     * Injected at TAIL, so the extra movement is added to the camera position already placed by
     * the original setup.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void cameraZoom$applyOffset(
            BlockGetter level,
            Entity entity,
            boolean thirdPerson,
            boolean inverseView,
            float partialTick,
            CallbackInfo ci
    ) {
        if (!thirdPerson || entity == null) {
            CameraZoomClient.resetObstacleRecovery();
            return;
        }

        Entity vehicleEntity = entity.m_20202_();
        if (!CameraZoomClient.isSupportedVehicle(vehicleEntity)) {
            CameraZoomClient.resetObstacleRecovery();
            return;
        }

        double base = CameraZoomClient.getBaseZoom(vehicleEntity);
        double offset = CameraZoomClient.getRenderedOffset(partialTick);
        // Inward movement is limited so base plus offset stays at least 0.5; base 4 and offset -5
        // give max(-3.5, -5) = -3.5. Results within ±0.0001 fall into the last branch and are not
        // applied.
        double clippedOffset = Math.max(-base + 0.5, offset);

        // Pulling back is limited by obstacles; moving closer is applied directly.
        if (clippedOffset > 0.0001) {
            double maximumSafeDistance = m_90566_(clippedOffset);
            // The obstacle-limited distance and the requested pull-back are combined by
            // CameraZoomClient, and the result is negated when passed to the move call.
            double protectedDistance = CameraZoomClient.smoothObstacleOffset(clippedOffset, maximumSafeDistance);
            m_90568_(-protectedDistance, 0.0, 0.0);
        } else if (clippedOffset < -0.0001) {
            CameraZoomClient.resetObstacleRecovery();
            // Here clippedOffset is negative, so the argument is positive: the opposite sign to
            // the pull-back branch.
            m_90568_(-clippedOffset, 0.0, 0.0);
        } else {
            CameraZoomClient.resetObstacleRecovery();
        }
    }
}
