/*
 * Draws the aircraft combat HUD on the client for a player riding an inventory vehicle that
 * carries a weapon or a countermeasure dispenser. The single event handler first turns any new
 * impact into a screen flash and optional view jolt. It then refreshes the guided-missile lock,
 * picks the priority incoming threat and feeds both to the lock audio, and only after that decides
 * whether the panels are drawn at all. Panels are laid out in a scaled, offset space whose size
 * hudWidth and hudHeight report, and they are built from shared glass, dot and hint helpers whose
 * colours pass through hudOpacity.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.VehicleEntity;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Subscribed on the Forge bus for the client side only, so the static handler runs without an
 * instance; the private constructor keeps the class a holder of static methods.
 */
@Mod.EventBusSubscriber(modid = "aerial_rockets", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RocketHud {
    /**
     * Colours are packed ARGB ints with alpha in the top byte; the panel tones are translucent and
     * mostly pass through hudOpacity, while the text tones are fully opaque.
     */
    private static final int SHADOW = 0x78000000;
    private static final int GLASS = 0xBD081019;
    private static final int GLASS_HEADER = 0xC612202E;
    private static final int GLASS_INNER = 0x8F172532;
    private static final int EDGE = 0x8A5E7283;
    private static final int TRACK = 0xA52A3B49;
    private static final int TEXT = 0xFFF3F8FC;
    private static final int MUTED = 0xFFA5B5C1;
    private static final int SYSTEM = 0xFF62DDF5;
    private static final int AMBER = 0xFFFFC857;
    private static final int ALERT = 0xFFFF4938;
    private static final int RETICLE_IDLE = 0xAA62DDF5;
    /**
     * Sequence of the last impact snapshot already turned into a flash, so the same snapshot seen
     * on later frames is not replayed.
     */
    private static long handledImpactSequence;
    /**
     * Remaining frames of the full-screen flash: raised by handleImpact to the larger of its
     * current value and the new impact's length, and counted down by renderImpactFlash once per
     * frame it draws.
     */
    private static int flashFrames;

    private RocketHud() {
    }

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        // Acts only on the hotbar overlay's post event, so everything here runs once per frame, on
        // top of that layer.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        GuiGraphics graphics = event.getGuiGraphics();
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) return;
        // Impact handling precedes the flash so a new impact shows in the same frame, and both
        // precede the vehicle check so a nearby blast flashes even when the player is not in an
        // aircraft.
        handleImpact(client);
        // The flash is drawn before the pose push, so it spans the unscaled screen regardless of
        // hudScale and the configured offsets.
        if (!client.f_91066_.f_92062_ && client.f_91080_ == null) renderImpactFlash(graphics);

        if (!(client.f_91074_.m_20202_() instanceof InventoryVehicleEntity vehicle)) return;
        if (!AircraftLoadout.hasAnyWeapon(vehicle) && !CountermeasureSystem.hasDispenser(vehicle)) return;
        MissileProfile selectedProfile = WeaponSelection.current(vehicle);
        // Only a guided profile drives the lock manager; with an unguided or missing profile the
        // lock stays null and the reticle shows its idle pip.
        MissileProfile guidedProfile = selectedProfile != null && selectedProfile.guided()
                ? selectedProfile : null;
        HomingLockManager.LockSnapshot lock = guidedProfile == null ? null
                : HomingLockManager.update(vehicle, guidedProfile);
        IncomingMissileTracker.Threat threat = IncomingMissileTracker.findPriority(vehicle);
        // Audio is updated before the hudEnabled check, so lock tones and warnings keep playing
        // when the panels are switched off or hidden.
        if (lock != null) HomingLockAudio.update(vehicle, lock);
        HomingLockAudio.updateWarning(vehicle, threat);
        // The tracking warning is fed only while no missile threat exists, giving the inbound
        // warning priority; the lock warning panel at the end of the handler follows the same
        // rule.
        HomingLockAudio.updateTrackingWarning(vehicle, threat == null
                ? TargetLockWarning.current(vehicle) : null);

        if (!AerialRocketsAddon.CONFIG.hudEnabled || client.f_91066_.f_92062_ || client.f_91080_ != null) return;
        float scale = effectiveScale(graphics);
        graphics.m_280168_().m_85836_();
        // Scaling comes before the translation, so the configured offsets are multiplied by the
        // scale and count in HUD units, not screen pixels.
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280168_().m_85837_(AerialRocketsAddon.CONFIG.hudOffsetX, AerialRocketsAddon.CONFIG.hudOffsetY, 0.0);
        // The finally block pops the pose even if a panel throws, keeping the pose stack balanced
        // for the rest of the GUI.
        try {
            renderReticle(graphics, client, lock);
            renderWeaponPanel(graphics, client, vehicle, selectedProfile);
            renderCountermeasurePanel(graphics, client, vehicle);
            renderSeekerStatus(graphics, client, vehicle, lock);
            // Telemetry has first claim on the shared strip; the coordinate flight strip takes
            // that spot only when telemetry returns false.
            if (!renderMissileTelemetry(graphics, client, vehicle)) renderCoordinateFlight(graphics, client, vehicle);
            renderCombatFeedback(graphics, client);
            renderTargetDirection(graphics, client, lock);
            renderImpactPrediction(graphics, client, vehicle, selectedProfile);
            renderIncomingWarning(graphics, client, threat);
            if (threat == null) renderTargetLockWarning(graphics, client, vehicle);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Idle pip when nothing is locked; otherwise corner brackets that tighten with lock progress,
     * in the phase colour, drawn over a one-pixel-larger dark copy as a shadow.
     */
    private static void renderReticle(GuiGraphics graphics, Minecraft client,
                                      HomingLockManager.LockSnapshot lock) {
        int centerX = hudWidth(graphics) / 2;
        int centerY = hudHeight(graphics) / 2;
        if (lock == null) {
            drawAimPip(graphics, centerX, centerY, RETICLE_IDLE);
            return;
        }

        float progress = clamp01(lock.progress());
        int phaseRgb = lockColor(lock.phase()) & 0x00FFFFFF;
        int active = argb(phaseRgb, lock.phase() == HomingLockManager.LockPhase.LOCKED ? 255 : 235);
        int shadow = 0xB8000000;
        // Brackets close in by two pixels over the lock: progress 0 gives radius 12, 0.5 gives 12
        // - round(1.0) = 11, and 1 gives 10.
        int radius = 12 - Math.round(progress * 2.0F);
        int arm = 3;
        drawCornerBrackets(graphics, centerX, centerY, radius + 1, arm + 1, shadow);
        drawCornerBrackets(graphics, centerX, centerY, radius, arm, active);
        drawAimPip(graphics, centerX, centerY, argb(phaseRgb, 245));
        if (lock.phase() == HomingLockManager.LockPhase.LOCKED) {
            int pulseAlpha = 170;
            if (client.f_91073_ != null) {
                // Sine of world time times 0.42 maps from -1..1 to 0..72, so the inner brackets
                // pulse between alpha 170 and 242; with no world the alpha stays at 170.
                pulseAlpha += (int) ((Math.sin(client.f_91073_.m_46467_() * 0.42) + 1.0) * 36.0);
            }
            drawCornerBrackets(graphics, centerX, centerY, 7, 2, 0xB8000000);
            drawCornerBrackets(graphics, centerX, centerY, 6, 2, argb(phaseRgb, pulseAlpha));
        }
    }

    private static void renderWeaponPanel(GuiGraphics graphics, Minecraft client, InventoryVehicleEntity vehicle,
                                          MissileProfile selectedProfile) {
        if (selectedProfile == null) return;
        // Ammunition counts both the vehicle's storage and the pilot's own inventory.
        int ammunition = combinedCount(vehicle, selectedProfile.ammunitionItem());
        String mode = selectedProfile.guided() ? selectedProfile.targetingProfile().hudLabel()
                : FireModeSelection.current(vehicle).hudLabel();
        String profileName = selectedProfile.hudName();
        RocketImpactPredictor.Prediction prediction = selectedProfile.guided() ? null
                : RocketImpactPredictor.predict(vehicle);
        // The solution line shows the rounded predicted range, e.g. 143.6 becomes "CCIP  144m",
        // when a prediction exists and the predictor is enabled; guided profiles show the seeker
        // mode in its place.
        String solution = prediction != null && AerialRocketsAddon.CONFIG.showImpactPredictor
                ? "CCIP  " + (Math.round(prediction.distance()) + "m")
                : (selectedProfile.guided() ? "SEEKER " + mode : "CCIP  NO SOLUTION");

        int width = 196;
        int height = 62;
        // Anchored bottom-right, 9 px from the edge and 54 px above the bottom: on a 440 by 300
        // HUD the panel's corner lands at (235, 184).
        int x = hudWidth(graphics) - width - 9;
        int y = hudHeight(graphics) - height - 54;
        int accent = opaque(selectedProfile.accentColor());
        drawGlassPanel(graphics, x, y, width, height, accent);
        drawStatusDot(graphics, x + 8, y + 7, accent);
        graphics.m_280056_(client.f_91062_, "MISSILE SYSTEM", x + 14, y + 4, TEXT, false);
        graphics.m_280056_(client.f_91062_, profileName, x + width - client.f_91062_.m_92895_(profileName) - 7,
                y + 4, accent, false);
        graphics.m_280056_(client.f_91062_, "AMMO", x + 7, y + 17, MUTED, false);
        // Creative pilots see INF; otherwise an empty count turns red.
        graphics.m_280056_(
                client.f_91062_,
                vehicle.isPilotCreative() ? "INF" : Integer.toString(ammunition),
                x + 35,
                y + 17,
                !vehicle.isPilotCreative() && ammunition <= 0 ? ALERT : TEXT,
                false
        );
        graphics.m_280056_(client.f_91062_, "MODE", x + 62, y + 17, MUTED, false);
        graphics.m_280056_(client.f_91062_, mode, x + 91, y + 17, TEXT, false);
        graphics.m_280056_(client.f_91062_, solution, x + 7, y + 28,
                prediction == null && !selectedProfile.guided() ? MUTED : TEXT, false);
        drawActionHint(graphics, client, x + 7, y + 40, AerialRocketsControls.keyLabel("fire"), "FIRE", SYSTEM);
        drawActionHint(graphics, client, x + 103, y + 40, AerialRocketsControls.keyLabel("select"),
                "SELECT", AMBER);
        // The third hint follows the profile: guided weapons show the target key and unguided ones
        // the fire-mode key.
        drawActionHint(graphics, client, x + 7, y + 51,
                AerialRocketsControls.keyLabel(selectedProfile.guided() ? "target" : "mode"),
                selectedProfile.guided() ? "TARGET" : "MODE", accent);
    }

    /**
     * Mirror of the weapon panel at the same height and size on the left edge, listing flare and
     * chaff cartridge counts.
     */
    private static void renderCountermeasurePanel(GuiGraphics graphics, Minecraft client,
                                                  InventoryVehicleEntity vehicle) {
        if (!CountermeasureSystem.hasDispenser(vehicle)) return;
        int flares = CountermeasureSystem.count(vehicle, AerialRocketsAddon.FLARE_CARTRIDGE.get());
        int chaff = CountermeasureSystem.count(vehicle, AerialRocketsAddon.CHAFF_CARTRIDGE.get());
        int width = 196;
        int height = 62;
        int x = 9;
        int y = hudHeight(graphics) - height - 54;
        drawGlassPanel(graphics, x, y, width, height, AMBER);
        drawStatusDot(graphics, x + 8, y + 7, AMBER);
        graphics.m_280056_(client.f_91062_, "COUNTERMEASURES", x + 14, y + 4, TEXT, false);
        graphics.m_280056_(client.f_91062_, "FLARE", x + 7, y + 17, MUTED, false);
        graphics.m_280056_(client.f_91062_, vehicle.isPilotCreative() ? "INF" : Integer.toString(flares),
                x + 44, y + 17, !vehicle.isPilotCreative() && flares <= 0 ? ALERT : TEXT, false);
        graphics.m_280056_(client.f_91062_, "CHAFF", x + 103, y + 17, MUTED, false);
        graphics.m_280056_(client.f_91062_, vehicle.isPilotCreative() ? "INF" : Integer.toString(chaff),
                x + 145, y + 17, !vehicle.isPilotCreative() && chaff <= 0 ? ALERT : TEXT, false);
        graphics.m_280056_(client.f_91062_, "AIRCRAFT", x + 7, y + 28, MUTED, false);
        graphics.m_280056_(client.f_91062_, "ENTITY/PLAYER", x + 103, y + 28, MUTED, false);
        drawActionHint(graphics, client, x + 7, y + 40, AerialRocketsControls.keyLabel("flare"),
                "FLARE", AMBER);
        drawActionHint(graphics, client, x + 103, y + 40, AerialRocketsControls.keyLabel("chaff"),
                "CHAFF", SYSTEM);
        drawActionHint(graphics, client, x + 7, y + 51, AerialRocketsControls.keyLabel("smart"),
                "AUTO DEFENSE", AMBER);
    }

    private static void renderSeekerStatus(GuiGraphics graphics, Minecraft client,
                                           VehicleEntity vehicle,
                                           HomingLockManager.LockSnapshot lock) {
        if (lock == null) return;
        // The envelope assessment supplies the colour of the target line and the bottom label.
        LaunchEnvelope.Assessment launch = LaunchEnvelope.assess(vehicle, lock);
        String status;
        String targetLine;
        // With no target the seeker is searching, and the hint depends on whether the profile is
        // PLAYER_ONLY.
        if (lock.target() == null) {
            status = "SEARCH";
            targetLine = lock.profile() == MissileProfile.PLAYER_ONLY
                    ? "SURVIVAL PLAYERS / OUTSIDE AIRCRAFT" : "POINT AIRCRAFT NOSE AT TARGET";
        } else {
            // The call's result is square-rooted here, so it yields a squared distance; the
            // rounded root is shown in metres.
            int distance = (int) Math.round(Math.sqrt(vehicle.m_20280_(lock.target())));
            int progressPercent = Math.round(lock.progress() * 100.0F);
            // Zero or negative signal replaces the phase word with OBSCURED while keeping the
            // percentage, e.g. progress 0.734 reads "OBSCURED  73%".
            status = (lock.signal() <= 0.0F ? "OBSCURED" : phaseLabel(lock.phase())) + "  " + progressPercent + "%";
            String targetName = compactTargetName(lock.target().m_7755_().getString());
            String closure = closureLabel(vehicle, lock.target());
            targetLine = targetName + "  " + distance + "m  " + closure;
        }
        String title = lock.profile().targetingProfile().hudLabel() + " SEEKER";
        // Width is the largest of 146, title plus status plus 28 px of padding and gap, and the
        // target line plus 14, so neither the header nor the target line overflows.
        int width = Math.max(146, Math.max(
                client.f_91062_.m_92895_(title) + client.f_91062_.m_92895_(status) + 28,
                client.f_91062_.m_92895_(targetLine) + 14));
        int height = 50;
        int x = hudWidth(graphics) / 2 - width / 2;
        int y = 48;
        int accent = opaque(lock.profile().accentColor());
        drawGlassPanel(graphics, x, y, width, height, lockColor(lock.phase()));
        drawStatusDot(graphics, x + 8, y + 7, lockColor(lock.phase()));
        graphics.m_280056_(client.f_91062_, title, x + 14, y + 4, accent, false);
        graphics.m_280056_(client.f_91062_, status, x + width - client.f_91062_.m_92895_(status) - 7,
                y + 4, lockColor(lock.phase()), false);
        graphics.m_280137_(client.f_91062_, targetLine, hudWidth(graphics) / 2, y + 17,
                lock.target() == null ? MUTED : launch.color());
        renderProgressBar(graphics, x + 7, y + 29, width - 14, clamp01(lock.progress()),
                lock.profile().accentColor());
        graphics.m_280137_(client.f_91062_,
                lock.signal() <= 0.0F && lock.target() != null ? "LINE OF SIGHT LOST" : launch.label(),
                hudWidth(graphics) / 2, y + 39, launch.color());
    }

    private static void renderIncomingWarning(GuiGraphics graphics, Minecraft client,
                                              IncomingMissileTracker.Threat threat) {
        if (threat == null) return;
        // A count suffix appears only with more than one threat, e.g. " x2".
        String count = threat.threatCount() > 1 ? " x" + threat.threatCount() : "";
        // Three seconds or less to impact switches the wording from INBOUND to CLOSE.
        String state = threat.timeToImpactSeconds() <= 3.0 ? "MISSILE CLOSE" : "MISSILE INBOUND";
        String warning = threat.seekerLabel() + " " + state + count + "  "
                + String.format(Locale.ROOT, "%.1fs", threat.timeToImpactSeconds());
        // Without a recommended countermeasure the advice is only to break away; otherwise it
        // names the auto-defense key and the countermeasure.
        String defense = threat.recommendedCountermeasure() == null
                ? "BREAK AWAY"
                : "[" + AerialRocketsControls.keyLabel("smart") + "] "
                + threat.recommendedCountermeasure().name() + " + TURN AWAY";
        int width = Math.max(client.f_91062_.m_92895_(warning), client.f_91062_.m_92895_(defense)) + 22;
        int x = hudWidth(graphics) / 2 - width / 2;
        int y = 14;
        int pulse = warningPulse(client, threat);
        int warningColor = argb(ALERT, pulse);
        warningPanel(graphics, x, y, width, 31, warningColor);
        drawStatusDot(graphics, x + 8, y + 7, warningColor);
        graphics.m_280137_(client.f_91062_, warning, hudWidth(graphics) / 2, y + 5, 0xFFFFE5D8);
        graphics.m_280137_(client.f_91062_, defense, hudWidth(graphics) / 2, y + 18, 0xFFFFAF7D);

        // Bearing is clamped to ±180 and mapped linearly onto at most 150 px, or a third of the
        // HUD width if smaller: on a 440-wide HUD the reach is 146, so 90 degrees puts the marker
        // 73 px right of centre.
        double clampedBearing = Math.max(-180.0, Math.min(180.0, threat.bearingDegrees()));
        int markerCenter = hudWidth(graphics) / 2
                + (int) Math.round(clampedBearing / 180.0 * Math.min(150, hudWidth(graphics) / 3));
        // The marker sits 9 px above the panel, its tip pointing down toward it.
        drawThreatMarker(graphics, markerCenter, y - 9, warningColor);
    }

    /** Returns whether the strip was drawn. */
    private static boolean renderMissileTelemetry(GuiGraphics graphics, Minecraft client,
                                               InventoryVehicleEntity vehicle) {
        MissileTelemetry.Snapshot telemetry = MissileTelemetry.latest(vehicle);
        if (telemetry == null || !HomingClientPreferences.get().telemetry) return false;
        // A negative time to target is shown as "--" rather than a number.
        String time = telemetry.timeToTargetSeconds() < 0.0 ? "--"
                : String.format(Locale.ROOT, "%.1fs", telemetry.timeToTargetSeconds());
        String text = telemetry.profile().hudName() + "  "
                + telemetry.motorPhase().name() + "  "
                + telemetry.seekerState().name() + "  " + time;
        drawFlightStrip(graphics, client, text, telemetry.profile());
        return true;
    }

    /** The newest coordinate flight of this vehicle, in the telemetry strip's place when that is not drawn. */
    private static void renderCoordinateFlight(GuiGraphics graphics, Minecraft client, InventoryVehicleEntity vehicle) {
        CoordinateNetworking.FlightState flight = CoordinateFlightHud.latest(vehicle);
        if (flight == null) return;
        // The flight state's phase int is used as an index into the CoordinateFlight.Phase
        // constants to get its name.
        drawFlightStrip(graphics, client, MissileProfile.COORDINATE.hudName() + "  " + CoordinateFlight.Phase.values()[flight.phase()].name()
                + "  " + CoordinateFlightHud.label(flight), MissileProfile.COORDINATE);
    }

    /** The centred strip at y 103 in the profile's accent. */
    private static void drawFlightStrip(GuiGraphics graphics, Minecraft client, String text, MissileProfile profile) {
        // Width is the text plus 24 px so the status dot and padding fit around the label.
        int width = client.f_91062_.m_92895_(text) + 24;
        int x = hudWidth(graphics) / 2 - width / 2;
        int y = 103;
        drawGlassPanel(graphics, x, y, width, 19, opaque(profile.accentColor()));
        drawStatusDot(graphics, x + 8, y + 9, opaque(profile.accentColor()));
        graphics.m_280056_(client.f_91062_, text, x + 15, y + 6, MUTED, false);
    }

    /**
     * Drawn at y 127, just below the 19-tall flight strip at y 103, so the two stack without
     * overlapping.
     */
    private static void renderCombatFeedback(GuiGraphics graphics, Minecraft client) {
        CombatFeedback.Snapshot feedback = CombatFeedback.current();
        if (feedback == null) return;
        int width = client.f_91062_.m_92895_(feedback.text()) + 24;
        int x = hudWidth(graphics) / 2 - width / 2;
        int y = 127;
        drawGlassPanel(graphics, x, y, width, 19, feedback.color());
        drawStatusDot(graphics, x + 8, y + 9, feedback.color());
        graphics.m_280137_(client.f_91062_, feedback.text(), hudWidth(graphics) / 2, y + 6,
                feedback.color());
    }

    private static void renderTargetDirection(GuiGraphics graphics, Minecraft client,
                                              HomingLockManager.LockSnapshot lock) {
        // The direction cue needs a locked target and line of sight from the player's vehicle to
        // it.
        if (lock == null || lock.target() == null
                || !HomingTargeting.hasLineOfSight(client.f_91074_.m_20202_(), lock.target())) return;
        HudProjection.ScreenPoint point = HudProjection.project(
                client.f_91063_.m_109153_(), lock.target().m_20191_().m_82399_(),
                hudWidth(graphics), hudHeight(graphics), 18);
        // Only off-screen targets get the cue; the projected point is where the edge marker is
        // drawn.
        if (point.onScreen()) return;
        int color = lockColor(lock.phase());
        int x = point.x();
        int y = point.y();
        // Four 5 px arms around (x, y) leave the centre pixel itself empty, with the profile name
        // underneath.
        graphics.m_280509_(x - 5, y, x, y + 1, color);
        graphics.m_280509_(x + 1, y, x + 6, y + 1, color);
        graphics.m_280509_(x, y - 5, x + 1, y, color);
        graphics.m_280509_(x, y + 1, x + 1, y + 6, color);
        graphics.m_280137_(client.f_91062_, lock.profile().hudName(), x, y + 8,
                opaque(lock.profile().accentColor()));
    }

    private static void renderImpactPrediction(GuiGraphics graphics, Minecraft client,
                                               InventoryVehicleEntity vehicle,
                                               MissileProfile selectedProfile) {
        // Only unguided profiles with the predictor enabled get a screen impact cue, and only when
        // the predicted point projects on screen.
        if (!AerialRocketsAddon.CONFIG.showImpactPredictor || selectedProfile == null
                || selectedProfile.guided()) return;
        RocketImpactPredictor.Prediction prediction = RocketImpactPredictor.predict(vehicle);
        if (prediction == null) return;
        HudProjection.ScreenPoint point = HudProjection.project(
                client.f_91063_.m_109153_(), prediction.position(),
                hudWidth(graphics), hudHeight(graphics), 12);
        if (!point.onScreen()) return;

        int color = AerialRocketsAddon.CONFIG.colorblindHud ? 0xFFE77DFF : 0xFFFFC34A;
        int x = point.x();
        int y = point.y();
        int centerX = hudWidth(graphics) / 2;
        int centerY = hudHeight(graphics) / 2;
        // A dark pip goes down first as an outline; the coloured cross arms start 2 to 3 px from
        // the centre and a 3 by 3 dot marks the point itself.
        drawAimPip(graphics, x, y, 0xD8000000);
        graphics.m_280509_(x - 7, y, x - 2, y + 1, color);
        graphics.m_280509_(x + 3, y, x + 8, y + 1, color);
        graphics.m_280509_(x, y - 7, x + 1, y - 2, color);
        graphics.m_280509_(x, y + 3, x + 1, y + 8, color);
        graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, color);
    }

    private static void drawDashedLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length < 18.0) return;
        for (double distance = 10.0; distance < length - 7.0; distance += 9.0) {
            int x = (int) Math.round(x1 + dx * distance / length);
            int y = (int) Math.round(y1 + dy * distance / length);
            graphics.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    private static void renderTargetLockWarning(GuiGraphics graphics, Minecraft client,
                                                VehicleEntity vehicle) {
        TargetLockWarning.Warning warning = TargetLockWarning.current(vehicle);
        // SEARCHING produces no panel, so among the four phases the final SEEKER SEARCH wording is
        // reached only for ACQUIRING.
        if (warning == null || warning.phase() == HomingLockManager.LockPhase.SEARCHING) return;

        String state = warning.phase() == HomingLockManager.LockPhase.LOCKED ? "ENEMY LOCK"
                : warning.phase() == HomingLockManager.LockPhase.TRACKING ? "ENEMY TRACK"
                : "SEEKER SEARCH";
        String text = warning.profile().hudName() + "  " + state;
        int width = client.f_91062_.m_92895_(text) + 24;
        int x = hudWidth(graphics) / 2 - width / 2;
        int y = 14;
        // LOCKED is shown in the alert red; the other shown phases use amber.
        int color = warning.phase() == HomingLockManager.LockPhase.LOCKED ? ALERT : 0xFFFFC83D;
        warningPanel(graphics, x, y, width, 20, color);
        graphics.m_280137_(client.f_91062_, text, hudWidth(graphics) / 2, y + 6, color);

        Entity source = client.f_91073_ == null ? null : client.f_91073_.m_6815_(warning.sourceVehicleId());
        if (source != null) {
            Vec3 toSource = source.m_20182_().m_82546_(vehicle.m_20182_());
            Vector3f rawForward = vehicle.getForwardDirection();
            Vector3f rawRight = vehicle.getRightDirection();
            Vec3 forward = new Vec3(rawForward.x(), rawForward.y(), rawForward.z()).m_82541_();
            Vec3 right = new Vec3(rawRight.x(), rawRight.y(), rawRight.z()).m_82541_();
            // A near-zero offset is not normalised; the constant vector used instead gives
            // atan2(0, 0) = 0, which centres the marker.
            Vec3 direction = toSource.m_82556_() > 1.0E-4 ? toSource.m_82541_() : Vec3.f_82478_;
            // atan2 of the right and forward components gives 0 dead ahead, positive toward the
            // vehicle's right side and ±180 behind.
            double bearing = Math.toDegrees(Math.atan2(direction.m_82526_(right), direction.m_82526_(forward)));
            int markerX = hudWidth(graphics) / 2 + (int) Math.round(clamp(bearing, -180.0, 180.0) / 180.0
                    * Math.min(150, hudWidth(graphics) / 3));
            // The marker goes 23 px below the panel top, just under the 20-tall warning panel.
            drawThreatMarker(graphics, markerX, y + 23, color);
        }
    }

    /**
     * Closure rate along the line between the two bounding-box centres, in blocks per second.
     */
    private static String closureLabel(VehicleEntity source, Entity target) {
        Vec3 separation = target.m_20191_().m_82399_()
                .m_82546_(source.m_20191_().m_82399_());
        // Coincident centres would have no direction to project onto, so the label short-circuits
        // to zero.
        if (separation.m_82556_() < 1.0E-4) return "CLOS 0";
        Vec3 relativeVelocity = target.m_20184_().m_82546_(source.m_20184_());
        // The relative vector projected on the unit separation is negated so approach is positive,
        // then multiplied by 20 ticks per second: moving 0.5 per tick toward the source gives
        // "CLOS 10", and 0.25 away gives "OPEN 5".
        double closure = -relativeVelocity.m_82526_(separation.m_82541_()) * 20.0;
        return closure >= 0.0 ? "CLOS " + Math.round(closure) : "OPEN " + Math.round(-closure);
    }

    /**
     * Each corner gets a horizontal and a vertical arm of length arm; right and bottom arms start
     * at radius - arm + 1 so they end exactly on the radius line, e.g. radius 12 and arm 3 span
     * centre + 10 to centre + 12.
     */
    private static void drawCornerBrackets(GuiGraphics graphics, int centerX, int centerY, int radius,
                                           int arm, int color) {
        drawHorizontalSegment(graphics, centerX - radius, centerY - radius, arm, color);
        drawVerticalSegment(graphics, centerX - radius, centerY - radius, arm, color);
        drawHorizontalSegment(graphics, centerX + radius - arm + 1, centerY - radius, arm, color);
        drawVerticalSegment(graphics, centerX + radius, centerY - radius, arm, color);
        drawHorizontalSegment(graphics, centerX - radius, centerY + radius, arm, color);
        drawVerticalSegment(graphics, centerX - radius, centerY + radius - arm + 1, arm, color);
        drawHorizontalSegment(graphics, centerX + radius - arm + 1, centerY + radius, arm, color);
        drawVerticalSegment(graphics, centerX + radius, centerY + radius - arm + 1, arm, color);
    }

    private static void drawHorizontalSegment(GuiGraphics graphics, int x, int y, int length, int color) {
        graphics.m_280509_(x, y, x + length, y + 1, color);
    }

    private static void drawVerticalSegment(GuiGraphics graphics, int x, int y, int length, int color) {
        graphics.m_280509_(x, y, x + 1, y + length, color);
    }

    /**
     * Four 2 px ticks around the centre, leaving the centre pixel and its neighbours empty.
     */
    private static void drawAimPip(GuiGraphics graphics, int centerX, int centerY, int color) {
        graphics.m_280509_(centerX - 3, centerY, centerX - 1, centerY + 1, color);
        graphics.m_280509_(centerX + 2, centerY, centerX + 4, centerY + 1, color);
        graphics.m_280509_(centerX, centerY - 3, centerX + 1, centerY - 1, color);
        graphics.m_280509_(centerX, centerY + 2, centerX + 1, centerY + 4, color);
    }

    /**
     * A 5 px tall track with an inset fill; the filled length is round(progress * (width - 2)),
     * e.g. width 132 at 0.5 fills 65 px.
     */
    private static void renderProgressBar(GuiGraphics graphics, int x, int y, int width,
                                          float progress, int accentRgb) {
        progress = clamp01(progress);
        graphics.m_280509_(x, y, x + width, y + 5, hudOpacity(TRACK));
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 4, hudOpacity(GLASS_INNER));
        int amount = Math.round(progress * (width - 2));
        if (amount > 0) {
            int accent = argb(accentRgb, 205);
            graphics.m_280509_(x + 1, y + 1, x + 1 + amount, y + 4, hudOpacity(accent));
            graphics.m_280509_(x + 1, y, x + 1 + amount, y + 1, hudOpacity(opaque(accentRgb)));
            // The bright marker is clamped to width - 2 so a full bar keeps it inside the track.
            int marker = Math.min(x + width - 2, x + amount);
            graphics.m_280509_(marker, y - 1, marker + 1, y + 6, hudOpacity(TEXT));
        }
        // Ticks at each quarter, e.g. x + 33, x + 66 and x + 99 for width 132.
        for (int step = 1; step < 4; step++) {
            int tick = x + Math.round(width * (step / 4.0F));
            graphics.m_280509_(tick, y + 4, tick + 1, y + 5, hudOpacity(withAlpha(MUTED, 90)));
        }
    }

    private static void drawGlassPanel(GuiGraphics graphics, int x, int y, int width,
                                       int height, int accent) {
        // Drop shadow, cut-corner glass body, header band, edge highlights and an accent strip.
        drawCutFill(graphics, x + 2, y + 2, width, height, hudOpacity(SHADOW));
        drawCutFill(graphics, x, y, width, height, hudOpacity(GLASS));
        // Only panels at least 26 tall get the header band, so the 19 and 20 px strips and
        // warnings stay plain while the 31 px missile warning and larger panels get one.
        if (height >= 26) {
            graphics.m_280509_(x + 2, y + 1, x + width - 2, y + 13, hudOpacity(GLASS_HEADER));
            graphics.m_280509_(x + 2, y + 13, x + width - 2, y + 14, hudOpacity(withAlpha(EDGE, 58)));
        }
        graphics.m_280509_(x + 3, y, x + width - 3, y + 1, hudOpacity(withAlpha(EDGE, 118)));
        // The accent strip runs along the top edge, at most 46 px from the left.
        graphics.m_280509_(x + 4, y, x + Math.min(width - 4, 46), y + 1, hudOpacity(accent));
        graphics.m_280509_(x + 1, y + 3, x + 2, y + height - 3, hudOpacity(withAlpha(EDGE, 72)));
        graphics.m_280509_(x + width - 2, y + 3, x + width - 1, y + height - 3,
                hudOpacity(withAlpha(EDGE, 45)));
        graphics.m_280509_(x + 3, y + height - 1, x + width - 3, y + height,
                hudOpacity(withAlpha(EDGE, 45)));
    }

    /**
     * Three overlapping fills give a body whose corners are cut by up to two pixels diagonally.
     */
    private static void drawCutFill(GuiGraphics graphics, int x, int y, int width, int height,
                                    int color) {
        graphics.m_280509_(x + 2, y, x + width - 2, y + height, color);
        graphics.m_280509_(x, y + 2, x + width, y + height - 2, color);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, color);
    }

    /**
     * A faint plus-shaped halo at alpha 42, a 3 by 3 coloured core and one text-coloured centre
     * pixel.
     */
    private static void drawStatusDot(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x - 2, y, x + 3, y + 1, hudOpacity(withAlpha(color, 42)));
        graphics.m_280509_(x, y - 2, x + 1, y + 3, hudOpacity(withAlpha(color, 42)));
        graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, hudOpacity(color));
        graphics.m_280509_(x, y, x + 1, y + 1, hudOpacity(TEXT));
    }

    private static void drawActionHint(GuiGraphics graphics, Minecraft client, int x, int y,
                                       String key, String action, int color) {
        int keyWidth = client.f_91062_.m_92895_(key);
        // A key label wider than 42 px is shortened with a width of 36 passed to the font and
        // marked with "~", and the underline and action text follow the new width.
        if (keyWidth > 42) {
            key = client.f_91062_.m_92834_(key, 36) + "~";
            keyWidth = client.f_91062_.m_92895_(key);
        }
        graphics.m_280056_(client.f_91062_, key, x, y, color, false);
        graphics.m_280509_(x, y + 9, x + keyWidth, y + 10, hudOpacity(withAlpha(color, 180)));
        graphics.m_280056_(client.f_91062_, action, x + keyWidth + 2, y, TEXT, false);
    }

    private static void warningPanel(GuiGraphics graphics, int x, int y, int width, int height,
                                     int alertColor) {
        drawGlassPanel(graphics, x, y, width, height, alertColor);
        // The extra line at y + 14 matches the header band's lower edge.
        graphics.m_280509_(x + 2, y + 14, x + width - 2, y + 15, hudOpacity(withAlpha(alertColor, 76)));
    }

    /**
     * A downward triangle of rows 13, 9 and 5 px wide with a 1 px tip, 6 px tall in all.
     */
    private static void drawThreatMarker(GuiGraphics graphics, int centerX, int y, int color) {
        graphics.m_280509_(centerX - 6, y, centerX + 7, y + 1, color);
        graphics.m_280509_(centerX - 4, y + 1, centerX + 5, y + 2, color);
        graphics.m_280509_(centerX - 2, y + 2, centerX + 3, y + 4, color);
        graphics.m_280509_(centerX, y + 4, centerX + 1, y + 6, color);
    }

    private static int warningPulse(Minecraft client, IncomingMissileTracker.Threat threat) {
        long gameTime = client.f_91073_ == null ? 0L : client.f_91073_.m_46467_();
        // Urgency rises from 0 at 8 s or more to 1 at 0 s, so the pulse speeds up from 0.22 to
        // 0.77 per tick as impact nears; at 2 s urgency is 0.75 and the rate about 0.63.
        double urgency = Math.max(0.0, 1.0 - Math.min(1.0, threat.timeToImpactSeconds() / 8.0));
        double rate = 0.22 + urgency * 0.55;
        // Alpha swings between 170 and 254.
        return 170 + (int) ((Math.sin(gameTime * rate) + 1.0) * 42.0);
    }

    private static int combinedCount(InventoryVehicleEntity vehicle, Item item) {
        int count = AircraftLoadout.count(vehicle, item);
        // The pilot's inventory is added only when the entity returned by the vehicle here is a
        // Player.
        if (vehicle.m_6688_() instanceof Player pilot) {
            count += AircraftLoadout.count(pilot.m_150109_(), item);
        }
        return count;
    }

    private static int lockColor(HomingLockManager.LockPhase phase) {
        // The colour-blind palette replaces the red-to-green lock progression with blue, yellow
        // and orange.
        if (AerialRocketsAddon.CONFIG.colorblindHud) {
            return switch (phase) {
                case ACQUIRING -> 0xFF4FA7FF;
                case TRACKING -> 0xFFF3D34A;
                case LOCKED -> 0xFFF48B3A;
                case SEARCHING -> 0xFFCED5D0;
            };
        }
        return switch (phase) {
            case ACQUIRING -> 0xFFFF4C39;
            case TRACKING -> 0xFFFFC83D;
            case LOCKED -> 0xFF66E283;
            case SEARCHING -> 0xFFB6BAA9;
        };
    }

    private static String phaseLabel(HomingLockManager.LockPhase phase) {
        return switch (phase) {
            case ACQUIRING -> "ACQUIRE";
            case TRACKING -> "TRACK";
            case LOCKED -> "LOCK";
            case SEARCHING -> "SEARCH";
        };
    }

    private static String compactTargetName(String name) {
        String compact = name == null || name.isBlank() ? "AIRCRAFT" : name.toUpperCase(Locale.ROOT);
        // Names longer than 14 characters keep 13 and gain an ellipsis, so the result is never
        // longer than 14; null or blank names become AIRCRAFT.
        return compact.length() <= 14 ? compact : compact.substring(0, 13) + "…";
    }

    /**
     * Forces full alpha while keeping the RGB bits of any input.
     */
    private static int opaque(int rgb) {
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }

    /**
     * Alpha is clamped to 0..255 before packing, so 300 gives 0xFF and a negative value gives
     * fully transparent.
     */
    private static int argb(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    private static int dimmed(int rgb, int alpha, float brightness) {
        int red = Math.round(((rgb >> 16) & 0xFF) * brightness);
        int green = Math.round(((rgb >> 8) & 0xFF) * brightness);
        int blue = Math.round((rgb & 0xFF) * brightness);
        return argb((red << 16) | (green << 8) | blue, alpha);
    }

    private static int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * The virtual width after scaling, floored and at least 1, so coordinates in the scaled pose
     * still reach the right edge.
     */
    private static int hudWidth(GuiGraphics graphics) {
        return Math.max(1, (int) Math.floor(graphics.m_280182_() / effectiveScale(graphics)));
    }

    private static int hudHeight(GuiGraphics graphics) {
        return Math.max(1, (int) Math.floor(graphics.m_280206_() / effectiveScale(graphics)));
    }

    /**
     * Effective scale is the configured hudScale capped so the HUD keeps at least a 440 by 300
     * virtual space: at 400 by 300 the cap is 400/440 ≈ 0.91, and at 880 by 480 with hudScale 1.5
     * it stays 1.5, giving a 586 px virtual width.
     */
    private static float effectiveScale(GuiGraphics graphics) {
        return (float) Math.min(
                AerialRocketsAddon.CONFIG.hudScale,
                Math.min(graphics.m_280182_() / 440.0, graphics.m_280206_() / 300.0)
        );
    }

    /**
     * Only the alpha byte is scaled: 0xBD (189) at opacity 0.8 becomes 151, and results above 255
     * are clamped.
     */
    private static int hudOpacity(int color) {
        int alpha = color >>> 24;
        int adjusted = (int) Math.round(alpha * AerialRocketsAddon.CONFIG.hudOpacity);
        return (Math.max(0, Math.min(255, adjusted)) << 24) | (color & 0x00FFFFFF);
    }

    private static void renderImpactFlash(GuiGraphics graphics) {
        if (flashFrames <= 0) return;
        // Alpha is 6 + 3 per remaining frame, capped at 30, so 7 frames give 27 and 8 or more give
        // 30.
        int alpha = Math.min(30, 6 + flashFrames * 3);
        graphics.m_280509_(0, 0, graphics.m_280182_(), graphics.m_280206_(), alpha << 24 | 0x00FFB23A);
        // The countdown only advances on frames where the flash is drawn, so a flash pending while
        // the GUI is hidden resumes afterwards.
        flashFrames--;
    }

    private static void handleImpact(Minecraft client) {
        ImpactFeedback.Snapshot impact = ImpactFeedback.snapshot();
        // Each impact sequence is handled once; later frames see the same sequence and return
        // here.
        if (impact.sequence() == handledImpactSequence || client.f_91074_ == null) return;
        handledImpactSequence = impact.sequence();
        double distanceSquared = client.f_91074_.m_20275_(impact.x(), impact.y(), impact.z());
        // Impacts 48 blocks or farther away are ignored.
        if (distanceSquared >= 48.0 * 48.0) return;
        double distanceFactor = 1.0 - Math.sqrt(distanceSquared) / 48.0;
        // Strength falls linearly with distance and scales with power up to 10: at 12 blocks and
        // power 5 it is 0.75 * 0.5 = 0.375, giving 2 + round(1.875) = 4 flash frames.
        float strength = (float) (distanceFactor * Math.min(1.0, impact.power() / 10.0));
        flashFrames = Math.max(flashFrames, 2 + Math.round(strength * 5.0F));
        if (!AerialRocketsAddon.CONFIG.cameraShake) return;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // The jolt adds random offsets scaled by strength, the first in -1.7..1.7 and the second
        // in -1.1..0.4, so the second leans negative.
        client.f_91074_.m_146922_(client.f_91074_.m_146908_() + (float) random.nextDouble(-1.7, 1.7) * strength);
        client.f_91074_.m_146926_(client.f_91074_.m_146909_() + (float) random.nextDouble(-1.1, 0.4) * strength);
    }
}
