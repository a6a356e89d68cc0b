/*
 * Keeps a server-wide map from pilot UUID to that pilot's latest LandingReport, and registers
 * "landing" and "landing report", which both resend a report to the caller with open set. show
 * prefers the report held by the controller of the entity the player is on, if its pilot matches,
 * over the remembered one.
 */
package com.obvarex.realistic_landing;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class LandingCommands {
    /**
     * Holds one entry per pilot UUID. remember overwrites the older report, and clear empties the
     * map for every pilot at once.
     */
    private static final Map<UUID, LandingReport> LAST = new ConcurrentHashMap<>();

    private LandingCommands() {
    }

    public static void remember(final LandingReport report) {
        if (report.pilot() != null) {
            LAST.put(report.pilot(), report);
        }
    }

    public static void clear() {
        LAST.clear();
    }

    public static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("landing")
                .executes(context -> show(context.getSource()))
                .then(Commands.m_82127_("report")
                        .executes(context -> show(context.getSource()))));
    }

    private static int show(final CommandSourceStack source) throws CommandSyntaxException {
        final ServerPlayer player = source.m_81375_();
        LandingReport report = LAST.get(player.m_20148_());
        // Stays -1 when the report comes from LAST rather than from the ridden vehicle's
        // controller.
        int entityId = -1;
        if (player.m_20202_() instanceof LandingStateAccess access) {
            final LandingReport saved = access.realisticLanding$getController().lastReport();
            if (saved != null && player.m_20148_().equals(saved.pilot())) {
                report = saved;
                entityId = player.m_20202_().m_19879_();
            }
        }
        // The command result is 0 when neither source had a report for this player, and 1 once a
        // report is sent.
        if (report == null) {
            source.m_81352_(Component.m_237115_("realistic_landing.report.none"));
            return 0;
        }
        LandingNetworking.send(player, entityId, report, true);
        return 1;
    }
}
