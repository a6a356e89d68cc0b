// Stand-in for Minecraft (not served by any registry here): plays nothing; each sound is recorded and shown as a line, and sounds that update themselves are ticked until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<TickableSoundInstance> playing = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        Minecraft.m_91087_().show(String.format("[sound] %s (volume %.2f, pitch %.2f)", sound.m_7904_(), sound.volume(), sound.pitch()));
        if (sound instanceof TickableSoundInstance tickable && !tickable.m_7801_() && !playing.contains(tickable)) playing.add(tickable);
    }

    /** The sounds that update themselves and still play. */
    public List<TickableSoundInstance> playing() { return playing; }

    /** stop */
    public void m_120399_(SoundInstance sound) { playing.remove(sound); }

    /** isActive: a sound that updates itself is active from play until it stops; other sounds end at once. */
    public boolean m_120403_(SoundInstance sound) { return sound instanceof TickableSoundInstance tickable && playing.contains(tickable) && !tickable.m_7801_(); }

    /** One client tick: each playing sound updates itself; those that stopped are dropped. */
    public void tick() {
        for (TickableSoundInstance sound : List.copyOf(playing)) {
            if (!sound.m_7801_()) sound.m_7788_();
            if (sound.m_7801_()) playing.remove(sound);
        }
    }
}
