/*
 * Tracks how far the camera sits from the player's vehicle: a manual distance set by keys and
 * presets, plus a speed-based dynamic distance. The two are eased toward each other once per
 * client tick. `registerKeys` must run first, because it loads `CONFIG`; `tick` does nothing until
 * then. Each `tick` adds the clamped sum of the two distances into `renderedOffset`, and
 * `getRenderedOffset` blends the last two ticks' values for each frame. `smoothObstacleOffset`
 * separately eases a collision-limited distance using wall-clock time. Manual changes are stored
 * per vehicle id in `CONFIG` and written out after a 20-tick countdown.
 */
package com.obvarex.camera_zoom;

import com.mojang.blaze3d.platform.InputConstants;

import immersive_aircraft.entity.VehicleEntity;

import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class CameraZoomClient {
    public static final String MOD_ID = "immersive_aircraft_camera_zoom_addon";
    /**
     * Stays null until `registerKeys` loads it; while null, `tick` returns at once and
     * `getRenderedOffset` gives 0.
     */
    public static CameraZoomConfig CONFIG;

    private static KeyMapping zoomOutKey;
    private static KeyMapping zoomInKey;
    private static KeyMapping resetKey;
    private static KeyMapping presetKey;

    private static String activeVehicleId;
    private static double manualOffset;
    private static double dynamicOffset;
    private static double smoothedForwardSpeed;
    /**
     * Holds the value `renderedOffset` had at the start of the current tick, so
     * `getRenderedOffset` can interpolate between two tick results.
     */
    private static double previousRenderedOffset;
    private static double renderedOffset;

    // Obstacle recovery state for the camera distance.
    private static double obstacleOffset;
    private static boolean obstacleRecoveryActive;
    private static boolean obstacleBlocked;
    private static long obstacleSampleNanos;
    private static long obstacleHoldUntilNanos;

    // Dynamic zoom is allowed only once the vehicle has been airborne for a few
    // ticks, and is dropped after it has been grounded for a few ticks.
    private static boolean dynamicAirborne;
    private static int airborneTicks;
    private static int groundedTicks;

    // Ticks during which a manual zoom change freezes the dynamic offset.
    private static int dynamicHoldTicks;

    private static int zoomOutHeldTicks;
    private static int zoomInHeldTicks;
    private static int hudTicks;
    private static double hudVisibility;
    /**
     * -1 means no save is pending; a positive value counts down once per tick, and 0 makes the
     * next `tickTimers` call `saveNow`.
     */
    private static int saveCountdown = -1;
    private static String hudLabelKey = "hud.immersive_aircraft_camera_zoom.standard";

    private CameraZoomClient() {
    }

    public static void registerKeys(Consumer<KeyMapping> registrar) {
        // Makes registration and config loading happen only once.
        if (CONFIG != null) return;
        CONFIG = CameraZoomConfig.load();

        zoomOutKey = register(registrar, "zoom_out", 266);
        zoomInKey = register(registrar, "zoom_in", 267);
        resetKey = register(registrar, "reset_zoom", 268);
        presetKey = register(registrar, "cycle_preset", 269);

        System.out.println("[Camera Zoom] 2.2.0 camera controller loaded.");
    }

    private static KeyMapping register(Consumer<KeyMapping> registrar, String path, int key) {
        KeyMapping mapping = new KeyMapping(
                "key.immersive_aircraft_camera_zoom." + path,
                InputConstants.Type.KEYSYM,
                key,
                "key.categories.immersive_aircraft_camera_zoom"
        );
        registrar.accept(mapping);
        return mapping;
    }

    public static void tick(Minecraft client) {
        if (CONFIG == null) return;

        // Taken before any change this tick, so it pairs with the new `renderedOffset` for frame
        // interpolation.
        previousRenderedOffset = renderedOffset;

        VehicleEntity vehicle = getVehicle(client);
        if (vehicle == null || !CONFIG.enabled) {
            // Only on the first tick after leaving a vehicle are the rendered and manual offsets
            // snapped to 0 and the HUD hidden.
            if (activeVehicleId != null) {
                previousRenderedOffset = 0.0;
                renderedOffset = 0.0;
                manualOffset = 0.0;
                hudTicks = 0;
            }
            activeVehicleId = null;
            dynamicOffset = 0.0;
            smoothedForwardSpeed = 0.0;
            dynamicHoldTicks = 0;
            resetFlightState();
            resetObstacleRecovery();
            resetHeldKeys();
            tickTimers();
            return;
        }

        // The vehicle type's registry key, as a string, is the key for the per-vehicle remembered
        // distance in `CONFIG`.
        String vehicleId = BuiltInRegistries.f_256780_.m_7981_(vehicle.m_6095_()).toString();
        // On a new vehicle type, the remembered distance is loaded and both rendered values jump
        // to it, so the camera does not glide over from the previous vehicle's distance.
        if (!vehicleId.equals(activeVehicleId)) {
            activeVehicleId = vehicleId;
            manualOffset = CONFIG.offsetFor(vehicleId);
            dynamicOffset = 0.0;
            smoothedForwardSpeed = 0.0;
            renderedOffset = manualOffset;
            previousRenderedOffset = manualOffset;
            resetFlightState();
            resetObstacleRecovery();
            hudLabelKey = labelForOffset(manualOffset, true);
            showHud();
        }

        // Keys are read only while `client.f_91080_` is null; otherwise the held counters are
        // cleared, so a hold cannot carry on afterward.
        if (client.f_91080_ == null) {
            handleZoomKeys();
            while (resetKey.m_90859_()) setManualOffset(CONFIG.standardPreset, "hud.immersive_aircraft_camera_zoom.standard");
            while (presetKey.m_90859_()) cyclePreset();
        } else {
            resetHeldKeys();
        }

        double dynamicTarget = calculateDynamicOffset(vehicle);

        // The dynamic offset falls back a little slower than it rises.
        double dynamicResponse = CONFIG.dynamicZoomResponse * (dynamicTarget < dynamicOffset ? 0.78 : 1.0);
        // Exponential approach: with a response of 0.2, a target of 1 and a current value of 0,
        // the result is 0.2 after one tick; when falling, the response would be 0.156.
        dynamicOffset += (dynamicTarget - dynamicOffset) * dynamicResponse;
        // Snaps within 0.0005 so the approach ends on the target exactly.
        if (Math.abs(dynamicTarget - dynamicOffset) < 0.0005) dynamicOffset = dynamicTarget;

        double desiredOffset = CONFIG.clamp(manualOffset + dynamicOffset);
        double response = CONFIG.smoothing;

        // While a manual change is on hold, the response is raised by 45% and capped at 1, so a
        // smoothing of 0.3 becomes 0.435 and the new distance shows quickly.
        if (dynamicHoldTicks > 0) {
            response = Math.min(1.0, response * 1.45);
        } else if (desiredOffset > renderedOffset) {
            // Moving the camera out eases in more slowly than moving it in.
            response *= 0.82;
        }

        renderedOffset += (desiredOffset - renderedOffset) * response;
        if (Math.abs(desiredOffset - renderedOffset) < 0.0005) renderedOffset = desiredOffset;

        tickTimers();
    }

    private static void handleZoomKeys() {
        boolean zoomOut = zoomOutKey.m_90857_();
        boolean zoomIn = zoomInKey.m_90857_();

        // Both keys held, or neither, counts as no input and cancels both hold counters.
        if (zoomOut == zoomIn) {
            resetHeldKeys();
            return;
        }

        if (zoomOut) {
            zoomOutHeldTicks++;
            zoomInHeldTicks = 0;
            // The first tick of a press moves by `tapStep`; later ticks do nothing until the count
            // passes `holdDelayTicks`, then move by `holdSpeed` each tick. With a delay of 6, tick
            // 1 taps, ticks 2–6 idle, and tick 7 onward repeats.
            if (zoomOutHeldTicks == 1) {
                adjustManualOffset(CONFIG.tapStep);
            } else if (zoomOutHeldTicks > CONFIG.holdDelayTicks) {
                adjustManualOffset(CONFIG.holdSpeed);
            }
        } else {
            zoomInHeldTicks++;
            zoomOutHeldTicks = 0;
            if (zoomInHeldTicks == 1) {
                adjustManualOffset(-CONFIG.tapStep);
            } else if (zoomInHeldTicks > CONFIG.holdDelayTicks) {
                adjustManualOffset(-CONFIG.holdSpeed);
            }
        }
    }

    private static void adjustManualOffset(double amount) {
        setManualOffset(manualOffset + amount, "hud.immersive_aircraft_camera_zoom.custom");
    }

    private static void cyclePreset() {
        double[] presets = {CONFIG.closePreset, CONFIG.standardPreset, CONFIG.widePreset, CONFIG.cinematicPreset};
        String[] labels = {
                "hud.immersive_aircraft_camera_zoom.close",
                "hud.immersive_aircraft_camera_zoom.standard",
                "hud.immersive_aircraft_camera_zoom.wide",
                "hud.immersive_aircraft_camera_zoom.cinematic"
        };

        // Chooses the first preset that lies more than 0.001 above the current distance, and wraps
        // to the first preset when none does. With presets 2, 4, 6, 8 and a distance of 4, it
        // picks 6; with a distance of 8, it wraps to 2.
        int next = 0;
        for (int i = 0; i < presets.length; i++) {
            if (manualOffset < presets[i] - 0.001D) {
                next = i;
                break;
            }
            if (i == presets.length - 1) next = 0;
        }
        setManualOffset(presets[next], labels[next]);
    }

    private static void setManualOffset(double value, String labelKey) {
        // Manual changes pause dynamic zoom updates for a short window.
        dynamicHoldTicks = 24;

        double clamped = CONFIG.clamp(value);
        // The same value with the same label only refreshes the HUD, with no store or save.
        if (Math.abs(clamped - manualOffset) < 0.0001 && labelKey.equals(hudLabelKey)) {
            showHud();
            return;
        }

        manualOffset = clamped;
        hudLabelKey = labelKey;
        // Each change restarts the 20-tick countdown, so a run of rapid changes ends in a single
        // save.
        CONFIG.remember(activeVehicleId, manualOffset);
        saveCountdown = 20;
        showHud();
    }

    // Speed-based extra offset, eased with a smoothstep between the configured
    // start and full speeds.
    private static double calculateDynamicOffset(VehicleEntity vehicle) {
        // With dynamic zoom off or its strength not positive, the target is 0 and the flight state
        // is not updated.
        if (!CONFIG.dynamicZoomEnabled || CONFIG.dynamicZoomStrength <= 0.0) return 0.0;

        // No dynamic zoom while the vehicle is grounded.
        updateFlightState(vehicle.m_20096_());

        Vec3 movement = vehicle.m_20184_();
        Vec3 look = vehicle.m_20154_();
        // Only the `f_82479_` and `f_82481_` components are used, for both the movement and the
        // look vector.
        double horizontalSpeed = Math.hypot(movement.f_82479_, movement.f_82481_);
        double lookLength = Math.hypot(look.f_82479_, look.f_82481_);

        double alignment;

        // Near-zero vectors count as fully aligned, which avoids dividing by almost nothing.
        if (horizontalSpeed < 0.0001 || lookLength < 0.0001) {
            alignment = 1.0;
        } else {
            // Normalized dot product of movement and look, clamped to 0..1; movement against the
            // look direction gives 0.
            alignment = Math.max(0.0, Math.min(1.0, (movement.f_82479_ * look.f_82479_ + movement.f_82481_ * look.f_82481_) / (horizontalSpeed * lookLength)));
        }

        // Movement away from the look direction counts for less speed.
        double stableSpeed = horizontalSpeed * (0.72 + alignment * 0.28);

        // The smoothed speed rises faster than it decays.
        double speedResponse = stableSpeed > smoothedForwardSpeed ? 0.18 : 0.09;
        // `stableSpeed` is the full speed when aligned and 0.72 of it when the alignment is 0; the
        // smoothed value then moves 18% of the gap when rising or 9% when falling.
        smoothedForwardSpeed += (stableSpeed - smoothedForwardSpeed) * speedResponse;
        if (!dynamicAirborne) {
            // On the ground, the smoothed speed decays by an extra factor of 0.86 each tick and
            // the target is 0, so dynamic zoom eases back out.
            smoothedForwardSpeed *= 0.86;
            return 0.0;
        }

        // During a manual hold, returning the current value makes `tick`'s easing leave the
        // dynamic offset unchanged.
        if (dynamicHoldTicks > 0) return dynamicOffset;

        double range = CONFIG.dynamicZoomFullSpeed - CONFIG.dynamicZoomStartSpeed;
        double normalized = Math.max(0.0, Math.min(1.0, (smoothedForwardSpeed - CONFIG.dynamicZoomStartSpeed) / range));
        // Smoothstep: a normalized speed of 0.5 gives 0.5, and 0.25 gives 0.0625 × 2.5 = 0.15625,
        // before scaling by the strength.
        double eased = normalized * normalized * (3.0 - 2.0 * normalized);
        return eased * CONFIG.dynamicZoomStrength;
    }

    private static void updateFlightState(boolean onGround) {
        if (onGround) {
            groundedTicks++;
            airborneTicks = 0;
            // It takes 5 grounded ticks to drop dynamic zoom and 4 airborne ticks to allow it, so
            // brief bounces do not toggle it.
            if (groundedTicks >= 5) dynamicAirborne = false;
        } else {
            airborneTicks++;
            groundedTicks = 0;
            if (airborneTicks >= 4) dynamicAirborne = true;
        }
    }

    private static void resetFlightState() {
        dynamicAirborne = false;
        airborneTicks = 0;
        groundedTicks = 0;
    }

    private static void tickTimers() {
        if (hudTicks > 0) hudTicks--;
        if (dynamicHoldTicks > 0) dynamicHoldTicks--;

        // Once the countdown reaches 0, the next call saves, and `saveNow` sets it back to -1.
        if (saveCountdown > 0) {
            saveCountdown--;
        } else if (saveCountdown == 0) {
            saveNow();
        }

        double hudTarget = hudTicks > 0 ? 1.0 : 0.0;
        // HUD visibility fades in at 38% of the gap per tick and out at 22%, snapping when within
        // 0.002.
        double hudResponse = hudTarget > hudVisibility ? 0.38 : 0.22;
        hudVisibility += (hudTarget - hudVisibility) * hudResponse;
        if (Math.abs(hudTarget - hudVisibility) < 0.002) hudVisibility = hudTarget;
    }

    public static void saveNow() {
        // Writes only when a save is pending, but always clears the pending state.
        if (CONFIG != null && saveCountdown >= 0) CONFIG.save();
        saveCountdown = -1;
    }

    private static void showHud() {
        hudTicks = CONFIG.hudDisplayTicks;
    }

    private static void resetHeldKeys() {
        zoomOutHeldTicks = 0;
        zoomInHeldTicks = 0;
    }

    /**
     * When no preset matches within 0.001, the `remembered` flag picks between the remembered
     * label and the custom label.
     */
    private static String labelForOffset(double offset, boolean remembered) {
        if (Math.abs(offset - CONFIG.closePreset) < 0.001) return "hud.immersive_aircraft_camera_zoom.close";
        if (Math.abs(offset - CONFIG.standardPreset) < 0.001) return "hud.immersive_aircraft_camera_zoom.standard";
        if (Math.abs(offset - CONFIG.widePreset) < 0.001) return "hud.immersive_aircraft_camera_zoom.wide";
        if (Math.abs(offset - CONFIG.cinematicPreset) < 0.001) return "hud.immersive_aircraft_camera_zoom.cinematic";
        return remembered
                ? "hud.immersive_aircraft_camera_zoom.remembered"
                : "hud.immersive_aircraft_camera_zoom.custom";
    }

    public static VehicleEntity getVehicle(Minecraft client) {
        // Returns null when `client.f_91074_` is null or when `m_20202_` returns something other
        // than a `VehicleEntity`.
        if (client.f_91074_ == null) return null;
        Entity vehicle = client.f_91074_.m_20202_();
        return vehicle instanceof VehicleEntity ? (VehicleEntity) vehicle : null;
    }

    public static boolean isSupportedVehicle(Entity entity) {
        return entity instanceof VehicleEntity;
    }

    public static double getBaseZoom(Entity entity) {
        return entity instanceof VehicleEntity ? ((VehicleEntity) entity).getZoom() : 0.0;
    }

    public static double getRenderedOffset(float partialTick) {
        if (CONFIG == null || !CONFIG.enabled) return 0.0;
        // For example, with 2 before the tick, 3 after it, and a partial tick of 0.25, the result
        // is 2.25.
        double progress = Math.max(0.0, Math.min(1.0, partialTick));
        return previousRenderedOffset + (renderedOffset - previousRenderedOffset) * progress;
    }

    public static double smoothObstacleOffset(double requested, double safe) {
        // The target is never below 0 or above the requested distance; it counts as blocked when
        // it falls more than 0.035 short.
        double target = Math.max(0.0, Math.min(requested, safe));
        boolean blocked = target < requested - 0.035;
        long now = System.nanoTime();
        // Elapsed seconds are clamped to 0.001–0.1, so a long pause cannot cause a jump within one
        // sample; the first sample uses 0.
        double elapsed = obstacleSampleNanos == 0L
                ? 0.0
                : Math.min(0.1, Math.max(0.001, (now - obstacleSampleNanos) / 1_000_000_000.0));

        if (obstacleSampleNanos == 0L) {
            // The first sample starts directly at the safe distance.
            obstacleOffset = target;
            obstacleRecoveryActive = blocked;
            obstacleBlocked = blocked;
            // `obstacleClearHoldMs` is converted to nanoseconds; recovery waits until this time
            // has passed.
            obstacleHoldUntilNanos = blocked ? now + CONFIG.obstacleClearHoldMs * 1_000_000L : 0L;
        } else if (target < obstacleOffset) {
            // Closer obstacles apply immediately.
            obstacleOffset = target;
            obstacleRecoveryActive = blocked;
            if (blocked) obstacleHoldUntilNanos = now + CONFIG.obstacleClearHoldMs * 1_000_000L;
            obstacleBlocked = blocked;
        } else if (blocked && !obstacleBlocked) {
            obstacleRecoveryActive = true;
            obstacleBlocked = true;
            obstacleHoldUntilNanos = now + CONFIG.obstacleClearHoldMs * 1_000_000L;
        } else if ((blocked || obstacleRecoveryActive) && now >= obstacleHoldUntilNanos) {
            // Time-based exponential blend: with a speed of 5 and 0.02 s elapsed, 1 − e^−0.1 ≈
            // 0.095 of the gap is closed.
            double blend = 1.0 - Math.exp(-CONFIG.obstacleRecoverySpeed * elapsed);
            obstacleOffset += (target - obstacleOffset) * blend;
            // Recovery stays active while blocked or while more than 0.01 away from the target.
            obstacleRecoveryActive = blocked || Math.abs(target - obstacleOffset) > 0.01;
        } else if (!obstacleRecoveryActive) {
            // When unblocked and not recovering, the distance follows the target directly.
            obstacleOffset = target;
        }

        obstacleBlocked = blocked;
        obstacleSampleNanos = now;
        // The result never exceeds this sample's target, even in the middle of recovery.
        return Math.max(0.0, Math.min(target, obstacleOffset));
    }

    public static void resetObstacleRecovery() {
        obstacleOffset = 0.0;
        obstacleRecoveryActive = false;
        obstacleBlocked = false;
        // A sample time of 0 makes the next call act as a first sample.
        obstacleSampleNanos = 0L;
        obstacleHoldUntilNanos = 0L;
    }

    public static String activeId() {
        return activeVehicleId;
    }

    /** Shows a profile's distance at once while the settings screen edits it. */
    public static void preview(CameraProfile profile) {
        manualOffset = CONFIG.clamp(profile.distance());
        // Both values are set, so the frame interpolation shows the distance at once.
        renderedOffset = previousRenderedOffset = manualOffset;
    }

    /** Goes back to the stored distance once the settings screen closes. */
    public static void endPreview() {
        // Restores the stored profile for the current vehicle; does nothing when no vehicle is
        // active.
        if (activeVehicleId != null) preview(CONFIG.profileFor(activeVehicleId));
    }

    public static void resetCollision() {
        resetObstacleRecovery();
    }

    public static double getManualOffset() {
        return manualOffset;
    }

    public static double getDynamicOffset() {
        return dynamicOffset;
    }

    public static String getHudLabelKey() {
        return hudLabelKey;
    }

    public static int getHudTicks() {
        return hudTicks;
    }

    public static double getHudVisibility() {
        return hudVisibility;
    }
}
