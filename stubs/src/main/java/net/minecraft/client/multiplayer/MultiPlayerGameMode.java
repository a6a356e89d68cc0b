// Stand-in for Minecraft (not served by any registry here): the client's requests to the server for its player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** handleInventoryButtonClick: the button id travels as a byte. */
    public void m_105208_(int containerId, int buttonId) {
        // Minecraft sends a container-button packet over the connection; this stub calls the
        // server player directly and at once.
        minecraft.f_91074_.server().handleContainerButtonClick(containerId, (byte) buttonId);
    }
}
