/*
 * Keeps the latest landing report for the local pilot on the client, and drops it whenever
 * Minecraft.m_91087_().f_91073_ is no longer the same object. accept loads a report from a packet
 * tag and keeps it only if its pilot equals f_91074_'s m_20148_. It then hands the report to the
 * ridden vehicle's controller and can open a LandingReportScreen.
 */
package com.obvarex.realistic_landing;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

public final class LandingClientReports {
    private static Object world;
    private static LandingReport last;

    private LandingClientReports() {
    }

    public static LandingReport last() {
        if (world != Minecraft.m_91087_().f_91073_) {
            world = Minecraft.m_91087_().f_91073_;
            last = null;
        }
        return last;
    }

    public static void accept(final int vehicle, final CompoundTag tag, final boolean open) {
        final Minecraft client = Minecraft.m_91087_();
        if (tag == null || client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        // Runs first so that a report from an earlier f_91073_ is cleared before the new one is
        // stored.
        last();
        final LandingReport report = LandingReport.load(tag);
        if (report == null || !client.f_91074_.m_20148_().equals(report.pilot())) {
            return;
        }
        last = report;
        if (client.f_91073_.m_6815_(vehicle) instanceof LandingStateAccess access) {
            access.realisticLanding$getController().acceptReport(report);
        }
        if (open) {
            client.m_91152_(new LandingReportScreen(client.f_91080_, report));
        }
    }
}
