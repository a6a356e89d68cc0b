// Stand-in for Minecraft (not served by any registry here): how a synced entity value is copied; the stand-in's values are passed as they are.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** copy: values are immutable here, so the same value. */
    default T m_7020_(T value) { return value; }
}
