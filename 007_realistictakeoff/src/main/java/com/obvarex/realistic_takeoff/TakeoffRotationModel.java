/*
 * Computes a takeoff pitch angle, negative meaning nose-up, by easing the previous angle toward a
 * target scaled by pull input and by speed and rotation readiness.
 */
package com.obvarex.realistic_takeoff;

public final class TakeoffRotationModel {
    private TakeoffRotationModel() {
    }

    public static float pitch(float previousAngle, float input, float speed, float vr, float rotationProgress,
                              boolean runwayUnlocked, float rotationRate) {
        if (!Float.isFinite(previousAngle) || !Float.isFinite(input) || !Float.isFinite(speed) || !Float.isFinite(vr)
                || !Float.isFinite(rotationProgress) || !Float.isFinite(rotationRate)) {
            return 0.0f;
        }

        // Ramps from 0 at 0.8 times vr to 1 at 1.08 times vr; at speed equal to vr, (1 - 0.8) /
        // 0.28 is about 0.71 and smooths to about 0.80, while the 0.05 floor keeps a tiny vr from
        // dividing by zero.
        float speedReadiness = smooth((speed / Math.max(0.05f, vr) - 0.8f) / 0.28f);
        float spoolReadiness = smooth(rotationProgress / 0.55f);
        float authority = runwayUnlocked ? speedReadiness * spoolReadiness : 0.0f;
        float liftInput = clamp(-input, 0.0f, 1.0f);
        float maximumTakeoffPitch = 10.0f * authority;
        float targetAngle = -maximumTakeoffPitch * liftInput;
        float straightenRate = Math.max(0.12f, Math.min(1.25f, rotationRate)) * (input > 0.05f ? 1.2f : 1.0f);
        float change = clamp(targetAngle - previousAngle, -straightenRate, straightenRate);
        // The nose may rise only to the current maximum unless it is already past it, and the
        // result never exceeds max(0, previousAngle).
        return clamp(previousAngle + change, -Math.max(maximumTakeoffPitch, -previousAngle), Math.max(0.0f, previousAngle));
    }

    private static float smooth(float value) {
        float t = clamp(value, 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
