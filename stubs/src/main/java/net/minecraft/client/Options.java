// Stand-in for Minecraft (not served by any registry here): the client options: key mappings, camera type and the hidden GUI flag.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** keyMappings */
    public final List<KeyMapping> f_92059_ = new ArrayList<>();
    /** hideGui */
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType */
    public CameraType m_92176_() { return cameraType; }
    /** setCameraType */
    public void m_92157_(CameraType type) { cameraType = type; }
}
