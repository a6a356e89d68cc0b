// Stand-in for Minecraft (not served by any registry here): the server's world; what changes in it is passed on to the client's copy.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private ClientLevel client;
    private final ServerChunkCache chunks = new ServerChunkCache(this);

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunks; }

    @Override
    public void tick() {
        super.tick();
        chunks.tick();
    }

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed);
    }

    /** The client's copy gets every block and block entity, as a chunk send does. */
    public void setClient(ClientLevel client) {
        this.client = client;
        if (client == null) return;
        client.setGameTime(gameTime);
        blocks.forEach((pos, state) -> {
            client.m_7731_(pos, state, 3);
            sendUpdateTag(pos);
        });
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState old, BlockState state) {
        if (client == null) return;
        client.m_7731_(pos, state, 3);
        sendUpdateTag(pos);
    }

    private void sendUpdateTag(BlockPos pos) {
        BlockEntity mine = m_7702_(pos), theirs = client.m_7702_(pos);
        // The update tag goes straight to load on the client's block entity, so an override of
        // Forge's handleUpdateTag never runs here.
        if (mine != null && theirs != null) theirs.m_142466_(mine.m_5995_());
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() { return List.copyOf(entities()); }

    @Override
    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(e -> e instanceof ServerPlayer && !e.m_213877_()).map(e -> (ServerPlayer) e).toList();
    }

    /**
     * What the network carries between the entities and their client copies each tick: new and
     * removed entities, motion (from the client for what its player steers, else from the
     * server), synced data and who rides what.
     */
    public void syncEntities() {
        if (client == null) return;
        for (Entity entity : List.copyOf(entities)) {
            Entity copy = client.entityById(entity.m_19879_());
            if (entity.m_213877_()) {
                if (copy != null) copy.m_146870_();
                continue;
            }
            // StartTracking goes to every player at once, only when the copy is made, and removal
            // posts no StopTracking; Forge posts both as each player comes into or leaves range.
            if (copy == null && !(entity instanceof Player)) {
                copy = ((ClientboundAddEntityPacket) entity.m_5654_()).spawn(client);
                client.addEntity(copy);
                // The entity is now sent to the client: the players start tracking it.
                for (ServerPlayer player : m_6907_())
                    net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.StartTracking(player, entity));
            }
            if (copy == null) continue;
            if (copy.m_6109_()) entity.copyMotionFrom(copy);
            else copy.copyMotionFrom(entity);
            entity.m_20088_().copyTo(copy.m_20088_());
            entity.sendState(copy);
        }
        for (Entity copy : List.copyOf(client.entities())) {
            Entity entity = entityById(copy.m_19879_());
            Entity vehicle = entity == null || entity.m_20202_() == null ? null : client.entityById(entity.m_20202_().m_19879_());
            if (copy.m_20202_() != vehicle) {
                if (vehicle == null) copy.m_8127_();
                else copy.m_20329_(vehicle);
            }
        }
        client.entities().removeIf(Entity::m_213877_);
        for (Entity entity : entities) for (Entity passenger : entity.m_20197_()) entity.positionRider(passenger);
    }

    /** sendBlockUpdated: the block entity's update packet goes to the client. */
    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
        BlockEntity mine = m_7702_(pos);
        if (client == null || mine == null) return;
        // The flags are ignored and the block state itself is not sent here; the packet's tag is
        // loaded directly, not through Forge's onDataPacket hook.
        if (mine.m_58483_() instanceof ClientboundBlockEntityDataPacket packet && client.m_7702_(pos) != null)
            client.m_7702_(pos).m_142466_(packet.getTag());
    }
}
