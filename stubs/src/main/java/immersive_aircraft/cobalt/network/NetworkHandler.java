// Stand-in for Immersive Aircraft's network layer (not served by any registry here): each message is encoded into a buffer and decoded on the other side.
package immersive_aircraft.cobalt.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import immersive_aircraft.network.c2s.FireMessage;
import immersive_aircraft.network.s2c.FireResponse;
import immersive_aircraft.network.s2c.InventoryUpdateMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class NetworkHandler {
    private static final Map<Class<?>, Function<FriendlyByteBuf, Message>> DECODERS = new HashMap<>();

    static {
        DECODERS.put(FireMessage.class, FireMessage::new);
        DECODERS.put(FireResponse.class, FireResponse::new);
        DECODERS.put(InventoryUpdateMessage.class, InventoryUpdateMessage::new);
    }

    private NetworkHandler() {
    }

    public static void sendToPlayer(Message message, ServerPlayer player) {
        if (player.client() != null) deliver(message, player.client());
    }

    /** To every player that sees the entity: in the stand-in, every player of its level. */
    public static void sendToTrackingPlayers(Message message, Entity entity) {
        if (entity.m_9236_() instanceof ServerLevel level) for (ServerPlayer player : level.m_6907_()) sendToPlayer(message, player);
    }

    public static void sendToServer(Message message) {
        deliver(message, Minecraft.m_91087_().f_91074_.server());
    }

    /**
     * Unlike the real network layer, which sends a packet over the connection, the message is
     * encoded, decoded and received at once, on the calling thread.
     */
    private static void deliver(Message message, Player receiver) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        message.encode(buffer);
        DECODERS.get(message.getClass()).apply(buffer).receive(receiver);
    }
}
