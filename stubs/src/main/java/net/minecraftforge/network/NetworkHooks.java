// Stand-in for Forge (not served by any registry here): the spawn packet of a mod's entity.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // Gives vanilla's add-entity packet here; Forge sends its own spawn message.
        return new ClientboundAddEntityPacket(entity);
    }
}
