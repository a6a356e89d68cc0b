// Stand-in for Minecraft (not served by any registry here): a kind of chunk ticket, which keeps chunks loaded for a while.
package net.minecraft.server.level;

import java.util.Comparator;

public record TicketType<T>(String name, Comparator<T> comparator, long lifespan) {
    /** create */
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, comparator, lifespan); }
}
