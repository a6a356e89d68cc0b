// Stand-in for Minecraft (not served by any registry here): where a model part sits in its parent (offset in pixels, rotation in radians).
package net.minecraft.client.model.geom;

public final class PartPose {
    /** ZERO */
    public static final PartPose f_171404_ = new PartPose(0, 0, 0, 0, 0, 0);

    public final float x, y, z, xRot, yRot, zRot;

    /**
     * Minecraft's PartPose offers offset and rotation factories; with this constructor private,
     * ZERO is the only pose that can exist here.
     */
    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }
}
