/*
 * Defines a client-to-server channel with one message, ToggleGear, which carries an entity id.
 * register must run before send, so that the encoder, decoder and handler exist. On the server,
 * the handler toggles landing gear only when the entity checked for the sending player is a
 * ManualGearAircraft whose id equals the one sent.
 */
package com.obvarex.f15c;

import com.obvarex.f15c.entity.ManualGearAircraft;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class EagleGearNetworking {
    private static final String PROTOCOL = "1";
    /**
     * Both version checks accept only the exact PROTOCOL string, so a peer declaring any other
     * version is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            F15CImmersiveAircraft.id("gear"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    private EagleGearNetworking() {
    }

    public record ToggleGear(int entityId) {
    }

    public static void register() {
        CHANNEL.messageBuilder(ToggleGear.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> buffer.m_130130_(message.entityId()))
                .decoder(buffer -> new ToggleGear(buffer.m_130242_()))
                .consumerMainThread((message, contextSupplier) -> {
                    ServerPlayer player = contextSupplier.get().getSender();
                    // getSender is null when no server player stands behind the message, and such
                    // messages are dropped.
                    if (player == null) {
                        return;
                    }
                    Entity vehicle = player.m_20202_();
                    // Matching the id stops a stale or forged id from toggling some other
                    // aircraft.
                    if (vehicle instanceof ManualGearAircraft aircraft && vehicle.m_19879_() == message.entityId()) {
                        aircraft.toggleLandingGear(player);
                    }
                })
                .add();
    }

    public static void send(int entityId) {
        CHANNEL.sendToServer(new ToggleGear(entityId));
    }
}
