// Stand-in for Minecraft (not served by any registry here): the client's renderer, which holds the camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera;

    public GameRenderer(Camera camera) {
        this.camera = camera;
    }

    /** getMainCamera */
    public Camera m_109153_() { return camera; }
}
