/*
 * Carries landing reports from server to client over one SimpleChannel that accepts protocol "1"
 * on both sides. A ReportPacket holds a vehicle entity id, the NBT from LandingReport.save and an
 * open flag. The client handler runs on the main thread and forwards these to
 * LandingClientReports.accept. register has to run before any send so the message type is known to
 * the channel.
 */
package com.obvarex.realistic_landing;

import immersive_aircraft.entity.AirplaneEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class LandingNetworking {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(
            "immersive_aircraft_realistic_landing_addon", "landing_report"), () -> "1", "1"::equals, "1"::equals);

    private LandingNetworking() {
    }

    public record ReportPacket(int vehicle, CompoundTag report, boolean open) {
    }

    public static void register() {
        CHANNEL.messageBuilder(ReportPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((packet, buffer) -> {
                    // The write order here must match the decoder's read order: id, tag, then
                    // boolean.
                    buffer.m_130130_(packet.vehicle);
                    buffer.m_130079_(packet.report);
                    buffer.writeBoolean(packet.open);
                })
                .decoder(buffer -> new ReportPacket(buffer.m_130242_(), buffer.m_130260_(), buffer.readBoolean()))
                .consumerMainThread((packet, context) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> LandingClientReports.accept(packet.vehicle, packet.report, packet.open)))
                .add();
    }

    /**
     * Remembers and sends only when the aircraft's m_6688_ is a ServerPlayer whose UUID equals the
     * report's pilot; in every other case nothing happens.
     */
    public static void send(final AirplaneEntity aircraft, final LandingReport report, final boolean open) {
        if (aircraft.m_6688_() instanceof ServerPlayer pilot && pilot.m_20148_().equals(report.pilot())) {
            LandingCommands.remember(report);
            send(pilot, aircraft.m_19879_(), report, open);
        }
    }

    public static void send(final ServerPlayer player, final int vehicle, final LandingReport report,
            final boolean open) {
        // Repeats the pilot check because LandingCommands.show calls this overload directly.
        if (report == null || !player.m_20148_().equals(report.pilot())) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ReportPacket(vehicle, report.save(), open));
    }
}
