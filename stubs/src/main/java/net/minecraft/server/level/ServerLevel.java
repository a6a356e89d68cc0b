// Stand-in for Minecraft (not served by any registry here): the server's world; what changes in it is passed on to the client's copy.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private ClientLevel client;

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }
    public ClientLevel client() { return client; }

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
        if (mine != null && theirs != null) theirs.m_142466_(mine.m_5995_());
    }

    /** sendBlockUpdated: the block entity's update packet goes to the client. */
    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
        BlockEntity mine = m_7702_(pos);
        if (client == null || mine == null) return;
        if (mine.m_58483_() instanceof ClientboundBlockEntityDataPacket packet && client.m_7702_(pos) != null)
            client.m_7702_(pos).m_142466_(packet.getTag());
    }
}
