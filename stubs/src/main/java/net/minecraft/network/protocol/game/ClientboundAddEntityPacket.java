// Stand-in for Minecraft (not served by any registry here): the packet that makes an entity on a client, carried in memory.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    /**
     * Holds the entity itself, not the id, type, position and motion that Minecraft's packet
     * encodes.
     */
    private final Entity entity;

    public ClientboundAddEntityPacket(Entity entity) {
        this.entity = entity;
    }

    /** The client's copy of the entity: its type, id, UUID and motion. */
    public Entity spawn(Level level) {
        Entity copy = entity.m_6095_().m_20615_(level);
        copy.setId(entity.m_19879_());
        copy.setUUID(entity.m_20148_());
        copy.copyMotionFrom(entity);
        return copy;
    }
}
