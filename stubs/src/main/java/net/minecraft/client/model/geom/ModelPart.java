// Stand-in for Minecraft (not served by any registry here): a baked model part: cubes and named children; rendering gives each cube face's four vertices to the consumer.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public float x, z;
    /** y */
    public float f_104201_;
    /** xRot */
    public float f_104203_;
    /** yRot */
    public float f_104204_;
    /** zRot */
    public float f_104205_;
    /** xScale */
    public float f_233553_ = 1.0F;
    /** yScale */
    public float f_233554_ = 1.0F;
    /** zScale */
    public float f_233555_ = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        f_104201_ = pose.y;
        z = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    public ModelPart child(String name) {
        ModelPart child = children.get(name);
        // Minecraft throws NoSuchElementException for a missing child; this stub throws
        // IllegalArgumentException.
        if (child == null) throw new IllegalArgumentException("No child part " + name);
        return child;
    }

    /** render: this part's cubes, then its children, unless it is hidden. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.m_85836_();
        // Offsets are in pixels, 16 to a block. The rotation is not applied.
        poseStack.m_252880_(x / 16.0F, f_104201_ / 16.0F, z / 16.0F);
        // Minecraft applies the scale fields and transforms each vertex by the pose stack's
        // current matrix, passing UVs, light and overlay too; here vertices stay in the cube's own
        // pixel coordinates over 16, and light and overlay are dropped.
        for (Cube cube : cubes) cube.emit(consumer, red, green, blue, alpha);
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, light, overlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /** A box in pixels with its texture offset; six faces of four vertices each. */
    public record Cube(int texU, int texV, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

        void emit(VertexConsumer consumer, float red, float green, float blue, float alpha) {
            for (float[] n : NORMALS) {
                for (int corner = 0; corner < 4; corner++) {
                    // The face lies at the min or max side along its normal; the corners run around the other two axes.
                    float a = corner == 1 || corner == 2 ? 1 : 0, b = corner >= 2 ? 1 : 0;
                    float px = n[0] != 0 ? (n[0] < 0 ? minX : maxX) : lerp(minX, maxX, a);
                    float py = n[1] != 0 ? (n[1] < 0 ? minY : maxY) : lerp(minY, maxY, n[0] != 0 ? a : b);
                    float pz = n[2] != 0 ? (n[2] < 0 ? minZ : maxZ) : lerp(minZ, maxZ, b);
                    consumer.addVertex(px / 16.0F, py / 16.0F, pz / 16.0F, red, green, blue, alpha, n[0], n[1], n[2]);
                }
            }
        }

        private static float lerp(float from, float to, float t) { return from + (to - from) * t; }
    }
}
