/*
 * Holds one HUD combat message on the client. accept turns a feedback code into text, a colour and
 * an expiry based on the level's m_46467_ value. current returns that message until the value
 * passes the expiry, then clears it. Each new code replaces the previous message, and both methods
 * are synchronized on the class.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.client.Minecraft;

/** Holds the latest combat event shown on the HUD. */
public final class CombatFeedback {
    public static final int DIRECT_HIT = 0;
    public static final int PROXIMITY_HIT = 1;
    public static final int DECOYED = 2;
    public static final int MISS = 3;
    /**
     * No case below handles MISS or any other unlisted code; they all fall to the MISSILE LOST
     * default.
     */
    public static final int TERRAIN_IMPACT = 5;

    private static Snapshot latest;

    private CombatFeedback() {
    }

    public static synchronized void accept(int code) {
        Minecraft client = Minecraft.m_91087_();
        // With no level loaded the base is 0, so the expiry is just the duration, for example 45.
        long now = client.f_91073_ == null ? 0L : client.f_91073_.m_46467_();
        // Example: DIRECT_HIT at 1000 expires at 1045; DECOYED at the same moment expires at 1038.
        latest = switch (code) {
            case PROXIMITY_HIT -> new Snapshot("PROXIMITY HIT", 0xFF78E697, now + 45L);
            case DIRECT_HIT -> new Snapshot("DIRECT HIT", 0xFFFFC34A, now + 45L);
            case DECOYED -> new Snapshot("SEEKER DECOYED", 0xFFFF8B4A, now + 38L);
            case TERRAIN_IMPACT -> new Snapshot("GROUND IMPACT", 0xFFC7C9BE, now + 32L);
            default -> new Snapshot("MISSILE LOST", 0xFFB0B3AA, now + 35L);
        };
    }

    public static synchronized Snapshot current() {
        Minecraft client = Minecraft.m_91087_();
        // The expiry is inclusive: a message ending at 1045 still shows at 1045 and is cleared at
        // 1046. Unloading the level also clears it.
        if (latest == null || client.f_91073_ == null || client.f_91073_.m_46467_() > latest.expiresAt()) {
            latest = null;
        }
        return latest;
    }

    public record Snapshot(String text, int color, long expiresAt) {
    }
}
