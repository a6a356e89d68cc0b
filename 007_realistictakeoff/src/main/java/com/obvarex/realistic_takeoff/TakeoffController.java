/*
 * Runs a per-tick takeoff state machine for one aircraft, moving it through READY, ROLL, ROTATE,
 * LIFTOFF, CLIMB and FLIGHT, with REJECTED as a branch off the roll. tick reads speed, ground
 * contact, throttle and pitch, and probes the terrain below and the runway ahead. It recalibrates
 * rotation speed and runway length from vehicle stats, payload and altitude, then advances the
 * phase and eases the control authorities that the factor getters hand out. finishControllerUpdate
 * uses the phase and ground state that tick left behind to change velocity and pitch directly, so
 * within a tick it should follow tick. Warnings are debounced before they are exposed, and a
 * finished takeoff is scored into a rating and assessment.
 */
package com.obvarex.realistic_takeoff;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.inventory.SparseSimpleInventory;
import immersive_aircraft.item.upgrade.VehicleStat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Every field below is per instance; only the tuning constants and the three block tags are
 * static.
 */
public final class TakeoffController {
    /**
     * Baseline rotation speed, in the same units as the velocity vector; calibrate offsets and
     * scales it, and the starting stall and safety speeds are 0.78 and 1.1 times it, i.e. 0.5148
     * and 0.726.
     */
    private static final float NATIVE_ROTATION_SPEED = 0.66f;
    private static final float TAXI_SPEED = 0.12f;
    /**
     * Consecutive off-ground ticks after which isConfirmedAirborne agrees without a vertical-speed
     * check, and also how many consecutive ticks a non-urgent warning must persist before
     * updateWarning shows it.
     */
    private static final int AIRBORNE_CONFIRMATION_TICKS = 3;
    private static final float AIRBORNE_VERTICAL_SPEED = 0.025f;
    /**
     * Baseline roll length in ticks; calibrate scales it by mass, acceleration and payload into
     * effectiveRunwayTicks, which never ends up below this value.
     */
    private static final int BASE_RUNWAY_TICKS = 100;
    /**
     * With these two values airborneTicks 1 to 32 are LIFTOFF, 33 to 109 are CLIMB, and reaching
     * 110 completes the takeoff.
     */
    private static final int LIFTOFF_TICKS = 32;
    private static final int INITIAL_CLIMB_TICKS = 110;
    /**
     * A rejected takeoff resets to READY only after this many ticks and only once speed is under
     * FULL_STOP_SPEED.
     */
    private static final int REJECTED_REPORT_TICKS = 100;
    /**
     * Upper bound for the roll tick at which takeoff speeds lock; the actual lock tick lies
     * between 14 and this value.
     */
    private static final int CALIBRATION_LOCK_TICKS = 26;
    /**
     * The runway ahead is re-measured every fourth rolling tick, in steps of 2 up to 64; a result
     * of 64 means no end was found in range.
     */
    private static final int LOOK_AHEAD_INTERVAL = 4;
    private static final float MAX_RUNWAY_LOOK_AHEAD = 64.0f;
    /**
     * After touchdown, throttle at or below this arms a touch-and-go, so a later deliberate power
     * increase can restart the roll.
     */
    private static final float TOUCH_AND_GO_ARM_THROTTLE = 0.38f;
    private static final float FULL_STOP_SPEED = 0.05f;
    /**
     * Vertical speed removed per tick at stall severity 1 in finishControllerUpdate; lower
     * severities remove a proportional share.
     */
    private static final float STALL_SINK_STRENGTH = 0.006f;

    /**
     * Tags checked by surfaceAt before its built-in block lists, so data can mark extra blocks as
     * paved-override, rough or slippery.
     */
    private static final TagKey<Block> PAVED_TAG = takeoffTag("paved");
    private static final TagKey<Block> ROUGH_TAG = takeoffTag("rough");
    private static final TagKey<Block> SLIPPERY_TAG = takeoffTag("slippery");

    /**
     * READY until a roll starts; FLIGHT both after a scored takeoff and after an abandoned one,
     * which are told apart by rating.
     */
    private TakeoffPhase phase = TakeoffPhase.READY;
    private TakeoffWarning warning = TakeoffWarning.NONE;
    /**
     * Candidate warning awaiting confirmation in updateWarning; pendingWarningTicks counts how
     * many consecutive ticks it has held.
     */
    private TakeoffWarning pendingWarning = TakeoffWarning.NONE;
    private TakeoffRating rating = TakeoffRating.NONE;
    private TakeoffAssessment assessment = TakeoffAssessment.NONE;
    private TakeoffSurface surface = TakeoffSurface.PAVED;

    /**
     * Counts every tick and drives the periodic calibrate; hudTicks below counts the same way but
     * is zeroed when a roll begins.
     */
    private int ticks;
    private int phaseTicks;
    /**
     * Counts only ticks on which the aircraft actually rolled under power or coasted; zero means
     * no roll is in progress.
     */
    private int runwayTicks;
    private int airborneTicks;
    /**
     * Consecutive ticks off the ground during takeoff, used to confirm a liftoff before acting on
     * it.
     */
    private int offGroundTicks;
    private int landingResetTicks;
    private int reportTicks;
    private int pendingWarningTicks;
    private int rejectedTicks;
    private int hudTicks;
    private int lookAheadTicks;
    /**
     * Expected roll length in ticks from calibrate, between 100 and 320; most runway and rotation
     * gates are fractions of it.
     */
    private int effectiveRunwayTicks = BASE_RUNWAY_TICKS;

    private float horizontalSpeed;
    private float forwardSpeed;
    /**
     * Exponentially smoothed forward speed; previousSmoothedForwardSpeed holds last tick's value
     * so their difference is the raw acceleration.
     */
    private float smoothedForwardSpeed;
    private float previousSmoothedForwardSpeed;
    private float lateralSpeed;
    private float verticalSpeed;
    private float totalSpeed;
    private float smoothedAcceleration;
    private float engineTarget;
    private float pitchUp;
    private float previousPitchUp;
    private float rotationRate;
    private float angleOfAttack;
    private float stallSeverity;
    private float payloadLoad;
    private float aircraftMass = 1.0f;

    private float rotationSpeed = NATIVE_ROTATION_SPEED;
    /**
     * rotationSpeed is the calibrated target; effectiveRotationSpeed is what the roll currently
     * uses and may drift toward 0.68 for slow aircraft, and stallSpeed and safetySpeed follow it
     * at 0.78 and 1.1 times.
     */
    private float effectiveRotationSpeed = NATIVE_ROTATION_SPEED;
    private float safetySpeed = NATIVE_ROTATION_SPEED * 1.1f;
    private float stallSpeed = NATIVE_ROTATION_SPEED * 0.78f;
    private float requiredRunwayDistance = 34.0f;
    private float expectedAcceleration = 0.006f;
    private float densityAltitudeFactor = 1.0f;
    private float pitchSpeed = 4.0f;
    /**
     * From 0 to 1 by propulsion stat; fastAircraftFactor is 0.88 times it until measured
     * acceleration during the roll confirms up to the full value.
     */
    private float designPerformanceFactor;
    private float fastAircraftFactor;
    private float rotationResponseFactor = 1.0f;
    private TakeoffAircraftProfiles.Profile aircraftProfile = TakeoffAircraftProfiles.DEFAULT;

    private float runwayDistance;
    private float runwayProgress;
    private float rotationProgress;
    private float phaseProgress;
    /**
     * Current authorities returned by the factor getters, each eased toward its phase target by
     * updateControlAuthorities; 1 means no restriction.
     */
    private float pitchAuthority;
    private float yawAuthority = 1.0f;
    private float thrustPitchAuthority;
    private float gravityLiftAuthority = 0.6f;
    private float groundThrustAuthority = 1.0f;
    private float rotationStartSpeed;
    private float liftoffSpeed;
    private float liftoffLateralSpeed;
    private float maximumClimbRate;
    private float tailStrikeSeverity;
    private float wheelLoad = 1.0f;
    private float groundEffect;
    private float earlyRotationSeverity;
    /**
     * Infinite when no probe hit anything within range, which disables ground effect.
     */
    private float groundDistance = Float.POSITIVE_INFINITY;
    private float groundVariation;
    private float runwayAvailableDistance = MAX_RUNWAY_LOOK_AHEAD;
    private float centrelineDeviation;
    private float maximumCentrelineDeviation;
    private float headingDeviation;
    private float maximumHeadingDeviation;
    private int supportedGroundProbes = 5;
    private int postLandingGroundTicks;

    /**
     * Position and unit horizontal heading captured when the roll begins; deviations are measured
     * against this line, defaulting to +Z.
     */
    private double centrelineOriginX;
    private double centrelineOriginZ;
    private double centrelineForwardX;
    private double centrelineForwardZ = 1.0;

    /**
     * NaN means unseeded; finishControllerUpdate seeds it from the current pitch before limiting
     * the next change.
     */
    private float lastPitch = Float.NaN;
    private boolean initialized;
    private boolean onGround = true;
    private boolean previousOnGround = true;
    /**
     * Set once the roll is long enough or fast enough; until then a confirmed liftoff abandons the
     * takeoff and upward velocity on the ground may be suppressed.
     */
    private boolean runwayUnlocked;
    private boolean rejectedTakeoff;
    /**
     * While true, calibrate is skipped so rotation and stall speeds cannot shift mid-roll.
     */
    private boolean takeoffSpeedsLocked;
    private boolean touchAndGo;
    private boolean touchAndGoPowerArmed;

    /**
     * Order matters: measurements, smoothing, ground probes, calibration and energy state update
     * on every call before any early return. A disabled config forces FLIGHT; FLIGHT and REJECTED
     * run their own handlers and skip updateControlAuthorities, relying on enterNormalFlight and
     * enterRejectedTakeoff having set every authority to 1.
     */
    public void tick(AirplaneEntity aircraft) {
        TakeoffConfig config = RealisticTakeoff.CONFIG;
        ticks++;
        hudTicks++;

        Vec3 velocity = aircraft.m_20184_();
        horizontalSpeed = horizontalLength(velocity);
        // Rolling backward counts as zero forward speed, so smoothing and roll checks see no
        // negative values.
        forwardSpeed = Math.max(0.0f, calculateForwardSpeed(aircraft, velocity));
        lateralSpeed = calculateLateralSpeed(aircraft, velocity);
        verticalSpeed = (float) velocity.f_82480_;
        totalSpeed = (float) velocity.m_82553_();
        onGround = aircraft.m_20096_();
        engineTarget = aircraft.getEngineTarget();
        // Negated so that larger pitchUp means more nose-up in every later test, matching the
        // nose-up cap in finishControllerUpdate, which bounds the raw pitch from below.
        pitchUp = -aircraft.m_146909_();

        // The first tick seeds the filters from raw readings, so smoothed speed does not ramp up
        // from zero and report a false acceleration.
        if (!initialized) {
            initialized = true;
            previousOnGround = onGround;
            previousPitchUp = pitchUp;
            smoothedForwardSpeed = forwardSpeed;
            previousSmoothedForwardSpeed = forwardSpeed;
        } else {
            previousSmoothedForwardSpeed = smoothedForwardSpeed;
            // Exponential smoothing closes 36% of the gap per tick on the ground and 22% in the
            // air; smoothed 0.40 and raw 0.50 on the ground give 0.436.
            float speedResponse = onGround ? 0.36f : 0.22f;
            smoothedForwardSpeed += (forwardSpeed - smoothedForwardSpeed) * speedResponse;
            float instantaneousAcceleration = smoothedForwardSpeed - previousSmoothedForwardSpeed;
            // Acceleration is the change in smoothed speed, itself smoothed at 22% per tick.
            smoothedAcceleration += (instantaneousAcceleration - smoothedAcceleration) * 0.22f;
            // Only nose-up changes count; lowering the nose reads as zero and lets rotationRate
            // decay by 34% of its value per tick.
            float instantRotationRate = Math.max(0.0f, pitchUp - previousPitchUp);
            rotationRate += (instantRotationRate - rotationRate) * 0.34f;
        }

        // On the ground the probes reach only 2.25 down and the distance is forced to zero; the
        // surface is reclassified only here, so while airborne it keeps the last ground reading.
        if (onGround) {
            GroundProfile profile = measureGroundProfile(aircraft, 2.25f);
            groundDistance = 0.0f;
            groundVariation = profile.variation();
            supportedGroundProbes = profile.supportedProbes();
            surface = classifySurface(aircraft);
        } else if (phase != TakeoffPhase.FLIGHT) {
            // Airborne before FLIGHT the probes reach at least 16, or 1.8 times the configured
            // initial climb height if that is larger, so ground effect can see the terrain under a
            // climbing aircraft.
            GroundProfile profile = measureGroundProfile(aircraft, Math.max(16.0f, config.initialClimbHeight * 1.8f));
            groundDistance = profile.distance();
            groundVariation = profile.variation();
            supportedGroundProbes = profile.supportedProbes();
        } else {
            // Infinite distance in FLIGHT keeps ground effect off, since finishControllerUpdate
            // requires a finite distance.
            groundDistance = Float.POSITIVE_INFINITY;
            groundVariation = 0.0f;
            supportedGroundProbes = 0;
        }

        // Calibrates on the first tick, every 20th tick, and every tick while READY, but never
        // while speeds are locked for a roll.
        if (!takeoffSpeedsLocked && (ticks == 1 || ticks % 20 == 0 || phase == TakeoffPhase.READY)) {
            calibrate(aircraft, config);
        }

        updateEnergyState();

        // With the feature disabled the controller sits in FLIGHT with full authority every tick,
        // clearing any rating.
        if (!config.enabled) {
            enterNormalFlight(false);
            finishTick();
            return;
        }

        if (phase == TakeoffPhase.FLIGHT) {
            tickCompletedFlight(aircraft);
            finishTick();
            return;
        }

        if (phase == TakeoffPhase.REJECTED) {
            tickRejectedTakeoff(aircraft);
            updateWarning(config);
            finishTick();
            return;
        }

        if (onGround) {
            tickGroundRoll(aircraft);
        } else {
            tickAirborne(config);
        }

        updateControlAuthorities();
        updateWarning(config);
        finishTick();
    }

    /**
     * Handles landing and the return to READY after a takeoff has ended. Airborne ticks only clear
     * the landing counters; ground ticks either restart a roll as a touch-and-go, hold while a
     * landing integration or taxiing is in charge, or reset after a sustained full stop.
     */
    private void tickCompletedFlight(AirplaneEntity aircraft) {
        phaseProgress = 1.0f;
        rotationProgress = 1.0f;
        runwayProgress = 1.0f;
        offGroundTicks = 0;
        // Counts up only while a rating exists, so shouldShowHud can hide the report after the
        // configured number of ticks.
        if (rating != TakeoffRating.NONE) {
            reportTicks++;
        }
        // Clearing the arm while airborne means each touchdown needs a fresh low-throttle reading
        // before a touch-and-go can fire.
        if (!onGround) {
            postLandingGroundTicks = 0;
            landingResetTicks = 0;
            touchAndGoPowerArmed = false;
            return;
        }

        postLandingGroundTicks++;
        if (engineTarget <= TOUCH_AND_GO_ARM_THROTTLE) {
            touchAndGoPowerArmed = true;
        }

        // While the landing integration runs the landing, this controller neither restarts a roll
        // nor counts toward a reset.
        LandingInterop.State landingState = LandingInterop.state(aircraft);
        if (landingState.ownsLandingProcedure()) {
            landingResetTicks = 0;
            return;
        }

        // Power counts as deliberate at the larger of 0.78 and the configured threshold; a
        // threshold of 0.70 gives 0.78, a threshold of 0.85 gives 0.85.
        float deliberatePower = Math.max(0.78f, RealisticTakeoff.CONFIG.takeoffPowerThreshold);
        boolean landingGoAround = landingState == LandingInterop.State.GO_AROUND && engineTarget >= deliberatePower;
        boolean armedTouchAndGo = touchAndGoPowerArmed && engineTarget >= deliberatePower;
        // A new roll needs four ground ticks, speed above 0.075, and either a powered go-around
        // from the landing integration or an armed touch-and-go. resetForNextTakeoff clears
        // touchAndGo, so the flag must be set after it and before beginTakeoffRoll.
        if (postLandingGroundTicks >= 4 && horizontalSpeed > 0.075f && (landingGoAround || armedTouchAndGo)) {
            resetForNextTakeoff();
            touchAndGo = true;
            beginTakeoffRoll(aircraft);
            return;
        }

        // Taxiing after landing, any speed at or above full-stop speed or throttle of 0.48 or more
        // holds the reset counter at zero.
        if (landingState == LandingInterop.State.TAXI
                && (horizontalSpeed >= FULL_STOP_SPEED || engineTarget >= 0.48f)) {
            landingResetTicks = 0;
            return;
        }

        // A reset needs eight consecutive ticks below full-stop speed with throttle under 0.40;
        // any other tick restarts the count.
        if (horizontalSpeed < FULL_STOP_SPEED && engineTarget < 0.40f) {
            landingResetTicks++;
            if (landingResetTicks >= 8) {
                resetForNextTakeoff();
            }
        } else {
            landingResetTicks = 0;
        }
    }

    /**
     * Drives ROLL and ROTATE while on the ground: starts a roll when power and speed allow,
     * rejects it when power is cut, accumulates distance, and blends runway and rotation progress
     * from elapsed ticks and speed, with separate gates that let fast aircraft rotate sooner than
     * the timed schedule.
     */
    private void tickGroundRoll(AirplaneEntity aircraft) {
        offGroundTicks = 0;
        airborneTicks = 0;
        landingResetTicks = 0;
        groundDistance = 0.0f;

        // Taking the larger of raw and smoothed speed keeps progress from lagging behind a sudden
        // acceleration that the smoothed value has not caught up with.
        float controlledSpeed = Math.max(forwardSpeed, smoothedForwardSpeed);
        // With effectiveRotationSpeed 0.66 this is max(0.035, 0.0462) = 0.0462.
        float rollStartSpeed = Math.max(0.035f, effectiveRotationSpeed * 0.07f);
        boolean takeoffPower = engineTarget > 0.48f;
        boolean rollInProgress = runwayTicks > 0;
        boolean physicallyRolling = controlledSpeed >= rollStartSpeed;
        boolean coastingTakeoff = rollInProgress && controlledSpeed > 0.075f;

        // Without a roll, throttle at or below 0.48 or speed under the roll threshold keeps READY;
        // throttle between 0.48 and the configured threshold sets TAKEOFF_POWER directly,
        // bypassing the debounce.
        if (!rollInProgress && (!takeoffPower || !physicallyRolling)) {
            resetForNextTakeoff();
            warning = engineTarget > 0.48f && engineTarget < RealisticTakeoff.CONFIG.takeoffPowerThreshold
                    ? TakeoffWarning.TAKEOFF_POWER : surfaceWarning();
            return;
        }

        // rollInProgress keeps its earlier false value after this call, so the rejection check
        // below cannot fire on the starting tick.
        if (!rollInProgress) {
            beginTakeoffRoll(aircraft);
        }

        // Cutting throttle under 0.32 after more than ten roll ticks rejects the takeoff.
        if (rollInProgress && engineTarget < 0.32f && runwayTicks > 10) {
            enterRejectedTakeoff();
            return;
        }

        // Progress advances only on ticks rolling at roll speed with power, or coasting above
        // 0.075 during a roll; otherwise the path after this block holds ROLL and zeroes rotation
        // progress.
        if (physicallyRolling && (takeoffPower || coastingTakeoff)) {
            phaseTicks++;
            runwayTicks++;
            runwayDistance += controlledSpeed;
            if (!takeoffSpeedsLocked) {
                updateFastAircraftFactor();
                // Lock tick is min(26, max(14, round(0.24 × runway ticks))): 100 runway ticks lock
                // at tick 24, 320 lock at tick 26.
                if (runwayTicks >= Math.min(CALIBRATION_LOCK_TICKS,
                        Math.max(14, Math.round(effectiveRunwayTicks * 0.24f)))) {
                    lockTakeoffSpeeds();
                }
            }
            updateCentreline(aircraft);
            if (++lookAheadTicks >= LOOK_AHEAD_INTERVAL) {
                lookAheadTicks = 0;
                runwayAvailableDistance = measureRunwayAhead(aircraft, MAX_RUNWAY_LOOK_AHEAD);
            }

            // Aircraft still rolling well past schedule get a lower rotation target: for a
            // 100-tick runway the blend runs from tick 120 to 205, ending at min(rotationSpeed,
            // 0.68), so a 0.90 target becomes 0.68.
            float slowAircraftFallback = smoothstep(inverseLerp(effectiveRunwayTicks * 1.2f,
                    effectiveRunwayTicks * 2.05f, runwayTicks));
            effectiveRotationSpeed = lerp(rotationSpeed, Math.min(rotationSpeed, 0.68f), slowAircraftFallback);
            stallSpeed = effectiveRotationSpeed * 0.78f;
            safetySpeed = effectiveRotationSpeed * 1.1f;
            // Speed progress rises from 70% to 103% of rotation speed; at 0.66 that is from 0.462
            // to 0.6798.
            float speedProgress = smoothstep(inverseLerp(effectiveRotationSpeed * 0.70f,
                    effectiveRotationSpeed * 1.03f, controlledSpeed));
            // Fast aircraft may progress early once both gates open; with fastAircraftFactor 0 and
            // a 100-tick runway the time gate opens from tick 15.4 to 28 and the speed gate from
            // 92% to 108% of rotation speed.
            float performanceRollFraction = lerp(0.28f, 0.72f, fastAircraftFactor);
            int performanceRollTicks = Math.max(12, Math.round(effectiveRunwayTicks * performanceRollFraction));
            float performanceGateStart = lerp(0.55f, 0.78f, fastAircraftFactor);
            float performanceTimeGate = smoothstep(inverseLerp(
                    performanceRollTicks * performanceGateStart, performanceRollTicks, runwayTicks));
            float performanceSpeedGate = smoothstep(inverseLerp(effectiveRotationSpeed * 0.92f,
                    effectiveRotationSpeed * 1.08f, controlledSpeed));
            float performanceGate = performanceTimeGate * performanceSpeedGate;
            // runwayProgress is held at its maximum so it never falls back during a roll.
            float timedRunwayProgress = smoothstep((float) runwayTicks / effectiveRunwayTicks);
            runwayProgress = Math.max(runwayProgress, Math.max(timedRunwayProgress,
                    performanceGate * Math.min(1.0f, speedProgress + 0.12f)));
            // Unlocks at the full expected roll length, or after the performance roll length once
            // speed reaches 98% of rotation speed; for a 100-tick slow aircraft that is tick 28 at
            // 0.6468.
            runwayUnlocked = runwayUnlocked || runwayTicks >= effectiveRunwayTicks
                    || runwayTicks >= performanceRollTicks && controlledSpeed >= effectiveRotationSpeed * 0.98f;

            // Outside the performance gate, rotation opens after the expected roll over at least
            // 20 ticks; 100 runway ticks blend from tick 100 to 134.
            float rotationBlendTicks = Math.max(20.0f, effectiveRunwayTicks * 0.34f);
            float timeGate = smoothstep(inverseLerp(effectiveRunwayTicks,
                    effectiveRunwayTicks + rotationBlendTicks, runwayTicks));
            float targetRotationProgress = speedProgress * Math.max(timeGate, performanceGate);
            // For fast aircraft rotation is held back until a protected tick, up to 55% of the
            // expected roll at factor 1; at factor 0 the multiplier is exactly 1.
            float protectedRotationStart = effectiveRunwayTicks * lerp(0.0f, 0.55f, fastAircraftFactor);
            float fastRotationGate = smoothstep(inverseLerp(protectedRotationStart,
                    performanceRollTicks + 8.0f, runwayTicks));
            targetRotationProgress *= lerp(1.0f, fastRotationGate, fastAircraftFactor);
            // Rotation progress rises at 26% of the gap per tick and falls at 12%, so a brief dip
            // in speed does not collapse it.
            float rotationResponse = targetRotationProgress > rotationProgress ? 0.26f : 0.12f;
            rotationProgress += (targetRotationProgress - rotationProgress) * rotationResponse;
            TakeoffPhase previousPhase = phase;
            // Once in ROTATE the phase holds until progress drops below 0.025, rather than the
            // 0.06 needed to enter, so it does not flicker.
            boolean rotationHysteresis = previousPhase == TakeoffPhase.ROTATE
                    && rotationProgress > 0.025f;
            if (rotationProgress > 0.06f || rotationHysteresis) {
                phase = TakeoffPhase.ROTATE;
                phaseProgress = rotationProgress;
                if (previousPhase != TakeoffPhase.ROTATE) {
                    phaseTicks = 0;
                    rotationStartSpeed = controlledSpeed;
                }
            } else {
                phase = TakeoffPhase.ROLL;
                phaseProgress = Math.min(0.95f, runwayProgress);
            }

            // Tail strike severity maps pitch from 14.5 to 19 onto 0 to 1 above 55% of rotation
            // speed and only ever increases during a roll; 16.75 gives 0.5.
            if (pitchUp > 14.5f && controlledSpeed > effectiveRotationSpeed * 0.55f) {
                tailStrikeSeverity = Math.max(tailStrikeSeverity,
                        smoothstep(inverseLerp(14.5f, 19.0f, pitchUp)));
            }
            return;
        }

        // Not actually rolling this tick: rotation progress is dropped, and phase progress is
        // capped at 0.95 so only liftoff can complete it.
        phase = TakeoffPhase.ROLL;
        phaseProgress = Math.min(0.95f, runwayProgress);
        rotationProgress = 0.0f;
    }

    /**
     * Snaps effectiveRotationSpeed back to the calibrated rotationSpeed and freezes calibration
     * for the rest of the roll. The slow-aircraft fallback can still move effectiveRotationSpeed
     * afterwards, but the rotationSpeed and safetySpeed getters report the locked value.
     */
    private void lockTakeoffSpeeds() {
        takeoffSpeedsLocked = true;
        effectiveRotationSpeed = rotationSpeed;
        stallSpeed = effectiveRotationSpeed * 0.78f;
        safetySpeed = effectiveRotationSpeed * 1.1f;
    }

    /**
     * Clears per-roll measurements and captures the centreline and first runway look-ahead at the
     * current position and heading. It leaves touchAndGo, warnings and the control authorities
     * alone; callers set touchAndGo, and authorities keep easing from their current values.
     */
    private void beginTakeoffRoll(AirplaneEntity aircraft) {
        phase = TakeoffPhase.ROLL;
        phaseTicks = 0;
        runwayTicks = 0;
        runwayDistance = 0.0f;
        runwayProgress = 0.0f;
        rotationProgress = 0.0f;
        phaseProgress = 0.0f;
        rotationStartSpeed = 0.0f;
        liftoffSpeed = 0.0f;
        liftoffLateralSpeed = 0.0f;
        maximumClimbRate = 0.0f;
        tailStrikeSeverity = 0.0f;
        earlyRotationSeverity = 0.0f;
        wheelLoad = 1.0f;
        groundEffect = 0.0f;
        centrelineDeviation = 0.0f;
        maximumCentrelineDeviation = 0.0f;
        headingDeviation = 0.0f;
        maximumHeadingDeviation = 0.0f;
        takeoffSpeedsLocked = false;
        touchAndGoPowerArmed = false;
        postLandingGroundTicks = 0;
        lookAheadTicks = 0;
        initializeCentreline(aircraft);
        runwayAvailableDistance = measureRunwayAhead(aircraft, MAX_RUNWAY_LOOK_AHEAD);
        runwayUnlocked = false;
        rejectedTakeoff = false;
        rejectedTicks = 0;
        rating = TakeoffRating.NONE;
        assessment = TakeoffAssessment.NONE;
        reportTicks = 0;
        hudTicks = 0;
    }

    /**
     * Restores full authority at once and shows the REJECTED warning without waiting for
     * confirmation; rejectedTakeoff keeps calculateWarning returning REJECTED until a reset or new
     * roll.
     */
    private void enterRejectedTakeoff() {
        phase = TakeoffPhase.REJECTED;
        phaseProgress = 1.0f;
        rejectedTakeoff = true;
        rejectedTicks = 0;
        reportTicks = 0;
        takeoffSpeedsLocked = false;
        runwayUnlocked = true;
        pitchAuthority = 1.0f;
        yawAuthority = 1.0f;
        thrustPitchAuthority = 1.0f;
        gravityLiftAuthority = 1.0f;
        groundThrustAuthority = 1.0f;
        warning = TakeoffWarning.REJECTED;
        pendingWarning = TakeoffWarning.REJECTED;
    }

    /**
     * Going airborne ends the rejection in FLIGHT with no rating; throttle above 0.48 while still
     * moving above 0.075 restarts the roll as a touch-and-go.
     */
    private void tickRejectedTakeoff(AirplaneEntity aircraft) {
        rejectedTicks++;
        reportTicks++;
        phaseProgress = 1.0f;
        if (!onGround) {
            enterNormalFlight(false);
            return;
        }
        if (engineTarget > 0.48f && horizontalSpeed > 0.075f) {
            touchAndGo = true;
            beginTakeoffRoll(aircraft);
            return;
        }
        if (rejectedTicks >= REJECTED_REPORT_TICKS && horizontalSpeed < FULL_STOP_SPEED) {
            resetForNextTakeoff();
        }
    }

    /**
     * Advances LIFTOFF and CLIMB and decides whether an off-ground moment counts as a real liftoff
     * or ends the takeoff without a rating.
     */
    private void tickAirborne(TakeoffConfig config) {
        offGroundTicks++;
        // Leaving the ground from READY below 55% of rotation speed is treated as ordinary flight
        // rather than a takeoff.
        if (phase == TakeoffPhase.READY && horizontalSpeed < effectiveRotationSpeed * 0.55f) {
            enterNormalFlight(false);
            return;
        }

        boolean runwayPhase = phase == TakeoffPhase.ROLL || phase == TakeoffPhase.ROTATE;
        // A confirmed liftoff before unlock, or below 72% of rotation speed, abandons the takeoff
        // without scoring it.
        if (runwayPhase && isConfirmedAirborne()
                && (!runwayUnlocked || horizontalSpeed < effectiveRotationSpeed * 0.72f)) {
            enterNormalFlight(false);
            return;
        }

        // A short unconfirmed hop before unlock keeps the roll phase, caps progress at 0.99 and
        // does not count airborne ticks.
        if (!runwayUnlocked && runwayPhase) {
            phaseProgress = Math.min(0.99f, Math.max(runwayProgress, rotationProgress));
            airborneTicks = 0;
            return;
        }

        // On the first off-ground tick below 80% of rotation speed nothing is counted, so a single
        // bounce is not taken as liftoff.
        if (offGroundTicks < 2 && horizontalSpeed < effectiveRotationSpeed * 0.80f) {
            return;
        }

        airborneTicks++;
        maximumClimbRate = Math.max(maximumClimbRate, verticalSpeed);
        if (airborneTicks <= LIFTOFF_TICKS) {
            if (liftoffSpeed <= 0.0f) {
                recordLiftoff();
            }
            phase = TakeoffPhase.LIFTOFF;
            phaseProgress = smoothstep(airborneTicks / (float) LIFTOFF_TICKS);
        } else if (airborneTicks < INITIAL_CLIMB_TICKS) {
            phase = TakeoffPhase.CLIMB;
            phaseProgress = smoothstep(inverseLerp(LIFTOFF_TICKS, INITIAL_CLIMB_TICKS, airborneTicks));
        } else {
            completeTakeoff();
        }
    }

    /**
     * Recorded once, on the first counted airborne tick; if ROTATE was never entered, rotation
     * start speed falls back to the liftoff speed.
     */
    private void recordLiftoff() {
        liftoffSpeed = smoothedForwardSpeed;
        liftoffLateralSpeed = lateralSpeed;
        if (rotationStartSpeed <= 0.0f) {
            rotationStartSpeed = liftoffSpeed;
        }
    }

    /**
     * Scores the takeoff from ratios to the calibrated targets; 40 of runway against a required
     * 36.3 gives runwayRatio 1.10. The minimum divisors keep a zero target from dividing by zero.
     */
    private void completeTakeoff() {
        float runwayRatio = runwayDistance / Math.max(1.0f, requiredRunwayDistance);
        float rotationRatio = rotationStartSpeed / Math.max(0.05f, rotationSpeed);
        float liftoffRatio = liftoffSpeed / Math.max(0.05f, safetySpeed);
        assessment = TakeoffAssessment.assess(runwayRatio, rotationRatio, rotationRate, liftoffLateralSpeed,
                maximumCentrelineDeviation, maximumHeadingDeviation, liftoffRatio, maximumClimbRate, tailStrikeSeverity);
        rating = assessment.rating();
        enterNormalFlight(true);
    }

    /**
     * Derives rotation speed, roll ticks, runway distance and expected acceleration from stats,
     * payload, altitude, surface and config multipliers. Non-positive or non-finite stats fall
     * back to fixed defaults, so a missing stat yields the baseline aircraft rather than NaN.
     */
    private void calibrate(AirplaneEntity aircraft, TakeoffConfig config) {
        aircraftProfile = TakeoffAircraftProfiles.forAircraft(
                BuiltInRegistries.f_256780_.m_7981_(aircraft.m_6095_()).toString());
        float engineSpeed = positiveOr(aircraft.getProperties().get(VehicleStat.ENGINE_SPEED), 0.03f);
        float pushSpeed = positiveOr(aircraft.getProperties().get(VehicleStat.PUSH_SPEED), engineSpeed);
        float lift = positiveOr(aircraft.getProperties().get(VehicleStat.LIFT), 0.15f);
        float mass = positiveOr(aircraft.getProperties().get(VehicleStat.MASS), 1.0f);
        float acceleration = positiveOr(aircraft.getProperties().get(VehicleStat.ACCELERATION), 1.0f);
        pitchSpeed = positiveOr(aircraft.getProperties().get(VehicleStat.PITCH_SPEED), 4.0f);
        aircraftMass = mass;
        // Heavier or slower-pitching aircraft respond more slowly: mass 1 with pitch speed 4 gives
        // 1.0, mass 2 gives sqrt(0.5) ≈ 0.707, and the result stays between 0.58 and 1.18.
        rotationResponseFactor = clamp((float) Math.sqrt(1.0f / Math.max(0.45f, mass))
                        * clamp(pitchSpeed / 4.0f, 0.72f, 1.24f),
                0.58f, 1.18f);

        // One branch reads the payload value stored on the aircraft; the other computes it from
        // passengers and inventory and stores it for the first branch to read.
        TakeoffPayloadAccess payloadAccess = (TakeoffPayloadAccess) aircraft;
        if (aircraft.m_9236_().f_46443_) {
            payloadLoad = payloadAccess.realisticTakeoff$getPayloadLoad();
        } else {
            payloadLoad = calculatePayloadLoad(aircraft);
            payloadAccess.realisticTakeoff$setPayloadLoad(payloadLoad);
        }

        // Propulsion between 0.040 and 0.090 maps smoothly onto 0 to 1; 0.065 gives 0.5, so
        // fastAircraftFactor starts at 0.44.
        float propulsion = Math.max(engineSpeed, pushSpeed);
        designPerformanceFactor = smoothstep(inverseLerp(0.040f, 0.090f, propulsion));
        fastAircraftFactor = designPerformanceFactor * 0.88f;
        // Adds 1 per 640 of height above 96, capped at 0.22; height 160 gives 1.1.
        densityAltitudeFactor = 1.0f + clamp(((float) aircraft.m_20186_() - 96.0f) / 640.0f, 0.0f, 0.22f);
        // Each adjustment moves the 0.66 baseline within a small band; mass 3 adds log1p(2) ×
        // 0.025 ≈ 0.0275.
        float massAdjustment = clamp((float) Math.log1p(Math.max(0.0f, mass - 1.0f)) * 0.025f, 0.0f, 0.11f);
        float liftAdjustment = clamp((0.15f - lift) * 0.8f, -0.08f, 0.10f);
        float propulsionAdjustment = clamp((0.03f - propulsion) * 1.8f, -0.07f, 0.10f);
        // Baseline stats (mass 1, lift 0.15, propulsion 0.03), both multipliers at 1, no payload
        // and height at most 96 give exactly 0.66; the result is clamped to 0.50..1.28.
        rotationSpeed = clamp((NATIVE_ROTATION_SPEED + massAdjustment + liftAdjustment + propulsionAdjustment)
                        * config.rotationSpeedMultiplier * aircraftProfile.rotationSpeedMultiplier()
                        * (1.0f + payloadLoad) * densityAltitudeFactor
                        * lerp(1.0f, 1.32f, designPerformanceFactor),
                0.50f, 1.28f);
        // During a roll the effective speed is left alone so recalibration cannot move the target
        // under a rolling aircraft; only READY and FLIGHT take the new value.
        if (phase == TakeoffPhase.READY || phase == TakeoffPhase.FLIGHT) {
            effectiveRotationSpeed = rotationSpeed;
        }
        stallSpeed = effectiveRotationSpeed * 0.78f;
        safetySpeed = effectiveRotationSpeed * 1.10f;
        // Mass 1 and acceleration 1 with no payload give 100 ticks; acceleration 0.5 and payload
        // 0.2 give 100 × 1.414 × 1.17 ≈ 165. The outer max keeps the result at least 100 before
        // the 24..320 clamp.
        float massTime = 1.0f + clamp((float) Math.log1p(Math.max(0.0f, mass - 1.0f)) * 0.08f, 0.0f, 0.25f);
        float accelerationTime = clamp((float) (1.0 / Math.sqrt(acceleration)), 0.72f, 1.45f);
        effectiveRunwayTicks = Math.max(BASE_RUNWAY_TICKS,
                Math.round(BASE_RUNWAY_TICKS * massTime * accelerationTime * (1.0f + payloadLoad * 0.85f)));
        effectiveRunwayTicks = Math.max(24, Math.min(320, effectiveRunwayTicks));
        // 100 ticks at rotation speed 0.66 with every other factor 1 need 100 × 0.66 × 0.55 =
        // 36.3, clamped to 16..110.
        requiredRunwayDistance = clamp(effectiveRunwayTicks * effectiveRotationSpeed * 0.55f * densityAltitudeFactor
                        * surface.runwayDistanceFactor * config.runwayDistanceMultiplier
                        * aircraftProfile.runwayDistanceMultiplier(),
                16.0f, 110.0f);
        // 0.66 over 100 ticks gives 0.0066 per tick, clamped to 0.0018..0.02.
        expectedAcceleration = clamp(effectiveRotationSpeed / Math.max(1.0f, effectiveRunwayTicks),
                0.0018f, 0.02f);
    }

    /**
     * Scales fastAircraftFactor from 0.88 up to 1.0 of the design factor as smoothed acceleration
     * rises from 70% to 170% of the expected value; aircraft with no design factor stay at 0.
     */
    private void updateFastAircraftFactor() {
        if (designPerformanceFactor <= 0.0f) {
            fastAircraftFactor = 0.0f;
            return;
        }
        float reference = Math.max(0.0018f, expectedAcceleration);
        float measuredConfirmation = smoothstep(inverseLerp(reference * 0.70f, reference * 1.70f,
                Math.max(0.0f, smoothedAcceleration)));
        fastAircraftFactor = designPerformanceFactor * lerp(0.88f, 1.0f, measuredConfirmation);
    }

    /**
     * Updates angle of attack and stall severity every tick, and wheel load and early-rotation
     * severity only while rolling or rotating on the ground; elsewhere the latter two are zero.
     */
    private void updateEnergyState() {
        float speed = Math.max(forwardSpeed, smoothedForwardSpeed);
        // Horizontal speed is floored at 0.001 so a stationary aircraft yields a finite
        // flight-path angle.
        float flightPathAngle = (float) Math.toDegrees(Math.atan2(verticalSpeed, Math.max(0.001f, horizontalSpeed)));
        angleOfAttack = pitchUp - flightPathAngle;
        float energyRatio = speed / Math.max(0.05f, safetySpeed);
        // Speed deficit is 1 below 55% of safety speed and 0 above 82%. At 68.5% it is 0.5; with
        // angle of attack 18 the high-angle term is 0.5, giving severity 0.5 × (0.35 + 0.325) =
        // 0.3375.
        float speedDeficit = 1.0f - smoothstep(inverseLerp(0.55f, 0.82f, energyRatio));
        float highAngle = smoothstep(inverseLerp(11.0f, 25.0f, angleOfAttack));
        stallSeverity = clamp(speedDeficit * (0.35f + highAngle * 0.65f), 0.0f, 1.0f);

        float rotationRatio = speed / Math.max(0.05f, effectiveRotationSpeed);
        if (onGround && (phase == TakeoffPhase.ROLL || phase == TakeoffPhase.ROTATE)) {
            // Wheels unload from 58% to 104% of rotation speed, with pitch adding up to a quarter
            // more; at exactly rotation speed with no pitch wheelLoad ≈ 1 − 0.76 × 0.979 ≈ 0.256.
            float speedUnload = smoothstep(inverseLerp(0.58f, 1.04f, rotationRatio));
            float pitchUnload = smoothstep(inverseLerp(2.0f, 12.0f, pitchUp));
            wheelLoad = clamp(1.0f - speedUnload * (0.76f + pitchUnload * 0.24f), 0.0f, 1.0f);

            // Early rotation is nose-up between 2.5 and 14 degrees taken before 100% of rotation
            // speed, fading out from 70%.
            float prematurePitch = smoothstep(inverseLerp(2.5f, 14.0f, pitchUp));
            float speedDeficitToVr = 1.0f - smoothstep(inverseLerp(0.70f, 1.00f, rotationRatio));
            earlyRotationSeverity = prematurePitch * speedDeficitToVr;
        } else {
            wheelLoad = 0.0f;
            earlyRotationSeverity = 0.0f;
        }
    }

    /**
     * Debounces warnings: urgent candidates show after one tick, others after three consecutive
     * ticks. A candidate equal to the shown warning clears any pending one, and a new candidate
     * restarts the count at 1.
     */
    private void updateWarning(TakeoffConfig config) {
        TakeoffWarning candidate = calculateWarning(config);
        if (candidate == warning) {
            pendingWarning = candidate;
            pendingWarningTicks = 0;
            return;
        }

        if (candidate != pendingWarning) {
            pendingWarning = candidate;
            pendingWarningTicks = 1;
        } else {
            pendingWarningTicks++;
        }

        int confirmationTicks = isUrgentWarning(candidate) ? 1 : AIRBORNE_CONFIRMATION_TICKS;
        if (pendingWarningTicks >= confirmationTicks) {
            warning = candidate;
            pendingWarningTicks = 0;
        }
    }

    /**
     * Picks the single most important warning; earlier checks win. Rejection and tail strike apply
     * in every phase, then airborne checks, then runway checks, with the surface warning as the
     * runway fallback. Ratios use the calibrated rotationSpeed rather than the effective one.
     */
    private TakeoffWarning calculateWarning(TakeoffConfig config) {
        float speed = Math.max(forwardSpeed, smoothedForwardSpeed);
        float rotationRatio = speed / Math.max(0.05f, rotationSpeed);
        float safetyRatio = speed / Math.max(0.05f, safetySpeed);

        if (rejectedTakeoff) return TakeoffWarning.REJECTED;
        if (tailStrikeSeverity > 0.05f) return TakeoffWarning.TAIL_STRIKE;

        if (phase == TakeoffPhase.LIFTOFF || phase == TakeoffPhase.CLIMB) {
            if (verticalSpeed < -0.035f) return TakeoffWarning.SINK_RATE;
            if (stallSeverity > 0.58f || safetyRatio < 0.70f) return TakeoffWarning.LOW_ENERGY;
            if (pitchUp > 24.0f) return TakeoffWarning.OVER_ROTATION;
            if (phase == TakeoffPhase.CLIMB && verticalSpeed < 0.012f && airborneTicks > 24) {
                return TakeoffWarning.LOW_CLIMB;
            }
            return TakeoffWarning.NONE;
        }

        if (phase == TakeoffPhase.ROLL || phase == TakeoffPhase.ROTATE) {
            // Fewer than three of the five probes touching, or a height spread above 0.8 under the
            // aircraft, reads as running off the runway.
            if (supportedGroundProbes < 3 || groundVariation > 0.8f) return TakeoffWarning.RUNWAY_EDGE;
            // The look-ahead is trusted only when it found an end before 63; 10 already run plus
            // 20 available against a required 36.3 gives 30 < 33.4, so RUNWAY_SHORT.
            if (runwayAvailableDistance < MAX_RUNWAY_LOOK_AHEAD - 1.0f
                    && runwayDistance + runwayAvailableDistance < requiredRunwayDistance * 0.92f) {
                return TakeoffWarning.RUNWAY_SHORT;
            }
            if (lateralSpeed > 0.11f || centrelineDeviation > 2.6f || headingDeviation > 10.0f) {
                return TakeoffWarning.DIRECTIONAL_CONTROL;
            }
            if (pitchUp > 3.0f && rotationRatio < 0.78f) return TakeoffWarning.EARLY_ROTATION;
            if (rotationRatio >= 0.96f && pitchUp < 1.5f) return TakeoffWarning.ROTATE;
            // Low acceleration is judged only after 28 roll ticks and below 76% of rotation speed,
            // against 36% of the expected per-tick gain.
            if (runwayTicks > 28 && rotationRatio < 0.76f
                    && smoothedAcceleration < expectedAcceleration * 0.36f) {
                return TakeoffWarning.LOW_ACCELERATION;
            }
            if (engineTarget < config.takeoffPowerThreshold && rotationRatio < 0.90f) {
                return TakeoffWarning.TAKEOFF_POWER;
            }
            return surfaceWarning();
        }

        if (phase == TakeoffPhase.READY) {
            return engineTarget > 0.48f && engineTarget < config.takeoffPowerThreshold
                    ? TakeoffWarning.TAKEOFF_POWER : surfaceWarning();
        }
        return TakeoffWarning.NONE;
    }

    /**
     * Urgent warnings skip the three-tick confirmation in updateWarning.
     */
    private static boolean isUrgentWarning(TakeoffWarning candidate) {
        return switch (candidate) {
            case SINK_RATE, LOW_ENERGY, TAIL_STRIKE, OVER_ROTATION, ROTATE, RUNWAY_SHORT, RUNWAY_EDGE -> true;
            default -> false;
        };
    }

    private TakeoffWarning surfaceWarning() {
        return switch (surface) {
            case ROUGH -> TakeoffWarning.ROUGH_RUNWAY;
            case SLIPPERY -> TakeoffWarning.SLIPPERY_RUNWAY;
            case PAVED -> TakeoffWarning.NONE;
        };
    }

    /**
     * Multiplier on ground thrust, eased toward targetGroundThrustAuthority each tick.
     */
    public float groundThrustFactor() {
        return groundThrustAuthority;
    }

    /**
     * Lowers the throttle needed to move on the ground to the configured minimum, but never raises
     * it, and passes the original through when disabled or when the landing integration owns the
     * procedure.
     */
    public double groundThrottleThreshold(AirplaneEntity aircraft, double original) {
        if (!RealisticTakeoff.CONFIG.enabled) return original;
        LandingInterop.State landingState = LandingInterop.state(aircraft);
        if (landingState.ownsLandingProcedure()) {
            return original;
        }
        return Math.min(original, RealisticTakeoff.CONFIG.minimumGroundThrottle);
    }

    /**
     * Ramps ground thrust from the configured minimum to full as runway progress (72%) and speed
     * (28%) rise. Fast aircraft are also capped by a ceiling from 0.62 to 1 with runway progress,
     * and poor surface grip scales the result down to 80%.
     */
    private float targetGroundThrustAuthority() {
        if (!isTakeoffActive() || !onGround || phase == TakeoffPhase.READY) return 1.0f;
        float speedProgress = smoothstep(inverseLerp(0.0f, effectiveRotationSpeed,
                Math.max(forwardSpeed, smoothedForwardSpeed)));
        float release = smoothstep(runwayProgress * 0.72f + speedProgress * 0.28f);
        float stagedThrust = lerp(RealisticTakeoff.CONFIG.minimumGroundThrust, 1.0f, release);
        float fastAircraftCeiling = lerp(0.62f, 1.0f, runwayProgress);
        float surfaceThrust = lerp(0.80f, 1.0f, surface.accelerationGrip);
        return Math.min(stagedThrust, lerp(1.0f, fastAircraftCeiling, fastAircraftFactor)) * surfaceThrust;
    }

    public float pitchInputFactor() {
        return pitchAuthority;
    }

    /**
     * READY gives no pitch authority; it grows through the phases to 1 in FLIGHT, reduced for fast
     * aircraft by up to 35% in ROTATE, easing back to none by the end of CLIMB, and scaled by
     * rotationResponseFactor.
     */
    private float targetPitchAuthority() {
        float baseAuthority = switch (phase) {
            case READY -> 0.0f;
            case ROLL -> lerp(0.035f, 0.20f, 1.0f - wheelLoad);
            case ROTATE -> lerp(0.18f, 0.66f, rotationProgress);
            case LIFTOFF -> lerp(0.62f, 0.86f, phaseProgress);
            case CLIMB -> lerp(0.86f, 1.0f, phaseProgress);
            case FLIGHT, REJECTED -> 1.0f;
        };
        float performanceScale = switch (phase) {
            case ROTATE -> 1.0f - 0.35f * fastAircraftFactor;
            case LIFTOFF -> lerp(1.0f - 0.35f * fastAircraftFactor, 1.0f - 0.15f * fastAircraftFactor, phaseProgress);
            case CLIMB -> lerp(1.0f - 0.15f * fastAircraftFactor, 1.0f, phaseProgress);
            default -> 1.0f;
        };
        return baseAuthority * performanceScale * rotationResponseFactor;
    }

    public float yawInputFactor() {
        return yawAuthority;
    }

    /**
     * Steering shifts from nose wheel to rudder as speed ratio rises. At half rotation speed nose
     * wheel ≈ 0.583 and rudder 0.5, giving 0.583 × 0.88 + 0.5 × 0.62 ≈ 0.823 before grip and the
     * fast-aircraft cap of 0.54; the 0.12 floor on the divisor keeps the ratio finite.
     */
    private float targetYawAuthority() {
        float speedRatio = Math.max(forwardSpeed, smoothedForwardSpeed)
                / Math.max(0.12f, effectiveRotationSpeed);
        float noseWheel = 1.0f - smoothstep(inverseLerp(0.18f, 0.90f, speedRatio));
        float rudder = smoothstep(inverseLerp(0.08f, 0.92f, speedRatio));
        float runwayAuthority = clamp(noseWheel * 0.88f + rudder * 0.62f, 0.38f, 1.0f);
        runwayAuthority *= lerp(0.82f, 1.0f, surface.lateralGrip);
        runwayAuthority = lerp(runwayAuthority, Math.min(runwayAuthority, 0.54f), fastAircraftFactor);
        return switch (phase) {
            case READY -> 1.0f;
            case ROLL, ROTATE -> runwayAuthority;
            case LIFTOFF -> lerp(0.80f, 0.92f, phaseProgress);
            case CLIMB -> lerp(0.92f, 1.0f, phaseProgress);
            case FLIGHT, REJECTED -> 1.0f;
        };
    }

    public float thrustPitchFactor() {
        return thrustPitchAuthority;
    }

    /**
     * Blends the normal and fast-aircraft schedules by fastAircraftFactor; both are zero before
     * rotation and reach 1 in FLIGHT.
     */
    private float targetThrustPitchAuthority() {
        float baseAuthority = switch (phase) {
            case READY, ROLL -> 0.0f;
            case ROTATE -> lerp(0.10f, 1.0f, rotationProgress);
            case LIFTOFF -> lerp(0.78f, 0.96f, phaseProgress);
            case CLIMB -> lerp(0.96f, 1.0f, phaseProgress);
            case FLIGHT, REJECTED -> 1.0f;
        };
        float fastAuthority = switch (phase) {
            case READY, ROLL -> 0.0f;
            case ROTATE -> lerp(0.08f, 0.75f, rotationProgress);
            case LIFTOFF -> lerp(0.75f, 0.90f, phaseProgress);
            case CLIMB -> lerp(0.90f, 1.0f, phaseProgress);
            case FLIGHT, REJECTED -> 1.0f;
        };
        return lerp(baseAuthority, fastAuthority, fastAircraftFactor);
    }

    public float gravityLiftFactor() {
        return gravityLiftAuthority;
    }

    /**
     * Same blending as thrust pitch, starting at 0.60 on the ground and reaching 1 by CLIMB for
     * normal aircraft or by FLIGHT for fast ones.
     */
    private float targetGravityLiftAuthority() {
        float baseAuthority = switch (phase) {
            case READY, ROLL -> 0.60f;
            case ROTATE -> lerp(0.60f, 1.0f, rotationProgress);
            case LIFTOFF -> lerp(0.90f, 1.0f, phaseProgress);
            case CLIMB, FLIGHT, REJECTED -> 1.0f;
        };
        float fastAuthority = switch (phase) {
            case READY, ROLL -> 0.60f;
            case ROTATE -> lerp(0.60f, 0.86f, rotationProgress);
            case LIFTOFF -> lerp(0.86f, 0.96f, phaseProgress);
            case CLIMB -> lerp(0.96f, 1.0f, phaseProgress);
            case FLIGHT, REJECTED -> 1.0f;
        };
        return lerp(baseAuthority, fastAuthority, fastAircraftFactor);
    }

    /**
     * Each authority moves toward its target by a fixed step per tick, with separate rise and fall
     * steps. Pitch rises between 0.026 and 0.052 per tick by rotationResponseFactor (0.58 gives
     * about 0.041), and ground thrust falls quickly at 0.18 so a cut takes effect within a few
     * ticks.
     */
    private void updateControlAuthorities() {
        float pitchIncrease = lerp(0.026f, 0.052f, rotationResponseFactor);
        pitchAuthority = approach(pitchAuthority, targetPitchAuthority(), pitchIncrease, 0.055f);
        yawAuthority = approach(yawAuthority, targetYawAuthority(), 0.050f, 0.050f);
        thrustPitchAuthority = approach(thrustPitchAuthority, targetThrustPitchAuthority(), 0.065f, 0.038f);
        gravityLiftAuthority = approach(gravityLiftAuthority, targetGravityLiftAuthority(), 0.040f, 0.028f);
        groundThrustAuthority = approach(groundThrustAuthority, targetGroundThrustAuthority(), 0.055f, 0.18f);
    }

    /**
     * Runs after updateController. Uses the phase and ground state left by the last tick. On the
     * ground it applies wheel dynamics and the rotation model; in the air it limits pitch rate and
     * nose-up, and adds stall sink and ground effect.
     */
    public void finishControllerUpdate(AirplaneEntity aircraft) {
        float currentPitch = aircraft.m_146909_();
        // Only LIFTOFF and CLIMB off the ground take the pitch-limiting path; every other case
        // just tracks the current pitch as lastPitch.
        boolean airbornePhase = isTakeoffActive() && !onGround && phase != TakeoffPhase.READY
                && phase != TakeoffPhase.ROLL && phase != TakeoffPhase.ROTATE;
        if (!airbornePhase) {
            lastPitch = currentPitch;
            if (isTakeoffActive() && onGround) {
                applyGroundDynamics(aircraft);
                // The rotation model runs only if the aircraft is still on the ground after
                // applyGroundDynamics and the second check on the aircraft passes.
                if (aircraft.m_20096_() && aircraft.m_20160_()) {
                    aircraft.m_146926_(TakeoffRotationModel.pitch(aircraft.m_146909_(),
                            aircraft.pressingInterpolatedZ.getSmooth(), horizontalSpeed, effectiveRotationSpeed,
                            rotationProgress, runwayUnlocked, aircraftProfile.rotationRate() * rotationResponseFactor));
                    lastPitch = aircraft.m_146909_();
                }
            }
            return;
        }

        float authority = pitchInputFactor();
        // The per-tick pitch change stays between 0.18 and the pitch speed clamped to 1.5..7;
        // pitch speed 4 with authority 0.5 allows lerp(0.34, 4, 0.5) = 2.17.
        float vanillaPitchRate = clamp(pitchSpeed, 1.5f, 7.0f);
        float maximumDelta = clamp(lerp(0.34f, vanillaPitchRate, authority), 0.18f, vanillaPitchRate);
        if (Float.isNaN(lastPitch)) {
            lastPitch = currentPitch;
        }
        // Nose-up is capped at 17 to 27 degrees through LIFTOFF and 27 to 82 through CLIMB; the
        // cap bounds the raw pitch from below because nose-up is negative there.
        float maximumNoseUp = switch (phase) {
            case LIFTOFF -> lerp(17.0f, 27.0f, phaseProgress);
            case CLIMB -> lerp(27.0f, 82.0f, phaseProgress);
            default -> 90.0f;
        };
        float targetPitch = clamp(currentPitch, lastPitch - maximumDelta, lastPitch + maximumDelta);
        targetPitch = Math.max(targetPitch, -maximumNoseUp);
        Vector3f forward = aircraft.getForwardDirection();
        // Stall handling grows as speed falls from 90% to 58% of rotation speed while the forward
        // vector points up between 0.14 and 0.58; inverseLerp accepts the reversed range, so 74%
        // gives a speed deficit of 0.5.
        float speedRatio = horizontalSpeed / Math.max(0.01f, effectiveRotationSpeed);
        float speedDeficit = smoothstep(inverseLerp(0.90f, 0.58f, speedRatio));
        float noseDemand = smoothstep(inverseLerp(0.14f, 0.58f, forward.y));
        float severity = speedDeficit * noseDemand;
        // A stalling aircraft gets its pitch pushed by up to 0.18 per tick, loses up to 0.15% of
        // horizontal speed, and sinks by up to STALL_SINK_STRENGTH.
        if (severity > 0.001f) {
            targetPitch = Math.max(targetPitch, lastPitch + 0.18f * severity);
            Vec3 velocity = aircraft.m_20184_();
            double drag = 1.0 - 0.0015 * severity;
            aircraft.m_20334_(velocity.f_82479_ * drag,
                    velocity.f_82480_ - STALL_SINK_STRENGTH * severity, velocity.f_82481_ * drag);
        }

        groundEffect = 0.0f;
        // Ground effect needs a finite ground distance, which tick only provides before FLIGHT.
        if ((phase == TakeoffPhase.LIFTOFF || phase == TakeoffPhase.CLIMB)
                && Float.isFinite(groundDistance)) {
            // Strongest near 0.12 above ground and gone at 1.75 times the aircraft height, at
            // least 1.35; it needs 72% to 116% of rotation speed and fades by up to 55% through
            // CLIMB.
            float effectHeight = Math.max(1.35f, aircraft.m_20206_() * 1.75f);
            float proximity = 1.0f - smoothstep(inverseLerp(0.12f, effectHeight, groundDistance));
            float groundEffectSpeedRatio = horizontalSpeed / Math.max(0.05f, effectiveRotationSpeed);
            float usableEnergy = smoothstep(inverseLerp(0.72f, 1.16f, groundEffectSpeedRatio));
            float climbFade = phase == TakeoffPhase.CLIMB ? 1.0f - phaseProgress * 0.55f : 1.0f;
            groundEffect = proximity * usableEnergy * climbFade;
            if (groundEffect > 0.001f) {
                Vec3 velocity = aircraft.m_20184_();
                // Lift per tick is at most 0.0028, divided by the square root of mass, with at
                // least 0.78 as the divisor so light aircraft are not over-boosted.
                double cushion = groundEffect * 0.0028
                        / Math.max(0.78, Math.sqrt(aircraftMass));
                aircraft.m_20334_(velocity.f_82479_, velocity.f_82480_ + cushion, velocity.f_82481_);
            }
        }

        aircraft.m_146926_(targetPitch);
        lastPitch = targetPitch;
    }

    /**
     * Adjusts ground velocity during takeoff: before unlock, upward velocity of fast aircraft is
     * cut by up to all of it as fastAircraftFactor rises from 0.20 to 0.75. Horizontal velocity is
     * split into forward and sideways parts, with sideways damped by grip and wheel load and
     * forward slowed by rolling resistance and early rotation.
     */
    private void applyGroundDynamics(AirplaneEntity aircraft) {
        Vec3 velocity = aircraft.m_20184_();
        double adjustedY = velocity.f_82480_;
        boolean runwayPhase = phase == TakeoffPhase.ROLL || phase == TakeoffPhase.ROTATE;
        if (runwayPhase && !runwayUnlocked && adjustedY > 0.0) {
            float prematureLiftSuppression = smoothstep(inverseLerp(0.20f, 0.75f, fastAircraftFactor));
            adjustedY *= 1.0f - prematureLiftSuppression;
        }
        float speed = horizontalLength(velocity);
        // A near-stationary aircraft only gets the vertical adjustment, since the split below
        // needs a direction of travel.
        if (speed < 0.0001f) {
            if (adjustedY != velocity.f_82480_) {
                aircraft.m_20334_(velocity.f_82479_, adjustedY, velocity.f_82481_);
            }
            return;
        }

        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        // A vertical forward vector has no horizontal heading, so the horizontal velocity is left
        // as is.
        if (length < 0.0001) {
            return;
        }

        double forwardX = forward.x / length;
        double forwardZ = forward.z / length;
        double forwardVelocity = velocity.f_82479_ * forwardX + velocity.f_82481_ * forwardZ;
        double lateralX = velocity.f_82479_ - forwardX * forwardVelocity;
        double lateralZ = velocity.f_82481_ - forwardZ * forwardVelocity;
        // Full wheel load damps 10.5% of sideways speed times grip per tick, unloaded wheels 2.5%;
        // retention stays between 0.88 and 0.994.
        float lateralDamping = surface.lateralGrip * lerp(0.105f, 0.025f, 1.0f - wheelLoad);
        float lateralRetention = clamp(1.0f - lateralDamping, 0.88f, 0.994f);
        // Forward retention stays between 0.985 and 1, so resistance and early rotation together
        // remove at most 1.5% per tick.
        float forwardRetention = clamp(1.0f - surface.rollingResistance
                - earlyRotationSeverity * 0.0032f, 0.985f, 1.0f);
        aircraft.m_20334_(
                forwardX * forwardVelocity * forwardRetention + lateralX * lateralRetention,
                adjustedY,
                forwardZ * forwardVelocity * forwardRetention + lateralZ * lateralRetention);
    }

    /**
     * True during READY, ROLL, ROTATE, LIFTOFF and CLIMB with the feature enabled.
     */
    public boolean isTakeoffActive() {
        return RealisticTakeoff.CONFIG.enabled && phase != TakeoffPhase.FLIGHT
                && phase != TakeoffPhase.REJECTED;
    }

    /**
     * Shown throughout takeoff, then in FLIGHT only while a rating exists and reportTicks has not
     * passed the configured display time.
     */
    public boolean shouldShowHud() {
        if (!RealisticTakeoff.CONFIG.hudEnabled) return false;
        return phase != TakeoffPhase.FLIGHT
                || rating != TakeoffRating.NONE && reportTicks <= RealisticTakeoff.CONFIG.ratingDisplayTicks;
    }

    public boolean trainingHud() {
        return RealisticTakeoff.CONFIG.trainingHud || aircraftProfile.trainingHud();
    }

    /**
     * Gives full control back and clears warnings and ground state. A completed takeoff keeps its
     * rating and starts reportTicks at 1 for the HUD report; an abandoned one clears both rating
     * and assessment.
     */
    private void enterNormalFlight(boolean completedTakeoff) {
        phase = TakeoffPhase.FLIGHT;
        phaseProgress = 1.0f;
        rotationProgress = 1.0f;
        runwayProgress = 1.0f;
        pitchAuthority = 1.0f;
        yawAuthority = 1.0f;
        thrustPitchAuthority = 1.0f;
        gravityLiftAuthority = 1.0f;
        groundThrustAuthority = 1.0f;
        runwayUnlocked = true;
        groundEffect = 0.0f;
        wheelLoad = 0.0f;
        earlyRotationSeverity = 0.0f;
        landingResetTicks = 0;
        postLandingGroundTicks = 0;
        touchAndGoPowerArmed = false;
        warning = TakeoffWarning.NONE;
        pendingWarning = TakeoffWarning.NONE;
        pendingWarningTicks = 0;
        lastPitch = Float.NaN;
        reportTicks = completedTakeoff ? 1 : 0;
        if (!completedTakeoff) {
            rating = TakeoffRating.NONE;
            assessment = TakeoffAssessment.NONE;
        }
    }

    /**
     * Returns to READY with authorities at their READY values and all per-roll data cleared. The
     * speed filters are reseeded from the current forward speed and acceleration zeroed, so the
     * next roll does not start with a stale acceleration reading.
     */
    private void resetForNextTakeoff() {
        phase = TakeoffPhase.READY;
        warning = TakeoffWarning.NONE;
        pendingWarning = TakeoffWarning.NONE;
        rating = TakeoffRating.NONE;
        assessment = TakeoffAssessment.NONE;
        phaseTicks = 0;
        runwayTicks = 0;
        airborneTicks = 0;
        offGroundTicks = 0;
        landingResetTicks = 0;
        reportTicks = 0;
        pendingWarningTicks = 0;
        runwayDistance = 0.0f;
        runwayProgress = 0.0f;
        rotationProgress = 0.0f;
        phaseProgress = 0.0f;
        pitchAuthority = 0.0f;
        yawAuthority = 1.0f;
        thrustPitchAuthority = 0.0f;
        gravityLiftAuthority = 0.6f;
        groundThrustAuthority = 1.0f;
        rotationStartSpeed = 0.0f;
        liftoffSpeed = 0.0f;
        liftoffLateralSpeed = 0.0f;
        maximumClimbRate = 0.0f;
        tailStrikeSeverity = 0.0f;
        wheelLoad = 1.0f;
        groundEffect = 0.0f;
        earlyRotationSeverity = 0.0f;
        runwayAvailableDistance = MAX_RUNWAY_LOOK_AHEAD;
        centrelineDeviation = 0.0f;
        maximumCentrelineDeviation = 0.0f;
        headingDeviation = 0.0f;
        maximumHeadingDeviation = 0.0f;
        runwayUnlocked = false;
        rejectedTakeoff = false;
        rejectedTicks = 0;
        takeoffSpeedsLocked = false;
        touchAndGo = false;
        touchAndGoPowerArmed = false;
        postLandingGroundTicks = 0;
        lookAheadTicks = 0;
        effectiveRotationSpeed = rotationSpeed;
        smoothedForwardSpeed = forwardSpeed;
        previousSmoothedForwardSpeed = forwardSpeed;
        smoothedAcceleration = 0.0f;
        lastPitch = Float.NaN;
    }

    /**
     * previousPitchUp feeds the next tick's rotation rate.
     */
    private void finishTick() {
        previousOnGround = onGround;
        previousPitchUp = pitchUp;
    }

    /**
     * Three ticks off the ground, or two with vertical speed of at least 0.025 either way.
     */
    private boolean isConfirmedAirborne() {
        return offGroundTicks >= AIRBORNE_CONFIRMATION_TICKS
                || offGroundTicks >= 2 && Math.abs(verticalSpeed) >= AIRBORNE_VERTICAL_SPEED;
    }

    /**
     * A heading with no horizontal part falls back to +Z so the centreline stays a unit vector.
     */
    private void initializeCentreline(AirplaneEntity aircraft) {
        centrelineOriginX = aircraft.m_20185_();
        centrelineOriginZ = aircraft.m_20189_();
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        if (length > 0.0001) {
            centrelineForwardX = forward.x / length;
            centrelineForwardZ = forward.z / length;
        } else {
            centrelineForwardX = 0.0;
            centrelineForwardZ = 1.0;
        }
    }

    /**
     * Deviation is the signed offset along the perpendicular (−forwardZ, forwardX) from the roll
     * start; heading deviation is the unsigned angle in degrees between the current and starting
     * headings, and both maxima feed the assessment.
     */
    private void updateCentreline(AirplaneEntity aircraft) {
        double deltaX = aircraft.m_20185_() - centrelineOriginX;
        double deltaZ = aircraft.m_20189_() - centrelineOriginZ;
        double rightX = -centrelineForwardZ;
        double rightZ = centrelineForwardX;
        centrelineDeviation = (float) (deltaX * rightX + deltaZ * rightZ);
        maximumCentrelineDeviation = Math.max(maximumCentrelineDeviation, Math.abs(centrelineDeviation));

        Vector3f current = aircraft.getForwardDirection();
        double length = Math.sqrt(current.x * current.x + current.z * current.z);
        if (length > 0.0001) {
            // The dot product is clamped to −1..1 so rounding cannot push acos out of its domain
            // and return NaN.
            double dot = clamp((float) (centrelineForwardX * current.x / length
                    + centrelineForwardZ * current.z / length), -1.0f, 1.0f);
            headingDeviation = (float) Math.toDegrees(Math.acos(dot));
            maximumHeadingDeviation = Math.max(maximumHeadingDeviation, headingDeviation);
        }
    }

    /**
     * Walks ahead along the starting heading every 2 units, sampling the centre and one point each
     * side; the first step where fewer than two of three find support ends the runway, returning
     * the last good distance. Failing at 10 returns 8, failing at 2 returns 0.
     */
    private float measureRunwayAhead(AirplaneEntity aircraft, float maximumDistance) {
        double forwardX = centrelineForwardX;
        double forwardZ = centrelineForwardZ;
        double rightX = -forwardZ;
        double rightZ = forwardX;
        double lateral = clamp(aircraft.m_20205_() * 0.32f, 0.45f, 1.65f);
        double referenceY = aircraft.m_20191_().f_82289_;
        for (float distance = 2.0f; distance <= maximumDistance; distance += 2.0f) {
            double sampleX = aircraft.m_20185_() + forwardX * distance;
            double sampleZ = aircraft.m_20189_() + forwardZ * distance;
            int support = 0;
            if (hasRunwaySupport(aircraft, sampleX, sampleZ, referenceY)) support++;
            if (hasRunwaySupport(aircraft, sampleX + rightX * lateral,
                    sampleZ + rightZ * lateral, referenceY)) {
                support++;
            }
            if (hasRunwaySupport(aircraft, sampleX - rightX * lateral,
                    sampleZ - rightZ * lateral, referenceY)) {
                support++;
            }
            if (support < 2) return Math.max(0.0f, distance - 2.0f);
        }
        return maximumDistance;
    }

    /**
     * Casts down from 0.85 above to 1.35 below the reference height, ignoring fluids; support
     * means a collider hit within 0.9 of that height.
     */
    private static boolean hasRunwaySupport(AirplaneEntity aircraft, double x, double z, double referenceY) {
        Vec3 start = new Vec3(x, referenceY + 0.85, z);
        Vec3 end = new Vec3(x, referenceY - 1.35, z);
        BlockHitResult hit = aircraft.m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, aircraft));
        if (hit.m_6662_() == HitResult.Type.MISS) return false;
        return Math.abs(hit.m_82450_().f_82480_ - referenceY) <= 0.9;
    }

    /**
     * Each passenger after the first adds 0.04, each occupied slot 0.0045 and each item 0.0002,
     * capped at 0.20; two passengers and three stacks of 64 give 0.04 + 0.0135 + 0.0384 = 0.0919.
     */
    public static float calculatePayloadLoad(AirplaneEntity aircraft) {
        float load = Math.max(0, aircraft.m_20197_().size() - 1) * 0.04f;
        SparseSimpleInventory inventory = aircraft.getInventory();
        int occupiedSlots = 0;
        int itemCount = 0;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_()) {
                occupiedSlots++;
                itemCount += stack.m_41613_();
            }
        }
        load += occupiedSlots * 0.0045f + itemCount * 0.0002f;
        return clamp(load, 0.0f, 0.20f);
    }

    /**
     * Closest hit distance, spread between closest and farthest hits, and how many of the probes
     * hit.
     */
    private record GroundProfile(float distance, float variation, int supportedProbes) {}

    /**
     * Probes five points, centre, fore, aft and both sides, spaced by the aircraft width within
     * fixed bounds; probes that miss are left out. With no hits the distance is infinite and the
     * spread zero.
     */
    private static GroundProfile measureGroundProfile(AirplaneEntity aircraft, float maximumDistance) {
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        double forwardX = length > 0.0001 ? forward.x / length : 0.0;
        double forwardZ = length > 0.0001 ? forward.z / length : 1.0;
        double rightX = -forwardZ;
        double rightZ = forwardX;
        double longitudinal = clamp(aircraft.m_20205_() * 0.50f, 0.60f, 2.60f);
        double lateral = clamp(aircraft.m_20205_() * 0.36f, 0.48f, 1.90f);
        double[][] offsets = new double[][]{
                {0.0, 0.0},
                {forwardX * longitudinal, forwardZ * longitudinal},
                {-forwardX * longitudinal, -forwardZ * longitudinal},
                {rightX * lateral, rightZ * lateral},
                {-rightX * lateral, -rightZ * lateral}
        };
        List<Float> hits = new ArrayList<>(offsets.length);
        for (double[] offset : offsets) {
            float distance = probeGround(aircraft, offset[0], offset[1], maximumDistance);
            if (Float.isFinite(distance)) hits.add(distance);
        }
        if (hits.isEmpty()) return new GroundProfile(Float.POSITIVE_INFINITY, 0.0f, 0);

        float minimum = Float.POSITIVE_INFINITY;
        float maximum = Float.NEGATIVE_INFINITY;
        for (float hit : hits) {
            minimum = Math.min(minimum, hit);
            maximum = Math.max(maximum, hit);
        }
        return new GroundProfile(minimum, maximum - minimum, hits.size());
    }

    /**
     * Casts straight down from 0.08 above the reference height used by measureRunwayAhead,
     * ignoring fluids; the result includes that 0.08 offset and is infinite on a miss.
     */
    private static float probeGround(AirplaneEntity aircraft, double offsetX, double offsetZ, float maximumDistance) {
        Vec3 start = new Vec3(aircraft.m_20185_() + offsetX, aircraft.m_20191_().f_82289_ + 0.08,
                aircraft.m_20189_() + offsetZ);
        Vec3 end = start.m_82520_(0.0, -maximumDistance, 0.0);
        BlockHitResult hit = aircraft.m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, aircraft));
        return hit.m_6662_() == HitResult.Type.MISS
                ? Float.POSITIVE_INFINITY
                : Math.max(0.0f, (float) (start.f_82480_ - hit.m_82450_().f_82480_));
    }

    /**
     * Checks the centre and one point each side; the harshest surface among the three wins.
     */
    private static TakeoffSurface classifySurface(AirplaneEntity aircraft) {
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        double rightX = length > 0.0001 ? -forward.z / length : -1.0;
        double rightZ = length > 0.0001 ? forward.x / length : 0.0;
        double lateral = clamp(aircraft.m_20205_() * 0.30f, 0.38f, 1.50f);
        TakeoffSurface result = surfaceAt(aircraft, 0.0, 0.0);
        result = harsher(result, surfaceAt(aircraft, rightX * lateral, rightZ * lateral));
        return harsher(result, surfaceAt(aircraft, -rightX * lateral, -rightZ * lateral));
    }

    /**
     * Samples the block 0.18 below the reference height, so the block being rolled on is read
     * rather than the air just above it.
     */
    private static TakeoffSurface surfaceAt(AirplaneEntity aircraft, double offsetX, double offsetZ) {
        BlockPos position = BlockPos.m_274561_(aircraft.m_20185_() + offsetX,
                aircraft.m_20191_().f_82289_ - 0.18, aircraft.m_20189_() + offsetZ);
        BlockState state = aircraft.m_9236_().m_8055_(position);
        // Tagged blocks first, then built-in block lists; anything unmatched counts as paved
        if (state.m_204336_(SLIPPERY_TAG) || state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_)
                || state.m_60713_(Blocks.f_50568_) || state.m_60713_(Blocks.f_50449_)) return TakeoffSurface.SLIPPERY;
        if (state.m_204336_(ROUGH_TAG) || state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50546_) || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_50599_) || state.m_60713_(Blocks.f_50195_)
                || state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_)
                || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)
                || state.m_60713_(Blocks.f_152499_) || state.m_60713_(Blocks.f_50135_)) return TakeoffSurface.ROUGH;
        return TakeoffSurface.PAVED;
    }

    /**
     * Ranks SLIPPERY over ROUGH over PAVED.
     */
    private static TakeoffSurface harsher(TakeoffSurface first, TakeoffSurface second) {
        if (first == TakeoffSurface.SLIPPERY || second == TakeoffSurface.SLIPPERY) return TakeoffSurface.SLIPPERY;
        if (first == TakeoffSurface.ROUGH || second == TakeoffSurface.ROUGH) return TakeoffSurface.ROUGH;
        return TakeoffSurface.PAVED;
    }

    private static TagKey<Block> takeoffTag(String path) {
        return TagKey.m_203882_(Registries.f_256747_,
                new ResourceLocation("immersive-aircraft-realistic-takeoff-addon", path));
    }

    /**
     * Projects velocity on the horizontal heading; it can be negative when moving backward, and is
     * zero when the heading has no horizontal part.
     */
    private static float calculateForwardSpeed(AirplaneEntity aircraft, Vec3 velocity) {
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        if (length < 0.0001) {
            return 0.0f;
        }
        return (float) ((velocity.f_82479_ * forward.x + velocity.f_82481_ * forward.z) / length);
    }

    /**
     * Sideways speed is the length of what remains after removing the forward part, so it is never
     * negative and carries no side.
     */
    private static float calculateLateralSpeed(AirplaneEntity aircraft, Vec3 velocity) {
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        if (length < 0.0001) {
            return 0.0f;
        }

        double forwardX = forward.x / length;
        double forwardZ = forward.z / length;
        double projected = velocity.f_82479_ * forwardX + velocity.f_82481_ * forwardZ;
        double lateralX = velocity.f_82479_ - forwardX * projected;
        double lateralZ = velocity.f_82481_ - forwardZ * projected;
        return (float) Math.sqrt(lateralX * lateralX + lateralZ * lateralZ);
    }

    private static float horizontalLength(Vec3 velocity) {
        return (float) Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
    }

    public TakeoffPhase phase() { return phase; }

    public TakeoffWarning warning() { return warning; }

    public TakeoffRating rating() { return rating; }

    public TakeoffAssessment assessment() { return assessment; }

    public TakeoffSurface surface() { return surface; }

    /**
     * Clamped because ROTATE copies rotationProgress, which can overshoot slightly.
     */
    public float phaseProgress() { return clamp(phaseProgress, 0.0f, 1.0f); }

    public float horizontalSpeed() { return horizontalSpeed; }

    /**
     * Reports the smoothed speed rather than the raw one, floored at zero.
     */
    public float forwardSpeed() { return Math.max(0.0f, smoothedForwardSpeed); }

    public float lateralSpeed() { return lateralSpeed; }

    public float verticalSpeed() { return verticalSpeed; }

    public float totalSpeed() { return totalSpeed; }

    public float acceleration() { return smoothedAcceleration; }

    /**
     * While locked, the calibrated value is reported even if the slow-aircraft fallback has moved
     * the effective speed.
     */
    public float rotationSpeed() { return takeoffSpeedsLocked ? rotationSpeed : effectiveRotationSpeed; }

    public float safetySpeed() { return takeoffSpeedsLocked ? rotationSpeed * 1.1f : safetySpeed; }

    public float stallSpeed() { return stallSpeed; }

    public float runwayDistance() { return runwayDistance; }

    public float requiredRunwayDistance() { return requiredRunwayDistance; }

    public float groundDistance() { return groundDistance; }

    public float groundVariation() { return groundVariation; }

    public float payloadLoad() { return payloadLoad; }

    public float densityAltitudeFactor() { return densityAltitudeFactor; }

    public float pitchUp() { return pitchUp; }

    public float angleOfAttack() { return angleOfAttack; }

    public float rotationRate() { return rotationRate; }

    public float rotationStartSpeed() { return rotationStartSpeed; }

    public float liftoffSpeed() { return liftoffSpeed; }

    public float liftoffLateralSpeed() { return liftoffLateralSpeed; }

    public float maximumClimbRate() { return maximumClimbRate; }

    public float tailStrikeSeverity() { return tailStrikeSeverity; }

    public float wheelLoad() { return wheelLoad; }

    public float groundEffect() { return groundEffect; }

    public float earlyRotationSeverity() { return earlyRotationSeverity; }

    public float runwayAvailableDistance() { return runwayAvailableDistance; }

    public float centrelineDeviation() { return centrelineDeviation; }

    public float maximumCentrelineDeviation() { return maximumCentrelineDeviation; }

    public float headingDeviation() { return headingDeviation; }

    public boolean takeoffSpeedsLocked() { return takeoffSpeedsLocked; }

    public boolean rejectedTakeoff() { return rejectedTakeoff; }

    public boolean touchAndGo() { return touchAndGo; }

    public int reportTicks() { return reportTicks; }

    public int hudTicks() { return hudTicks; }

    /**
     * Rejects zero, negative, NaN and infinite stats in favour of the fallback.
     */
    private static float positiveOr(float value, float fallback) {
        return value > 0.0f && Float.isFinite(value) ? value : fallback;
    }

    /**
     * Maps value onto 0..1 between start and end, clamped; a reversed range works the same way,
     * and a range narrower than 0.00001 acts as a step at end.
     */
    private static float inverseLerp(float start, float end, float value) {
        if (Math.abs(end - start) < 0.00001f) {
            return value >= end ? 1.0f : 0.0f;
        }
        return clamp((value - start) / (end - start), 0.0f, 1.0f);
    }

    /**
     * Cubic ease with zero slope at both ends; 0.5 gives 0.5, 0.25 gives 0.15625.
     */
    private static float smoothstep(float value) {
        float clamped = clamp(value, 0.0f, 1.0f);
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    /**
     * progress is clamped, so the result always lies between start and end.
     */
    private static float lerp(float start, float end, float progress) {
        return start + (end - start) * clamp(progress, 0.0f, 1.0f);
    }

    /**
     * Steps toward target without overshooting, with separate limits for rising and falling.
     */
    private static float approach(float current, float target, float increaseStep, float decreaseStep) {
        if (target > current) {
            return Math.min(target, current + increaseStep);
        }
        return Math.max(target, current - decreaseStep);
    }

    private static float clamp(float value, float minimum, float maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
