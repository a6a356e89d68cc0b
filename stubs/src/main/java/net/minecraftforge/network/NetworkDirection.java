// Stand-in for Forge (not served by any registry here): which way a message goes.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
