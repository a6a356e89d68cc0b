// Stand-in for Forge (not served by any registry here): a channel of numbered messages, each encoded into a FriendlyByteBuf and decoded on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(type, id, direction); }

    /** To a player: delivered where that player's client is this stand-in's client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // A player with no client here gets nothing, silently, where Forge would send over that
        // player's connection.
        if (target.target() instanceof ServerPlayer player && player.client() == null) return;
        deliver(message, target.target() instanceof ServerPlayer ? null : Minecraft.m_91087_().f_91074_.server());
    }

    /** sendToServer: from the client to the server, with its player as the sender. */
    public <M> void sendToServer(M message) {
        deliver(message, Minecraft.m_91087_().f_91074_.server());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> kind = (Message<M>) messages.get(message.getClass());
        if (kind == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        // The stored direction is never checked, whereas Forge drops messages arriving on the
        // wrong side.
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(kind.id());
        kind.encoder().accept(message, buffer);
        if (buffer.m_130242_() != kind.id()) throw new IllegalStateException("Message id mismatch on " + name);
        M decoded = kind.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // Runs the handler at once on the calling thread, while Forge queues consumerMainThread
        // handlers on the main thread and marks the packet handled.
        kind.consumer().accept(decoded, () -> context);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() { messages.put(type, new Message<>(id, direction, encoder, decoder, consumer)); }
    }
}
