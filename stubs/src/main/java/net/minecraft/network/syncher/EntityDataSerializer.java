// Stand-in for Minecraft (not served by any registry here): a kind of synced entity value; the stand-in's values are passed as they are.
package net.minecraft.network.syncher;

/**
 * No write, read or copy methods, unlike Minecraft's serializers.
 */
public interface EntityDataSerializer<T> {
}
