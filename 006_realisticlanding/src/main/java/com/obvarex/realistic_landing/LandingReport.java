/*
 * Record of one landing: its assessment, surface, sink, speed ratio, drift, pitch, gear state and
 * pilot. save writes it as NBT. load rebuilds it, clamping each penalty to its cap and recomputing
 * score and rating rather than reading the stored Score. tipKey, score and rating derive the
 * advice and the shown result from the penalties and the gear flag.
 */
package com.obvarex.realistic_landing;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record LandingReport(int sequence, LandingAssessment assessment, LandingSurface surface,
        float sink, float speedRatio, float drift, float pitch, boolean gearUp, UUID pilot) {
    /**
     * Checks run in priority order: gear up, then sink (12 or more and no smaller than the speed
     * and drift penalties), then speed (7+), drift (5+) and pitch (4+). For example, sink 12 with
     * speed 15 yields the fast or slow tip.
     */
    public String tipKey() {
        if (gearUp) {
            return "realistic_landing.tip.gear";
        }
        final LandingAssessment current = assessment;
        if (current.sinkPenalty() >= 12 && current.sinkPenalty() >= current.speedPenalty()
                && current.sinkPenalty() >= current.driftPenalty()) {
            return "realistic_landing.tip.sink";
        }
        if (current.speedPenalty() >= 7) {
            return speedRatio > 1.0f ? "realistic_landing.tip.fast" : "realistic_landing.tip.slow";
        }
        if (current.driftPenalty() >= 5) {
            return "realistic_landing.tip.drift";
        }
        if (current.pitchPenalty() >= 4) {
            return "realistic_landing.tip.pitch";
        }
        return "realistic_landing.tip.good";
    }

    public int score() {
        // With the gear up the score is capped at 20, so an assessment of 85 reports 20, while 10
        // stays 10.
        return gearUp ? Math.min(20, assessment.score()) : assessment.score();
    }

    public LandingRating rating() {
        return LandingRating.fromScore(score());
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.m_128405_("Sequence", sequence);
        // Score is written, but load ignores it and recomputes the score from the penalties.
        tag.m_128405_("Score", assessment.score());
        tag.m_128405_("SinkPenalty", assessment.sinkPenalty());
        tag.m_128405_("SpeedPenalty", assessment.speedPenalty());
        tag.m_128405_("DriftPenalty", assessment.driftPenalty());
        tag.m_128405_("PitchPenalty", assessment.pitchPenalty());
        tag.m_128359_("Surface", surface.name());
        tag.m_128350_("Sink", sink);
        tag.m_128350_("SpeedRatio", speedRatio);
        tag.m_128350_("Drift", drift);
        tag.m_128350_("Pitch", pitch);
        tag.m_128379_("GearUp", gearUp);
        if (pilot != null) {
            tag.m_128362_("Pilot", pilot);
        }
        return tag;
    }

    public static LandingReport load(final CompoundTag tag) {
        // A missing or non-positive Sequence makes load return null, which callers treat as no
        // report.
        if (!tag.m_128441_("Sequence") || tag.m_128451_("Sequence") <= 0) {
            return null;
        }
        final int sinkPenalty = clamp(tag.m_128451_("SinkPenalty"), LandingAssessment.SINK_CAP);
        final int speedPenalty = clamp(tag.m_128451_("SpeedPenalty"), LandingAssessment.SPEED_CAP);
        final int driftPenalty = clamp(tag.m_128451_("DriftPenalty"), LandingAssessment.DRIFT_CAP);
        final int pitchPenalty = clamp(tag.m_128451_("PitchPenalty"), LandingAssessment.PITCH_CAP);
        // Example: penalties of 10, 5, 0 and 2 give 100 - 17 = 83.
        final int score = 100 - sinkPenalty - speedPenalty - driftPenalty - pitchPenalty;
        LandingSurface surface;
        try {
            // An unknown Surface name makes valueOf throw, and PAVED is used instead.
            surface = LandingSurface.valueOf(tag.m_128461_("Surface"));
        } catch (IllegalArgumentException exception) {
            surface = LandingSurface.PAVED;
        }
        // NaN or infinite floats fall back to 0, except the speed ratio, which falls back to 1.
        return new LandingReport(tag.m_128451_("Sequence"),
                new LandingAssessment(score, LandingRating.fromScore(score), sinkPenalty,
                        speedPenalty, driftPenalty, pitchPenalty),
                surface,
                finite(tag.m_128457_("Sink"), 0.0f), finite(tag.m_128457_("SpeedRatio"), 1.0f),
                finite(tag.m_128457_("Drift"), 0.0f), finite(tag.m_128457_("Pitch"), 0.0f),
                tag.m_128471_("GearUp"), tag.m_128403_("Pilot") ? tag.m_128342_("Pilot") : null);
    }

    private static int clamp(final int value, final int maximum) {
        return Math.max(0, Math.min(maximum, value));
    }

    private static float finite(final float value, final float fallback) {
        return Float.isFinite(value) ? value : fallback;
    }
}
