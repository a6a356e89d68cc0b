/*
 * Caches, on the client, the flight states the server sends for coordinate missiles, keyed by
 * missile id. The whole cache is cleared whenever the client world object changes. receive stores
 * each state with its receipt game time. latest prunes old entries, picks the newest missile of a
 * vehicle and counts its seconds down locally. label turns a state into the HUD text.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class CoordinateFlightHud {
    private record Sample(CoordinateNetworking.FlightState state, long received) {}

    private static final Map<Integer, Sample> FLIGHTS = new HashMap<>();
    private static ClientLevel world;

    private CoordinateFlightHud() {}

    private static void resetWorld() {
        ClientLevel current = Minecraft.m_91087_().f_91073_;
        if (current != world) {
            FLIGHTS.clear();
            world = current;
        }
    }

    public static void receive(CoordinateNetworking.FlightState state) {
        resetWorld();
        if (world == null) return;
        // Drops any entry not refreshed for more than 100 ticks.
        FLIGHTS.entrySet().removeIf(entry -> world.m_46467_() - entry.getValue().received() > 100L);
        FLIGHTS.put(state.missile(), new Sample(state, world.m_46467_()));
    }

    public static CoordinateNetworking.FlightState latest(VehicleEntity vehicle) {
        resetWorld();
        if (world == null) return null;
        long now = world.m_46467_();
        // An entry with outcome 0 expires after 60 silent ticks; any other outcome stays up to 80
        // ticks.
        FLIGHTS.entrySet().removeIf(entry -> now - entry.getValue().received()
                > (entry.getValue().state().outcome() == 0 ? 60 : 80));
        Sample newest = FLIGHTS.values().stream()
                .filter(sample -> sample.state().vehicle() == vehicle.m_19879_())
                .max(Comparator.comparingInt(sample -> sample.state().missile()))
                .orElse(null);
        if (newest == null) return null;
        CoordinateNetworking.FlightState state = newest.state();
        int seconds = state.seconds() < 0 ? -1
                : Math.max(0, state.seconds() - (int) ((now - newest.received()) / 20L));
        return new CoordinateNetworking.FlightState(state.missile(), state.vehicle(), state.phase(),
                seconds, state.waiting(), state.outcome());
    }

    public static String label(CoordinateNetworking.FlightState state) {
        if (state.outcome() == 1) return "TARGET REACHED";
        if (state.outcome() == 2) return "MISSILE LOST";
        if (state.waiting()) return "CHECKING ROUTE";
        if (state.seconds() < 0) return "IMPACT / CALCULATING";
        // For example, 75 seconds shows as "IMPACT ~1:15".
        return "IMPACT ~" + state.seconds() / 60 + ":"
                + String.format(Locale.ROOT, "%02d", state.seconds() % 60);
    }
}
