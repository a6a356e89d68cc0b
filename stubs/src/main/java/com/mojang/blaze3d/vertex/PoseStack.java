// Stand-in for Minecraft's renderer (not served by any registry here): a stack of transforms; the stand-in draws nothing, so it only keeps the depth.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private int depth;

    /** pushPose */
    public void m_85836_() { depth++; }
    /** popPose */
    public void m_85849_() { depth--; }
    /** translate */
    public void m_252880_(float x, float y, float z) {
    }
    /** scale */
    public void m_85841_(float x, float y, float z) {
    }
    public int depth() { return depth; }
}
