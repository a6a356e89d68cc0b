/*
 * Registers the packets of the coordinate strike feature on the shared channel and provides the
 * send helpers. Command (id 7) carries an action code and x, y, z from client to server. The
 * server handler runs CoordinateTargets.command for the sender and replies to that player alone
 * with a Response (id 8). On the client, Response goes to CoordinateScreen.receive and FlightState
 * (id 9) goes to CoordinateFlightHud.receive. send and sendFlight rely on the registrations made
 * in register.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;

public final class CoordinateNetworking {
    private CoordinateNetworking() {}

    /**
     * Codes sent by the screens: 0 fetch target, 1 save x, y, z, 2 clear, 3 request confirmation,
     * 4 launch with the token in x, 5 hand back the token in x.
     */
    public record Command(int action, int x, int y, int z) {}
    public record Response(CoordinateTargets.Result result) {}
    public record FlightState(int missile, int vehicle, int phase, int seconds, boolean waiting, int outcome) {}

    public static void register() {
        // Each encoder writes fields in the exact order its decoder reads them, with paired
        // m_130130_/m_130242_ and writeInt/readInt calls; changing one side alone breaks the
        // message.
        AerialRocketsNetworking.CHANNEL.messageBuilder(FlightState.class, 9, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((p, b) -> { b.m_130130_(p.missile()); b.m_130130_(p.vehicle()); b.m_130130_(p.phase());
                    b.writeInt(p.seconds()); b.writeBoolean(p.waiting()); b.m_130130_(p.outcome()); })
                .decoder(b -> new FlightState(b.m_130242_(), b.m_130242_(), b.m_130242_(), b.readInt(), b.readBoolean(), b.m_130242_()))
                .consumerMainThread((p, c) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> CoordinateFlightHud.receive(p)))
                .add();
        AerialRocketsNetworking.CHANNEL.messageBuilder(Command.class, 7, NetworkDirection.PLAY_TO_SERVER)
                .encoder((p, b) -> { b.m_130130_(p.action()); b.writeInt(p.x()); b.writeInt(p.y()); b.writeInt(p.z()); })
                .decoder(b -> new Command(b.m_130242_(), b.readInt(), b.readInt(), b.readInt()))
                .consumerMainThread((p, c) -> {
                    ServerPlayer player = c.get().getSender();
                    // Without a sending player the command is dropped and no Response is sent.
                    if (player == null) return;
                    CoordinateTargets.Result r = CoordinateTargets.command(player, p.action(), p.x(), p.y(), p.z());
                    // Every handled command gets exactly one Response, including rejections, so
                    // the client screens always receive a status.
                    AerialRocketsNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Response(r));
                })
                .add();
        // Field order is vehicle, status, x, y, z, range, token, expiresIn, matching the Result
        // constructor order used by the decoder.
        AerialRocketsNetworking.CHANNEL.messageBuilder(Response.class, 8, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((p, b) -> { CoordinateTargets.Result r = p.result(); b.m_130130_(r.vehicle());
                    b.m_130130_(r.status()); b.writeInt(r.x()); b.writeInt(r.y()); b.writeInt(r.z()); b.m_130130_(r.range());
                    b.m_130130_(r.token()); b.m_130130_(r.expiresIn()); })
                .decoder(b -> new Response(new CoordinateTargets.Result(b.m_130242_(), b.m_130242_(), b.readInt(), b.readInt(), b.readInt(), b.m_130242_(), b.m_130242_(), b.m_130242_())))
                .consumerMainThread((p, c) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> CoordinateScreen.receive(p.result())))
                .add();
    }

    public static void send(int action, int x, int y, int z) {
        AerialRocketsNetworking.CHANNEL.sendToServer(new Command(action, x, y, z));
    }

    public static void sendFlight(ServerPlayer pilot, FlightState state) {
        AerialRocketsNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> pilot), state);
    }
}
