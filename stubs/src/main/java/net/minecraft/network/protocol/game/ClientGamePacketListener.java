// Stand-in for Minecraft (not served by any registry here): the client side of the game connection.
package net.minecraft.network.protocol.game;

/**
 * Declares no handlers, unlike Minecraft's listener.
 */
public interface ClientGamePacketListener {
}
