// Stand-in for Minecraft's input layer (not served by any registry here): key kinds and key codes.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    /** UNKNOWN: no key. */
    public static final Key f_84822_ = new Key(Type.KEYSYM, GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM;

        /** getOrCreate */
        public Key m_84895_(int value) { return new Key(this, value); }
    }

    /**
     * Made fresh on each call, while the game caches one key per code.
     */
    public record Key(Type type, int value) {
        /** getValue */
        public int m_84873_() { return value; }
    }
}
