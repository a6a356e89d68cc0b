// Stand-in for Minecraft (not served by any registry here): a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
    /** createFixedRangeEvent */
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location); }

    /** getLocation */
    public ResourceLocation m_11660_() { return location; }
    @Override public String toString() { return location.toString(); }
}
