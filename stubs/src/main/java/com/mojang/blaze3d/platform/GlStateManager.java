// Stand-in for Minecraft's renderer (not served by any registry here): the OpenGL state; the stand-in draws nothing, so only the blend factor names are kept.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    private GlStateManager() {
    }

    /** Source blend factors the mods name. */
    public enum SourceFactor {
        ONE, SRC_ALPHA
    }

    /** Destination blend factors the mods name. */
    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA
    }
}
