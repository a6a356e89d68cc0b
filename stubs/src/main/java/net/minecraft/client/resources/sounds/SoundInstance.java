// Stand-in for Minecraft (not served by any registry here): a sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();
    float volume();
    float pitch();

    /** canStartSilent: whether the sound may start while its volume is zero. */
    default boolean m_7784_() { return false; }

    /** createUnseededRandom */
    static RandomSource m_235150_() { return RandomSource.m_216335_(System.nanoTime()); }

    /** How the sound fades with distance. */
    enum Attenuation {
        LINEAR
    }
}
