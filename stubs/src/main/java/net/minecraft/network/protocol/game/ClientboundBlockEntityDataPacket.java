// Stand-in for Minecraft (not served by any registry here): a block entity's update tag sent to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    /**
     * The position is dropped here; Minecraft's packet keeps it, with the block entity type.
     */
    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.tag = tag;
    }

    /** create: carries the entity's getUpdateTag. */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity entity) {
        return new ClientboundBlockEntityDataPacket(entity.m_58899_(), entity.m_5995_());
    }

    public CompoundTag getTag() { return tag; }
}
