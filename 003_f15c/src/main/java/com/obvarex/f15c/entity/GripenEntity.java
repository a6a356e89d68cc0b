/*
 * Jet aircraft entity that adds several systems on top of AirplaneEntity: a pilot-toggled landing
 * gear, an afterburner with hysteresis, extra thrust and fuel cost, a drop-tank fuel reserve,
 * ground handling while on wheels, and exhaust and control-surface visuals. Afterburner state,
 * gear state and reserve fuel live in synced data keys. Each tick reads them to step values that
 * keep a previous-tick copy, so the tickDelta getters can blend between the two. The parent tick
 * is preceded by drop-tank refill, weapon ejection and wheel settling, and followed by a second
 * settling and the ramp, gear and visual updates.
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

public final class GripenEntity extends AirplaneEntity implements ManualGearAircraft, ReferenceFlightState {
    /**
     * Its reciprocal, 1/24, is the per-tick step used when moving landingGearDeployment toward 0
     * (retracted) or 1 (down).
     */
    private static final float GEAR_ANIMATION_TICKS = 24.0f;

    /**
     * Written only by updateAfterburnerState; thrust, visuals and ramps all reach it through
     * isAfterburnerActive.
     */
    private static final EntityDataAccessor<Boolean> AFTERBURNER =
            SynchedEntityData.m_135353_(GripenEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED =
            SynchedEntityData.m_135353_(GripenEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Drop-tank fuel copied into synced data where f_46443_ is false, so isFuelLow and
     * getFuelUtilization can read it where it is true.
     */
    private static final EntityDataAccessor<Integer> RESERVE_FUEL =
            SynchedEntityData.m_135353_(GripenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Starts false from the data defaults and is raised in the constructor where f_46443_ is
     * false; the data-update handler hands it to gearInitialSnapshot to decide when gear
     * deployment snaps to the synced state.
     */
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY =
            SynchedEntityData.m_135353_(GripenEntity.class, EntityDataSerializers.f_135035_);

    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14.0f);
    private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14.0f);
    private final InterpolatedFloat visualRollControl = new InterpolatedFloat(6.0f);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(6.0f);
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(12.0f);

    /**
     * Starts at -20 so the 6-tick cooldown in toggleLandingGear cannot block the first toggle: at
     * tick 0, 0 - (-20) = 20, which is at least 6.
     */
    private int lastGearToggleTick = -20;
    /**
     * 1 means fully down; paired with previousLandingGearDeployment so getLandingGearDeployment
     * can blend across a tick.
     */
    private float landingGearDeployment = 1.0f;
    private float previousLandingGearDeployment = 1.0f;
    private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
    /**
     * Accumulated forward ground distance, advanced only while grounded with gear above 0.95;
     * getWheelRotation turns it into an angle.
     */
    private double wheelTravel;
    private double previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    private float visualBurnerLength;
    private float previousVisualBurnerLength;

    public GripenEntity(EntityType<? extends AircraftEntity> entityType, Level level) {
        super(entityType, level, true);
        // Runs after the data defaults have set the flag false, and only where f_46443_ is false.
        if (!level.f_46443_) {
            f_19804_.m_135381_(GEAR_SNAPSHOT_READY, Boolean.TRUE);
        }
        int steps = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(steps);
        this.rightAfterburnerRamp.setSteps(steps);
        visualRollControl.setSteps(6.0f);
        visualPitchControl.setSteps(6.0f);
        visualRudderControl.setSteps(12.0f);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();

        // Starting values: afterburner off, gear down, no reserve fuel, snapshot not ready.
        f_19804_.m_135372_(AFTERBURNER, false);
        f_19804_.m_135372_(GEAR_RETRACTED, false);
        f_19804_.m_135372_(RESERVE_FUEL, 0);
        f_19804_.m_135372_(GEAR_SNAPSHOT_READY, false);
    }



    public Item asItem() {
        return F15CImmersiveAircraft.GRIFFIN_ITEM.get();
    }

    @Override
    public void m_19956_(Entity passenger, Entity.MoveFunction moveFunction) {
        super.m_19956_(passenger, moveFunction);
        // Parent placement runs first, then FighterPilotSeating gets the same passenger and move
        // function.
        FighterPilotSeating.position(this, passenger, moveFunction);
    }


    @Override
    public VehicleInventoryDescription getInventoryDescription() {
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }

    @Override
    public void m_8119_() {
        // Tank refill and weapon ejection happen before the parent tick so it works with the
        // current tank and slots.
        FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        // Settling brackets the parent tick, clearing roll (and pitch at low speed) both before it
        // runs and after it has changed the attitude.
        settleSupportedWheels();
        super.m_8119_();
        settleSupportedWheels();
        // Afterburner state and the synced reserve are computed only where f_46443_ is false; the
        // other side reads the synced values.
        if (!this.m_9236_().f_46443_) {
            updateAfterburnerState();
            f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }

        // Reapplied each tick so a changed afterburnerRampTicks reaches aircraft that already
        // exist.
        int steps = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(steps);
        this.rightAfterburnerRamp.setSteps(steps);

        // Both ramps chase 0 or 1; their average is the combined level used for thrust, fuel use
        // and engine pitch.
        float afterburnerTarget = this.isAfterburnerActive() ? 1.0f : 0.0f;
        this.leftAfterburnerRamp.update(afterburnerTarget);
        this.rightAfterburnerRamp.update(afterburnerTarget);
        exhaustEnvelope.tick(isAfterburnerActive());
        // The old length is kept before recomputing so getAfterburnerVisualLength has both ends of
        // the tick.
        previousVisualBurnerLength = visualBurnerLength;
        visualBurnerLength = EagleAfterburnerVisual.length(
                visualBurnerLength, getAfterburnerVisualLevel(1.0f), isAfterburnerActive());

        previousLandingGearDeployment = landingGearDeployment;
        float gearTarget = f_19804_.m_135370_(GEAR_RETRACTED) ? 0.0f : 1.0f;
        landingGearDeployment = Mth.m_14121_(landingGearDeployment, gearTarget, 1.0f / GEAR_ANIMATION_TICKS);
        // Targets fall to 0 when m_20160_() is false, returning surfaces to neutral; the rudder
        // target is the roll input, smoothed with its own step count of 12.
        float visualRoll = this.m_20160_()
                ? FighterControlSurfaces.input(this.pressingInterpolatedX.getSmooth(1.0f)) : 0.0f;
        float visualPitch = this.m_20160_()
                ? FighterControlSurfaces.input(this.pressingInterpolatedZ.getSmooth(1.0f)) : 0.0f;
        visualRollControl.update(visualRoll);
        visualPitchControl.update(visualPitch);
        visualRudderControl.update(visualRoll);
        if (this.m_9236_().f_46443_) {
            previousWheelTravel = wheelTravel;
            // Velocity dotted with the forward axis, so reversing reduces travel; velocity (0.3,
            // 0, 0.4) with forward x 0, z 1 adds 0.4.
            if (this.m_20096_() && landingGearDeployment > 0.95f) {
                Vector3f forward = this.getForwardDirection();
                Vec3 velocity = this.m_20184_();
                wheelTravel += velocity.f_82479_ * forward.x() + velocity.f_82481_ * forward.z();
            }
            emitIdleExhaust();
        }
    }

    private void updateAfterburnerState() {
        F15CConfig config = F15CConfig.get();
        boolean active = f_19804_.m_135370_(AFTERBURNER);
        // Hysteresis: a disabled config, m_20160_() false or power at or below
        // afterburnerDeactivatePower forces it off. An off burner turns on only at
        // afterburnerActivatePower or above, and between the thresholds the old state stays. With
        // thresholds 0.8 and 0.95, power 0.9 changes nothing.
        if (!config.afterburnerEnabled || !this.m_20160_() || getEnginePower() <= config.afterburnerDeactivatePower) {
            active = false;
        } else if (!active && getEnginePower() >= config.afterburnerActivatePower) {
            active = true;
        }
        if (active != f_19804_.m_135370_(AFTERBURNER)) {
            f_19804_.m_135381_(AFTERBURNER, active);
        }
    }

    @Override
    protected void updateController() {
        // With m_20160_() false nothing runs, afterburner thrust included.
        if (!this.m_20160_()) {
            return;
        }

        // Support, speed and pitch are sampled before the parent update so ground pitch is worked
        // out from the attitude this tick began with.
        boolean wheelsSupport = hasWheelSupport();
        double speed = this.m_20184_().m_165924_();
        float previousPitch = this.m_146909_();
        this.m_6853_(wheelsSupport);
        super.updateController();

        // On wheels, unless FighterCompanionCompat reports that it controls pitch, the parent's
        // pitch is replaced by F15GroundControl.pitch. It takes the earlier pitch, the clamped
        // pitch input, the horizontal speed and a rate of groundRotationSpeed times the GRIFFIN
        // ratio; roll and its previous value are then zeroed.
        if (wheelsSupport && !FighterCompanionCompat.sample(this).controlsPitch()) {
            float pitchInput = Mth.m_14036_(this.pressingInterpolatedZ.getSmooth(), -1.0f, 1.0f);
            float rotationSpeed = F15CConfig.get().groundRotationSpeed * FighterProfile.GRIFFIN.groundRotationRatio;
            this.m_146926_(F15GroundControl.pitch(previousPitch, pitchInput, (float) speed, rotationSpeed));
            this.setZRot(0.0f);
            this.prevRoll = 0.0f;
        }

        // Runs last, adding its boost to whatever velocity the parent update left.
        applyAfterburnerThrust();
    }


    private boolean hasWheelSupport() {
        double clearance = getGroundClearance(0.7);
        // Ground contact counts only when m_20096_() holds and clearance within a 0.7 probe is at
        // most 0.2; deployment, vertical velocity and clearance go along too.
        return F15GroundControl.supported(this.m_20096_() && clearance <= 0.2,
                landingGearDeployment, this.m_20184_().f_82480_, clearance);
    }

    private void settleSupportedWheels() {
        if (!hasWheelSupport()) {
            return;
        }
        this.setZRot(0.0f);
        this.prevRoll = 0.0f;
        // At or below the ground rotation rate, pitch and its previous value are forced to 0, so a
        // slow or parked jet sits flat.
        if (!FighterCompanionCompat.sample(this).controlsPitch()
                && this.m_20184_().m_165924_() <= F15CConfig.get().groundRotationSpeed * FighterProfile.GRIFFIN.groundRotationRatio) {
            this.m_146926_(0.0f);
            this.f_19860_ = 0.0f;
        }
    }

    @Override
    public void toggleLandingGear(Player pilot) {
        // Ignored where f_46443_ is set, for anyone but m_6688_(), and within 6 ticks of the last
        // accepted toggle.
        if (this.m_9236_().f_46443_ || pilot != this.m_6688_() || f_19797_ - lastGearToggleTick < 6) {
            return;
        }
        lastGearToggleTick = f_19797_;
        boolean retracted = f_19804_.m_135370_(GEAR_RETRACTED);
        // Only raising is gated, by wheel support and clearance within 0.7; a refusal shows the
        // ground-lock message, and lowering is never refused.
        if (!retracted && !EagleGearControl.canRetract(hasWheelSupport(), getGroundClearance(0.7))) {
            pilot.m_5661_(Component.m_237115_("message.f15c.gear_ground_lock"), true);
            return;
        }
        f_19804_.m_135381_(GEAR_RETRACTED, !retracted);
        // The message names the new state: gear that was retracted is now down.
        pilot.m_5661_(Component.m_237115_(retracted
                ? "message.f15c.gear_down" : "message.f15c.gear_up"), true);
    }

    @Override
    public boolean isGearRetracted() {
        return f_19804_.m_135370_(GEAR_RETRACTED);
    }

    @Override
    public void m_269505_(List<net.minecraft.network.syncher.SynchedEntityData.DataValue<?>> entries) {
        super.m_269505_(entries);
        // After the parent applies the incoming values, a true answer snaps both deployment values
        // to the synced gear state, so a retracted jet appears retracted instead of animating up
        // from the default 1.
        if (gearInitialSnapshot.accept(m_9236_().f_46443_, f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            landingGearDeployment = previousLandingGearDeployment = isGearRetracted() ? 0.0f : 1.0f;
        }
    }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); tag.m_128379_("GriffinGearRetracted", isGearRetracted());
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading sets the synced flag and snaps both deployment values, so a saved retracted jet
        // does not animate up.
        boolean retracted = tag.m_128471_("GriffinGearRetracted");
        f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        landingGearDeployment = previousLandingGearDeployment = retracted ? 0.0f : 1.0f;
    }

    /**
     * Casts a collider ray straight down from 0.25 above the position over maximumDistance and
     * returns the gap below the position, floored at 0. A miss gives positive infinity, so checks
     * such as clearance <= 0.2 fail. Example: distance 0.7 with a hit 0.1 below the position gives
     * 0.35 - 0.25 = 0.10.
     */
    private double getGroundClearance(double maximumDistance) {
        Vec3 from = m_20182_().m_82520_(0.0, 0.25, 0.0);
        Vec3 to = from.m_82520_(0.0, -maximumDistance, 0.0);
        BlockHitResult result = m_9236_().m_45547_(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (result.m_6662_() == HitResult.Type.MISS) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.max(0.0, from.f_82480_ - result.m_82450_().f_82480_ - 0.25);
    }

    private void applyAfterburnerThrust() {
        float afterburnerLevel = getCombinedAfterburnerLevel(1.0f);
        // A ramp that has nearly decayed adds nothing.
        if (afterburnerLevel <= 0.001f) {
            return;
        }

        F15CConfig config = F15CConfig.get();
        float baseThrust = (float) (Math.pow(getEnginePower(), 2.0)
                * this.getProperties().get(VehicleStat.ENGINE_SPEED));
        FighterCompanionCompat.TakeoffPolicy takeoff = FighterCompanionCompat.sample(this);
        // Boost is power² × ENGINE_SPEED × (afterburnerThrustMultiplier − 1) × level ×
        // thrustFactor. Power 1, ENGINE_SPEED 0.05, multiplier 1.5, level 1 and factor 1 give
        // 0.025; a multiplier of 1 gives 0.
        float thrustBoost = baseThrust * (config.afterburnerThrustMultiplier - 1.0f)
                * afterburnerLevel * takeoff.thrustFactor();
        Vector3f directionVec = this.getForwardDirection().mul(thrustBoost);
        // Only a climbing component is scaled by upwardFactor; a downward one passes unchanged.
        if (directionVec.y() > 0.0f) {
            directionVec.y *= takeoff.upwardFactor();
        }
        this.m_20256_(
                this.m_20184_().m_82520_(
                        directionVec.x(),
                        directionVec.y(),
                        directionVec.z()
                )
        );
    }

    @Override public float consumeFuel(float fuelUsed) {
        // The drop tank sees the request first, and what FighterDropTank.consume returns goes to
        // the parent fuel logic.
        return super.consumeFuel(FighterDropTank.consume(this, fuelUsed, f_19796_));
    }

    @Override public float getFuelUtilization() {
        float nativeFuel = super.getFuelUtilization();
        if (!m_9236_().f_46443_) {
            f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
        // Reports full utilization whenever any reserve remains.
        return f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1.0f : nativeFuel;
    }

    @Override public boolean isFuelLow() {
        int reserve = m_9236_().f_46443_ ? f_19804_.m_135370_(RESERVE_FUEL)
                : FighterDropTank.fuel(FighterDropTank.installed(this));
        // Low only when the reserve is at most 900 and the parent also reports low; the f_46443_
        // side reads the synced copy, the other asks the tank.
        return reserve <= 900 && super.isFuelLow();
    }

    @Override public float getFuelConsumption() {
        float normal = super.getFuelConsumption();
        float multiplier = Mth.m_14179_(getCombinedAfterburnerLevel(1.0f), 1.0f,
                F15CConfig.get().afterburnerFuelMultiplier);
        return normal * multiplier;
    }

    private void emitIdleExhaust() {
        F15CConfig config = F15CConfig.get();
        // Smoke needs no afterburner, a tick count divisible by 7, particle range, power above
        // 0.05 and a positive exhaustParticleDensity.
        if (isAfterburnerActive()
                || f_19797_ % 7 != 0
                || !this.isWithinParticleRange()
                || getEnginePower() <= 0.05f
                || config.exhaustParticleDensity <= 0) {
            return;
        }

        Matrix4f transform = this.getVehicleTransform();
        Matrix3f normalTransform = this.getVehicleNormalTransform();
        Vec3 vehicleVelocity = this.m_20184_();
        for (float offsetX : new float[] {0.0f}) {
            // Nozzle point in vehicle space (z -5.79, height 1.825) mapped through the vehicle
            // transform.
            Vector4f position = transformPosition(transform, offsetX, 1.8253303f, -5.79f);
            // The vehicle velocity is added below so smoke keeps pace with a moving jet.
            Vector3f exhaustVelocity = transformVector(normalTransform, 0.0f, 0.0f, -0.055f);
            double spread = 0.04;
            // Jitter of ±0.02 in x and y only.
            double jitterX = (f_19796_.m_188500_() - 0.5) * spread;
            double jitterY = (f_19796_.m_188500_() - 0.5) * spread;
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123762_,
                    position.x() + jitterX,
                    position.y() + jitterY,
                    position.z(),
                    exhaustVelocity.x() + vehicleVelocity.f_82479_,
                    exhaustVelocity.y() + vehicleVelocity.f_82480_,
                    exhaustVelocity.z() + vehicleVelocity.f_82481_
            );
        }
    }

    @Override
    public boolean isAfterburnerActive() {
        return f_19804_.m_135370_(AFTERBURNER);
    }

    public float getLeftAfterburnerLevel(float tickDelta) {
        // Every tickDelta getter from here on clamps it to [0, 1] before sampling.
        return leftAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0f, 1.0f));
    }

    public float getRightAfterburnerLevel(float tickDelta) {
        return rightAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0f, 1.0f));
    }

    @Override public float getAfterburnerVisualLevel(float tickDelta) {
        return exhaustEnvelope.sample(tickDelta);
    }

    @Override public float getAfterburnerVisualLength(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0f, 1.0f),
                previousVisualBurnerLength, visualBurnerLength);
    }

    @Override
    public float getLandingGearDeployment(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0f, 1.0f),
                previousLandingGearDeployment, landingGearDeployment);
    }

    @Override
    public float getWheelRotation(float tickDelta, float radius) {
        // Angle is travel ÷ radius wrapped by % 2π, and Java's % keeps the sign. Travel 10 and
        // radius 0.5 give 20 rad, or about 1.15 after wrapping; a bad radius or non-finite travel
        // gives 0.
        if (!Float.isFinite(radius) || radius <= 0.0f) {
            return 0.0f;
        }
        double travel = Mth.m_14139_(EagleHandling.clamp(tickDelta, 0.0f, 1.0f),
                previousWheelTravel, wheelTravel);
        if (!Double.isFinite(travel)) {
            return 0.0f;
        }
        return (float) ((travel / radius) % (Math.PI * 2.0));
    }

    @Override
    public float getVisualRollControl(float tickDelta) {
        return visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0f, 1.0f));
    }

    @Override
    public float getVisualPitchControl(float tickDelta) {
        return visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0f, 1.0f));
    }

    @Override
    public float getVisualRudderControl(float tickDelta) {
        return visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0f, 1.0f));
    }

    private float getCombinedAfterburnerLevel(float tickDelta) {
        // Both ramps are built, stepped and updated alike, so the two halves normally match.
        return (getLeftAfterburnerLevel(tickDelta) + getRightAfterburnerLevel(tickDelta)) * 0.5f;
    }

    protected SoundEvent getEngineStartSound() {
        return F15CConfig.get().engineSoundsEnabled && F15CConfig.get().engineSoundVolume > 0
                ? ModernFightersSounds.START.get()
                : ModernFightersSounds.SILENCE.get();
    }

    protected SoundEvent getEngineSound() {
        // Looping engine sound is SILENCE at volume 0.
        return ModernFightersSounds.SILENCE.get();
    }

    protected float getEngineVolume() {
        return 0.0f;
    }

    protected float getEnginePitch() {
        // 0.48 at idle, 0.80 at full power, 0.92 with full afterburner as well.
        return 0.48f + getEnginePower() * 0.32f + getCombinedAfterburnerLevel(1.0f) * 0.12f;
    }

    protected float getEngineReactionSpeed() {
        return FighterProfile.GRIFFIN.engineSpoolSteps;
    }

    protected float getBaseTrailWidth(Matrix4f pose, int index, TrailDescriptor descriptor) {
        // No trail on wheels or within 1.0 of the ground. Otherwise the larger speed is mapped so
        // 0.8 gives 0 and 1.35 gives 1 into EagleHandling.smooth, scaled by 0.65.
        if (hasWheelSupport() || getGroundClearance(1.5) < 1.0) {
            return 0.0f;
        }
        double speed = Math.max(this.m_20184_().m_82553_(), this.getSpeedVector().m_82553_());
        return EagleHandling.smooth(((float) speed - 0.8f) / 0.55f) * 0.65f;
    }

    public double getZoom() {
        return FighterProfile.GRIFFIN.cameraDistance;
    }

}
