/*
 * Draws a translucent landing panel over the hotbar for an airplane, using the state of its
 * LandingController. render checks the entity and controller, plays sound cues through playCues,
 * sizes and places the panel, then draws either live approach data (renderLive with
 * drawEnergyTape) or a score report after touchdown (renderReport with drawResultBar). The static
 * lastPhase, lastWarning and lastSoundTick fields carry cue state from one frame to the next.
 * resetCues clears the first two whenever the panel is hidden, so cues fire only on transitions.
 * Colors are ARGB ints, and fade scales their alpha byte by a 0..1 factor.
 */
package com.obvarex.realistic_landing;

import immersive_aircraft.entity.AirplaneEntity;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RealisticLanding.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LandingHud {
    /**
     * ARGB colors: the top byte is alpha, which fade scales and withAlpha replaces.
     */
    private static final int SHADOW = 2013265920;
    private static final int GLASS = -1123545063;
    private static final int GLASS_HEADER = -971890642;
    private static final int GLASS_INNER = -1894308558;
    private static final int EDGE = -1973521789;
    private static final int TRACK = -1523958967;
    private static final int TEXT = -788228;
    private static final int MUTED = -5917247;
    private static final int APPROACH = -10297867;
    private static final int FLARE = -11174;
    private static final int TOUCHDOWN = -22454;
    private static final int GOOD = -9380448;
    private static final int CRITICAL = -39566;
    /**
     * Both flags are read once at class load and are used only by position to move the panel away
     * from the other add-ons' displays.
     */
    private static final boolean TAKEOFF_INSTALLED = ModCompatibility.isModLoaded("immersive-aircraft-realistic-takeoff-addon");
    private static final boolean CONTROLLER_INSTALLED = ModCompatibility.isModLoaded("gamepad-immersive-aircraft");
    /**
     * Values from the previous frame, compared in playCues so that a sound plays only when the
     * phase or warning changes.
     */
    private static LandingWarning lastWarning = LandingWarning.NONE;
    private static LandingPhase lastPhase = LandingPhase.FLIGHT;
    /**
     * Starts far in the past so the first critical warning passes the more-than-18-ticks spacing
     * check in playCues.
     */
    private static int lastSoundTick = -1000;

    private LandingHud() {
    }

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        // A Post event fires for every overlay; reacting only to the hotbar draws the panel once
        // per frame, after the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        GuiGraphics graphics = event.getGuiGraphics();
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn while minecraft.f_91074_ is null or minecraft.f_91066_.f_92062_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) return;

        Entity entity = minecraft.f_91074_.m_20202_();
        // Resetting here means that entering another airplane replays its phase cues instead of
        // treating them as already heard.
        if (!(entity instanceof AirplaneEntity airplane) || !(airplane instanceof LandingStateAccess access)) {
            resetCues();
            return;
        }

        LandingController controller = access.realisticLanding$getController();
        if (!controller.shouldShowHud()) {
            resetCues();
            return;
        }

        playCues(minecraft, controller);

        // Report mode needs a real rating and a phase on or after touchdown; in every other case
        // the live panel is drawn.
        boolean report = controller.rating() != LandingRating.NONE
            && (controller.phase() == LandingPhase.TOUCHDOWN
                || controller.phase() == LandingPhase.ROLLOUT
                || controller.phase() == LandingPhase.TAXI);

        int width = 190;
        // The report is 8 px taller because its bottom row sits at y+56, while the last live row
        // is at y+50.
        int height = report ? 68 : 60;
        ScreenPosition position = position(graphics, width, height);
        int x = position.x();
        int y = position.y();
        // Fades in over 8 HUD ticks: hudTicks 4 gives 0.5, and 8 or more gives full opacity.
        float fadeAmount = Math.min(1.0F, controller.hudTicks() / 8.0F);

        // During taxi the report fades out over the last 10 ticks of ratingDisplayTicks: 5
        // remaining halves the alpha, and 0 or fewer hides it.
        if (report && controller.phase() == LandingPhase.TAXI) {
            int remaining = RealisticLanding.CONFIG.ratingDisplayTicks - controller.phaseTicks();
            if (remaining < 10) fadeAmount *= Math.max(0.0F, remaining / 10.0F);
        }

        int accent = report ? controller.rating().color : phaseColor(controller.phase());
        drawGlassPanel(graphics, x, y, width, height, accent, fadeAmount);

        if (report) renderReport(graphics, minecraft, controller, x, y, width, fadeAmount);
        else renderLive(graphics, minecraft, controller, x, y, width, fadeAmount);
    }

    private static void renderLive(GuiGraphics graphics, Minecraft minecraft, LandingController controller,
                                   int x, int y, int width, float fadeAmount) {
        int accent = phaseColor(controller.phase());
        drawStatusDot(graphics, x + 8, y + 7, accent, fadeAmount);
        String phase = Component.m_237115_(controller.phase().translationKey).getString();
        graphics.m_280056_(minecraft.f_91062_, phase, x + 14, y + 4, fade(TEXT, fadeAmount), false);

        LandingWarning warning = controller.warning();
        String right = warning == LandingWarning.NONE
            ? Component.m_237115_(controller.surface().translationKey).getString()
            : Component.m_237115_(warning.translationKey).getString();
        // The right-hand text ends 7 px from the panel edge, matching the x+7 left margin. It
        // shows the surface, or the warning in its own color when one is active.
        graphics.m_280056_(minecraft.f_91062_, right,
            x + width - 7 - minecraft.f_91062_.m_92895_(right), y + 4,
            fade(warning == LandingWarning.NONE ? surfaceColor(controller.surface()) : warning.color, fadeAmount), false);

        // Locale.ROOT keeps a '.' decimal separator whatever the client locale, for example
        // "42.50".
        String speed = tr("realistic_landing.hud.speed", format(controller.horizontalSpeed()));
        String target = tr("realistic_landing.hud.vref", format(controller.referenceLandingSpeed()));
        graphics.m_280056_(minecraft.f_91062_, speed, x + 7, y + 17, fade(TEXT, fadeAmount), false);
        graphics.m_280056_(minecraft.f_91062_, target,
            x + width - 7 - minecraft.f_91062_.m_92895_(target), y + 17, fade(MUTED, fadeAmount), false);

        drawEnergyTape(graphics, controller, x + 7, y + 29, width - 14, fadeAmount);

        // Sink is shown as a positive descent rate: verticalSpeed -1.5 gives "1.50", and climbing
        // clamps to "0.00". A distance that is not finite shows "--".
        String sink = tr("realistic_landing.hud.sink_context",
            format(Math.max(0.0F, -controller.verticalSpeed())),
            finite(controller.groundDistance()));
        String energy = tr("realistic_landing.hud.energy_context",
            signedOne(controller.angleOfAttack()),
            finite(controller.timeToContact()));
        graphics.m_280056_(minecraft.f_91062_, sink, x + 7, y + 39, fade(TEXT, fadeAmount), false);
        graphics.m_280056_(minecraft.f_91062_, energy, x + 7, y + 50, fade(MUTED, fadeAmount), false);
    }

    /**
     * Tape for speed ratio: a band marks ratios 0.9 to 1.1, and a marker shows
     * controller.speedRatio(). With width 176 the inner span is 174, so 0.9 maps to x+71, 1.1 to
     * x+105 and 1.0 to x+88. Ratios below 0.5 or above 1.5 pin to the ends.
     */
    private static void drawEnergyTape(GuiGraphics graphics, LandingController controller,
                                       int x, int y, int width, float fadeAmount) {
        graphics.m_280509_(x, y, x + width, y + 5, fade(TRACK, fadeAmount));
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 4, fade(GLASS_INNER, fadeAmount));

        int targetStart = x + Math.round(normalizedEnergy(0.9F) * (width - 2)) + 1;
        int targetEnd = x + Math.round(normalizedEnergy(1.1F) * (width - 2)) + 1;
        int current = x + Math.round(normalizedEnergy(controller.speedRatio()) * (width - 2)) + 1;

        graphics.m_280509_(targetStart, y, targetEnd, y + 1, fade(GOOD, fadeAmount));
        graphics.m_280509_(targetStart, y - 2, targetStart + 1, y + 6, fade(GOOD, fadeAmount));
        graphics.m_280509_(targetEnd, y - 2, targetEnd + 1, y + 6, fade(GOOD, fadeAmount));
        // A 3 px halo in the warning color (or the phase color when there is no warning) with a 1
        // px centre line in TEXT.
        graphics.m_280509_(current - 1, y - 1, current + 2, y + 6, fade(warningColor(controller.warning(), phaseColor(controller.phase())), fadeAmount));
        graphics.m_280509_(current, y, current + 1, y + 5, fade(TEXT, fadeAmount));
    }

    /**
     * Report layout: the rating and total score in the header, four penalty bars in a 2x2 grid,
     * then the surface on the left and a warning or phase status on the right.
     */
    private static void renderReport(GuiGraphics graphics, Minecraft minecraft, LandingController controller,
                                     int x, int y, int width, float fadeAmount) {
        LandingAssessment assessment = controller.assessment();
        drawStatusDot(graphics, x + 8, y + 7, controller.rating().color, fadeAmount);
        String rating = Component.m_237115_(controller.rating().translationKey).getString();
        graphics.m_280056_(minecraft.f_91062_, rating, x + 14, y + 4, fade(TEXT, fadeAmount), false);
        String score = tr("realistic_landing.hud.score", assessment.score());
        graphics.m_280056_(minecraft.f_91062_, score,
            x + width - 7 - minecraft.f_91062_.m_92895_(score), y + 4,
            fade(controller.rating().color, fadeAmount), false);

        // Column spans x+7..x+90 and x+99..x+183; the right column ends at the same 7 px margin as
        // the header text.
        drawResultBar(graphics, minecraft, x + 7, y + 19, 83, tr("realistic_landing.hud.result_sink"),
            assessment.sinkPenalty(), LandingAssessment.SINK_CAP, fadeAmount);
        drawResultBar(graphics, minecraft, x + 99, y + 19, 84, tr("realistic_landing.hud.result_speed"),
            assessment.speedPenalty(), LandingAssessment.SPEED_CAP, fadeAmount);
        drawResultBar(graphics, minecraft, x + 7, y + 36, 83, tr("realistic_landing.hud.result_drift"),
            assessment.driftPenalty(), LandingAssessment.DRIFT_CAP, fadeAmount);
        drawResultBar(graphics, minecraft, x + 99, y + 36, 84, tr("realistic_landing.hud.result_pitch"),
            assessment.pitchPenalty(), LandingAssessment.PITCH_CAP, fadeAmount);

        String surface = Component.m_237115_(controller.surface().translationKey).getString();
        graphics.m_280056_(minecraft.f_91062_, surface, x + 7, y + 56,
            fade(surfaceColor(controller.surface()), fadeAmount), false);
        LandingWarning warning = controller.warning();
        if (warning != LandingWarning.NONE) {
            String warningText = Component.m_237115_(warning.translationKey).getString();
            graphics.m_280056_(minecraft.f_91062_, warningText,
                x + width - 7 - minecraft.f_91062_.m_92895_(warningText), y + 56,
                fade(warning.color, fadeAmount), false);
        } else {
            // In taxi the configured minimum ground throttle is shown as a whole percent, for
            // example 0.15 becomes 15.
            String status = controller.phase() == LandingPhase.TAXI
                ? tr("realistic_landing.hud.taxi_power", Math.round(RealisticLanding.CONFIG.minimumGroundThrottle * 100.0F))
                : Component.m_237115_(controller.phase().translationKey).getString();
            graphics.m_280056_(minecraft.f_91062_, status,
                x + width - 7 - minecraft.f_91062_.m_92895_(status), y + 56,
                fade(MUTED, fadeAmount), false);
        }
    }

    /**
     * Turns a penalty into a quality percentage of its cap: penalty 6 with cap 20 gives 70%,
     * colored FLARE (55–79). Max(1, maximum) avoids dividing by zero, penalties above the cap show
     * 0%, and negative penalties show 100%.
     */
    private static void drawResultBar(GuiGraphics graphics, Minecraft minecraft, int x, int y, int width,
                                      String label, int penalty, int maximum, float fadeAmount) {
        int quality = Math.round((1.0F - clamp01(penalty / (float) Math.max(1, maximum))) * 100.0F);
        String value = quality + "%";
        graphics.m_280056_(minecraft.f_91062_, label, x, y, fade(MUTED, fadeAmount), false);
        graphics.m_280056_(minecraft.f_91062_, value, x + width - minecraft.f_91062_.m_92895_(value), y,
            fade(quality >= 80 ? GOOD : quality >= 55 ? FLARE : CRITICAL, fadeAmount), false);
        int barY = y + 10;
        graphics.m_280509_(x, barY, x + width, barY + 3, fade(TRACK, fadeAmount));
        // Fill length scales with quality: width 83 at 70% gives 58.1, which rounds to 58 px.
        int amount = Math.round(width * quality / 100.0F);
        graphics.m_280509_(x, barY, x + amount, barY + 2, fade(quality >= 80 ? GOOD : quality >= 55 ? FLARE : CRITICAL, fadeAmount));
    }

    /**
     * The tick is read from f_19797_. Entering FLARE, TOUCHDOWN or TAXI plays the same sound event
     * at different pitches. A second sound plays only when the warning has just changed to a
     * critical one and more than 18 ticks have passed since the last cue.
     */
    private static void playCues(Minecraft minecraft, LandingController controller) {
        if (minecraft.f_91074_ == null) return;
        LandingPhase phase = controller.phase();
        LandingWarning warning = controller.warning();
        int tick = minecraft.f_91074_.f_19797_;

        // Phase sounds are not spaced out, but they record their tick, which holds back a critical
        // warning sound for the next 18 ticks.
        if (phase != lastPhase) {
            if (phase == LandingPhase.FLARE) {
                minecraft.f_91074_.m_5496_(SoundEvents.f_12216_.m_203334_(), 0.26F, 1.18F);
                lastSoundTick = tick;
            } else if (phase == LandingPhase.TOUCHDOWN) {
                minecraft.f_91074_.m_5496_(SoundEvents.f_12216_.m_203334_(), 0.28F, 0.78F);
                lastSoundTick = tick;
            } else if (phase == LandingPhase.TAXI) {
                minecraft.f_91074_.m_5496_(SoundEvents.f_12216_.m_203334_(), 0.22F, 1.48F);
                lastSoundTick = tick;
            }
        }

        if (warning != lastWarning && isCritical(warning) && tick - lastSoundTick > 18) {
            minecraft.f_91074_.m_5496_(SoundEvents.f_12210_.m_203334_(), 0.34F, 0.74F);
            lastSoundTick = tick;
        }

        // Stored after both checks so that each check compares against the previous frame's
        // values.
        lastPhase = phase;
        lastWarning = warning;
    }

    private static boolean isCritical(LandingWarning warning) {
        return warning == LandingWarning.STALL
            || warning == LandingWarning.SINK_RATE
            || warning == LandingWarning.GROUND_LOOP;
    }

    /**
     * lastSoundTick is kept, so the 18-tick spacing still applies across a reset.
     */
    private static void resetCues() {
        lastWarning = LandingWarning.NONE;
        lastPhase = LandingPhase.FLIGHT;
    }

    /**
     * Layers: a shadow offset by 2 px, the glass body, a header band down to y+13 with a separator
     * line, a top highlight, an accent strip at x+4..x+48, and side and bottom edges at different
     * alpha levels.
     */
    private static void drawGlassPanel(GuiGraphics graphics, int x, int y, int width, int height,
                                       int accent, float fadeAmount) {
        drawCutFill(graphics, x + 2, y + 2, width, height, fade(SHADOW, fadeAmount));
        drawCutFill(graphics, x, y, width, height, fade(GLASS, fadeAmount));
        graphics.m_280509_(x + 2, y + 1, x + width - 2, y + 13, fade(GLASS_HEADER, fadeAmount));
        graphics.m_280509_(x + 2, y + 13, x + width - 2, y + 14, fade(withAlpha(EDGE, 58), fadeAmount));
        graphics.m_280509_(x + 3, y, x + width - 3, y + 1, fade(withAlpha(EDGE, 118), fadeAmount));
        graphics.m_280509_(x + 4, y, x + 48, y + 1, fade(accent, fadeAmount));
        graphics.m_280509_(x + 1, y + 3, x + 2, y + height - 3, fade(withAlpha(EDGE, 72), fadeAmount));
        graphics.m_280509_(x + width - 2, y + 3, x + width - 1, y + height - 3, fade(withAlpha(EDGE, 45), fadeAmount));
        graphics.m_280509_(x + 3, y + height - 1, x + width - 3, y + height, fade(withAlpha(EDGE, 45), fadeAmount));
    }

    /**
     * Three overlapping spans, inset 2 px horizontally, 2 px vertically and 1 px on both axes,
     * combine into a fill with stepped corners.
     */
    private static void drawCutFill(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x + 2, y, x + width - 2, y + height, color);
        graphics.m_280509_(x, y + 2, x + width, y + height - 2, color);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, color);
    }

    /**
     * A plus-shaped halo at alpha 42, a 3x3 core and a 1 px centre in TEXT.
     */
    private static void drawStatusDot(GuiGraphics graphics, int x, int y, int color, float fadeAmount) {
        graphics.m_280509_(x - 2, y, x + 3, y + 1, fade(withAlpha(color, 42), fadeAmount));
        graphics.m_280509_(x, y - 2, x + 1, y + 3, fade(withAlpha(color, 42), fadeAmount));
        graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, fade(color, fadeAmount));
        graphics.m_280509_(x, y, x + 1, y + 1, fade(TEXT, fadeAmount));
    }

    /**
     * Right and bottom anchors subtract the offsets, so positive offsets always move the panel
     * inward. For example, TOP_RIGHT with offset 10 and graphics.m_280182_() of 427 gives x = 427
     * - 190 - 10 = 227.
     */
    private static ScreenPosition position(GuiGraphics graphics, int width, int height) {
        int x = switch (RealisticLanding.CONFIG.hudAnchor) {
            case TOP_LEFT, MIDDLE_LEFT, BOTTOM_LEFT -> RealisticLanding.CONFIG.hudOffsetX;
            case TOP_RIGHT, MIDDLE_RIGHT, BOTTOM_RIGHT ->
                graphics.m_280182_() - width - RealisticLanding.CONFIG.hudOffsetX;
            case TOP_CENTER, BOTTOM_CENTER ->
                graphics.m_280182_() / 2 - width / 2 + RealisticLanding.CONFIG.hudOffsetX;
        };
        int y = switch (RealisticLanding.CONFIG.hudAnchor) {
            case TOP_LEFT, TOP_RIGHT, TOP_CENTER -> RealisticLanding.CONFIG.hudOffsetY;
            case MIDDLE_LEFT, MIDDLE_RIGHT ->
                graphics.m_280206_() / 2 - height / 2 + RealisticLanding.CONFIG.hudOffsetY;
            case BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_CENTER ->
                graphics.m_280206_() - height - RealisticLanding.CONFIG.hudOffsetY;
        };
        // With the takeoff add-on, a MIDDLE_LEFT panel is kept at least 23 px below
        // graphics.m_280206_()/2.
        if (TAKEOFF_INSTALLED && RealisticLanding.CONFIG.hudAnchor == LandingConfig.HudAnchor.MIDDLE_LEFT) {
            y = Math.max(y, graphics.m_280206_() / 2 + 23);
        }
        // With the gamepad add-on, a BOTTOM_CENTER panel is raised 58 px.
        if (CONTROLLER_INSTALLED && RealisticLanding.CONFIG.hudAnchor == LandingConfig.HudAnchor.BOTTOM_CENTER) {
            y -= 58;
        }
        return new ScreenPosition(x, y);
    }

    private static int warningColor(LandingWarning warning, int fallback) {
        return warning == LandingWarning.NONE ? fallback : warning.color;
    }

    /**
     * ROUGH and SLIPPERY use inline ARGB literals rather than named constants.
     */
    private static int surfaceColor(LandingSurface surface) {
        return switch (surface) {
            case PAVED -> GOOD;
            case ROUGH -> -2575510;
            case SLIPPERY -> -8795672;
        };
    }

    private static int phaseColor(LandingPhase phase) {
        return switch (phase) {
            case APPROACH -> APPROACH;
            case FLARE -> FLARE;
            case TOUCHDOWN -> TOUCHDOWN;
            case ROLLOUT -> GOOD;
            case TAXI -> -9316688;
            case GO_AROUND -> CRITICAL;
            case FLIGHT -> TEXT;
        };
    }

    private static String tr(String key, Object... values) {
        return Component.m_237110_(key, values).getString();
    }

    private static String format(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * NaN and infinite values both show "--" instead of a number.
     */
    private static String finite(float value) {
        return Float.isFinite(value) ? String.format(Locale.ROOT, "%.1f", value) : "--";
    }

    private static String signedOne(float value) {
        return String.format(Locale.ROOT, "%+.1f", value);
    }

    /**
     * Maps a speed ratio of 0.5..1.5 onto 0..1: 0.5 gives 0, 1.0 gives 0.5 and 1.5 gives 1.
     */
    private static float normalizedEnergy(float ratio) {
        return clamp01((ratio - 0.5F) / 1.0F);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Clamps alpha to 0..255 and replaces the top byte, keeping the RGB bits.
     */
    private static int withAlpha(int color, int alpha) {
        return Math.max(0, Math.min(255, alpha)) << 24 | (color & 0x00FFFFFF);
    }

    /**
     * The unsigned shift reads alpha as 0..255 even when the int is negative; alpha 200 with
     * amount 0.5 becomes 100.
     */
    private static int fade(int color, float amount) {
        int alpha = color >>> 24;
        int fadedAlpha = Math.max(0, Math.min(255, Math.round(alpha * amount)));
        return fadedAlpha << 24 | (color & 0x00FFFFFF);
    }

    private record ScreenPosition(int x, int y) {
    }
}
