// Stand-in for Minecraft (not served by any registry here): a network packet; the stand-in hands packets over in memory.
package net.minecraft.network.protocol;

/**
 * No write or handle methods here, unlike Minecraft's Packet.
 */
public interface Packet<T> {
}
