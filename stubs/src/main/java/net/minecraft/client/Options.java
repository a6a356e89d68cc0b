// Stand-in for Minecraft (not served by any registry here): the client options: key mappings, camera type, the hidden GUI flag and the sound volumes (all full).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundSource;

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
    /** getSoundSourceVolume: every slider stays at full volume. */
    public float m_92147_(SoundSource source) { return 1.0F; }
}
