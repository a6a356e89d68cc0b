// Stand-in for Minecraft (not served by any registry here): the sound categories, each with its own volume slider.
package net.minecraft.sounds;

/**
 * Only two of Minecraft's categories.
 */
public enum SoundSource {
    MASTER, NEUTRAL
}
