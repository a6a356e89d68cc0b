/*
 * Aircraft entity built on the immersive_aircraft AirplaneEntity, adding synced afterburner, gear,
 * reserve-fuel and snapshot flags. Each m_8119_ call refills the drop tank, ejects unsupported
 * weapons and settles the wheels before and after the base update. When f_46443_ is false it also
 * latches the afterburner and syncs reserve fuel. Both sides then advance the ramps, the exhaust
 * envelope, the plume length, gear deployment and control-surface smoothing. updateController adds
 * ground pitch handling and afterburner thrust, the fuel methods route through the drop tank, and
 * the render getters blend previous and current values with a clamped tickDelta.
 */
package com.obvarex.f15c.entity;

import com.obvarex.f15c.F15CConfig;
import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.ModernFightersSounds;

import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.misc.Trail;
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

/** F-14 Tomcat fighter entity. */
public final class F14Entity extends AirplaneEntity implements ManualGearAircraft, ReferenceFlightState {
    /**
     * Gear deployment moves with a step of 1/24 per m_8119_ call.
     */
    private static final float GEAR_ANIMATION_TICKS = 24.0F;
    /**
     * These are local nozzle offsets; emitIdleExhaust mirrors NOZZLE_X to place one particle on
     * each side.
     */
    private static final float NOZZLE_X = 1.110663F;
    private static final float NOZZLE_Y = 1.7785304F;
    private static final float NOZZLE_Z = -6.694502F;
    /**
     * AFTERBURNER is decided in updateAfterburnerState, and GEAR_RETRACTED is set by
     * toggleLandingGear and m_7378_. RESERVE_FUEL mirrors the drop tank fuel so the f_46443_ side
     * can read it. GEAR_SNAPSHOT_READY gates gearInitialSnapshot.
     */
    private static final EntityDataAccessor<Boolean> AFTERBURNER = SynchedEntityData.m_135353_(F14Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED = SynchedEntityData.m_135353_(F14Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> RESERVE_FUEL = SynchedEntityData.m_135353_(F14Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY = SynchedEntityData.m_135353_(F14Entity.class, EntityDataSerializers.f_135035_);

    /**
     * These are per-side afterburner ramps. Their step count is reapplied from config on every
     * m_8119_ call, so config changes take effect on a live entity.
     */
    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14.0F);
    private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14.0F);
    /**
     * Control-surface deflections smoothed for rendering; the rudder reuses the roll target with a
     * slower 14-step ramp.
     */
    private final InterpolatedFloat visualRollControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(14.0F);
    /**
     * Starting at -20 lets the first toggle pass the 6-call cooldown even when f_19797_ is 0,
     * since 0 - (-20) = 20.
     */
    private int lastGearToggleTick = -20;
    /**
     * 1 means fully down and 0 fully up; the previous copy supports interpolation.
     */
    private float landingGearDeployment = 1.0F;
    private float previousLandingGearDeployment = 1.0F;
    private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
    /**
     * Ground distance accumulated along the forward axis, updated only while f_46443_ is true and
     * used for wheel spin.
     */
    private double wheelTravel;
    private double previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    /**
     * Plume length latched by EagleAfterburnerVisual.length; the previous value is kept for
     * interpolation.
     */
    private float visualBurnerLength;
    private float previousVisualBurnerLength;
    /**
     * Cache key for sweptWingTrails.
     */
    private List<TrailDescriptor> sweptTrailDescriptors;
    private List<Trail> sweptWingTrails;

    /**
     * When f_46443_ is false, GEAR_SNAPSHOT_READY is set true. The ramp step counts are taken from
     * config.
     */
    public F14Entity(EntityType<? extends AircraftEntity> type, Level world) {
        super(type, world, true);
        if (!world.f_46443_) f_19804_.m_135381_(GEAR_SNAPSHOT_READY, true);
        int steps = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(steps);
        this.rightAfterburnerRamp.setSteps(steps);
        this.visualRollControl.setSteps(8.0F);
        this.visualPitchControl.setSteps(8.0F);
        this.visualRudderControl.setSteps(14.0F);
    }

    /**
     * Registers the synced values with their defaults: afterburner off, gear down, no reserve and
     * snapshot not ready.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(AFTERBURNER, false);
        this.f_19804_.m_135372_(GEAR_RETRACTED, false);
        this.f_19804_.m_135372_(RESERVE_FUEL, 0);
        this.f_19804_.m_135372_(GEAR_SNAPSHOT_READY, false);
    }

    public Item asItem() {
        return F15CImmersiveAircraft.F14_ITEM.get();
    }

    /**
     * FighterPilotSeating.position runs after the base placement, so it sees that placement.
     */
    @Override
    public void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        super.m_19956_(passenger, callback);
        FighterPilotSeating.position(this, passenger, callback);
    }

    @Override
    public VehicleInventoryDescription getInventoryDescription() {
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }

    /**
     * Drop tank refill and weapon ejection run first. settleSupportedWheels runs on both sides of
     * the base update, so roll and low-speed pitch are zeroed before and after the base physics
     * step.
     */
    @Override
    public void m_8119_() {
        FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        this.settleSupportedWheels();
        super.m_8119_();
        this.settleSupportedWheels();
        // The afterburner latch and RESERVE_FUEL are written only when f_46443_ is false; the
        // other side reads the synced values.
        if (!this.m_9236_().f_46443_) {
            this.updateAfterburnerState();
            this.f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }

        // Both ramps move toward 1 while the synced flag is set, and toward 0 otherwise.
        int steps = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(steps);
        this.rightAfterburnerRamp.setSteps(steps);
        float target = this.isAfterburnerActive() ? 1.0F : 0.0F;
        this.leftAfterburnerRamp.update(target);
        this.rightAfterburnerRamp.update(target);
        this.exhaustEnvelope.tick(this.isAfterburnerActive());
        // The envelope is ticked before sampling, so sample(1.0) sees this call's value. The
        // previous length is saved first so getAfterburnerVisualLength can blend the two.
        this.previousVisualBurnerLength = this.visualBurnerLength;
        this.visualBurnerLength = EagleAfterburnerVisual.length(
                this.visualBurnerLength,
                this.getAfterburnerVisualLevel(1.0F),
                this.isAfterburnerActive());

        this.previousLandingGearDeployment = this.landingGearDeployment;
        // Targets 0 when retracted and 1 otherwise, passing 1/24 as the step.
        float gearTarget = this.f_19804_.m_135370_(GEAR_RETRACTED) ? 0.0F : 1.0F;
        this.landingGearDeployment = Mth.m_14121_(this.landingGearDeployment, gearTarget, 1.0F / GEAR_ANIMATION_TICKS);
        // Targets come from the smoothed pressing inputs only while m_20160_ is true; otherwise
        // the surfaces settle toward 0.
        float rollTarget = this.m_20160_() ? FighterControlSurfaces.input(this.pressingInterpolatedX.getSmooth(1.0F)) : 0.0F;
        float pitchTarget = this.m_20160_() ? FighterControlSurfaces.input(this.pressingInterpolatedZ.getSmooth(1.0F)) : 0.0F;
        this.visualRollControl.update(rollTarget);
        this.visualPitchControl.update(pitchTarget);
        this.visualRudderControl.update(rollTarget);
        // Wheel travel and idle exhaust run only while f_46443_ is true.
        if (this.m_9236_().f_46443_) {
            this.previousWheelTravel = this.wheelTravel;
            // Travel accumulates only when m_20096_ holds and the gear is over 95% deployed. It
            // adds horizontal velocity projected on the forward vector, so rolling backward
            // subtracts. For example, velocity (0.3, 0, 0.4) with forward (0, 0, 1) adds 0.4.
            if (this.m_20096_() && this.landingGearDeployment > 0.95F) {
                Vector3f forward = this.getForwardDirection();
                Vec3 velocity = this.m_20184_();
                this.wheelTravel += velocity.f_82479_ * forward.x() + velocity.f_82481_ * forward.z();
            }
            this.emitIdleExhaust();
        }
    }

    /**
     * This is a hysteresis latch. It turns off when the feature is disabled, when m_20160_ is
     * false, or when power is at or below afterburnerDeactivatePower. It turns on only once power
     * reaches afterburnerActivatePower. Between the two thresholds the state holds; with
     * thresholds 0.8 and 0.95, power 0.9 keeps whatever state it had.
     */
    private void updateAfterburnerState() {
        F15CConfig config = F15CConfig.get();
        boolean active = this.f_19804_.m_135370_(AFTERBURNER);
        float enginePower = this.getEnginePower();
        if (!config.afterburnerEnabled || !this.m_20160_() || enginePower <= config.afterburnerDeactivatePower) {
            active = false;
        } else if (!active && enginePower >= config.afterburnerActivatePower) {
            active = true;
        }
        // The synced value is written only when it differs.
        if (active != this.f_19804_.m_135370_(AFTERBURNER)) this.f_19804_.m_135381_(AFTERBURNER, active);
    }

    /**
     * Does nothing while m_20160_ is false. Wheel support, horizontal speed and pitch are sampled
     * before the base controller runs, so ground pitch is computed from the values before the
     * update.
     */
    @Override
    protected void updateController() {
        if (!this.m_20160_()) return;
        boolean grounded = this.hasWheelSupport();
        double speed = this.m_20184_().m_165924_();
        float previousPitch = this.m_146909_();
        this.m_6853_(grounded);
        super.updateController();
        // On wheels, unless the companion policy controls pitch, pitch is replaced by
        // F15GroundControl.pitch and roll is zeroed. The clamped pitch input and speed feed it,
        // with groundRotationSpeed scaled by the TOMCAT ratio.
        if (grounded && !FighterCompanionCompat.sample(this).controlsPitch()) {
            this.m_146926_(F15GroundControl.pitch(
                    previousPitch,
                    Mth.m_14036_(this.pressingInterpolatedZ.getSmooth(), -1.0F, 1.0F),
                    (float) speed,
                    F15CConfig.get().groundRotationSpeed * FighterProfile.TOMCAT.groundRotationRatio));
            this.setZRot(0.0F);
            this.prevRoll = 0.0F;
        }
        // Afterburner thrust is added after the base controller, both on the ground and in the
        // air.
        this.applyAfterburnerThrust();
    }

    /**
     * The contact flag needs m_20096_ and a clearance of at most 0.20 within a 0.7 probe.
     * F15GroundControl.supported combines it with gear deployment, vertical velocity and
     * clearance.
     */
    private boolean hasWheelSupport() {
        double clearance = this.getGroundClearance(0.7);
        return F15GroundControl.supported(
                this.m_20096_() && clearance <= 0.20D,
                this.landingGearDeployment,
                this.m_20184_().f_82480_,
                clearance);
    }

    /**
     * Roll is always zeroed on wheels. Pitch and f_19860_ are also zeroed at or below the ground
     * rotation speed, unless the companion policy controls pitch.
     */
    private void settleSupportedWheels() {
        if (!this.hasWheelSupport()) return;
        this.setZRot(0.0F);
        this.prevRoll = 0.0F;
        if (FighterCompanionCompat.sample(this).controlsPitch()) return;
        if (this.m_20184_().m_165924_() <= F15CConfig.get().groundRotationSpeed * FighterProfile.TOMCAT.groundRotationRatio) {
            this.m_146926_(0.0F);
            this.f_19860_ = 0.0F;
        }
    }

    /** Server-authoritative gear command, accepted only from the controlling passenger. */
    @Override
    public void toggleLandingGear(Player player) {
        // Ignored when f_46443_ is true, when the player is not m_6688_, or within 6 f_19797_
        // counts of the last toggle. The cooldown is stamped before the ground-lock check, so a
        // refused retract also starts it.
        if (this.m_9236_().f_46443_ || player != this.m_6688_() || this.f_19797_ - this.lastGearToggleTick < 6) return;
        this.lastGearToggleTick = this.f_19797_;
        boolean retracted = this.f_19804_.m_135370_(GEAR_RETRACTED);
        // Only raising is gated; lowering always passes. Raising needs no wheel support and a
        // clearance over 0.45.
        if (!retracted && !EagleGearControl.canRetract(this.hasWheelSupport(), this.getGroundClearance(0.7))) {
            player.m_5661_(Component.m_237115_("message.f15c.gear_ground_lock"), true);
            return;
        }
        // The message reflects the new state: a previously retracted gear is now down.
        this.f_19804_.m_135381_(GEAR_RETRACTED, !retracted);
        player.m_5661_(Component.m_237115_(retracted ? "message.f15c.gear_down" : "message.f15c.gear_up"), true);
    }

    @Override
    public boolean isGearRetracted() {
        return this.f_19804_.m_135370_(GEAR_RETRACTED);
    }

    @Override
    public void m_269505_(List<SynchedEntityData.DataValue<?>> data) {
        // When gearInitialSnapshot.accept returns true, deployment and its previous copy jump
        // straight to the synced gear state instead of animating from the default 1.
        super.m_269505_(data);
        if (this.gearInitialSnapshot.accept(this.m_9236_().f_46443_, this.f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            this.landingGearDeployment = this.previousLandingGearDeployment = this.isGearRetracted() ? 0.0F : 1.0F;
        }
    }

    @Override
    protected void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        // Gear state is stored under TomcatGearRetracted.
        nbt.m_128379_("TomcatGearRetracted", this.isGearRetracted());
    }

    @Override
    protected void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        boolean retracted = nbt.m_128471_("TomcatGearRetracted");
        this.f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        // Both deployment values are set together, so no gear animation plays after loading.
        this.landingGearDeployment = this.previousLandingGearDeployment = retracted ? 0.0F : 1.0F;
    }

    /**
     * Casts a collider ray from 0.25 above the position down by limit. The result is floored at 0,
     * and a miss returns infinity. For example, limit 0.7 with a block top 0.3 below gives 0.55 -
     * 0.25 = 0.3; ground deeper than 0.45 below misses.
     */
    private double getGroundClearance(double limit) {
        Vec3 origin = this.m_20182_().m_82520_(0.0, 0.25, 0.0);
        Vec3 target = origin.m_82520_(0.0, -limit, 0.0);
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(origin, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.MISS) return Double.POSITIVE_INFINITY;
        return Math.max(0.0, origin.f_82480_ - hit.m_82450_().f_82480_ - 0.25);
    }

    /**
     * Extra thrust is power squared times ENGINE_SPEED, times (multiplier - 1), times the averaged
     * ramp and the takeoff thrust factor, applied along forward. Only an upward component is
     * scaled by upwardFactor. For example, power 1, ENGINE_SPEED 0.05, multiplier 1.5 and ramp 1
     * add 0.025.
     */
    private void applyAfterburnerThrust() {
        float ramp = this.getCombinedAfterburnerLevel(1.0F);
        if (ramp <= 0.001F) return;
        F15CConfig config = F15CConfig.get();
        float baseThrust = (float) (Math.pow(this.getEnginePower(), 2.0) * this.getProperties().get(VehicleStat.ENGINE_SPEED));
        FighterCompanionCompat.TakeoffPolicy takeoff = FighterCompanionCompat.sample(this);
        float extraThrust = baseThrust * (config.afterburnerThrustMultiplier - 1.0F) * ramp * takeoff.thrustFactor();
        Vector3f thrust = this.getForwardDirection().mul(extraThrust);
        if (thrust.y() > 0.0F) thrust.y *= takeoff.upwardFactor();
        this.m_20256_(this.m_20184_().m_82520_(thrust.x(), thrust.y(), thrust.z()));
    }

    @Override
    public float consumeFuel(float engineLoad) {
        // The load passes through FighterDropTank.consume first, and the base consumes what it
        // returns.
        return super.consumeFuel(FighterDropTank.consume(this, engineLoad, this.f_19796_));
    }

    /** Reports full fuel while the drop tank still holds reserve fuel. */
    @Override
    public float getFuelUtilization() {
        // Also refreshes RESERVE_FUEL when f_46443_ is false; any reserve above 0 reports 1.0.
        float nativeFuel = super.getFuelUtilization();
        if (!this.m_9236_().f_46443_) this.f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        return this.f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1.0F : nativeFuel;
    }

    @Override
    public boolean isFuelLow() {
        // The f_46443_ side reads the synced reserve while the other asks the drop tank directly.
        // A reserve above 900 never reports low.
        int reserve = this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(RESERVE_FUEL)
                : FighterDropTank.fuel(FighterDropTank.installed(this));
        return reserve > 900 ? false : super.isFuelLow();
    }

    @Override
    public float getFuelConsumption() {
        float normal = super.getFuelConsumption();
        // The multiplier runs from 1 at zero ramp to afterburnerFuelMultiplier at full ramp. For
        // example, a multiplier of 3 at ramp 0.5 gives 2.
        float multiplier = Mth.m_14179_(this.getCombinedAfterburnerLevel(1.0F), 1.0F, F15CConfig.get().afterburnerFuelMultiplier);
        return normal * multiplier;
    }

    private void emitIdleExhaust() {
        F15CConfig config = F15CConfig.get();
        // Emits only on every 7th f_19797_ value, with the afterburner off, inside particle range,
        // power above 0.05 and density above 0.
        if (this.isAfterburnerActive() || this.f_19797_ % 7 != 0 || !this.isWithinParticleRange()
                || this.getEnginePower() <= 0.05F || config.exhaustParticleDensity <= 0) return;
        Matrix4f transform = this.getVehicleTransform();
        Matrix3f normalTransform = this.getVehicleNormalTransform();
        Vec3 vehicleVelocity = this.m_20184_();
        // One particle per side gets up to ±0.02 jitter on X and Y, plus a short local backward
        // push added to the aircraft velocity.
        for (float x : new float[] { -NOZZLE_X, NOZZLE_X }) {
            Vector4f position = transformPosition(transform, x, NOZZLE_Y, -6.734502F);
            Vector3f exhaust = transformVector(normalTransform, 0.0F, 0.0F, -0.055F);
            double jitterX = (this.f_19796_.m_188500_() - 0.5) * 0.04;
            double jitterY = (this.f_19796_.m_188500_() - 0.5) * 0.04;
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    position.x() + jitterX, position.y() + jitterY, position.z(),
                    exhaust.x() + vehicleVelocity.f_82479_, exhaust.y() + vehicleVelocity.f_82480_, exhaust.z() + vehicleVelocity.f_82481_);
        }
    }

    public boolean isAfterburnerActive() {
        return this.f_19804_.m_135370_(AFTERBURNER);
    }
    /**
     * Every getter below clamps tickDelta to [0, 1] before sampling.
     */
    public float getLeftAfterburnerLevel(float tickDelta) { return this.leftAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F)); }
    public float getRightAfterburnerLevel(float tickDelta) { return this.rightAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F)); }
    @Override
    public float getAfterburnerVisualLevel(float tickDelta) { return this.exhaustEnvelope.sample(EagleHandling.clamp(tickDelta, 0.0F, 1.0F)); }
    @Override
    public float getAfterburnerVisualLength(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F), this.previousVisualBurnerLength, this.visualBurnerLength);
    }
    public float getLandingGearDeployment(float tickDelta) { return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F), this.previousLandingGearDeployment, this.landingGearDeployment); }
    @Override
    public float getWheelRotation(float tickDelta, float radius) {
        if (!Float.isFinite(radius) || radius <= 0.0F) return 0.0F;
        double travel = Mth.m_14139_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F), this.previousWheelTravel, this.wheelTravel);
        if (!Double.isFinite(travel)) return 0.0F;
        return (float) ((travel / radius) % (Math.PI * 2.0));
    }
    public float getVisualRollControl(float tickDelta) { return this.visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F)); }
    public float getVisualPitchControl(float tickDelta) { return this.visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F)); }
    public float getVisualRudderControl(float tickDelta) { return this.visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F)); }
    /**
     * The average of both ramps drives thrust, fuel use and engine pitch.
     */
    private float getCombinedAfterburnerLevel(float tickDelta) {
        return (this.getLeftAfterburnerLevel(tickDelta) + this.getRightAfterburnerLevel(tickDelta)) * 0.5F;
    }

    /**
     * The start sound plays only when sounds are enabled with volume above 0, and the running
     * sound is silent. Pitch peaks at 0.48 + 0.32 + 0.12 = 0.92.
     */
    protected SoundEvent getEngineStartSound() { return F15CConfig.get().engineSoundsEnabled && F15CConfig.get().engineSoundVolume > 0.0F ? ModernFightersSounds.START.get() : ModernFightersSounds.SILENCE.get(); }
    protected SoundEvent getEngineSound() { return ModernFightersSounds.SILENCE.get(); }
    protected float getEngineVolume() { return 0.0F; }
    protected float getEnginePitch() { return 0.48F + this.getEnginePower() * 0.32F + this.getCombinedAfterburnerLevel(1.0F) * 0.12F; }
    protected float getEngineReactionSpeed() { return FighterProfile.TOMCAT.engineSpoolSteps; }

    protected float getBaseTrailWidth(Matrix4f transform, int index, TrailDescriptor descriptor) {
        // No trail shows on wheels or within 1.0 of the ground. Width uses the larger of the two
        // speeds; for example, speed 1.075 passes 0.5 to smooth, which is then scaled by 0.65.
        if (this.hasWheelSupport() || this.getGroundClearance(1.5) < 1.0) return 0.0F;
        double speed = Math.max(this.m_20184_().m_82553_(), this.getSpeedVector().m_82553_());
        return EagleHandling.smooth(((float) speed - 0.80F) / 0.55F) * 0.65F;
    }

    public List<Trail> getTrails() {
        // Rebuild the swept-wing trails only when the descriptor list changes.
        List<TrailDescriptor> descriptors = this.getVehicleData().getTrails();
        // The comparison is by reference, so a new but equal list still rebuilds; the first call
        // builds because the cache is null.
        if (this.sweptWingTrails == null || descriptors != this.sweptTrailDescriptors) {
            this.sweptWingTrails = TomcatWingTrail.create(this, descriptors);
            this.sweptTrailDescriptors = descriptors;
        }
        return this.sweptWingTrails;
    }

    public double getZoom() {
        // Camera distance comes from the TOMCAT profile.
        return FighterProfile.TOMCAT.cameraDistance;
    }
}
