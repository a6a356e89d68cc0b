/*
 * Projects a world position onto HUD pixel coordinates using the camera's look, right and up axes
 * and a perspective with a fixed 37-degree half vertical angle. Points in front and inside the
 * margin come back at their projected pixel. Points outside the margin or behind the camera are
 * pushed along their direction from screen center onto the margin rectangle, so a marker can point
 * toward them.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class HudProjection {
    private HudProjection() {
    }

    public static ScreenPoint project(
            Camera camera, Vec3 worldPosition, int screenWidth, int screenHeight, int edgeMargin) {
        Vec3 relative = worldPosition.m_82546_(camera.m_90583_());
        // A point at the camera position has no direction, so it is placed at screen center and
        // reported as on screen.
        if (relative.m_82556_() < 0.0001) {
            return new ScreenPoint(screenWidth / 2, screenHeight / 2, true, false);
        }

        Vector3f rawLook = camera.m_253058_();
        Vector3f rawLeft = camera.m_252775_();
        Vector3f rawUp = camera.m_253028_();
        Vec3 look = new Vec3(rawLook.x(), rawLook.y(), rawLook.z()).m_82541_();
        // The camera supplies a left axis, so it is negated to get right; positive horizontal
        // therefore maps to larger x.
        Vec3 right = new Vec3(-rawLeft.x(), -rawLeft.y(), -rawLeft.z()).m_82541_();
        Vec3 up = new Vec3(rawUp.x(), rawUp.y(), rawUp.z()).m_82541_();

        double forward = relative.m_82526_(look);
        double horizontal = relative.m_82526_(right);
        double vertical = relative.m_82526_(up);
        // Anything less than 0.05 in front counts as behind. The absolute value below keeps the
        // divisor at least 0.05, so the division never reaches zero or flips sign.
        boolean behind = forward <= 0.05;
        double safeForward = Math.max(0.05, Math.abs(forward));
        double halfHeight = screenHeight * 0.5;
        // Focal length in pixels, chosen so a 37-degree angle above the look axis lands at the top
        // edge; a 300-pixel-high screen gives about 150 / 0.754 ≈ 199.
        double focal = halfHeight / Math.tan(Math.toRadians(37.0));
        double projectedX = screenWidth * 0.5 + (horizontal / safeForward) * focal;
        double projectedY = screenHeight * 0.5 - (vertical / safeForward) * focal;

        boolean onScreen = !behind
                && projectedX >= edgeMargin
                && projectedX <= screenWidth - edgeMargin
                && projectedY >= edgeMargin
                && projectedY <= screenHeight - edgeMargin;
        if (onScreen) {
            return new ScreenPoint(
                    (int) Math.round(projectedX),
                    (int) Math.round(projectedY),
                    true,
                    false);
        }

        // Off-screen: clamp the direction to the screen edge rectangle.
        double directionX = behind ? -horizontal : horizontal;
        // Behind the camera both axes are mirrored from the normal mapping, so the edge marker
        // points the way the player would have to turn.
        double directionY = behind ? vertical : -vertical;
        // A direction of zero would make the scale infinite, so it falls back to straight up.
        if (Math.abs(directionX) + Math.abs(directionY) < 0.0001) directionY = -1.0;
        double limitX = Math.max(1.0, screenWidth * 0.5 - edgeMargin);
        double limitY = Math.max(1.0, screenHeight * 0.5 - edgeMargin);
        // Scales the direction until its dominant axis reaches the margin. On a 400 by 300 screen
        // with margin 10, the limits are 190 and 140; direction (380, 70) gets scale 0.5, landing
        // at (390, 185) on the right margin.
        double scale = 1.0 / Math.max(
                Math.abs(directionX) / limitX, Math.abs(directionY) / limitY);
        return new ScreenPoint(
                (int) Math.round(screenWidth * 0.5 + directionX * scale),
                (int) Math.round(screenHeight * 0.5 + directionY * scale),
                false,
                behind);
    }

    public record ScreenPoint(int x, int y, boolean onScreen, boolean behind) {
    }
}
