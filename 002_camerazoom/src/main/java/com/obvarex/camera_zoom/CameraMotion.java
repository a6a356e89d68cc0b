/*
 * Smooths the camera's distance, height and side offset toward a profile each tick, adding an
 * extra zoom-out that grows with horizontal speed while airborne. tick first saves the current
 * values as the previous ones, which lets distance, height and side(partial) interpolate between
 * the last two ticks. It then updates smoothed speed, the air and ground timers and the approach
 * flag, moves the dynamic offset, and blends all three offsets. manualInput freezes the dynamic
 * offset for three seconds. collision keeps separate state that only resetCollision and reset
 * clear.
 */
package com.obvarex.camera_zoom;

public final class CameraMotion {
    private double distance;
    private double height;
    private double side;
    private double previousDistance;
    private double previousHeight;
    private double previousSide;
    /**
     * Extra distance added to the profile distance; it eases toward a speed-based target.
     */
    private double dynamic;
    private double speed;
    /**
     * Seconds left in which dynamic is frozen; manualInput sets it to 3.
     */
    private double hold;
    private double airTime;
    private double groundTime;
    private boolean approach;
    private boolean airborne;
    /**
     * NaN means no collision distance exists yet, so the next collision call starts from safe.
     */
    private double collisionDistance = Double.NaN;
    private double clearTime;

    public void reset(CameraProfile profile) {
        distance = previousDistance = profile.distance();
        height = previousHeight = profile.height();
        side = previousSide = profile.side();
        groundTime = 0;
        airTime = 0;
        hold = 0;
        speed = 0;
        dynamic = 0;
        approach = false;
        airborne = false;
        resetCollision();
    }

    public void manualInput() {
        hold = 3;
    }

    public void tick(
            CameraProfile profile,
            CameraZoomConfig config,
            double horizontalSpeed,
            boolean onGround,
            double verticalSpeed,
            double heightAboveGround,
            double seconds
    ) {
        // Non-finite frame time becomes 0.05; any other value is clamped to 0.001..0.1.
        double frameSeconds = CameraProfile.bound(seconds, 0.05, 0.001, 0.1);
        previousDistance = distance;
        previousHeight = height;
        previousSide = side;
        horizontalSpeed = CameraProfile.bound(horizontalSpeed, 0, 0, 100);
        // Rising speed uses response 0.18 and falling speed uses 0.09, so the speed estimate picks
        // up faster than it decays.
        speed = blend(speed, horizontalSpeed, horizontalSpeed > speed ? 0.18 : 0.09, frameSeconds);
        if (onGround) {
            groundTime += frameSeconds;
            airTime = 0;
            // Airborne needs 0.20 s off the ground to set and 0.25 s on it to clear, so short hops
            // and bounces don't toggle it.
            if (groundTime >= 0.25) airborne = false;
        } else {
            airTime += frameSeconds;
            groundTime = 0;
            if (airTime >= 0.20) airborne = true;
        }
        // Approach latches: descending or grounded at 16 or below sets it, and climbing faster
        // than 0.04 or rising above 22 clears it. Between 16 and 22 it keeps its last value.
        if (profile.mode() != CameraProfile.Mode.STEADY_APPROACH) {
            approach = false;
        } else if (verticalSpeed > 0.04 || heightAboveGround > 22) {
            approach = false;
        } else if (heightAboveGround <= 16 && (verticalSpeed < -0.01 || onGround)) {
            approach = true;
        }

        double target = 0;
        if (config.dynamicZoomEnabled && airborne && !approach && profile.mode() != CameraProfile.Mode.MANUAL) {
            // Smoothstep over the speed band; with start 10, full 30 and speed 20, t is 0.5 and
            // the target is half the profile strength.
            double t = Math.max(0, Math.min(1, (speed - config.dynamicZoomStartSpeed)
                    / (config.dynamicZoomFullSpeed - config.dynamicZoomStartSpeed)));
            target = t * t * (3 - 2 * t) * profile.strength();
        }
        // During a hold the target equals the current offset, so dynamic stays where it is.
        if (hold > 0 && profile.mode() != CameraProfile.Mode.MANUAL) {
            target = dynamic;
            hold = Math.max(0, hold - frameSeconds);
        }
        // Shrinking uses 0.78 of the response, so zooming back in is slower than zooming out.
        dynamic = blend(dynamic, target, config.dynamicZoomResponse * (target < dynamic ? 0.78 : 1), frameSeconds);

        // A hold speeds up the base blend by 1.45, capped at 1.
        double response = hold > 0 ? Math.min(1, config.smoothing * 1.45) : config.smoothing;
        distance = blend(distance, config.clamp(profile.distance() + dynamic), response, frameSeconds);
        height = blend(height, profile.height(), response, frameSeconds);
        side = blend(side, profile.side(), response, frameSeconds);
    }

    // Exponential smoothing scaled so the response is per 0.05 s step, independent of frame time.
    public static double blend(double from, double to, double response, double seconds) {
        if (!Double.isFinite(from)) from = 0;
        if (!Double.isFinite(to)) to = from;
        // Response 0.2 over 0.1 s gives alpha 1 − 0.8² = 0.36, the same as two 0.05 s steps; a
        // non-finite response falls back to 0.22.
        double alpha = 1 - Math.pow(1 - CameraProfile.bound(response, 0.22, 0.001, 1), seconds / 0.05);
        double result = from + (to - from) * alpha;
        // Snapping within 1e-5 lets repeated blends reach the target exactly.
        return Math.abs(to - result) < 1.0e-5 ? to : result;
    }

    // Snaps in immediately when blocked, eases back out only after the path stayed clear for the hold time.
    public double collision(
            double requested,
            double safe,
            double seconds,
            double recoveryRate,
            double recoveryHoldSeconds
    ) {
        requested = CameraProfile.bound(requested, 0, 0, 200);
        // Safe is capped at requested, so the result never exceeds the requested distance.
        safe = CameraProfile.bound(safe, 0, 0, requested);
        seconds = CameraProfile.bound(seconds, 0.016, 0, 0.1);
        boolean blocked = safe < requested - 0.025;
        if (!Double.isFinite(collisionDistance)) collisionDistance = safe;
        // Moving in is immediate, so collisionDistance is at most safe from here on and easing can
        // only move it outward.
        if (safe < collisionDistance) collisionDistance = safe;
        if (blocked) clearTime = 0; else clearTime += seconds;
        // With rate 4 and 0.05 s the step covers 1 − e^-0.2, about 18% of the remaining gap.
        if (blocked || clearTime >= recoveryHoldSeconds)
            collisionDistance += (safe - collisionDistance) * (1 - Math.exp(-recoveryRate * seconds));
        collisionDistance = Math.max(0, Math.min(safe, collisionDistance));
        return collisionDistance;
    }

    public void resetCollision() {
        collisionDistance = Double.NaN;
        clearTime = 0;
    }

    private static double lerp(double a, double b, float partial) {
        return a + (b - a) * Math.max(0, Math.min(1, partial));
    }

    /**
     * Partial 0 gives the value before the last tick and 1 gives the current value.
     */
    public double distance(float partial) { return lerp(previousDistance, distance, partial); }
    public double height(float partial) { return lerp(previousHeight, height, partial); }
    public double side(float partial) { return lerp(previousSide, side, partial); }
    public double dynamic() { return dynamic; }
    public boolean approach() { return approach; }
}
