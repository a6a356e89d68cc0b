/*
 * Bridges a polled gamepad to Immersive Aircraft vehicles through static state shared by every
 * method. initialize must supply the config and gamepad first. tick then runs once per client
 * tick: it polls the device, resets per-flight state when the controlled vehicle changes, presses
 * or releases key mappings, switches precision mode, and refreshes the HUD countdown and the
 * displayed axes. renderFrame moves the camera once per frame, scaled by real elapsed time.
 * applyFlightInput and applyIndependentRoll overwrite a vehicle's inputs and roll, and tick's
 * flightCaptureTicks decides whether roll is taken over at all.
 */
package com.obvarex.immersive_controls;

import com.obvarex.immersive_controls.mixin.KeyMappingAccessorMixin;

import immersive_aircraft.client.KeyBindings;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.item.upgrade.VehicleStat;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public final class ControllerRuntime {
    /**
     * Compared by reference, and it holds only the mappings this class pressed, so a release never
     * touches a key that the keyboard alone is holding.
     */
    private static final Set<KeyMapping> OWNED_KEYS = Collections.newSetFromMap(new IdentityHashMap<>());
    private static ImmersiveControlsConfig config;
    private static GamepadManager gamepad;
    /**
     * -1 means no serial has been seen yet, which lets handleConnectionMessage stay silent about a
     * disconnect when no device was ever observed.
     */
    private static long observedConnectionSerial = -1L;
    /**
     * Set to 12 while flight input is present and counted down otherwise, so applyIndependentRoll
     * keeps control for 12 more ticks after the stick goes idle.
     */
    private static int flightCaptureTicks;
    /**
     * HUD visibility countdown in ticks: 50 on mounting, 80 on a connection change, 60 on a
     * precision change, 16 on any activity, and decremented each tick.
     */
    private static int hudTicks;
    private static boolean precisionMode;
    /**
     * Integer.MIN_VALUE stands for having no vehicle, so mounting any real vehicle compares as a
     * change.
     */
    private static int mountedVehicleId = Integer.MIN_VALUE;
    /**
     * Engine target in [0, 1] kept between ticks in LATCHED mode; on mounting it is seeded from
     * the airplane's current engine target.
     */
    private static float latchedThrottle;
    /**
     * Seconds without right-stick input; spring recentering waits until this reaches 0.08.
     */
    private static float cameraIdleSeconds;
    /**
     * Nanosecond time of the previous frame, where 0 means there is none and the next frame
     * assumes 1/60 s.
     */
    private static long lastRenderNanos;

    /** Controller axes after profile, sensitivity, inversion, and option scaling. */
    private static float displayedRoll;
    private static float displayedPitch;
    private static float displayedYaw;
    private static float displayedThrottle;

    private ControllerRuntime() {}

    /**
     * Until both values are set, tick and renderFrame return without doing anything.
     */
    public static void initialize(ImmersiveControlsConfig loadedConfig, GamepadManager loadedGamepad) {
        config = loadedConfig;
        gamepad = loadedGamepad;
    }

    /** Polls the controller and updates key bindings, precision mode and HUD state. */
    public static void tick(Minecraft client) {
        if (config == null || gamepad == null) return;

        // Polling comes first so that every later read this tick sees fresh stick, trigger and
        // button state.
        gamepad.poll(config);
        handleConnectionMessage(client);

        VehicleEntity vehicle = controlledVehicle(client);
        int nextVehicleId = vehicle == null ? Integer.MIN_VALUE : vehicle.m_19879_();
        // A changed vehicle id starts a new flight: precision is turned off, the timers are
        // cleared, the throttle latch is reseeded, and the HUD is shown for 50 ticks, or hidden on
        // dismounting.
        if (nextVehicleId != mountedVehicleId) {
            mountedVehicleId = nextVehicleId;
            precisionMode = false;
            flightCaptureTicks = 0;
            cameraIdleSeconds = 0;
            lastRenderNanos = 0;
            latchedThrottle = vehicle instanceof AirplaneEntity airplane ? airplane.getEngineTarget() : 0.0f;
            hudTicks = vehicle == null ? 0 : 50;
        }

        boolean usable = config.enabled && gamepad.connected()
                && vehicle != null && client.f_91080_ == null;
        // When control is unavailable, owned keys are released so none stays stuck down, and the
        // displayed axes ease toward zero.
        if (!usable) {
            releaseOwnedKeys();
            decayState();
            return;
        }

        // Precision is updated before the displayed axes so the HUD reflects the new mode in the
        // same tick.
        updatePrecisionMode(client);
        updateBindings(client);

        if (gamepad.hasFlightInput()) {
            flightCaptureTicks = 12;
        } else if (flightCaptureTicks > 0) {
            flightCaptureTicks--;
        }
        // Activity sets 16 and the line below lowers it to 15 in the same tick; without activity
        // it simply counts down to zero.
        if (gamepad.hasActivity()) hudTicks = 16;
        if (hudTicks > 0) hudTicks--;
        updateDisplayedAxes(vehicle);
    }

    /** Applies controller camera motion for the current render frame, scaled by frame time. */
    public static void renderFrame(Minecraft client) {
        long now = System.nanoTime();
        // Elapsed time is capped at 0.1 s so a stall cannot cause a large camera jump; a 250 ms
        // gap counts as 0.1 s, which is 2 ticks' worth in updateCameraView.
        float elapsedSeconds = lastRenderNanos == 0
                ? 1.0f / 60.0f
                : Math.min(0.1f, (now - lastRenderNanos) / 1_000_000_000.0f);
        // The timestamp is stored even when the guard below returns, so control that resumes later
        // measures from the last frame instead of a stale one.
        lastRenderNanos = now;

        VehicleEntity vehicle = controlledVehicle(client);
        if (config == null || gamepad == null || !config.enabled || !gamepad.connected()
                || vehicle == null || client.f_91080_ != null) {
            // Clearing idle time keeps spring recentering from firing the moment control resumes.
            cameraIdleSeconds = 0.0f;
            return;
        }
        updateCameraView(client, vehicle, elapsedSeconds);
    }

    /** Replaces keyboard flight inputs with controller input for fixed-wing and rotorcraft vehicles. */
    public static void applyFlightInput(VehicleEntity vehicle, float keyboardX, float keyboardY, float keyboardZ) {
        Minecraft client = Minecraft.m_91087_();
        if (!canControl(client, vehicle)) return;

        ImmersiveControlsConfig.AircraftProfile profile = config.profileFor(vehicle);
        float precision = precisionMode ? config.precisionFlightMultiplier : 1.0f;
        float throttlePrecision = precisionMode ? config.precisionThrottleMultiplier : 1.0f;
        // The keyboard values are kept on any axis whose stick value is within 0.001 of zero, so
        // the keyboard still works axis by axis.
        float x = keyboardX;
        float y = keyboardY;
        float z = keyboardZ;

        // Right trigger minus left trigger: positive raises throttle, negative lowers it.
        float throttle = gamepad.rightTrigger() - gamepad.leftTrigger();
        if (vehicle instanceof AirplaneEntity airplane) {
            float turnInput = signed(gamepad.leftX(), config.invertRoll);
            // When m_20096_ is true, the left stick steers with groundSteeringStrength times the
            // speed scale; otherwise it uses coordinatedTurnStrength. For example, leftX 0.5 with
            // strength 0.6 gives a yaw of 0.3, and x becomes -0.3 times profile.yaw() times
            // precision.
            float coordinationScale = vehicle.m_20096_()
                    ? config.groundSteeringStrength * groundSteeringScale(vehicle)
                    : config.coordinatedTurnStrength;
            float yaw = turnInput * coordinationScale;
            float pitch = signed(-gamepad.leftY(), config.invertPitch);
            if (Math.abs(yaw) > 0.001f) x = -clamp(yaw) * profile.yaw() * precision;
            if (config.throttleMode == ImmersiveControlsConfig.ThrottleMode.LATCHED) {
                // A trigger steps the latch by 10% of the scaled input per call and writes the
                // engine target directly, zeroing y so the vehicle does not add its own throttle
                // change. For example, 0.5 with a full right trigger, profile throttle 1 and no
                // precision becomes 0.6.
                if (Math.abs(throttle) > 0.001f) {
                    latchedThrottle = clamp01(latchedThrottle + throttle * profile.throttle() * throttlePrecision * 0.10f);
                    airplane.setEngineTarget(latchedThrottle);
                    y = 0;
                } else if (Math.abs(keyboardY) > 0.001f) {
                    // Keyboard-only throttle still passes through as y, and the latch is resynced
                    // to the engine target plus that step, so it keeps following keyboard changes.
                    latchedThrottle = clamp01(airplane.getEngineTarget() + keyboardY * 0.10f);
                } else {
                    // With no throttle input, y is zeroed so the latched engine target is held.
                    y = 0;
                }
            } else if (Math.abs(throttle) > 0.001f) {
                y = throttle * profile.throttle() * throttlePrecision;
            }
            if (Math.abs(pitch) > 0.001f) z = pitch * profile.pitch() * precision;
        } else {
            float roll = signed(gamepad.leftX(), config.invertRoll);
            // Unlike the airplane branch, leftY is not negated here, and vertical speed uses
            // rotorVerticalSensitivity instead of the profile throttle.
            float pitch = signed(gamepad.leftY(), config.invertPitch);
            if (Math.abs(roll) > 0.001f) x = -roll * profile.roll() * precision;
            if (Math.abs(throttle) > 0.001f) {
                y = throttle * config.rotorVerticalSensitivity * throttlePrecision;
            }
            if (Math.abs(pitch) > 0.001f) z = pitch * profile.pitch() * precision;
        }
        // Each axis is clamped to [-1, 1] after the profile and precision scaling.
        vehicle.setInputs(clamp(x), clamp(y), clamp(z));
    }

    /** Sets airplane roll directly from the controller when roll and yaw are configured separately. */
    public static void applyIndependentRoll(AircraftEntity aircraft) {
        Minecraft client = Minecraft.m_91087_();
        // Roll is taken over only for airplanes, with separate roll enabled, within the
        // flightCaptureTicks window, and while this player controls the aircraft.
        if (!config.separateRollAndYaw || !(aircraft instanceof AirplaneEntity) || flightCaptureTicks <= 0
                || !canControl(client, aircraft)) {
            return;
        }
        // When m_20096_ is true, roll is forced level.
        if (aircraft.m_20096_()) {
            aircraft.setZRot(0.0f);
            return;
        }
        ImmersiveControlsConfig.AircraftProfile profile = config.profileFor(aircraft);
        float roll = signed(gamepad.leftX(), config.invertRoll) * profile.roll();
        if (precisionMode) roll *= config.precisionFlightMultiplier;
        float maximumRoll = aircraft.getProperties().get(VehicleStat.ROLL_FACTOR);
        // The clamped stick value scales the ROLL_FACTOR stat; for example, 0.5 with a factor of
        // 30 gives 30 × 0.5 = 15.
        aircraft.setZRot(clamp(roll) * maximumRoll);
    }

    public static GamepadManager gamepad() {
        return gamepad;
    }

    public static boolean precisionMode() {
        return precisionMode;
    }

    public static int hudTicks() {
        return hudTicks;
    }

    public static float displayedRoll() {
        return displayedRoll;
    }

    public static float displayedPitch() {
        return displayedPitch;
    }

    public static float displayedYaw() {
        return displayedYaw;
    }

    public static float displayedThrottle() {
        return displayedThrottle;
    }

    public static boolean latchedThrottleMode() {
        return config != null && config.throttleMode == ImmersiveControlsConfig.ThrottleMode.LATCHED;
    }

    /**
     * Returns the player's vehicle only if it is a VehicleEntity whose m_6688_ is the player;
     * otherwise it returns null, including when there is no player.
     */
    public static VehicleEntity controlledVehicle(Minecraft client) {
        if (client.f_91074_ == null) return null;
        Entity vehicle = client.f_91074_.m_20202_();
        return vehicle instanceof VehicleEntity aircraft && aircraft.m_6688_() == client.f_91074_
                ? aircraft
                : null;
    }

    public static void shutdown() {
        releaseOwnedKeys();
    }

    private static boolean canControl(Minecraft client, VehicleEntity vehicle) {
        return config != null && config.enabled && gamepad != null && gamepad.connected()
                && client.f_91074_ != null && client.f_91080_ == null
                && vehicle.m_6688_() == client.f_91074_;
    }

    private static void handleConnectionMessage(Minecraft client) {
        // This runs only when the serial changes. The HUD is shown for 80 ticks even without a
        // player, but messages need a player.
        long serial = gamepad.connectionSerial();
        if (serial == observedConnectionSerial) return;
        boolean hadObservedDevice = observedConnectionSerial >= 0;
        observedConnectionSerial = serial;
        hudTicks = 80;
        if (client.f_91074_ == null) return;
        // A connection names the device, while a disconnect is reported only if a device had been
        // observed before.
        if (gamepad.connected()) {
            client.f_91074_.m_5661_(Component.m_237110_(
                    "message.gamepad_immersive_aircraft.connected", new Object[]{gamepad.name()}), true);
        } else if (hadObservedDevice) {
            client.f_91074_.m_5661_(Component.m_237115_(
                    "message.gamepad_immersive_aircraft.disconnected"), true);
        }
    }

    /**
     * Bindings that belong to other mods are looked up by name each tick; find returns null when
     * one is absent, and drive then skips it.
     */
    private static void updateBindings(Minecraft client) {
        drive(KeyBindings.boost, config.buttonBoost);
        drive(KeyBindings.dismount, config.buttonDismount);
        drive(KeyBindings.use, config.buttonFire);
        drive(find(client, "key.aerial_rockets.cycle_target"), config.buttonCycleTarget);
        drive(find(client, "key.aerial_rockets.cycle_seeker"), config.buttonCycleSeeker);
        drive(find(client, "key.aerial_rockets.deploy_smart_countermeasure"), config.buttonSmartDefense);
        drive(find(client, "key.aerial_rockets.deploy_flares"), config.buttonFlares);
        drive(find(client, "key.aerial_rockets.deploy_chaff"), config.buttonChaff);
        drive(find(client, "key.immersive_aircraft_camera_zoom.zoom_out"), config.buttonZoomOut);
        drive(find(client, "key.immersive_aircraft_camera_zoom.zoom_in"), config.buttonZoomIn);
    }

    /**
     * Linear scan of all key mappings, with the first name match winning.
     */
    private static KeyMapping find(Minecraft client, String name) {
        for (KeyMapping key : client.f_91066_.f_92059_) {
            if (key.m_90860_().equals(name)) return key;
        }
        return null;
    }

    private static void drive(KeyMapping mapping, int button) {
        // A negative button number means unbound.
        if (mapping == null || button < 0) return;
        boolean down = gamepad.button(button);
        if (down) {
            // Only the first tick of a press, when the add succeeds, bumps the click count, so
            // holding the button yields one click plus a held key.
            if (OWNED_KEYS.add(mapping)) {
                KeyMappingAccessorMixin accessor = (KeyMappingAccessorMixin) mapping;
                accessor.immersiveControls$setClickCount(accessor.immersiveControls$getClickCount() + 1);
            }
            mapping.m_7249_(true);
        } else if (OWNED_KEYS.remove(mapping)) {
            mapping.m_7249_(false);
        }
    }

    private static void releaseOwnedKeys() {
        for (KeyMapping key : OWNED_KEYS) key.m_7249_(false);
        OWNED_KEYS.clear();
    }

    private static void updatePrecisionMode(Minecraft client) {
        boolean next = precisionMode;
        // HOLD mirrors the button state; any other behavior toggles on a press edge. The message
        // and the 60-tick HUD follow only an actual change.
        if (config.precisionBehavior == ImmersiveControlsConfig.PrecisionBehavior.HOLD) {
            next = gamepad.button(config.buttonPrecisionMode);
        } else if (gamepad.buttonPressed(config.buttonPrecisionMode)) {
            next = !precisionMode;
        }
        if (next == precisionMode) return;
        precisionMode = next;
        hudTicks = 60;
        // client.f_91074_ is not null here, because tick calls this only when controlledVehicle
        // found a vehicle, which needs a player.
        client.f_91074_.m_5661_(Component.m_237115_(precisionMode
                ? "message.gamepad_immersive_aircraft.precision_on"
                : "message.gamepad_immersive_aircraft.precision_off"), true);
    }

    private static void updateCameraView(Minecraft client, VehicleEntity vehicle, float elapsedSeconds) {
        if (client.f_91074_ == null || config.cameraLookSensitivity <= 0.0f) return;
        boolean fixedWing = vehicle instanceof AirplaneEntity;
        // Freelook on fixed wings is off unless the user opts into it.
        if (fixedWing && !config.fixedWingFreelook) return;

        float x = gamepad.rightX();
        float y = signed(gamepad.rightY(), config.invertLookY);
        // Converts seconds to 20-per-second ticks so that look speed does not depend on frame
        // rate; at 60 fps, frames is about 0.333.
        float frames = elapsedSeconds * 20.0f;
        if (Math.abs(x) > 0.001f || Math.abs(y) > 0.001f) {
            cameraIdleSeconds = 0.0f;
            client.f_91074_.m_19884_(
                    x * config.cameraLookSensitivity * frames,
                    y * config.cameraLookSensitivity * frames);
            return;
        }

        cameraIdleSeconds += elapsedSeconds;
        // Spring recentering applies only to fixed wings in SPRING mode after 0.08 s of idle time.
        if (!fixedWing || config.cameraRecenterMode != ImmersiveControlsConfig.CameraRecenterMode.SPRING
                || cameraIdleSeconds < 0.08f) {
            return;
        }
        float yawError = Mth.m_14177_(vehicle.m_146908_() - client.f_91074_.m_146908_());
        float pitchError = Mth.m_14177_(vehicle.m_146909_() - client.f_91074_.m_146909_());
        // The correction is error times strength times frames, so it eases in; errors within 0.1
        // on both axes are left alone. For example, a yaw error of 20 with strength 0.1 at 60 fps
        // turns about 0.67 per frame.
        if (Math.abs(yawError) > 0.1f || Math.abs(pitchError) > 0.1f) {
            client.f_91074_.m_19884_(
                    yawError * config.cameraRecenterStrength * frames,
                    pitchError * config.cameraRecenterStrength * frames);
        }
    }

    /**
     * Repeats the scaling from applyFlightInput for the HUD, but roll shows zero when m_20096_ is
     * true, rotorcraft yaw is 0, and latched airplanes show the latch value.
     */
    private static void updateDisplayedAxes(VehicleEntity vehicle) {
        ImmersiveControlsConfig.AircraftProfile profile = config.profileFor(vehicle);
        float precision = precisionMode ? config.precisionFlightMultiplier : 1.0f;
        float left = signed(gamepad.leftX(), config.invertRoll);
        displayedRoll = vehicle.m_20096_() ? 0.0f : left * profile.roll() * precision;

        float rawForward = vehicle instanceof AirplaneEntity
                ? signed(-gamepad.leftY(), config.invertPitch)
                : signed(gamepad.leftY(), config.invertPitch);
        displayedPitch = rawForward * profile.pitch() * precision;

        float rawYaw = vehicle instanceof AirplaneEntity
                ? left * (vehicle.m_20096_()
                ? config.groundSteeringStrength * groundSteeringScale(vehicle)
                : config.coordinatedTurnStrength)
                : 0.0f;
        displayedYaw = clamp(rawYaw) * profile.yaw() * precision;

        displayedThrottle = config.throttleMode == ImmersiveControlsConfig.ThrottleMode.LATCHED
                && vehicle instanceof AirplaneEntity
                ? latchedThrottle
                : (gamepad.rightTrigger() - gamepad.leftTrigger())
                * (precisionMode ? config.precisionThrottleMultiplier : 1.0f);
    }

    /**
     * Turning authority falls linearly with speed down to the minimum multiplier. For example,
     * speed 0.5, high speed 1.0 and minimum 0.4 give span 0.5 and a result of 1 − 0.5 × 0.6 = 0.7.
     */
    private static float groundSteeringScale(VehicleEntity vehicle) {
        if (!config.speedSensitiveGroundSteering || !vehicle.m_20096_()) return 1.0f;
        float speed = (float) vehicle.m_20184_().m_165924_();
        float span = clamp01(speed / config.groundSteeringHighSpeed);
        return 1.0f - span * (1.0f - config.groundSteeringMinimumMultiplier);
    }

    /**
     * Called each tick while control is unavailable, so the counters run out and the HUD axes
     * settle at zero.
     */
    private static void decayState() {
        if (flightCaptureTicks > 0) flightCaptureTicks--;
        if (hudTicks > 0) hudTicks--;
        displayedRoll = approach(displayedRoll, 0);
        displayedPitch = approach(displayedPitch, 0);
        displayedYaw = approach(displayedYaw, 0);
        displayedThrottle = approach(displayedThrottle, 0);
    }

    private static float signed(float value, boolean inverted) {
        return inverted ? -value : value;
    }

    private static float clamp(float value) {
        return Math.max(-1.0f, Math.min(1.0f, value));
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    private static float approach(float value, float target) {
        // Moves 35% of the way toward the target on each call, so 1.0 becomes 0.65 and then
        // 0.4225; any result within 0.001 of zero snaps to zero.
        float interpolated = value + (target - value) * 0.35f;
        return Math.abs(interpolated) < 0.001f ? 0.0f : interpolated;
    }

    /**
     * Signed with two decimals; Locale.ROOT keeps the decimal point a '.', so 0.5 gives "+0.50".
     */
    public static String axisText(float value) {
        return String.format(Locale.ROOT, "%+.2f", value);
    }
}
