// Stand-in for Forge (not served by any registry here): fired each time a server starts.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
    /**
     * Server dropped here; Forge's event has getServer.
     */
    public ServerStartingEvent(MinecraftServer server) {
    }
}
