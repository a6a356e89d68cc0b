/*
 * Implements a twin-engine fighter airplane on top of AirplaneEntity. It adds a
 * hysteresis-controlled afterburner, a pilot-toggled landing gear, drop-tank reserve fuel, and
 * smoothed values that drive control-surface, wheel and exhaust animation. Four synced entries
 * carry the afterburner flag, gear state, reserve fuel and a gear-snapshot flag; where f_46443_ is
 * false the tick method recomputes them, and on both sides it then advances the smoothed ramps.
 * Wheel settling runs on each side of the base tick, and updateController layers ground pitch
 * handling and extra afterburner thrust after the base controller. Render getters interpolate
 * previous and current values by a clamped tickDelta.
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

public final class Su35Entity extends AirplaneEntity implements ManualGearAircraft, ReferenceFlightState {
    /**
     * Gear deployment moves by 1/24 per tick toward its target, so a full raise or lowering takes
     * 24 ticks.
     */
    private static final float GEAR_ANIMATION_TICKS = 24.0F;
    private static final boolean REFERENCE_ANCHORS_VERIFIED = true;
    /**
     * Nozzle X and Y anchor the idle exhaust, with X mirrored to one point per engine.
     */
    private static final float NOZZLE_X = 0.9184007F, NOZZLE_Y = 1.757019F, NOZZLE_Z = -6.9220557F;
    /**
     * Synced afterburner flag; after construction it is written only by updateAfterburnerState,
     * and ramps, visuals, thrust and engine pitch all read it.
     */
    private static final EntityDataAccessor<Boolean> AFTERBURNER = SynchedEntityData.m_135353_(Su35Entity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Synced gear state, changed by toggleLandingGear and by loading saved data, and saved under
     * SuperFlankerGearRetracted.
     */
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED = SynchedEntityData.m_135353_(Su35Entity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Synced drop-tank fuel, recomputed where f_46443_ is false so the other side can read it in
     * getFuelUtilization and isFuelLow.
     */
    private static final EntityDataAccessor<Integer> RESERVE_FUEL = SynchedEntityData.m_135353_(Su35Entity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Passed with the side flag to gearInitialSnapshot on each data update; when it accepts, gear
     * deployment jumps to the synced state instead of animating.
     */
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY = SynchedEntityData.m_135353_(Su35Entity.class,
            EntityDataSerializers.f_135035_);

    /**
     * The two ramps ease toward 0 or 1 with the afterburner flag; their step count is replaced
     * from config in the constructor and again every tick.
     */
    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14.0F);
   private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14.0F);
   /**
    * Smoothed stick positions for the animated surfaces; the rudder value is fed from the roll
    * input.
    */
   private final InterpolatedFloat visualRollControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(14.0F);
  /**
   * Starting at -20 lets the very first toggle pass the 6-tick debounce at once.
   */
  private int lastGearToggleTick = -20;
    /**
     * 1 is fully down and 0 fully up; the previous value is kept for render interpolation.
     */
    private float landingGearDeployment = 1.0F, previousLandingGearDeployment = 1.0F;
    private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
    /**
     * Signed distance the wheels have rolled, advanced only where f_46443_ is set and turned into
     * a spin angle by getWheelRotation.
     */
    private double wheelTravel, previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    private float visualBurnerLength, previousVisualBurnerLength;

    public Su35Entity(final EntityType<? extends AircraftEntity> type, final Level level) {
        super(type, level, true);
        // Only the side where f_46443_ is false sets the ready flag; the other side receives it
        // through sync.
        if (!level.f_46443_) this.f_19804_.m_135381_(GEAR_SNAPSHOT_READY, true);
        final int rampTicks = F15CConfig.get().afterburnerRampTicks;
    this.leftAfterburnerRamp.setSteps(rampTicks);
    this.rightAfterburnerRamp.setSteps(rampTicks);
    this.visualRollControl.setSteps(8.0F);
    this.visualPitchControl.setSteps(8.0F);
        this.visualRudderControl.setSteps(14.0F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(AFTERBURNER, false);
        this.f_19804_.m_135372_(GEAR_RETRACTED, false);
        this.f_19804_.m_135372_(RESERVE_FUEL, 0);
        this.f_19804_.m_135372_(GEAR_SNAPSHOT_READY, false);
    }

    public Item asItem() {
        return F15CImmersiveAircraft.SU35_ITEM.get();
    }

    @Override
    public void m_19956_(final Entity passenger, final MoveFunction updater) {
        super.m_19956_(passenger, updater);
        FighterPilotSeating.position(this, passenger, updater);
    }

    @Override
    public VehicleInventoryDescription getInventoryDescription() {
        // The base inventory layout is passed through FighterWeaponSlots.restrict before it is
        // exposed.
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }

    @Override
    public void m_8119_() {
      // Drop-tank refill and weapon ejection run before physics, so the base tick already sees the
      // updated inventory.
      FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        // Settling runs both before and after the base tick, so the airframe is level for the
        // physics step and also in the pose left at tick end.
        settleSupportedWheels();
        super.m_8119_();
       settleSupportedWheels();
        // Afterburner state and reserve fuel are decided only where f_46443_ is false and reach
        // the other side through sync.
        if (!this.m_9236_().f_46443_) {
            updateAfterburnerState();
            this.f_19804_.m_135381_(RESERVE_FUEL, 
                    FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
    // The ramp length is re-read every tick, so a config change takes effect on existing aircraft.
    int rampTicks = F15CConfig.get().afterburnerRampTicks;
    this.leftAfterburnerRamp.setSteps(rampTicks);
    this.rightAfterburnerRamp.setSteps(rampTicks);
        float target = this.isAfterburnerActive() ? 1.0F : 0.0F;
    this.leftAfterburnerRamp.update(target);
    this.rightAfterburnerRamp.update(target);
        // The envelope ticks first, so the burner length below is computed from this tick's visual
        // level.
        this.exhaustEnvelope.tick(this.isAfterburnerActive());
        this.previousVisualBurnerLength = this.visualBurnerLength;
        this.visualBurnerLength = EagleAfterburnerVisual.length(this.visualBurnerLength,
                this.getAfterburnerVisualLevel(1.0F), this.isAfterburnerActive());
        // The old value is stored before the update so getLandingGearDeployment can interpolate
        // between the two.
        this.previousLandingGearDeployment = this.landingGearDeployment;
        float gearTarget = this.f_19804_.m_135370_(GEAR_RETRACTED)
                ? 0.0F : 1.0F;
    // Moves at most 1/24 per tick toward the target; for example, retracting from 1.0 reaches 0.0
    // after 24 ticks.
    this.landingGearDeployment = Mth.m_14121_(this.landingGearDeployment, gearTarget,
            1.0F / GEAR_ANIMATION_TICKS);
        // When m_20160_ is false the target is 0, so the surfaces ease back to centre.
        float roll = this.m_20160_() ? FighterControlSurfaces.input(this.pressingInterpolatedX.getSmooth(1.0F)) : 0.0F;
        float pitch = this.m_20160_() ? FighterControlSurfaces.input(this.pressingInterpolatedZ.getSmooth(1.0F)) : 0.0F;
    this.visualRollControl.update(roll);
    this.visualPitchControl.update(pitch);
        this.visualRudderControl.update(roll);
        if (this.m_9236_().f_46443_) {
            this.previousWheelTravel = this.wheelTravel;
            // Wheels only roll when m_20096_ holds and the gear is over 95% out; travel is
            // velocity projected on the horizontal forward direction, so velocity (0.3, 0, 0.4)
            // with forward (0, 0, 1) adds 0.4, and rolling backwards reduces it.
            if (this.m_20096_() && this.landingGearDeployment > 0.95F) {
                Vector3f forward = this.getForwardDirection();
                Vec3 velocity = this.m_20184_();
                this.wheelTravel += velocity.f_82479_ * forward.x() + velocity.f_82481_ * forward.z();
            }
            this.emitIdleExhaust();
        }
    }

    /**
     * Hysteresis: an unlit burner lights only when power reaches the activate threshold, and a lit
     * one stays on until power falls to the deactivate threshold; with thresholds 0.9 and 0.8,
     * power 0.85 keeps whichever state is current.
     */
    private void updateAfterburnerState() {
        F15CConfig config = F15CConfig.get();
        boolean active = this.f_19804_.m_135370_(AFTERBURNER);
        float power = this.getEnginePower();
        // A disabled config or a false m_20160_ forces the burner off whatever the power.
        if (!config.afterburnerEnabled || !this.m_20160_() || power <= config.afterburnerDeactivatePower) {
            active = false;
        } else if (!active && power >= config.afterburnerActivatePower) {
            active = true;
        }
        // The synced value is written only when it changes.
        if (active != this.f_19804_.m_135370_(AFTERBURNER)) this.f_19804_.m_135381_(AFTERBURNER, active);
    }

    @Override
    protected void updateController() {
        // With m_20160_ false, neither controller input nor afterburner thrust is applied.
        if (!this.m_20160_()) return;
        // Wheel support, speed and pitch are sampled before the base controller, so the ground
        // logic works from the state at the start of the step.
        boolean grounded = this.hasWheelSupport();
        double speed = this.m_20184_().m_165924_();
        float previousPitch = this.m_146909_();
        this.m_6853_(grounded);
        super.updateController();
        // On wheels, unless the companion policy takes pitch, the pitch set by the base controller
        // is replaced by one from F15GroundControl using the earlier pitch, the clamped stick and
        // the horizontal speed, and roll is zeroed.
        if (grounded && !FighterCompanionCompat.sample(this).controlsPitch()) {
            float pitch = F15GroundControl.pitch(previousPitch,
                    Mth.m_14036_(this.pressingInterpolatedZ.getSmooth(), -1.0F, 1.0F), (float) speed,
                    F15CConfig.get().groundRotationSpeed * FighterProfile.SUPER_FLANKER.groundRotationRatio);
            this.m_146926_(pitch);
            this.setZRot(0.0F);
            this.prevRoll = 0.0F;
        }
        // Afterburner thrust is added after the base controller, on top of the velocity it
        // produced.
        applyAfterburnerThrust();
    }

    private boolean hasWheelSupport() {
        // Contact counts only within 0.2 blocks of clearance, measured with a 0.7 probe;
        // F15GroundControl.supported then weighs it with gear deployment and vertical speed.
        double clearance = getGroundClearance(0.7D);
        return F15GroundControl.supported(this.m_20096_() && clearance <= 0.2D, this.landingGearDeployment,
                this.m_20184_().f_82480_, clearance);
    }

    /** Levels the airframe while its wheels carry it; pitch is reset only at slow speed. */
    private void settleSupportedWheels() {
        // Without wheel support nothing is changed, so airborne attitude is left alone.
        if (!hasWheelSupport()) return;
        this.setZRot(0.0F);
        this.prevRoll = 0.0F;
        // Pitch is reset only at or below the same ground rotation speed used in updateController;
        // faster rolls keep their pitch for the controller.
        if (!FighterCompanionCompat.sample(this).controlsPitch()
                && this.m_20184_().m_165924_()
                <= F15CConfig.get().groundRotationSpeed * FighterProfile.SUPER_FLANKER.groundRotationRatio) {
            this.m_146926_(0.0F);
            this.f_19860_ = 0.0F;
        }
    }

    @Override public void toggleLandingGear(final Player pilot) {
        // Ignored where f_46443_ is set, for any player other than the one m_6688_ returns, or
        // within 6 ticks of the last accepted toggle.
        if (this.m_9236_().f_46443_ || pilot != this.m_6688_()
                || this.f_19797_ - lastGearToggleTick < 6) return;
        // The timestamp is taken before the ground check, so a refused retraction also restarts
        // the debounce.
        lastGearToggleTick = this.f_19797_;
        boolean retracted = this.f_19804_.m_135370_(GEAR_RETRACTED);
        // Only retraction can be refused, when EagleGearControl.canRetract rejects the current
        // wheel support and clearance; lowering always goes through.
        if (!retracted && !EagleGearControl.canRetract(
                this.hasWheelSupport(), getGroundClearance(0.7D))) {
            pilot.m_5661_(Component.m_237115_("message.f15c.gear_ground_lock"), true);
        } else {
            this.f_19804_.m_135381_(GEAR_RETRACTED, !retracted);
            // The message is chosen from the old state: gear that was retracted is now down.
            pilot.m_5661_(Component.m_237115_(
                    retracted ? "message.f15c.gear_down" : "message.f15c.gear_up"), true);
        }
    }

    @Override public boolean isGearRetracted() {
        return this.f_19804_.m_135370_(GEAR_RETRACTED);
    }

    @Override public void m_269505_(
            final List<SynchedEntityData.DataValue<?>> values) {
        super.m_269505_(values);
        // On an accepted snapshot, both deployment values jump to the synced state, so rendering
        // starts at rest instead of sweeping through 24 ticks of animation.
        if (this.gearInitialSnapshot.accept(this.m_9236_().f_46443_,
                this.f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            this.landingGearDeployment = this.previousLandingGearDeployment =
                    this.isGearRetracted() ? 0.0F : 1.0F;
        }
    }

    @Override
    protected void m_7380_(final CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("SuperFlankerGearRetracted", this.isGearRetracted());
    }

    @Override
    protected void m_7378_(final CompoundTag tag) {
        super.m_7378_(tag);
        // An absent key reads as false, so older saves load with the gear down.
        boolean retracted = tag.m_128471_("SuperFlankerGearRetracted");
        this.f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        // Both values are snapped, so a loaded aircraft shows its gear already in place.
        this.landingGearDeployment = this.previousLandingGearDeployment = retracted ? 0.0F : 1.0F;
    }

  /**
   * Casts straight down from 0.25 above the position against block collision shapes, ignoring
   * fluids; it returns infinity on a miss, otherwise the drop below start minus the 0.25 offset
   * floored at 0, so a hit 0.4 below start gives 0.15.
   */
  private double getGroundClearance(final double maximumDistance) {
        Vec3 start = this.m_20182_().m_82520_(0.0D, 0.25D, 0.0D);
        Vec3 end = start.m_82520_(0.0D, -maximumDistance, 0.0D);
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.MISS) return Double.POSITIVE_INFINITY;
        return Math.max(0.0D, start.f_82480_ - hit.m_82450_().f_82480_ - 0.25D);
    }

 private void applyAfterburnerThrust() {
        float level = this.getCombinedAfterburnerLevel(1.0F);
        if (level <= 0.001F) return;
        F15CConfig config = F15CConfig.get();
        // Extra thrust is power squared times ENGINE_SPEED times (multiplier - 1) times ramp level
        // times takeoff factor; power 1, speed 0.05, multiplier 1.6, level 1 and factor 1 add 0.03
        // along the forward direction.
        float base = (float) (Math.pow(this.getEnginePower(), 2.0D)
                * this.getProperties().get(VehicleStat.ENGINE_SPEED));
        FighterCompanionCompat.TakeoffPolicy takeoff =
                FighterCompanionCompat.sample(this);
        float extra = base * (config.afterburnerThrustMultiplier - 1.0F)
                * level * takeoff.thrustFactor();
        Vector3f thrust = this.getForwardDirection().mul(extra);
        // Only an upward component is scaled, so upwardFactor limits the climb boost without
        // changing thrust that points down.
        if (thrust.y() > 0.0F) thrust.y *= takeoff.upwardFactor();
        this.m_20256_(this.m_20184_().m_82520_(thrust.x(), thrust.y(), thrust.z()));
    }

    @Override public float consumeFuel(final float consumption) {
        // The drop-tank logic sees the request first, and the base fuel handling consumes whatever
        // amount it returns.
        return super.consumeFuel(FighterDropTank.consume(this, consumption, this.f_19796_));
    }

    /**
     * Reports 1.0 while any reserve fuel remains, otherwise the base value; the reserve is
     * refreshed first where f_46443_ is false.
     */
    @Override public float getFuelUtilization() {
        float nativeFuel = super.getFuelUtilization();
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(
                    FighterDropTank.installed(this)));
        }
        return this.f_19804_.m_135370_(RESERVE_FUEL) > 0
                ? 1.0F : nativeFuel;
    }

    @Override public boolean isFuelLow() {
        // The side where f_46443_ is set reads the synced copy; the other computes the value
        // directly.
        int fuel = this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(RESERVE_FUEL)
                : FighterDropTank.fuel(FighterDropTank.installed(this));
        // More than 900 units of reserve suppresses the low-fuel state; otherwise the base rule
        // decides.
        if (fuel > 900) return false;
        return super.isFuelLow();
    }

    @Override
    public float getFuelConsumption() {
        float base = super.getFuelConsumption();
        float level = getCombinedAfterburnerLevel(1.0F);
        // Consumption scales linearly from 1x with no afterburner to the configured multiplier at
        // full; a multiplier of 3 at level 0.5 gives 2x.
        return base * Mth.m_14179_(level, 1.0F,
                F15CConfig.get().afterburnerFuelMultiplier);
    }

    private void emitIdleExhaust() {
        F15CConfig config = F15CConfig.get();
        // Idle smoke appears every 7th tick, and only with the afterburner off, within particle
        // range, engine power above 0.05 and a positive density setting.
        if (this.isAfterburnerActive() || (this.f_19797_ % 7) != 0
                || !this.isWithinParticleRange()
                || this.getEnginePower() <= 0.05F
                || config.exhaustParticleDensity <= 0) return;
        Matrix4f transform = this.getVehicleTransform();
        Matrix3f normal = this.getVehicleNormalTransform();
        Vec3 velocity = this.m_20184_();
        // Random offsets of up to ±0.02 in X and Y keep the two puffs from stacking exactly.
        double spray = 0.04D;
        for (float x : new float[] {-NOZZLE_X, NOZZLE_X}) {
            Vector4f nozzle = transformPosition(transform, x, NOZZLE_Y,
                    -6.9620557F);
            // A small rearward drift in model space is rotated into world space and added to the
            // aircraft's velocity, so the puff keeps pace with the airframe.
            Vector3f idleDrift = transformVector(normal, 0.0F, 0.0F, -0.055F);
            double offsetX = (this.f_19796_.m_188500_() - 0.5D) * spray;
            double offsetY = (this.f_19796_.m_188500_() - 0.5D) * spray;
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    nozzle.x() + offsetX, nozzle.y() + offsetY, nozzle.z(),
                    idleDrift.x() + velocity.f_82479_,
                    idleDrift.y() + velocity.f_82480_,
                    idleDrift.z() + velocity.f_82481_);
        }
    }

    @Override public boolean isAfterburnerActive() {
        return this.f_19804_.m_135370_(AFTERBURNER);
    }

 /**
  * Each render getter clamps tickDelta to [0, 1] so it never extrapolates beyond the stored pair
  * of values.
  */
 public float getLeftAfterburnerLevel(final float tickDelta) {
    return this.leftAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
   }

 public float getRightAfterburnerLevel(final float tickDelta) {
    return this.rightAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
   }

    @Override public float getAfterburnerVisualLevel(final float tickDelta) {
     return this.exhaustEnvelope.sample(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    @Override public float getAfterburnerVisualLength(final float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                this.previousVisualBurnerLength, this.visualBurnerLength);
    }

    @Override public float getLandingGearDeployment(final float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                this.previousLandingGearDeployment, this.landingGearDeployment);
    }

    @Override public float getWheelRotation(final float tickDelta,
            final float wheelRadius) {
        // A non-finite or non-positive radius yields no rotation instead of dividing by it.
        if (!Float.isFinite(wheelRadius) || wheelRadius <= 0.0F) return 0.0F;
        double travel = Mth.m_14139_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                this.previousWheelTravel, this.wheelTravel);
        if (!Double.isFinite(travel)) return 0.0F;
        // The angle is travel over radius, wrapped by %; travel 10 with radius 0.5 gives 20 mod 2π
        // ≈ 1.15, and negative travel keeps a negative angle.
        return (float) ((travel / wheelRadius) % (Math.PI * 2.0D));
    }

 public float getVisualRollControl(final float tickDelta) {
        return this.visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

 public float getVisualPitchControl(final float tickDelta) {
        return this.visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

 public float getVisualRudderControl(final float tickDelta) {
        return this.visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    private float getCombinedAfterburnerLevel(final float tickDelta) {
        // Averages the two engines, so one lit ramp alone counts as half.
        return (this.getLeftAfterburnerLevel(tickDelta) + this.getRightAfterburnerLevel(tickDelta)) * 0.5F;
    }

  protected SoundEvent getEngineStartSound() {
        // The start sound is replaced by silence when engine sounds are disabled or the volume is
        // zero.
        return F15CConfig.get().engineSoundsEnabled && F15CConfig.get().engineSoundVolume > 0.0F ? ModernFightersSounds.START.get() : ModernFightersSounds.SILENCE.get();
    }

    protected SoundEvent getEngineSound() {
        return ModernFightersSounds.SILENCE.get();
    }

   protected float getEngineVolume() {
       return 0.0F;
   }

  protected float getEnginePitch() {
        // For example, full power with a fully lit afterburner gives 0.48 + 0.32 + 0.12 = 0.92.
        return 0.48F + this.getEnginePower() * 0.32F + this.getCombinedAfterburnerLevel(1.0F) * 0.12F;
    }

    protected float getEngineReactionSpeed() {
        return FighterProfile.SUPER_FLANKER.engineSpoolSteps;
    }

    protected float getBaseTrailWidth(final Matrix4f transform, final int index, final TrailDescriptor trail) {
        // No trails while on wheels or within 1 block of the ground (1.5-block probe).
        if (this.hasWheelSupport() || this.getGroundClearance(1.5D) < 1.0D) return 0.0F;
        double speed = Math.max(this.m_20184_().m_82553_(), this.getSpeedVector().m_82553_());
        // The larger of the two speeds maps to an argument running from 0 at speed 0.80 to 1 at
        // 1.35, which EagleHandling.smooth shapes before the 0.65 scale.
        return EagleHandling.smooth(((float) speed - 0.80F) / 0.55F) * 0.65F;
    }

    public double getZoom() {
        return FighterProfile.SUPER_FLANKER.cameraDistance;
    }
}
