/*
 * Runs a fighter aircraft on top of AirplaneEntity. Each tick it refills the drop tank, ejects
 * unsupported weapons and levels the airframe on its wheels both before and after the parent tick.
 * When f_46443_ is false it also decides the afterburner flag and publishes the reserve fuel into
 * synched entries. It then advances the afterburner ramps, exhaust envelope, burner length, gear
 * deployment and control-surface smoothers, keeping previous and current values so getters can
 * interpolate by tickDelta. Controller updates add ground pitch handling and extra afterburner
 * thrust to the parent flight model, and fuel calls go through the drop tank first.
 */
package com.obvarex.f15c.entity;

import com.obvarex.f15c.F15CConfig;
import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.ModernFightersSounds;

import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.misc.TrailDescriptor;
import immersive_aircraft.item.upgrade.VehicleStat;
import immersive_aircraft.util.InterpolatedFloat;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class Mig29Entity extends AirplaneEntity implements ManualGearAircraft, ReferenceFlightState {
    /**
     * Gear deployment moves in steps of 1/24 toward its target, so a full swing takes 24 ticks.
     */
    private static final float GEAR_ANIMATION_TICKS = 24f;
    /**
     * Written only in updateAfterburnerState when f_46443_ is false; every other reader goes
     * through isAfterburnerActive.
     */
    private static final EntityDataAccessor<Boolean> AFTERBURNER =
            SynchedEntityData.m_135353_(Mig29Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED =
            SynchedEntityData.m_135353_(Mig29Entity.class, EntityDataSerializers.f_135035_);
    /**
     * Mirrors the drop-tank fuel so that code running with f_46443_ true can answer
     * getFuelUtilization and isFuelLow from synched data.
     */
    private static final EntityDataAccessor<Integer> RESERVE_FUEL =
            SynchedEntityData.m_135353_(Mig29Entity.class, EntityDataSerializers.f_135028_);
    /**
     * Set true by the constructor when f_46443_ is false; m_269505_ hands it to
     * gearInitialSnapshot to decide when deployment should snap to the synched gear state.
     */
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY =
            SynchedEntityData.m_135353_(Mig29Entity.class, EntityDataSerializers.f_135035_);

    /**
     * The step counts given here are replaced from config in the constructor and again on every
     * tick.
     */
    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14f);
    private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14f);
    private final InterpolatedFloat visualRollControl = new InterpolatedFloat(12f);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(12f);
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(14f);
    /**
     * Starting at -20 lets the first toggle pass the 6-tick cooldown even at tick 0, since 0 -
     * (-20) = 20.
     */
    private int lastGearToggleTick = -20;
    /**
     * 1 means fully extended and 0 fully retracted; the previous value is kept for render
     * interpolation.
     */
    private float landingGearDeployment = 1f;
    private float previousLandingGearDeployment = 1f;
    private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
    /**
     * Signed ground distance rolled along the nose direction; it grows without bound and is only
     * wrapped in getWheelRotation.
     */
    private double wheelTravel;
    private double previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    private float visualBurnerLength;
    private float previousVisualBurnerLength;

    public Mig29Entity(EntityType<? extends AircraftEntity> entityType, Level level) {
        super(entityType, level, true);
        if (!level.f_46443_) {
            f_19804_.m_135381_(GEAR_SNAPSHOT_READY, true);
        }
        // Re-read each tick in m_8119_ as well, so a config change takes effect mid-flight.
        int rampTicks = F15CConfig.get().afterburnerRampTicks;
        leftAfterburnerRamp.setSteps(rampTicks);
        rightAfterburnerRamp.setSteps(rampTicks);
        visualRollControl.setSteps(12f);
        visualPitchControl.setSteps(12f);
        visualRudderControl.setSteps(14f);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(AFTERBURNER, false);
        f_19804_.m_135372_(GEAR_RETRACTED, false);
        f_19804_.m_135372_(RESERVE_FUEL, 0);
        f_19804_.m_135372_(GEAR_SNAPSHOT_READY, false);
    }

    public Item asItem() {
        return F15CImmersiveAircraft.MIG29_ITEM.get();
    }

    @Override
    public void m_19956_(Entity passenger, MoveFunction callback) {
        super.m_19956_(passenger, callback);
        FighterPilotSeating.position(this, passenger, callback);
    }

    @Override
    public VehicleInventoryDescription getInventoryDescription() {
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }

    @Override
    public void m_8119_() {
        FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        // Settling both before and after the parent tick means that tick starts and ends with zero
        // roll while the wheels carry the jet.
        settleSupportedWheels();
        super.m_8119_();
        settleSupportedWheels();
        if (!m_9236_().f_46443_) {
            updateAfterburnerState();
            f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }

        int rampTicks = F15CConfig.get().afterburnerRampTicks;
        leftAfterburnerRamp.setSteps(rampTicks);
        rightAfterburnerRamp.setSteps(rampTicks);
        // Both ramps get the same target, so their average in getCombinedAfterburnerLevel follows
        // either one.
        float burnerTarget = isAfterburnerActive() ? 1f : 0f;
        leftAfterburnerRamp.update(burnerTarget);
        rightAfterburnerRamp.update(burnerTarget);
        exhaustEnvelope.tick(isAfterburnerActive());
        previousVisualBurnerLength = visualBurnerLength;
        // The level passed in is the envelope sampled at tickDelta 1, which is its current value.
        visualBurnerLength = EagleAfterburnerVisual.length(
                visualBurnerLength, getAfterburnerVisualLevel(1f), isAfterburnerActive());
        previousLandingGearDeployment = landingGearDeployment;
        // The target is 0 when retracted and 1 when extended; the 1/24 step ties the motion to
        // GEAR_ANIMATION_TICKS.
        float gearTarget = f_19804_.m_135370_(GEAR_RETRACTED) ? 0f : 1f;
        landingGearDeployment = Mth.m_14121_(landingGearDeployment, gearTarget, 1f / GEAR_ANIMATION_TICKS);
        // Inputs read as 0 when m_20160_() is false, so the surfaces drift back to neutral; the
        // rudder reuses the roll input.
        float rollInput = m_20160_()
                ? FighterControlSurfaces.input(pressingInterpolatedX.getSmooth(1f)) : 0f;
        float pitchInput = m_20160_()
                ? FighterControlSurfaces.input(pressingInterpolatedZ.getSmooth(1f)) : 0f;
        visualRollControl.update(rollInput);
        visualPitchControl.update(pitchInput);
        visualRudderControl.update(rollInput);

        if (m_9236_().f_46443_) {
            previousWheelTravel = wheelTravel;
            // Travel adds the dot product of horizontal velocity and the nose direction: velocity
            // (0.3, 0.4) with forward (0.6, 0.8) adds 0.5, and rolling backwards subtracts. It
            // only counts when m_20096_() holds and the gear is more than 0.95 down.
            if (m_20096_() && landingGearDeployment > 0.95f) {
                Vector3f forward = getForwardDirection();
                Vec3 velocity = m_20184_();
                wheelTravel += velocity.f_82479_ * forward.x() + velocity.f_82481_ * forward.z();
            }
            emitIdleExhaust();
        }
    }

    private void updateAfterburnerState() {
        F15CConfig config = F15CConfig.get();
        boolean active = f_19804_.m_135370_(AFTERBURNER);
        float power = getEnginePower();
        // Hysteresis: the flag drops when the feature is disabled, when m_20160_() is false or at
        // or below the deactivate power, and it rises only at or above the activate power. Between
        // the two thresholds the flag keeps its current state.
        if (!config.afterburnerEnabled || !m_20160_() || power <= config.afterburnerDeactivatePower) {
            active = false;
        } else if (!active && power >= config.afterburnerActivatePower) {
            active = true;
        }
        // The entry is written only when the value changes.
        if (active != f_19804_.m_135370_(AFTERBURNER)) {
            f_19804_.m_135381_(AFTERBURNER, active);
        }
    }

    @Override
    protected void updateController() {
        // Returning early here also skips the afterburner thrust.
        if (!m_20160_()) {
            return;
        }
        // Support, horizontal speed and pitch are captured before the parent update changes them.
        boolean supported = hasWheelSupport();
        double horizontalSpeed = m_20184_().m_165924_();
        float previousPitch = m_146909_();
        m_6853_(supported);
        super.updateController();
        // On wheels, unless the companion policy owns pitch, pitch is rebuilt from the earlier
        // pitch, pitch input clamped to [-1, 1] and horizontal speed, with the rotation limit
        // scaled by the FULCRUM ratio; roll is cleared.
        if (supported && !FighterCompanionCompat.sample(this).controlsPitch()) {
            m_146926_(F15GroundControl.pitch(previousPitch, Mth.m_14036_(pressingInterpolatedZ.getSmooth(), -1f, 1f),
                    (float) horizontalSpeed, F15CConfig.get().groundRotationSpeed * FighterProfile.FULCRUM.groundRotationRatio));
            setZRot(0f);
            prevRoll = 0f;
        }
        // Runs after the parent controller, so the extra thrust stacks on its velocity change.
        applyAfterburnerThrust();
    }

    private boolean hasWheelSupport() {
        // Ground contact counts only when m_20096_() holds and a 0.7-block probe finds 0.2 or less
        // clearance; F15GroundControl then weighs gear deployment and vertical velocity.
        double clearance = getGroundClearance(0.7);
        return F15GroundControl.supported(m_20096_() && clearance <= 0.2, landingGearDeployment,
                m_20184_().f_82480_, clearance);
    }

    // Keeps the jet level on its wheels and zeroes pitch while rolling slowly on the ground.
    private void settleSupportedWheels() {
        if (!hasWheelSupport()) {
            return;
        }
        setZRot(0f);
        prevRoll = 0f;
        // Pitch is zeroed only below the same groundRotationSpeed times FULCRUM ratio product that
        // updateController uses; f_19860_ is zeroed with it.
        if (!FighterCompanionCompat.sample(this).controlsPitch()
                && m_20184_().m_165924_() <= F15CConfig.get().groundRotationSpeed * FighterProfile.FULCRUM.groundRotationRatio) {
            m_146926_(0f);
            f_19860_ = 0f;
        }
    }

    @Override
    public void toggleLandingGear(Player player) {
        // Ignored when f_46443_ is true, when the player is not m_6688_(), or within 6 ticks of
        // the last accepted toggle.
        if (m_9236_().f_46443_ || player != m_6688_()
                || f_19797_ - lastGearToggleTick < 6) {
            return;
        }
        lastGearToggleTick = f_19797_;
        boolean wasRetracted = f_19804_.m_135370_(GEAR_RETRACTED);
        // Only retraction is checked; lowering the gear is always allowed. A refused retraction
        // sends the ground-lock message and leaves the cooldown already consumed.
        if (!wasRetracted && !EagleGearControl.canRetract(hasWheelSupport(), getGroundClearance(0.7))) {
            player.m_5661_(Component.m_237115_("message.f15c.gear_ground_lock"), true);
            return;
        }
        f_19804_.m_135381_(GEAR_RETRACTED, !wasRetracted);
        // The message follows the old state: gear that was retracted reports gear_down.
        player.m_5661_(Component.m_237115_(wasRetracted
                ? "message.f15c.gear_down" : "message.f15c.gear_up"), true);
    }

    @Override
    public boolean isGearRetracted() {
        return f_19804_.m_135370_(GEAR_RETRACTED);
    }

    @Override
    public void m_269505_(List<SynchedEntityData.DataValue<?>> values) {
        super.m_269505_(values);
        if (gearInitialSnapshot.accept(m_9236_().f_46443_, f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            // Snapping both values stops the gear from animating from the default 1 when it is
            // already retracted.
            landingGearDeployment = previousLandingGearDeployment = isGearRetracted() ? 0f : 1f;
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("FulcrumGearRetracted", isGearRetracted());
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        boolean retracted = compound.m_128471_("FulcrumGearRetracted");
        f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        // Both values snap as well, so a loaded jet shows its gear at rest rather than mid-swing.
        landingGearDeployment = previousLandingGearDeployment = retracted ? 0f : 1f;
    }

    private double getGroundClearance(double limit) {
        // The ray starts 0.25 above the position and the 0.25 is subtracted again, so a hit 0.4
        // below the start gives 0.15 clearance. Results are clamped at 0, and a miss returns
        // infinity.
        Vec3 start = m_20182_().m_82520_(0.0, 0.25, 0.0);
        Vec3 end = start.m_82520_(0.0, -limit, 0.0);
        BlockHitResult hit = m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.max(0.0, start.f_82480_ - hit.m_82450_().f_82480_ - 0.25);
    }

    private void applyAfterburnerThrust() {
        float level = getCombinedAfterburnerLevel(1f);
        if (level <= 0.001f) {
            return;
        }

        F15CConfig config = F15CConfig.get();
        // Extra thrust is power squared times ENGINE_SPEED times (multiplier - 1) times level
        // times the policy factor. With multiplier 1.5, full level and factor 1, this adds half
        // the base thrust.
        float baseThrust = (float) (Math.pow(getEnginePower(), 2) * getProperties().get(VehicleStat.ENGINE_SPEED));
        FighterCompanionCompat.TakeoffPolicy policy = FighterCompanionCompat.sample(this);
        float extraThrust = baseThrust * (config.afterburnerThrustMultiplier - 1f) * level * policy.thrustFactor();
        Vector3f thrustVector = getForwardDirection().mul(extraThrust);
        // Only an upward component is scaled by upwardFactor; a downward one passes unchanged.
        if (thrustVector.y() > 0f) {
            thrustVector.y *= policy.upwardFactor();
        }
        m_20256_(m_20184_().m_82520_(thrustVector.x(), thrustVector.y(), thrustVector.z()));
    }

    @Override
    public float consumeFuel(float consumption) {
        // The parent receives whatever FighterDropTank.consume returns, not the raw request.
        return super.consumeFuel(FighterDropTank.consume(this, consumption, f_19796_));
    }

    @Override
    public float getFuelUtilization() {
        float nativeFuel = super.getFuelUtilization();
        if (!m_9236_().f_46443_) {
            f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
        // Any reserve fuel makes utilization read as full, hiding the internal tank level.
        return f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1f : nativeFuel;
    }

    @Override
    public boolean isFuelLow() {
        int reserve = m_9236_().f_46443_
                ? f_19804_.m_135370_(RESERVE_FUEL)
                : FighterDropTank.fuel(FighterDropTank.installed(this));
        // A reserve above 900 suppresses the low-fuel state; otherwise the parent decides.
        return (reserve > 900 ? false : super.isFuelLow());
    }

    @Override
    public float getFuelConsumption() {
        float normalConsumption = super.getFuelConsumption();
        // Uses the combined ramp level at tickDelta 1, which is its current value.
        float burnerMultiplier = Mth.m_14179_(getCombinedAfterburnerLevel(1f), 1f,
                F15CConfig.get().afterburnerFuelMultiplier);
        return normalConsumption * burnerMultiplier;
    }

    private void emitIdleExhaust() {
        F15CConfig config = F15CConfig.get();
        // Smoke appears only without afterburner, on every 7th tick, within particle range and
        // above 0.05 power. Density only gates emission here; it does not set a count.
        if (isAfterburnerActive() || f_19797_ % 7 != 0 || !isWithinParticleRange()
                || getEnginePower() <= 0.05f || config.exhaustParticleDensity <= 0) {
            return;
        }

        Matrix4f transform = getVehicleTransform();
        Matrix3f normalTransform = getVehicleNormalTransform();
        Vec3 vehicleVelocity = m_20184_();
        // The two nozzles mirror each other in model space. Each puff gets a small rearward push
        // rotated by the normal transform, plus the jet's own velocity, and up to ±0.02 of jitter
        // in x and y.
        for (float nozzleX : new float[]{-0.74074966f, 0.74074966f}) {
            Vector4f position = transformPosition(transform, nozzleX,
                    1.3178144f, -5.7028f);
            Vector3f exhaust = transformVector(normalTransform,
                    0f, 0f, -0.055f);
            double spreadX = (f_19796_.m_188500_() - 0.5) * 0.04;
            double spreadY = (f_19796_.m_188500_() - 0.5) * 0.04;
            m_9236_().m_7106_(ParticleTypes.f_123762_,
                    position.x() + spreadX, position.y() + spreadY, position.z(),
                    exhaust.x() + vehicleVelocity.f_82479_,
                    exhaust.y() + vehicleVelocity.f_82480_,
                    exhaust.z() + vehicleVelocity.f_82481_);
        }
    }

    @Override
    public boolean isAfterburnerActive() {
        return f_19804_.m_135370_(AFTERBURNER);
    }

    public float getLeftAfterburnerLevel(float tickDelta) {
        // tickDelta is clamped to [0, 1] in this and the other interpolating getters.
        return leftAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    public float getRightAfterburnerLevel(float tickDelta) {
        return rightAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    @Override
    public float getAfterburnerVisualLevel(float tickDelta) {
        return exhaustEnvelope.sample(tickDelta);
    }

    @Override
    public float getAfterburnerVisualLength(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0f, 1f),
                previousVisualBurnerLength, visualBurnerLength);
    }

    @Override
    public float getLandingGearDeployment(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0f, 1f),
                previousLandingGearDeployment, landingGearDeployment);
    }

    @Override
    public float getWheelRotation(float tickDelta, float radius) {
        // A non-finite or non-positive radius would make travel / radius meaningless, so it
        // returns 0.
        if (!Float.isFinite(radius) || radius <= 0f) {
            return 0f;
        }
        double travel = Mth.m_14139_(EagleHandling.clamp(tickDelta, 0f, 1f), previousWheelTravel, wheelTravel);
        if (!Double.isFinite(travel)) {
            return 0f;
        }
        // Travel divided by radius gives radians, wrapped by 2π while keeping the sign: travel 3.0
        // with radius 0.5 gives 6.0.
        return (float) ((travel / radius) % (Math.PI * 2.0));
    }

    @Override
    public float getVisualRollControl(float tickDelta) {
        return visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    @Override
    public float getVisualPitchControl(float tickDelta) {
        return visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    @Override
    public float getVisualRudderControl(float tickDelta) {
        return visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    private float getCombinedAfterburnerLevel(float tickDelta) {
        return (getLeftAfterburnerLevel(tickDelta) + getRightAfterburnerLevel(tickDelta)) * 0.5f;
    }

    protected SoundEvent getEngineStartSound() {
        // Only the start sound can play; getEngineSound and getEngineVolume keep the looping
        // engine silent.
        return (F15CConfig.get().engineSoundsEnabled && F15CConfig.get().engineSoundVolume > 0f)
                ? ModernFightersSounds.START.get()
                : ModernFightersSounds.SILENCE.get();
    }

    protected SoundEvent getEngineSound() {
        return ModernFightersSounds.SILENCE.get();
    }

    protected float getEngineVolume() {
        return 0f;
    }

    protected float getEnginePitch() {
        // Pitch runs from 0.48 at zero power to 0.92 at full power with full afterburner.
        return 0.48f + getEnginePower() * 0.32f + getCombinedAfterburnerLevel(1f) * 0.12f;
    }

    protected float getEngineReactionSpeed() {
        return FighterProfile.FULCRUM.engineSpoolSteps;
    }

    protected float getBaseTrailWidth(Matrix4f modelMatrix, int trailIndex, TrailDescriptor trail) {
        // There is no trail on the wheels or within 1.0 of the ground. Otherwise the larger of the
        // two speeds is mapped so that 0.80 feeds 0 and 1.35 feeds 1 into EagleHandling.smooth,
        // and the result is scaled by 0.65.
        if (hasWheelSupport() || getGroundClearance(1.5) < 1.0) {
            return 0f;
        }
        double speed = Math.max(m_20184_().m_82553_(), getSpeedVector().m_82553_());
        return EagleHandling.smooth(((float) speed - 0.80f) / 0.55f) * 0.65f;
    }

    public double getZoom() {
        return FighterProfile.FULCRUM.cameraDistance;
    }
}
