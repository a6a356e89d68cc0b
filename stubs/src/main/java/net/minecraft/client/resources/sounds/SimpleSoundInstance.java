// Stand-in for Minecraft (not served by any registry here): a sound with a volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Implements SoundInstance directly here, unlike Minecraft, where this class extends
 * AbstractSoundInstance.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume, pitch;

    public SimpleSoundInstance(ResourceLocation location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** forUI(sound, pitch) */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound.m_11660_(), 0.25F, pitch); }
    /** forUI(sound, pitch, volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound.m_11660_(), volume, pitch); }

    @Override public ResourceLocation m_7904_() { return location; }
    @Override public float volume() { return volume; }
    @Override public float pitch() { return pitch; }
}
