/*
 * Runs a landing state machine for one aircraft and shapes its motion while it lands. tick()
 * samples velocity, attitude and the ground below, recalibrates a reference landing speed,
 * approach heights and a safe sink rate from vehicle stats, and steps through FLIGHT, APPROACH,
 * FLARE, TOUCHDOWN, ROLLOUT, TAXI and GO_AROUND. A detected contact is rated, stored as a
 * LandingReport, sent from the server and may cost hard-landing damage. In the same tick, after
 * the controller update, finishControllerUpdate scales pitch and yaw changes and rewrites velocity
 * for drag, sink, flare lift, impact damping and braking. tick() must run first, because the
 * attitude and pre-physics velocity those steps compare against are captured there.
 */
package com.obvarex.realistic_landing;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.inventory.SparseSimpleInventory;
import immersive_aircraft.item.upgrade.VehicleStat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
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

public final class LandingController {
    /**
     * Base of referenceLandingSpeed before the mass, lift, propulsion and payload adjustments in
     * calibrate, which clamp the result to 0.44..1.08.
     */
    private static final float NATIVE_LANDING_SPEED = 0.62f;
    /**
     * Horizontal speed at or below this counts as taxiing, and it is the low end of every speed
     * ramp used on the ground.
     */
    private static final float TAXI_SPEED = 0.12f;
    /**
     * Tags in the addon's namespace let blocks be given a surface class; surfaceAt checks the
     * slippery tag before the rough one.
     */
    private static final TagKey<Block> PAVED_TAG = landingTag("paved");
    private static final TagKey<Block> ROUGH_TAG = landingTag("rough");
    private static final TagKey<Block> SLIPPERY_TAG = landingTag("slippery");
    /**
     * Looked up once, when the class loads; while it is true, groundThrottleGateEngineTarget
     * returns the throttle unchanged.
     */
    private static final boolean TAKEOFF_INSTALLED = ModCompatibility.isModLoaded("immersive-aircraft-realistic-takeoff-addon");

    private LandingPhase phase = LandingPhase.FLIGHT;
    private LandingRating rating = LandingRating.NONE;
    private LandingWarning warning = LandingWarning.NONE;
    private LandingAssessment assessment = LandingAssessment.NONE;
    private LandingSurface surface = LandingSurface.PAVED;
    /**
     * Null until the first registered touchdown, restoreReport or acceptReport; its sequence grows
     * by one per fresh touchdown.
     */
    private LandingReport report;

    /**
     * Counts tick() calls; calibrate runs on the first call and on every twentieth after that.
     */
    private int ticks;
    private int phaseTicks;
    private int hudTicks;
    /**
     * Consecutive airborne ticks. A touchdown needs at least 2 of them, and approach entry needs
     * at least 35.
     */
    private int airborneTicks;
    private int contactTicks;
    private int taxiTicks;

    private float phaseProgress;
    private float horizontalSpeed;
    private float forwardSpeed;
    private float totalSpeed;
    private float verticalSpeed;
    private float lateralSpeed;
    private float groundDistance = Float.POSITIVE_INFINITY;
    private float groundVariation;
    private float engineTarget;
    /**
     * Vertical speed from the last tick spent airborne, so the sink rate recorded at contact comes
     * from before the contact tick.
     */
    private float lastAirborneVerticalSpeed;
    private float impactSinkRate;
    private float impactLateralSpeed;
    private float touchdownPitch;
    private float touchdownSpeed;
    private float touchdownSpeedRatio = 1.0f;

    /**
     * Values refreshed by calibrate. The initializers only cover use before the first calibration.
     */
    private float payloadLoad;
    private float aircraftMass = 1.0f;
    private float aircraftLift = 0.15f;
    private float aircraftAcceleration = 1.0f;
    private float designPerformanceFactor;
    private float referenceLandingSpeed = NATIVE_LANDING_SPEED;
    private float safeSinkRate = 0.08f;
    private float effectiveApproachHeight = 16.0f;
    private float maximumFlareHeight = 5.0f;
    private float dynamicFlareHeight = 3.8f;

    /**
     * Ground distance divided by sink speed; infinite while not descending or when no ground was
     * found.
     */
    private float timeToContact = Float.POSITIVE_INFINITY;
    private float speedRatio = 1.0f;
    private float angleOfAttack;
    private float stallSeverity;
    private float brakeDemand;
    private float skidSeverity;
    private float groundLoopSeverity;
    private float groundEffect;
    private float flareLift;
    private float wheelLoad;
    private float touchdownSeverity;

    /**
     * pitchUp when APPROACH was entered. Flare intent and flare lift are measured as nose-up
     * change from this value.
     */
    private float approachPitchReference;
    private float pitchUp;
    private float previousPitchUp;
    private float controlStartPitch;
    private float controlStartYaw;

    /**
     * Velocity read at the start of tick(), before this tick's physics. Rollout compares the later
     * velocity against it.
     */
    private Vec3 velocityBeforePhysics = Vec3.f_82478_;
    private boolean initialized;
    private boolean onGround;
    private boolean previousOnGround;
    private boolean flareInitiated;

    /**
     * The steps run in a fixed order: measure, calibrate, probe the ground, derive energy values,
     * detect touchdown, update the airborne counters, check for a go-around, run the phase
     * handler, then set the warning. Each step reads what the earlier ones stored.
     */
    public void tick(AirplaneEntity aircraft) {
        LandingConfig config = RealisticLanding.CONFIG;
        ticks++;

        velocityBeforePhysics = aircraft.m_20184_();
        horizontalSpeed = horizontalLength(velocityBeforePhysics);
        totalSpeed = (float)velocityBeforePhysics.m_82553_();
        verticalSpeed = (float)velocityBeforePhysics.f_82480_;
        onGround = aircraft.m_20096_();
        engineTarget = aircraft.getEngineTarget();
        forwardSpeed = calculateForwardSpeed(aircraft, velocityBeforePhysics);
        lateralSpeed = calculateLateralSpeed(aircraft, velocityBeforePhysics);
        // pitchUp is the negation of the angle read into controlStartPitch. The flare and
        // angle-of-attack logic treat a larger pitchUp as nose up.
        pitchUp = -aircraft.m_146909_();
        controlStartPitch = aircraft.m_146909_();
        controlStartYaw = aircraft.m_146908_();

        // On the first tick the previous-tick values are seeded from the current ones, so neither
        // a false ground-contact edge nor a false pitch jump is seen.
        if (!initialized) {
            initialized = true;
            previousOnGround = onGround;
            previousPitchUp = pitchUp;
            airborneTicks = onGround ? 0 : 1;
        }

        // Running at tick 1 makes the calibrated heights and speeds valid before any phase logic
        // uses them.
        if (ticks == 1 || ticks % 20 == 0) {
            calibrate(aircraft, config);
        }

        if (!onGround) {
            // The probe reaches at least 10 blocks, or 1.65 times the approach height if that is
            // more: an approach height of 16 gives 26.4.
            GroundProfile profile = measureGroundProfile(aircraft, Math.max(10.0f, effectiveApproachHeight * 1.65f));
            groundDistance = profile.distance();
            groundVariation = profile.variation();
        } else {
            // On the ground no probe is needed; the surface is classified only here, so it keeps
            // its last ground value while airborne.
            groundDistance = 0.0f;
            groundVariation = 0.0f;
            surface = classifySurface(aircraft);
        }

        // Must follow the ground probe, since timeToContact and dynamicFlareHeight are built from
        // groundDistance.
        updateEnergyState();

        int previousAirborneTicks = airborneTicks;
        // previousAirborneTicks is read before the reset below, so a contact after one airborne
        // tick (a 1-tick hop) is not a touchdown.
        boolean touchedDown = !previousOnGround && onGround && previousAirborneTicks >= 2;
        // A contact needs a last airborne sink faster than 0.008 to be registered; gentler
        // contacts leave the phase as it is.
        if (config.enabled && touchedDown && lastAirborneVerticalSpeed < -0.008f) {
            // A bounce during touchdown or rollout only worsens the recorded impact
            if (phase == LandingPhase.TOUCHDOWN || phase == LandingPhase.ROLLOUT) {
                registerTouchdown(aircraft, config, true);
            } else if (phase == LandingPhase.APPROACH || phase == LandingPhase.FLARE
                || engineTarget < config.goAroundThrottle) {
                // A fresh touchdown counts from APPROACH or FLARE, or from any other phase while
                // throttle is under the go-around level; a full-throttle contact in FLIGHT is
                // ignored.
                registerTouchdown(aircraft, config, false);
            }
        }

        // Runs after touchdown detection so that detection saw the previous tick's airborne speed
        // and count.
        if (!onGround) {
            airborneTicks++;
            lastAirborneVerticalSpeed = verticalSpeed;
        } else {
            airborneTicks = 0;
        }

        // When disabled, measurements still update but no touchdown is registered and the phase is
        // held at FLIGHT.
        if (!config.enabled) {
            enterFlight();
            finishTick();
            return;
        }

        // Checked before the switch, so the GO_AROUND handler already runs in the tick that
        // throttle crossed the threshold.
        if (isLandingPhysicsPhase() && engineTarget >= config.goAroundThrottle) {
            enterGoAround();
        }

        switch (phase) {
            case FLIGHT -> tickFlight(config);
            case APPROACH -> tickApproach(config);
            case FLARE -> tickFlare(config);
            case TOUCHDOWN -> tickTouchdown();
            case ROLLOUT -> tickRollout(config);
            case TAXI -> tickTaxi();
            case GO_AROUND -> tickGoAround();
        }

        // Runs after the phase handler so the warning matches the phase this tick ended in.
        updateWarning(config);
        // Counts ticks since the phase last left FLIGHT.
        hudTicks = phase == LandingPhase.FLIGHT ? 0 : hudTicks + 1;
        finishTick();
    }

    private void finishTick() {
        previousOnGround = onGround;
        previousPitchUp = pitchUp;
    }

    /**
     * Every FLIGHT tick clears the landing-specific values, including the rating and assessment;
     * the stored report is kept.
     */
    private void tickFlight(LandingConfig config) {
        phaseProgress = 0.0f;
        phaseTicks = 0;
        contactTicks = 0;
        taxiTicks = 0;
        skidSeverity = 0.0f;
        groundLoopSeverity = 0.0f;
        groundEffect = 0.0f;
        flareLift = 0.0f;
        wheelLoad = 0.0f;
        touchdownSeverity = 0.0f;
        flareInitiated = false;
        warning = LandingWarning.NONE;
        rating = LandingRating.NONE;
        assessment = LandingAssessment.NONE;

        if (qualifiesForApproach(config)) {
            phase = LandingPhase.APPROACH;
            phaseTicks = 0;
            // The pitch at approach entry is the baseline that flare intent and flare lift compare
            // against.
            approachPitchReference = pitchUp;
            updateApproachProgress();
        }
    }

    private void tickApproach(LandingConfig config) {
        phaseTicks++;
        updateFlareIntent();
        updateApproachProgress();

        // While on the ground the phase is left as is; only the touchdown detection in tick()
        // moves it on.
        if (onGround) {
            return;
        }
        if (isInsideFlareWindow()) {
            phase = LandingPhase.FLARE;
            phaseTicks = 0;
            phaseProgress = flareProximity();
            return;
        }
        // Leaves the approach above 1.45 times the approach height (16 gives 23.2), or when
        // climbing faster than 0.10 after 8 approach ticks.
        if (groundDistance > effectiveApproachHeight * 1.45f
            || (verticalSpeed > 0.10f && phaseTicks > 8)) {
            enterFlight();
        }
    }

    private void tickFlare(LandingConfig config) {
        phaseTicks++;
        updateFlareIntent();
        phaseProgress = flareProximity();

        if (onGround) {
            return;
        }
        // The flare aborts under tighter limits than the approach: above the approach height
        // itself, or climbing faster than 0.13 after 8 ticks.
        if (groundDistance > effectiveApproachHeight
            || (verticalSpeed > 0.13f && phaseTicks > 8)) {
            enterFlight();
        }
    }

    private void tickTouchdown() {
        phaseTicks++;
        // Progress rises over 18 ticks; 9 ticks gives smoothstep(0.5) = 0.5.
        phaseProgress = smoothstep(phaseTicks / 18.0f);
        if (onGround) {
            contactTicks++;
        } else {
            // Any airborne tick restarts the count, so ROLLOUT needs 8 consecutive ground ticks.
            contactTicks = 0;
        }

        if (contactTicks >= 8) {
            phase = LandingPhase.ROLLOUT;
            phaseTicks = 0;
            phaseProgress = 0.0f;
        } else if (!onGround && phaseTicks > 45 && groundDistance > maximumFlareHeight * 1.50f) {
            enterFlight();
        }
    }

    private void tickRollout(LandingConfig config) {
        phaseTicks++;

        if (!onGround) {
            contactTicks = 0;
            if (phaseTicks > 40 && groundDistance > maximumFlareHeight * 1.40f) {
                enterFlight();
            }
            return;
        }

        contactTicks++;
        // Progress compares speed with the touchdown speed, floored at 0.16: touchdown 0.6 and
        // speed 0.3 give 1 - smoothstep(0.5) = 0.5.
        float reference = Math.max(0.16f, touchdownSpeed);
        phaseProgress = 1.0f - smoothstep(horizontalSpeed / reference);
        updateGroundDynamics();

        // Throttle at the go-around level only turns into a go-around while still faster than taxi
        // speed.
        if (engineTarget >= config.goAroundThrottle && horizontalSpeed > TAXI_SPEED) {
            enterGoAround();
            return;
        }
        // Speed must stay at or below taxi speed for 12 consecutive ground ticks before TAXI; one
        // faster tick restarts the count.
        if (horizontalSpeed <= TAXI_SPEED) {
            taxiTicks++;
            if (taxiTicks >= 12) {
                phase = LandingPhase.TAXI;
                phaseTicks = 0;
                phaseProgress = 1.0f;
                skidSeverity = 0.0f;
                groundLoopSeverity = 0.0f;
            }
        } else {
            taxiTicks = 0;
        }
    }

    private void tickTaxi() {
        phaseTicks++;
        phaseProgress = 1.0f;
        skidSeverity = 0.0f;
        groundLoopSeverity = 0.0f;
        // && binds tighter than ||, so taxi ends on leaving the ground, or on throttle above 0.48
        // combined with speed above taxi speed.
        if (!onGround || engineTarget > 0.48f && horizontalSpeed > TAXI_SPEED) {
            enterFlight();
        }
    }

    private void tickGoAround() {
        phaseTicks++;
        phaseProgress = smoothstep(phaseTicks / 35.0f);
        stallSeverity = 0.0f;
        skidSeverity = 0.0f;
        groundLoopSeverity = 0.0f;
        // A go-around lasts at most 40 ticks, ending sooner if it climbs above 1.25 times the
        // approach height.
        if (phaseTicks >= 40 || (!onGround && groundDistance > effectiveApproachHeight * 1.25f)) {
            enterFlight();
        }
    }

    /**
     * Every condition must hold: at least 35 airborne ticks, a sink faster than 0.012, speed above
     * taxi, ground found within the approach height, and throttle below the go-around level.
     */
    private boolean qualifiesForApproach(LandingConfig config) {
        return !onGround
            && airborneTicks >= 35
            && verticalSpeed < -0.012f
            && horizontalSpeed > TAXI_SPEED
            && Float.isFinite(groundDistance)
            && groundDistance <= effectiveApproachHeight
            && engineTarget < config.goAroundThrottle;
    }

    private boolean isLandingPhysicsPhase() {
        return phase == LandingPhase.APPROACH || phase == LandingPhase.FLARE
            || phase == LandingPhase.TOUCHDOWN || phase == LandingPhase.ROLLOUT;
    }

    /**
     * Latched: once pitch is 1.8 above the approach baseline, or rises more than 0.38 in one tick,
     * it stays set until enterFlight, enterGoAround or tickFlight clears it.
     */
    private void updateFlareIntent() {
        float pitchRise = pitchUp - previousPitchUp;
        if (pitchUp >= approachPitchReference + 1.8f || pitchRise > 0.38f) {
            flareInitiated = true;
        }
    }

    /**
     * The flare window opens at the dynamic flare height or within 1.55 of timeToContact,
     * whichever is reached first.
     */
    private boolean isInsideFlareWindow() {
        return groundDistance <= dynamicFlareHeight || timeToContact <= 1.55f;
    }

    /**
     * Progress is 0 at the approach height and 1 at the flare height; halfway between gives 0.5.
     */
    private void updateApproachProgress() {
        phaseProgress = 1.0f - smoothstep(inverseLerp(dynamicFlareHeight,
            effectiveApproachHeight, groundDistance));
    }

    /**
     * Takes the larger of two ramps, so either low height or short time to contact can fill it;
     * the time ramp is 0 while timeToContact is infinite.
     */
    private float flareProximity() {
        float heightProgress = 1.0f - smoothstep(inverseLerp(0.12f,
            Math.max(0.2f, dynamicFlareHeight), groundDistance));
        float timeProgress = Float.isFinite(timeToContact)
            ? 1.0f - smoothstep(inverseLerp(0.18f, 1.55f, timeToContact))
            : 0.0f;
        return Math.max(heightProgress, timeProgress);
    }

    /**
     * A bounce keeps the worst sink and drift and the speed ratio furthest from 1, while pitch and
     * touchdown speed stay from the first contact. A fresh touchdown overwrites all of them.
     */
    private void registerTouchdown(AirplaneEntity aircraft, LandingConfig config, boolean additionalContact) {
        float contactSinkRate = Math.max(0.0f, -lastAirborneVerticalSpeed);
        if (additionalContact) {
            impactSinkRate = Math.max(impactSinkRate, contactSinkRate);
            impactLateralSpeed = Math.max(impactLateralSpeed, lateralSpeed);
            if (Math.abs(speedRatio - 1.0f) > Math.abs(touchdownSpeedRatio - 1.0f)) {
                touchdownSpeedRatio = speedRatio;
            }
        } else {
            impactSinkRate = contactSinkRate;
            impactLateralSpeed = lateralSpeed;
            touchdownPitch = pitchUp;
            touchdownSpeed = Math.max(horizontalSpeed, 0.05f);
            touchdownSpeedRatio = speedRatio;
        }

        assessment = LandingAssessment.assess(impactSinkRate, safeSinkRate,
            touchdownSpeedRatio, impactLateralSpeed, touchdownPitch);
        rating = assessment.rating();

        // Sink severity ramps between 0.72 and 2.85 times the safe rate; a safe rate of 0.08 gives
        // 0.0576..0.228. The weights 0.62, 0.18, 0.12 and 0.08 add to 1.
        float sinkSeverity = smoothstep(inverseLerp(safeSinkRate * 0.72f,
            safeSinkRate * 2.85f, impactSinkRate));
        float driftSeverity = smoothstep(inverseLerp(0.04f, 0.32f, impactLateralSpeed));
        float speedSeverity = smoothstep(inverseLerp(0.18f, 0.72f,
            Math.abs(touchdownSpeedRatio - 1.0f)));
        float pitchSeverity = smoothstep(inverseLerp(14.0f, 28.0f, Math.abs(touchdownPitch)));
        float previousSeverity = touchdownSeverity;
        touchdownSeverity = clamp(sinkSeverity * 0.62f + driftSeverity * 0.18f
            + speedSeverity * 0.12f + pitchSeverity * 0.08f, 0.0f, 1.0f);

        boolean gearUp = gearRetracted(aircraft);
        // A bounce reuses the current sequence, and a fresh touchdown adds one, so the first
        // report has sequence 1 and receivers can replace same-sequence bounce updates.
        report = new LandingReport(additionalContact && report != null ? report.sequence() : (report == null ? 0 : report.sequence()) + 1,
            assessment, surface, impactSinkRate, touchdownSpeedRatio, impactLateralSpeed, touchdownPitch, gearUp,
            aircraft.m_6688_() == null ? null : aircraft.m_6688_().m_20148_());
        // Sending and damage are both gated on the level's f_46443_ flag being false, so only that
        // side does them.
        if (!aircraft.m_9236_().f_46443_) LandingNetworking.send(aircraft, report, false);

        // Re-entering TOUCHDOWN also on a bounce restarts the 8-tick contact count and the
        // progress.
        phase = LandingPhase.TOUCHDOWN;
        phaseTicks = 0;
        contactTicks = 0;
        taxiTicks = 0;
        phaseProgress = 0.0f;

        // Damage needs severity of at least 0.54, and on a bounce only a severity higher than
        // before counts.
        if (config.hardLandingDamage && !aircraft.m_9236_().f_46443_
            && touchdownSeverity >= 0.54f && (!additionalContact || touchdownSeverity > previousSeverity)) {
            // Mass below 0.6 is treated as 0.6. Mass 1 gives a factor of 1.0, and mass 4 gives
            // 2, capped to 1.85.
            float massFactor = clamp((float)Math.sqrt(Math.max(0.6f, aircraftMass)),
                0.85f, 1.85f);
            // A bounce deals only the increase: a first contact at 0.6 costs base 3, and a bounce
            // to 0.7 adds 5.5 - 3 = 2.5, so the total matches the worst contact. Mass 0.6 gives
            // sqrt 0.775, which the clamp raises to 0.85.
            float damage = (hardLandingDamage(touchdownSeverity)
                - (additionalContact && previousSeverity >= 0.54f ? hardLandingDamage(previousSeverity) : 0.0f))
                * massFactor * config.damageMultiplier;
            aircraft.m_6469_(aircraft.m_269291_().m_268989_(), damage);
        }
    }

    /**
     * Rating and assessment are kept, so the last touchdown stays visible during the go-around.
     */
    private void enterGoAround() {
        phase = LandingPhase.GO_AROUND;
        phaseTicks = 0;
        phaseProgress = 0.0f;
        contactTicks = 0;
        flareInitiated = false;
        warning = LandingWarning.GO_AROUND;
    }

    /**
     * Rating and assessment are left for tickFlight to clear on the next enabled tick.
     */
    private void enterFlight() {
        phase = LandingPhase.FLIGHT;
        phaseTicks = 0;
        contactTicks = 0;
        taxiTicks = 0;
        phaseProgress = 0.0f;
        flareInitiated = false;
        warning = LandingWarning.NONE;
        stallSeverity = 0.0f;
        skidSeverity = 0.0f;
        groundLoopSeverity = 0.0f;
    }

    private void calibrate(AirplaneEntity aircraft, LandingConfig config) {
        // Missing, zero, negative or non-finite stats fall back to defaults. Push speed falls back
        // to the engine speed.
        float engineSpeed = positiveOr(aircraft.getProperties().get(VehicleStat.ENGINE_SPEED), 0.03f);
        float pushSpeed = positiveOr(aircraft.getProperties().get(VehicleStat.PUSH_SPEED), engineSpeed);
        float lift = positiveOr(aircraft.getProperties().get(VehicleStat.LIFT), 0.15f);
        float mass = positiveOr(aircraft.getProperties().get(VehicleStat.MASS), 1.0f);
        float acceleration = positiveOr(aircraft.getProperties().get(VehicleStat.ACCELERATION), 1.0f);

        payloadLoad = calculatePayloadLoad(aircraft);
        aircraftMass = mass;
        aircraftLift = lift;
        aircraftAcceleration = acceleration;

        float propulsion = Math.max(engineSpeed, pushSpeed);
        // Propulsion 0.04 or below gives 0 and 0.09 or above gives 1. The default 0.03 gives 0.
        designPerformanceFactor = smoothstep(inverseLerp(0.040f, 0.090f, propulsion));

        float massAdjustment = clamp((float)Math.log1p(Math.max(0.0f, mass - 1.0f))
            * 0.030f, 0.0f, 0.130f);
        float liftAdjustment = clamp((0.15f - lift) * 0.82f, -0.080f, 0.120f);
        float propulsionAdjustment = clamp((0.030f - propulsion) * 1.35f, -0.050f, 0.080f);
        // The defaults (lift 0.15, mass 1, propulsion 0.03, no payload) give exactly 0.62. Mass 4
        // adds log1p(3)*0.03 = 0.042, and payload 0.2 multiplies by 1.164.
        referenceLandingSpeed = clamp((NATIVE_LANDING_SPEED + massAdjustment
            + liftAdjustment + propulsionAdjustment) * (1.0f + payloadLoad * 0.82f),
            0.44f, 1.08f);

        // Ranges 1.0..1.2, reaching 1.2 when log1p(mass - 1) is 4 or more.
        float massHeight = 1.0f + clamp((float)Math.log1p(Math.max(0.0f, mass - 1.0f))
            * 0.050f, 0.0f, 0.200f);
        effectiveApproachHeight = config.approachHeight * massHeight
            * (1.0f + payloadLoad * 0.58f);
        // At mass 1 the factor 0.92 + 0.08 is 1, so empty aircraft use the configured flare height
        // as is.
        maximumFlareHeight = config.maximumFlareHeight * (0.92f + massHeight * 0.08f)
            * (1.0f + payloadLoad * 0.38f);

        float liftTolerance = clamp((float)Math.sqrt(lift / 0.15f), 0.80f, 1.18f);
        float massTolerance = clamp(1.0f / (float)Math.sqrt(Math.max(0.75f, mass)), 0.70f, 1.10f);
        // Defaults give 0.082. Payload 0.2 scales it by 0.904 to 0.074, and the result always
        // stays within 0.045..0.108.
        safeSinkRate = clamp(0.082f * liftTolerance * massTolerance
            * (1.0f - payloadLoad * 0.48f), 0.045f, 0.108f);
    }

    private void updateEnergyState() {
        // The reference speed is floored at 0.05 so the ratio never divides by zero.
        speedRatio = horizontalSpeed / Math.max(0.05f, referenceLandingSpeed);
        if (verticalSpeed < -0.001f && Float.isFinite(groundDistance)) {
            timeToContact = groundDistance / -verticalSpeed;
        } else {
            timeToContact = Float.POSITIVE_INFINITY;
        }

        // Flight path angle in degrees. Vertical -0.05 at horizontal 0.6 gives about -4.8, so
        // pitch 3 gives an angle of attack near 7.8.
        float flightPathAngle = (float)Math.toDegrees(Math.atan2(verticalSpeed,
            Math.max(0.001f, horizontalSpeed)));
        angleOfAttack = pitchUp - flightPathAngle;

        float speedDeficit = 1.0f - smoothstep(inverseLerp(0.52f, 0.80f, speedRatio));
        float highAngle = smoothstep(inverseLerp(9.0f, 22.0f, angleOfAttack));
        // Speed deficit is 1 below ratio 0.52 and 0 above 0.80. With a low angle of attack the
        // stall severity cannot pass 0.38; a high angle raises it to the full deficit.
        stallSeverity = clamp(speedDeficit * (0.38f + highAngle * 0.62f), 0.0f, 1.0f);

        float sinkContribution = clamp(Math.max(0.0f, -verticalSpeed) * 20.0f, 0.0f, 2.4f);
        float speedContribution = clamp((speedRatio - 0.82f) * 1.35f, 0.0f, 1.5f);
        // Sink 0.05 adds 1.0 and ratio 1.0 adds 0.243, so the empty aircraft's flare height is
        // 2.39, clamped to 1.35..maximumFlareHeight.
        dynamicFlareHeight = clamp(1.15f + sinkContribution + speedContribution
            + payloadLoad * 3.0f, 1.35f, maximumFlareHeight);

        // Full demand at throttle 0.02 or below, none from 0.32 up, and always 0 in the air.
        brakeDemand = onGround
            ? 1.0f - smoothstep(inverseLerp(0.02f, 0.32f, engineTarget))
            : 0.0f;
    }

    private void updateGroundDynamics() {
        float speedProgress = smoothstep(inverseLerp(TAXI_SPEED,
            Math.max(TAXI_SPEED + 0.01f, referenceLandingSpeed), horizontalSpeed));
        // Lateral over horizontal speed, with the divisor floored at 0.035: drift 0.1 at speed 0.4
        // gives 0.25.
        float sideRatio = lateralSpeed / Math.max(0.035f, horizontalSpeed);
        float lockedBrake = smoothstep(inverseLerp(0.78f, 1.0f, brakeDemand));

        // Skid comes from locked brakes at speed, worse on low braking grip, plus up to 0.35 from
        // sideslip.
        skidSeverity = clamp(lockedBrake * speedProgress
            * (0.28f + (1.0f - surface.brakingGrip) * 0.92f)
            + smoothstep(inverseLerp(0.10f, 0.36f, sideRatio)) * 0.35f, 0.0f, 1.0f);
        groundLoopSeverity = clamp(smoothstep(inverseLerp(0.10f, 0.52f, sideRatio))
            * speedProgress * (0.42f + (1.0f - surface.lateralGrip) * 0.90f), 0.0f, 1.0f);
    }

    /**
     * In APPROACH and FLARE only one warning is shown, chosen in priority order: go-around first,
     * then stall, sink rate, speed, drift, uneven ground, and the flare cues last.
     */
    private void updateWarning(LandingConfig config) {
        if (phase == LandingPhase.GO_AROUND) {
            warning = LandingWarning.GO_AROUND;
            return;
        }
        if (phase == LandingPhase.TOUCHDOWN) {
            warning = LandingWarning.NONE;
            return;
        }
        if (phase == LandingPhase.ROLLOUT) {
            if (groundLoopSeverity > 0.52f) {
                warning = LandingWarning.GROUND_LOOP;
            } else if (skidSeverity > 0.42f) {
                warning = LandingWarning.SKID;
            } else {
                warning = LandingWarning.NONE;
            }
            return;
        }
        if (phase != LandingPhase.APPROACH && phase != LandingPhase.FLARE) {
            warning = LandingWarning.NONE;
            return;
        }

        // A go-around is called only when all three hold: at or below decision height, contact
        // within 0.65, and at least one critical limit broken.
        boolean decisionRegion = groundDistance <= config.decisionHeight;
        boolean immediateContact = Float.isFinite(timeToContact) && timeToContact <= 0.65f;
        boolean criticallyUnstable = stallSeverity > 0.90f
            || -verticalSpeed > safeSinkRate * 3.0f
            || lateralSpeed > 0.38f
            || speedRatio < 0.48f
            || speedRatio > 1.70f
            || groundVariation > 3.0f;
        if (decisionRegion && immediateContact && criticallyUnstable) {
            warning = LandingWarning.GO_AROUND;
        } else if (stallSeverity > 0.62f) {
            warning = LandingWarning.STALL;
        } else if (-verticalSpeed > safeSinkRate * 1.90f) {
            warning = LandingWarning.SINK_RATE;
        } else if (speedRatio < 0.68f) {
            warning = LandingWarning.TOO_SLOW;
        } else if (speedRatio > 1.20f) {
            warning = LandingWarning.TOO_FAST;
        } else if (lateralSpeed > 0.10f) {
            warning = LandingWarning.SIDE_DRIFT;
        } else if (groundVariation > 1.15f) {
            warning = LandingWarning.UNEVEN_GROUND;
        } else if (flareInitiated && !isInsideFlareWindow()) {
            warning = LandingWarning.EARLY_FLARE;
        } else if (isInsideFlareWindow() && !flareInitiated && timeToContact < 0.72f) {
            warning = LandingWarning.LATE_FLARE;
        } else if (isInsideFlareWindow() && !flareInitiated) {
            warning = LandingWarning.FLARE;
        } else {
            warning = LandingWarning.NONE;
        }
    }

    /**
     * Only ever raises the value, to the air retention in APPROACH and FLARE or to the rollout
     * retention in ground TOUCHDOWN and ROLLOUT.
     */
    public float adjustBrakeFactor(float original) {
        LandingConfig config = RealisticLanding.CONFIG;
        if (!config.enabled) {
            return original;
        }
        if (!onGround && (phase == LandingPhase.APPROACH || phase == LandingPhase.FLARE)) {
            return Math.max(original, config.airThrottleRetention);
        }
        if (onGround && (phase == LandingPhase.TOUCHDOWN || phase == LandingPhase.ROLLOUT)) {
            return Math.max(original, rolloutRetention(config));
        }
        return original;
    }

    public float groundThrottleGateEngineTarget(float engineTarget) {
        LandingConfig config = RealisticLanding.CONFIG;
        if (!config.enabled || TAKEOFF_INSTALLED
            || phase == LandingPhase.TOUCHDOWN || phase == LandingPhase.ROLLOUT) {
            return engineTarget;
        }
        // Adds the gap to full throttle: a minimum of 0.3 adds 0.7, so throttle 0.3 reports as
        // 1.0. This holds in every phase except TOUCHDOWN and ROLLOUT.
        return engineTarget + (1.0f - config.minimumGroundThrottle);
    }

    public float pitchInputFactor() {
        if (!RealisticLanding.CONFIG.enabled
            || (phase != LandingPhase.APPROACH && phase != LandingPhase.FLARE)) {
            return 1.0f;
        }
        // Ratio 0.78 gives smoothstep(0.5) = 0.5, so authority is 0.69 before the stall term, and
        // never below 0.30 overall.
        float dynamicPressure = smoothstep(inverseLerp(0.52f, 1.04f, speedRatio));
        float lowEnergyAuthority = lerp(0.38f, 1.0f, dynamicPressure);
        float stalledAuthority = lerp(1.0f, 0.54f, stallSeverity);
        return clamp(lowEnergyAuthority * stalledAuthority, 0.30f, 1.0f);
    }

    public float yawInputFactor() {
        if (!RealisticLanding.CONFIG.enabled
            || (phase != LandingPhase.TOUCHDOWN && phase != LandingPhase.ROLLOUT)) {
            return 1.0f;
        }
        float speedProgress = smoothstep(inverseLerp(TAXI_SPEED,
            Math.max(TAXI_SPEED + 0.01f, referenceLandingSpeed), horizontalSpeed));
        // Yaw authority falls from 1 at taxi speed to 0.58 at the reference speed on full lateral
        // grip, and to 0.22 with no grip.
        float minimum = lerp(0.58f, 0.22f, 1.0f - surface.lateralGrip);
        return lerp(1.0f, minimum, speedProgress);
    }

    /** After updateController, in the same tick as tick(): the control limits, then the landing envelope. */
    public void finishControllerUpdate(AirplaneEntity aircraft) {
        limitFlightControls(aircraft);
        applyLandingEnvelope(aircraft);
    }

    /**
     * On the server, for an airplane whose pilot's client moves it: the state machine follows what
     * the client sent, so the server rates the touchdown, deals the damage and sends the report.
     */
    public void observeRemotePilot(AirplaneEntity aircraft) {
        tick(aircraft);
    }

    /**
     * Null before any touchdown, restore or accepted report.
     */
    public LandingReport lastReport() { return report; }

    /** The report saved with the aircraft; null when none was. */
    public void restoreReport(LandingReport saved) { report = saved; }

    /** A report from the server replaces an older one. */
    public void acceptReport(LandingReport received) {
        // Equal sequences are accepted so bounce updates replace the first report; lower ones and
        // null are ignored.
        if (received != null && (report == null || received.sequence() >= report.sequence())) report = received;
    }

    /** Gear up, for aircraft that can retract it (the modern fighters' isGearRetracted). */
    private static boolean gearRetracted(AirplaneEntity aircraft) {
        // Aircraft without a public no-argument isGearRetracted, or whose call throws or returns a
        // non-Boolean, count as gear down.
        try {
            return (boolean) aircraft.getClass().getMethod("isGearRetracted").invoke(aircraft);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return false;
        }
    }

    public void limitFlightControls(AirplaneEntity aircraft) {
        if (!RealisticLanding.CONFIG.enabled) {
            return;
        }
        if (phase == LandingPhase.APPROACH || phase == LandingPhase.FLARE) {
            // Only the change since tick() is scaled. wrapDegrees keeps a crossing of ±180 small:
            // 179 to -179 is a change of 2, not -358.
            float pitchDelta = wrapDegrees(aircraft.m_146909_() - controlStartPitch);
            aircraft.m_146926_(controlStartPitch + pitchDelta * pitchInputFactor());
        }
        // Yaw is damped only while on the ground in TOUCHDOWN or ROLLOUT, with the phase set by
        // this tick's tick().
        if (onGround && (phase == LandingPhase.TOUCHDOWN || phase == LandingPhase.ROLLOUT)) {
            float yawDelta = wrapDegrees(aircraft.m_146908_() - controlStartYaw);
            aircraft.m_146922_(controlStartYaw + yawDelta * yawInputFactor());
        }
    }

    public void applyLandingEnvelope(AirplaneEntity aircraft) {
        LandingConfig config = RealisticLanding.CONFIG;
        if (!config.enabled) {
            return;
        }
        if (!onGround && (phase == LandingPhase.APPROACH || phase == LandingPhase.FLARE)) {
            applyLandingAerodynamics(aircraft);
        }
        // TOUCHDOWN on the ground runs both touchdown and rollout dynamics, in that order, in the
        // same tick.
        if (phase == LandingPhase.TOUCHDOWN) {
            applyTouchdownDynamics(aircraft);
        }
        if (onGround && (phase == LandingPhase.TOUCHDOWN || phase == LandingPhase.ROLLOUT)) {
            applyRolloutDynamics(aircraft, config);
        }
    }

    private void applyLandingAerodynamics(AirplaneEntity aircraft) {
        Vec3 velocity = aircraft.m_20184_();
        // Ground proximity is 1 within 0.30 blocks and fades to 0 at 1.45 times the maximum flare
        // height, or 2 if that is more.
        float proximity = Float.isFinite(groundDistance)
            ? 1.0f - smoothstep(inverseLerp(0.30f, Math.max(2.0f,
            maximumFlareHeight * 1.45f), groundDistance))
            : 0.0f;
        groundEffect = proximity * smoothstep(inverseLerp(0.58f, 1.18f, speedRatio));

        float excessSpeed = smoothstep(inverseLerp(1.02f, 1.58f, speedRatio));
        float inducedDrag = smoothstep(inverseLerp(5.0f, 22.0f,
            Math.max(0.0f, angleOfAttack))) * smoothstep(inverseLerp(0.60f, 1.10f, speedRatio));
        float lowThrottleDrag = 1.0f - smoothstep(inverseLerp(0.12f, 0.72f, engineTarget));
        float performanceDrag = lerp(1.0f, 0.78f, designPerformanceFactor);
        // A per-tick horizontal multiplier: the base term alone gives 0.9991, and all terms at
        // full give 0.9943, less with higher design performance.
        double horizontalDrag = 1.0 - (0.0009 + excessSpeed * 0.0018
            + inducedDrag * 0.0022 + lowThrottleDrag * 0.0008) * performanceDrag;

        double adjustedY = velocity.f_82480_;
        float liftEfficiency = clamp(aircraftLift / 0.15f, 0.65f, 1.45f);
        float massResponse = clamp(1.0f / (float)Math.sqrt(Math.max(0.65f,
            aircraftMass * (1.0f + payloadLoad))), 0.55f, 1.22f);
        float lowEnergySink = stallSeverity * stallSeverity
            * lerp(0.0045f, 0.0088f, designPerformanceFactor)
            / Math.max(0.72f, liftEfficiency * massResponse);
        // Extra sink grows with the square of stall severity and is larger for designs with more
        // propulsion.
        adjustedY -= 0.0010 * stallSeverity + lowEnergySink;

        float groundCushion = groundEffect * liftEfficiency * massResponse
            * smoothstep(inverseLerp(0.62f, 1.16f, speedRatio));
        // The cushion only slows a descent, by at most 26% of the sink per tick, and never pushes
        // the aircraft up.
        if (adjustedY < 0.0) {
            adjustedY += Math.min(-adjustedY * 0.26, groundCushion * 0.0038);
        }

        // A flare begun outside the window costs speed and height: the penalty is 0 at the flare
        // height and full at the approach height or above.
        if (flareInitiated && !isInsideFlareWindow()) {
            float earlySeverity = 1.0f - smoothstep(inverseLerp(dynamicFlareHeight,
                effectiveApproachHeight, groundDistance));
            horizontalDrag -= 0.0035 * (1.0 - earlySeverity);
            adjustedY -= 0.0012 * (1.0 - earlySeverity);
        }

        flareLift = 0.0f;
        if (phase == LandingPhase.FLARE && flareInitiated) {
            float usableEnergy = smoothstep(inverseLerp(0.70f, 1.22f, speedRatio));
            float noseUpDemand = smoothstep(inverseLerp(
                Math.max(1.5f, approachPitchReference + 1.0f),
                approachPitchReference + 13.0f, pitchUp));
            float flareWindow = 1.0f - smoothstep(inverseLerp(0.25f,
                Math.max(0.5f, dynamicFlareHeight), groundDistance));
            // Lift needs all three: energy (ratio 0.70..1.22), nose-up from baseline+1 (at least
            // 1.5) to baseline+13, and height below the flare window.
            flareLift = usableEnergy * noseUpDemand * flareWindow;
            adjustedY += flareLift * liftEfficiency * massResponse * 0.0062;
            horizontalDrag -= flareLift * 0.0038;
            // Caps the upward speed flare lift can produce at 0.020 per tick.
            if (adjustedY > 0.020) {
                adjustedY = 0.020;
            }
        }

        aircraft.m_20334_(velocity.f_82479_ * horizontalDrag, adjustedY, velocity.f_82481_ * horizontalDrag);
    }

    private void applyTouchdownDynamics(AirplaneEntity aircraft) {
        Vec3 velocity = aircraft.m_20184_();
        // Acts when on the ground or within 0.75 blocks. Upward speed is removed, and downward
        // speed keeps 18% at severity 0 and 4% at severity 1.
        if (onGround || groundDistance <= 0.75f) {
            double vertical = velocity.f_82480_;
            if (vertical > 0.0) {
                vertical = 0.0;
            } else if (vertical < 0.0) {
                vertical *= lerp(0.18f, 0.04f, touchdownSeverity);
            }
            float impactDrag = lerp(0.997f, 0.965f, touchdownSeverity);
            aircraft.m_20334_(velocity.f_82479_ * impactDrag, vertical, velocity.f_82481_ * impactDrag);
        }
    }

    private void applyRolloutDynamics(AirplaneEntity aircraft, LandingConfig config) {
        Vec3 velocity = aircraft.m_20184_();
        float beforeSpeed = horizontalLength(velocityBeforePhysics);
        float currentSpeed = horizontalLength(velocity);
        // Load is 0.68 plus touchdown severity phased in over 16 ticks plus up to 0.26 for brakes:
        // severity 0.5 at tick 8 with full brakes gives 1.19.
        wheelLoad = clamp(0.68f + touchdownSeverity
            * smoothstep(inverseLerp(0.0f, 16.0f, phaseTicks))
            + brakeDemand * 0.26f, 0.55f, 1.45f);

        // If this tick's physics slowed the aircraft below the retention target, speed is restored
        // to it, so the retention sets how fast speed falls. The flag f_19862_ skips this.
        float desiredSpeed = beforeSpeed * rolloutRetention(config);
        if (!aircraft.f_19862_ && beforeSpeed > 0.025f && currentSpeed < desiredSpeed) {
            double directionX;
            double directionZ;
            // At near-zero current speed the direction comes from the pre-physics velocity, which
            // the 0.025 check keeps non-zero.
            if (currentSpeed > 0.0001f) {
                directionX = velocity.f_82479_ / currentSpeed;
                directionZ = velocity.f_82481_ / currentSpeed;
            } else {
                directionX = velocityBeforePhysics.f_82479_ / beforeSpeed;
                directionZ = velocityBeforePhysics.f_82481_ / beforeSpeed;
            }
            velocity = new Vec3(directionX * desiredSpeed, velocity.f_82480_,
                directionZ * desiredSpeed);
            currentSpeed = desiredSpeed;
        }

        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        if (length > 0.0001 && currentSpeed > 0.001f) {
            double forwardX = forward.x / length;
            double forwardZ = forward.z / length;
            double forwardVelocity = velocity.f_82479_ * forwardX + velocity.f_82481_ * forwardZ;
            double lateralX = velocity.f_82479_ - forwardX * forwardVelocity;
            double lateralZ = velocity.f_82481_ - forwardZ * forwardVelocity;
            // Full grip, load 1 and no skid keep 76% of sideways speed per tick; skid raises the
            // share that is kept, within 0.68..0.996.
            float lateralRetention = clamp(1.0f
                - surface.lateralGrip * wheelLoad * 0.24f
                * (1.0f - skidSeverity * 0.82f), 0.68f, 0.996f);
            velocity = new Vec3(forwardX * forwardVelocity + lateralX * lateralRetention,
                velocity.f_82480_, forwardZ * forwardVelocity + lateralZ * lateralRetention);

            // The sign of the forward-by-velocity cross product picks the turn direction. The turn
            // per tick is groundLoopSeverity times 0.45 on full grip, up to 1.85 with none.
            double cross = forwardX * velocity.f_82481_ - forwardZ * velocity.f_82479_;
            float direction = cross < 0.0 ? -1.0f : 1.0f;
            float yawChange = direction * groundLoopSeverity
                * lerp(0.45f, 1.85f, 1.0f - surface.lateralGrip);
            aircraft.m_146922_(aircraft.m_146908_() + yawChange);
        }

        aircraft.m_20256_(velocity);
    }

    /**
     * A per-tick speed multiplier, clamped to 0.930..0.9992, combining rolling, aerodynamic and
     * brake losses.
     */
    private float rolloutRetention(LandingConfig config) {
        float speedProgress = smoothstep(inverseLerp(TAXI_SPEED,
            Math.max(TAXI_SPEED + 0.01f, referenceLandingSpeed), horizontalSpeed));
        float lockedBrake = smoothstep(inverseLerp(0.78f, 1.0f, brakeDemand));
        // Locked brakes at speed on low grip reduce braking by up to 62%.
        float antiSkid = 1.0f - lockedBrake * speedProgress * (1.0f - surface.brakingGrip) * 0.62f;
        float load = Math.max(0.55f, wheelLoad);
        float brakingLoss = brakeDemand * config.brakingStrength * surface.brakingGrip
            * antiSkid * load * lerp(0.0105f, 0.0058f, speedProgress);
        float aerodynamicDrag = speedProgress * speedProgress
            * lerp(0.0022f, 0.0042f, designPerformanceFactor);
        // Acceleration above 1 raises rolling drag, reaching 1.25 times at acceleration 2 or more.
        float roughDrag = surface.rollingResistance * load
            * lerp(1.0f, 1.25f, aircraftAcceleration > 1.0f
            ? clamp(aircraftAcceleration - 1.0f, 0.0f, 1.0f) : 0.0f);
        return clamp(1.0f - roughDrag - aerodynamicDrag - brakingLoss, 0.930f, 0.9992f);
    }

    private static float calculatePayloadLoad(AirplaneEntity aircraft) {
        // Each entry beyond the first in the m_20197_ list adds 0.04. Three entries, four used
        // slots and 100 items give 0.08 + 0.018 + 0.02 = 0.118, capped at 0.2.
        float load = Math.max(0, aircraft.m_20197_().size() - 1) * 0.040f;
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
        return clamp(load, 0.0f, 0.200f);
    }

    private static GroundProfile measureGroundProfile(AirplaneEntity aircraft, float maximumDistance) {
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        // A forward vector with no horizontal part falls back to +Z, so the probes still have a
        // layout.
        double forwardX = length > 0.0001 ? forward.x / length : 0.0;
        double forwardZ = length > 0.0001 ? forward.z / length : 1.0;
        double rightX = -forwardZ;
        double rightZ = forwardX;
        double longitudinal = clamp(aircraft.m_20205_() * 0.48f, 0.55f, 2.40f);
        double lateral = clamp(aircraft.m_20205_() * 0.34f, 0.45f, 1.80f);

        // Five probes: centre, ahead, behind, right and left, spread in proportion to m_20205_
        // within the clamps.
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
            if (Float.isFinite(distance)) {
                hits.add(distance);
            }
        }
        // Probes that miss are dropped. The variation is the spread among hits only, and with no
        // hits the ground counts as out of range.
        if (hits.isEmpty()) {
            return new GroundProfile(Float.POSITIVE_INFINITY, 0.0f);
        }
        float minimum = Float.POSITIVE_INFINITY;
        float maximum = Float.NEGATIVE_INFINITY;
        for (float hit : hits) {
            minimum = Math.min(minimum, hit);
            maximum = Math.max(maximum, hit);
        }
        return new GroundProfile(minimum, maximum - minimum);
    }

    private static float probeGround(AirplaneEntity aircraft, double offsetX, double offsetZ,
                                     float maximumDistance) {
        // The ray starts 0.08 above the box's f_82289_, so that offset is part of every reported
        // distance. It hits block colliders and ignores fluids.
        Vec3 start = new Vec3(aircraft.m_20185_() + offsetX, aircraft.m_20191_().f_82289_ + 0.08,
            aircraft.m_20189_() + offsetZ);
        Vec3 end = start.m_82520_(0.0, -maximumDistance, 0.0);
        BlockHitResult hit = aircraft.m_9236_().m_45547_(new ClipContext(start, end,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, aircraft));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return Float.POSITIVE_INFINITY;
        }
        return Math.max(0.0f, (float)(start.f_82480_ - hit.m_82450_().f_82480_));
    }

    /**
     * Samples the centre and both sides, and the harshest of the three surfaces wins.
     */
    private static LandingSurface classifySurface(AirplaneEntity aircraft) {
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        double rightX = length > 0.0001 ? -forward.z / length : -1.0;
        double rightZ = length > 0.0001 ? forward.x / length : 0.0;
        double lateral = clamp(aircraft.m_20205_() * 0.28f, 0.35f, 1.40f);
        LandingSurface result = surfaceAt(aircraft, 0.0, 0.0);
        result = harsher(result, surfaceAt(aircraft, rightX * lateral, rightZ * lateral));
        return harsher(result, surfaceAt(aircraft, -rightX * lateral, -rightZ * lateral));
    }

    private static LandingSurface surfaceAt(AirplaneEntity aircraft, double offsetX, double offsetZ) {
        // Reads the block 0.18 below the box's f_82289_, so the block underneath is checked, not
        // the one beside.
        BlockPos position = BlockPos.m_274561_(aircraft.m_20185_() + offsetX,
            aircraft.m_20191_().f_82289_ - 0.18, aircraft.m_20189_() + offsetZ);
        BlockState state = aircraft.m_9236_().m_8055_(position);
        // Slippery is checked first, so a block matching both sets counts as slippery.
        if (state.m_204336_(SLIPPERY_TAG) || state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_)
            || state.m_60713_(Blocks.f_50568_) || state.m_60713_(Blocks.f_50449_)) {
            return LandingSurface.SLIPPERY;
        }
        if (state.m_204336_(ROUGH_TAG) || state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_)
            || state.m_60713_(Blocks.f_50546_) || state.m_60713_(Blocks.f_152549_)
            || state.m_60713_(Blocks.f_50599_) || state.m_60713_(Blocks.f_50195_)
            || state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_)
            || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_220864_)
            || state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)
            || state.m_60713_(Blocks.f_152499_) || state.m_60713_(Blocks.f_50135_)) {
            return LandingSurface.ROUGH;
        }
        // Paved-tagged and unmatched blocks both return PAVED, so any block not slippery or rough
        // counts as paved.
        if (state.m_204336_(PAVED_TAG)) {
            return LandingSurface.PAVED;
        }
        return LandingSurface.PAVED;
    }

    /**
     * Ranks SLIPPERY over ROUGH over PAVED, regardless of argument order.
     */
    private static LandingSurface harsher(LandingSurface first, LandingSurface second) {
        if (first == LandingSurface.SLIPPERY || second == LandingSurface.SLIPPERY) {
            return LandingSurface.SLIPPERY;
        }
        if (first == LandingSurface.ROUGH || second == LandingSurface.ROUGH) {
            return LandingSurface.ROUGH;
        }
        return LandingSurface.PAVED;
    }

    private static TagKey<Block> landingTag(String path) {
        return TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("immersive-aircraft-realistic-landing-addon", path));
    }

    private static float calculateForwardSpeed(AirplaneEntity aircraft, Vec3 velocity) {
        Vector3f forward = aircraft.getForwardDirection();
        double length = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        if (length < 0.0001) {
            return 0.0f;
        }
        // Horizontal speed along the normalized forward direction; negative when moving backwards,
        // and 0 when forward is vertical.
        return (float)((velocity.f_82479_ * forward.x + velocity.f_82481_ * forward.z) / length);
    }

    /**
     * Returns the unsigned size of the sideways part, which is why rollout uses a cross product to
     * find the turn direction.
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
        return (float)Math.sqrt(lateralX * lateralX + lateralZ * lateralZ);
    }

    private static float horizontalLength(Vec3 velocity) {
        return (float)Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
    }

    /**
     * Maps any angle into [-180, 180): 190 gives -170 and -190 gives 170, since Java's % keeps the
     * sign.
     */
    private static float wrapDegrees(float value) {
        float wrapped = value % 360.0f;
        if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    /**
     * Hidden in FLIGHT. In TAXI it shows only for the first ratingDisplayTicks ticks, so the
     * rating fades out once stopped.
     */
    public boolean shouldShowHud() {
        if (!RealisticLanding.CONFIG.hudEnabled || phase == LandingPhase.FLIGHT) {
            return false;
        }
        return phase != LandingPhase.TAXI
            || phaseTicks <= RealisticLanding.CONFIG.ratingDisplayTicks;
    }

    public LandingPhase phase() { return phase; }
    public int phaseTicks() { return phaseTicks; }
    public int hudTicks() { return hudTicks; }
    public LandingRating rating() { return rating; }
    public LandingWarning warning() { return warning; }
    public LandingAssessment assessment() { return assessment; }
    public LandingSurface surface() { return surface; }
    /**
     * Callers get progress clamped to 0..1, even where a phase handler stored a value outside that
     * range.
     */
    public float phaseProgress() { return clamp(phaseProgress, 0.0f, 1.0f); }
    public float horizontalSpeed() { return horizontalSpeed; }
    public float forwardSpeed() { return forwardSpeed; }
    public float totalSpeed() { return totalSpeed; }
    public float verticalSpeed() { return verticalSpeed; }
    public float lateralSpeed() { return lateralSpeed; }
    public float groundDistance() { return groundDistance; }
    public float groundVariation() { return groundVariation; }
    public float referenceLandingSpeed() { return referenceLandingSpeed; }
    public float speedRatio() { return speedRatio; }
    public float angleOfAttack() { return angleOfAttack; }
    public float stallSeverity() { return stallSeverity; }
    public float timeToContact() { return timeToContact; }
    public float dynamicFlareHeight() { return dynamicFlareHeight; }
    public float impactSinkRate() { return impactSinkRate; }
    public float impactLateralSpeed() { return impactLateralSpeed; }
    public float touchdownPitch() { return touchdownPitch; }
    public float touchdownSpeedRatio() { return touchdownSpeedRatio; }
    public float payloadLoad() { return payloadLoad; }
    public float brakeDemand() { return brakeDemand; }
    public float skidSeverity() { return skidSeverity; }
    public float groundLoopSeverity() { return groundLoopSeverity; }
    public float groundEffect() { return groundEffect; }
    public float flareLift() { return flareLift; }
    public float wheelLoad() { return wheelLoad; }
    public float touchdownSeverity() { return touchdownSeverity; }

    /**
     * Rejects zero, negative, NaN and infinite stats.
     */
    private static float positiveOr(float value, float fallback) {
        return value > 0.0f && Float.isFinite(value) ? value : fallback;
    }

    /**
     * A zero-width range turns into a step at end. Otherwise the result is clamped to 0..1.
     */
    private static float inverseLerp(float start, float end, float value) {
        if (Math.abs(end - start) < 0.00001f) {
            return value >= end ? 1.0f : 0.0f;
        }
        return clamp((value - start) / (end - start), 0.0f, 1.0f);
    }

    /** The base damage of a hard landing at this severity, before mass and the multiplier. */
    private static float hardLandingDamage(float severity) {
        // Severity 0.54 gives 1.5 and 1.0 gives 13. Since severity never exceeds 1, the 14 cap is
        // never reached.
        return clamp((severity - 0.48f) * 25.0f, 1.0f, 14.0f);
    }

    /**
     * 3x² - 2x³ on a clamped input: 0.25 gives 0.156, and 0.5 gives 0.5.
     */
    private static float smoothstep(float value) {
        float clamped = clamp(value, 0.0f, 1.0f);
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    /**
     * Progress is clamped, so results never pass either end.
     */
    private static float lerp(float start, float end, float progress) {
        return start + (end - start) * clamp(progress, 0.0f, 1.0f);
    }

    private static float clamp(float value, float minimum, float maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * distance is the nearest probe hit, and variation is the farthest hit minus the nearest.
     */
    private record GroundProfile(float distance, float variation) { }
}
