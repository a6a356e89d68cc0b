// Stand-in for Minecraft's renderer (not served by any registry here): a stack of transforms (position and normal matrices).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Scaling here changes only the position matrix, while the game's PoseStack also rescales the
 * normal matrix, flipping it or dividing it per axis.
 */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** pushPose */
    public void m_85836_() { stack.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }
    /** popPose */
    public void m_85849_() { stack.pop(); }
    /** last */
    public Pose m_85850_() { return last(); }
    private Pose last() { return stack.peek(); }
    /** translate */
    public void m_252880_(float x, float y, float z) { last().pose.translate(x, y, z); }
    /** translate(double) */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    /** scale */
    public void m_85841_(float x, float y, float z) { last().pose.scale(x, y, z); }
    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }
    /** mulPoseMatrix */
    public void m_252931_(Matrix4f matrix) { last().pose.mul(matrix); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() { return pose; }
        /** normal: the stored matrix itself. */
        public Matrix3f m_252943_() { return normal; }
    }
}
