// Stand-in for Minecraft (not served by any registry here): the client's copy of the world, kept in step by the server level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(long seed) {
        super(true, seed);
    }

    /** entitiesForRendering */
    public Iterable<net.minecraft.world.entity.Entity> m_104735_() { return java.util.List.copyOf(entities()); }
}
