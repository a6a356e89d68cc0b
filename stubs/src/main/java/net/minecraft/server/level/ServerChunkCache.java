// Stand-in for Minecraft (not served by any registry here): a level's chunks; the stand-in's are all loaded, so tickets are only kept and counted.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    /** The live tickets: kind, chunk and owner, with the tick each ends. */
    public final Map<String, Long> tickets = new HashMap<>();
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** addRegionTicket */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T owner) {
        // Radius is ignored and no chunk loads; a lifespan of 0 ends at the next tick() here,
        // while Minecraft keeps such a ticket until it is removed.
        tickets.put(type.name() + " " + pos + " " + owner, level.m_46467_() + type.lifespan());
    }

    /** removeRegionTicket */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int radius, T owner) {
        tickets.remove(type.name() + " " + pos + " " + owner);
    }

    /** Tickets past their lifespan end. */
    public void tick() { tickets.values().removeIf(end -> end <= level.m_46467_()); }
}
