// Stand-in for Minecraft (not served by any registry here): a sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();
    float volume();
    float pitch();
}
