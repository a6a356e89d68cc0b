// Stand-in for Minecraft (not served by any registry here): plays nothing; each sound is recorded and shown as a line.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        Minecraft.m_91087_().show(String.format("[sound] %s (volume %.2f, pitch %.2f)", sound.m_7904_(), sound.volume(), sound.pitch()));
    }
}
