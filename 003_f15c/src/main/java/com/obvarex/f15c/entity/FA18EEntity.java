/*
 * Fighter aircraft entity that adds afterburners, manual landing gear, drop-tank fuel and ground
 * handling to AirplaneEntity. Each m_8119_ call levels the wheels around the base update. Where
 * f_46443_ is false it also works out the afterburner state and reserve fuel into synced data. It
 * then advances the ramps, exhaust envelope, gear deployment and control-surface smoothers that
 * the partial-tick getters interpolate. updateController adds ground pitch handling and
 * afterburner thrust on top of the base controller. The synced flags AFTERBURNER, GEAR_RETRACTED
 * and RESERVE_FUEL hold the state that the getters read.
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

public final class FA18EEntity extends AirplaneEntity
        implements ManualGearAircraft, ReferenceFlightState {
    /**
     * landingGearDeployment is passed to Mth.m_14121_ with a step of 1/24, about 0.042, on each
     * m_8119_ call.
     */
    private static final float GEAR_ANIMATION_TICKS = 24.0F;
    /**
     * Lateral nozzle offset in vehicle space: emitIdleExhaust spawns one puff at -NOZZLE_X and one
     * at +NOZZLE_X, both at height NOZZLE_Y.
     */
    private static final float NOZZLE_X = 0.44291306F;
    private static final float NOZZLE_Y = 1.5684125F;
    private static final float NOZZLE_Z = -6.680793F;
    /**
     * Afterburner on/off flag, written only by updateAfterburnerState and read by
     * isAfterburnerActive, the ramps and the exhaust envelope.
     */
    private static final EntityDataAccessor<Boolean> AFTERBURNER = SynchedEntityData.m_135353_(
            FA18EEntity.class, EntityDataSerializers.f_135035_);
    /**
     * True while the gear is commanded up; toggled by toggleLandingGear and restored from the
     * SuperHornetGearRetracted tag.
     */
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED = SynchedEntityData.m_135353_(
            FA18EEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Drop-tank fuel amount from FighterDropTank, refreshed where f_46443_ is false so that
     * isFuelLow and getFuelUtilization can read it from synced data where f_46443_ is true.
     */
    private static final EntityDataAccessor<Integer> RESERVE_FUEL = SynchedEntityData.m_135353_(
            FA18EEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Defaults to false in m_8097_; the constructor sets it to true where f_46443_ is false, and
     * m_269505_ hands it to gearInitialSnapshot.accept.
     */
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY = SynchedEntityData.m_135353_(
            FA18EEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Per-engine afterburner ramps; the 14 given here is replaced by afterburnerRampTicks in the
     * constructor and again on every m_8119_ call.
     */
    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14.0F);
    private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14.0F);
    /**
     * Smoothed control-surface deflections for the getters; the rudder smoother is fed the roll
     * input but eases over 14 steps instead of 8.
     */
    private final InterpolatedFloat visualRollControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(14.0F);
    /**
     * Starts at -20 so the 6-tick cooldown in toggleLandingGear never blocks the first toggle: at
     * f_19797_ 0 the gap is already 20.
     */
    private int lastGearToggleTick = -20;
    /**
     * 1 means fully down and 0 fully up; previousLandingGearDeployment keeps the prior update's
     * value for partial-tick interpolation.
     */
    private float landingGearDeployment = 1.0F;
    private float previousLandingGearDeployment = 1.0F;
    private final FighterGearInitialSnapshot gearInitialSnapshot =
            new FighterGearInitialSnapshot();
    /**
     * Distance rolled along the forward axis, read by getWheelRotation; it only advances in the
     * f_46443_ branch of m_8119_.
     */
    private double wheelTravel;
    private double previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    /**
     * Afterburner flame length from EagleAfterburnerVisual, with the prior update's value kept for
     * interpolation.
     */
    private float visualBurnerLength;
    private float previousVisualBurnerLength;

    public FA18EEntity(EntityType<? extends AircraftEntity> entityType, Level world) {
        super(entityType, world, true);
        // Set only where f_46443_ is false; m_269505_ checks this flag before snapping the gear to
        // its end position.
        if (!world.f_46443_) {
            this.f_19804_.m_135381_(GEAR_SNAPSHOT_READY, true);
        }

        // Steps come from config and override the values given at field initialization.
        int ramp = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(ramp);
        this.rightAfterburnerRamp.setSteps(ramp);
        this.visualRollControl.setSteps(8.0F);
        this.visualPitchControl.setSteps(8.0F);
        this.visualRudderControl.setSteps(14.0F);
    }

    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(AFTERBURNER, false);
        this.f_19804_.m_135372_(GEAR_RETRACTED, false);
        this.f_19804_.m_135372_(RESERVE_FUEL, 0);
        this.f_19804_.m_135372_(GEAR_SNAPSHOT_READY, false);
    }

    public Item asItem() {
        return F15CImmersiveAircraft.FA18E_ITEM.get();
    }

    public void m_19956_(Entity passenger, MoveFunction moveFunction) {
        super.m_19956_(passenger, moveFunction);
        FighterPilotSeating.position(this, passenger, moveFunction);
    }

    public VehicleInventoryDescription getInventoryDescription() {
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }

    public void m_8119_() {
        // Tank refill, weapon-slot ejection and wheel settling run before super.m_8119_. Settling
        // runs again afterwards, so roll and low-speed pitch stay zero whatever the base update
        // changed.
        FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        this.settleSupportedWheels();

        super.m_8119_();
        this.settleSupportedWheels();

        // Afterburner state and reserve fuel are computed only where f_46443_ is false; elsewhere
        // the synced values are read as they stand.
        if (!this.m_9236_().f_46443_) {
            this.updateAfterburnerState();
            this.f_19804_.m_135381_(RESERVE_FUEL,
                    FighterDropTank.fuel(FighterDropTank.installed(this)));
        }

        // Read again on every update, so a change to afterburnerRampTicks takes effect without
        // recreating the entity.
        int ramp = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(ramp);
        this.rightAfterburnerRamp.setSteps(ramp);
        // Both ramps chase the same target of 0 or 1 with the same steps, so they move together.
        float targetBurner = this.isAfterburnerActive() ? 1.0F : 0.0F;
        this.leftAfterburnerRamp.update(targetBurner);
        this.rightAfterburnerRamp.update(targetBurner);
        this.exhaustEnvelope.tick(this.isAfterburnerActive());
        // The old length is saved before recomputing, so getAfterburnerVisualLength can
        // interpolate between the two.
        this.previousVisualBurnerLength = this.visualBurnerLength;
        this.visualBurnerLength = EagleAfterburnerVisual.length(
                this.visualBurnerLength, this.getAfterburnerVisualLevel(1.0F),
                this.isAfterburnerActive());

        // Save the old deployment first, then step toward 0 when GEAR_RETRACTED is true or toward
        // 1 otherwise.
        this.previousLandingGearDeployment = this.landingGearDeployment;
        float targetGear = this.f_19804_.m_135370_(GEAR_RETRACTED) ? 0.0F : 1.0F;
        this.landingGearDeployment = Mth.m_14121_(
                this.landingGearDeployment, targetGear, 1.0F / GEAR_ANIMATION_TICKS);
        // Stick input is shaped by FighterControlSurfaces.input; when m_20160_() is false the
        // target is 0, so the surfaces ease back to neutral.
        float visualRoll = this.m_20160_()
                ? FighterControlSurfaces.input(this.pressingInterpolatedX.getSmooth(1.0F)) : 0.0F;
        float visualPitch = this.m_20160_()
                ? FighterControlSurfaces.input(this.pressingInterpolatedZ.getSmooth(1.0F)) : 0.0F;
        this.visualRollControl.update(visualRoll);
        this.visualPitchControl.update(visualPitch);
        // The rudder reuses the roll input.
        this.visualRudderControl.update(visualRoll);

        if (this.m_9236_().f_46443_) {
            this.previousWheelTravel = this.wheelTravel;
            // Wheels only roll when m_20096_() is true and the gear is more than 95% down. Travel
            // adds horizontal velocity projected on the forward direction, so it grows when moving
            // forward and shrinks when reversing.
            if (this.m_20096_() && this.landingGearDeployment > 0.95F) {
                Vector3f forward = this.getForwardDirection();
                Vec3 velocity = this.m_20184_();
                this.wheelTravel += velocity.f_82479_ * forward.x()
                        + velocity.f_82481_ * forward.z();
            }
            this.emitIdleExhaust();
        }
    }

    /**
     * Applies hysteresis. The afterburner turns off at or below afterburnerDeactivatePower, or
     * when it is disabled, or when m_20160_() is false. It turns on only at or above
     * afterburnerActivatePower, so between the two thresholds it keeps its current state. With
     * thresholds of 0.7 and 0.9, power 0.8 leaves it unchanged. The synced value is written only
     * when it changes.
     */
    private void updateAfterburnerState() {
        F15CConfig config = F15CConfig.get();
        boolean desired = this.f_19804_.m_135370_(AFTERBURNER);
        float power = this.getEnginePower();
        if (!config.afterburnerEnabled || !this.m_20160_() || power <= config.afterburnerDeactivatePower) {
            desired = false;
        } else if (!desired && power >= config.afterburnerActivatePower) {
            desired = true;
        }
        if (desired != this.f_19804_.m_135370_(AFTERBURNER)) {
            this.f_19804_.m_135381_(AFTERBURNER, desired);
        }
    }

    /**
     * Does nothing when m_20160_() is false. Wheel support, horizontal speed and pitch are
     * captured before super.updateController, so ground pitch starts from the attitude before that
     * call. Afterburner thrust is added last, on top of the velocity the base controller produced.
     */
    protected void updateController() {
        if (!this.m_20160_()) {
            return;
        }

        boolean onGround = this.hasWheelSupport();
        double groundSpeed = this.m_20184_().m_165924_();
        float pitchBeforeAirControl = this.m_146909_();
        this.m_6853_(onGround);
        super.updateController();

        if (onGround
                && !FighterCompanionCompat.sample(this).controlsPitch()) {
            // The stick value is clamped to [-1, 1]; the rotation limit is groundRotationSpeed
            // scaled by the SUPER_HORNET profile ratio.
            float targetPitch = F15GroundControl.pitch(pitchBeforeAirControl,
                    Mth.m_14036_(this.pressingInterpolatedZ.getSmooth(), -1.0F, 1.0F),
                    (float) groundSpeed,
                    F15CConfig.get().groundRotationSpeed
                            * FighterProfile.SUPER_HORNET.groundRotationRatio);
            // Both roll and prevRoll are zeroed so no bank carries over from the previous update.
            this.setZRot(0.0F);
            this.prevRoll = 0.0F;
            this.m_146926_(targetPitch);
        }

        this.applyAfterburnerThrust();
    }

    /**
     * Probes up to 0.7 below. The raw m_20096_() flag counts only when clearance is at most 0.2.
     * F15GroundControl.supported also receives gear deployment, vertical velocity and clearance.
     */
    private boolean hasWheelSupport() {
        double clearance = this.getGroundClearance(0.7);
        return F15GroundControl.supported(this.m_20096_() && clearance <= 0.2,
                this.landingGearDeployment, this.m_20184_().f_82480_, clearance);
    }

    /**
     * Levels the aircraft while it rests on its wheels. Roll is always zeroed. Pitch and f_19860_
     * are zeroed too when the companion does not control pitch and horizontal speed is at or below
     * the ground rotation limit, so slow taxiing holds a flat attitude.
     */
    private void settleSupportedWheels() {
        if (!this.hasWheelSupport()) {
            return;
        }
        this.setZRot(0.0F);
        this.prevRoll = 0.0F;
        if (!FighterCompanionCompat.sample(this).controlsPitch() && this.m_20184_().m_165924_()
                <= F15CConfig.get().groundRotationSpeed
                        * FighterProfile.SUPER_HORNET.groundRotationRatio) {
            this.m_146926_(0.0F);
            this.f_19860_ = 0.0F;
        }
    }

    /**
     * Ignored when f_46443_ is true, when the caller is not m_6688_(), or within 6 ticks of the
     * last accepted attempt. The timestamp is updated before the ground-lock check, so a refused
     * retraction also starts the cooldown. Lowering is always allowed; raising needs
     * EagleGearControl.canRetract.
     */
    public void toggleLandingGear(Player player) {
        if (this.m_9236_().f_46443_ || player != this.m_6688_()
                || this.f_19797_ - this.lastGearToggleTick < 6) {
            return;
        }
        this.lastGearToggleTick = this.f_19797_;
        boolean retracted = this.f_19804_.m_135370_(GEAR_RETRACTED);
        if (!retracted && !EagleGearControl.canRetract(
                this.hasWheelSupport(), this.getGroundClearance(0.7))) {
            player.m_5661_(Component.m_237115_("message.f15c.gear_ground_lock"), true);
            return;
        }
        this.f_19804_.m_135381_(GEAR_RETRACTED, !retracted);
        // retracted holds the old state, so true means the gear is now coming down.
        player.m_5661_(Component.m_237115_(
                retracted ? "message.f15c.gear_down" : "message.f15c.gear_up"), true);
    }

    public boolean isGearRetracted() {
        return this.f_19804_.m_135370_(GEAR_RETRACTED);
    }

    /**
     * After the synced values are applied, a true answer from gearInitialSnapshot.accept snaps
     * deployment to its end position instead of animating away from the field default of 1.
     */
    public void m_269505_(List<SynchedEntityData.DataValue<?>> values) {
        super.m_269505_(values);
        if (this.gearInitialSnapshot.accept(this.m_9236_().f_46443_,
                this.f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            this.landingGearDeployment = this.previousLandingGearDeployment =
                    this.isGearRetracted() ? 0.0F : 1.0F;
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("SuperHornetGearRetracted", this.isGearRetracted());
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean retracted = tag.m_128471_("SuperHornetGearRetracted");
        this.f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        // Both values are set so the loaded gear appears at its final position with no swing.
        this.landingGearDeployment = this.previousLandingGearDeployment = retracted ? 0.0F : 1.0F;
    }

    /**
     * Casts a ray down from 0.25 above the entity's position, ignoring fluids, and returns the gap
     * below that position, or positive infinity on a miss. Example: maximumDistance 0.7 and a hit
     * 0.35 below the start gives 0.35 - 0.25 = 0.1. A hit within the first 0.25 clamps to 0.
     */
    private double getGroundClearance(double maximumDistance) {
        Vec3 start = this.m_20182_().m_82520_(0.0, 0.25, 0.0);
        Vec3 end = start.m_82520_(0.0, -maximumDistance, 0.0);
        BlockHitResult result = this.m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (result.m_6662_() == HitResult.Type.MISS) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.max(0.0, start.f_82480_ - result.m_82450_().f_82480_ - 0.25);
    }

    /**
     * Adds thrust beyond the native engine thrust. Example: power 1, ENGINE_SPEED s,
     * afterburnerThrustMultiplier 1.5, both ramps full and thrustFactor 1 give 0.5·s along the
     * forward direction. A multiplier of 1 adds nothing.
     */
    private void applyAfterburnerThrust() {
        float combined = this.getCombinedAfterburnerLevel(1.0F);
        // At or below 0.001 the ramps count as off and nothing is added.
        if (combined <= 0.001F) {
            return;
        }

        F15CConfig config = F15CConfig.get();
        float nativeThrust = (float) (Math.pow(this.getEnginePower(), 2.0)
                * this.getProperties().get(VehicleStat.ENGINE_SPEED));
        FighterCompanionCompat.TakeoffPolicy takeoff =
                FighterCompanionCompat.sample(this);
        float extraThrust = nativeThrust
                * (config.afterburnerThrustMultiplier - 1.0F)
                * combined * takeoff.thrustFactor();
        Vector3f forward = this.getForwardDirection().mul(extraThrust);
        // Only an upward component is reduced by upwardFactor; a nose-down direction keeps its
        // full thrust.
        if (forward.y() > 0.0F) {
            forward.y *= takeoff.upwardFactor();
        }
        this.m_20256_(this.m_20184_().m_82520_(forward.x(), forward.y(), forward.z()));
    }

    /**
     * FighterDropTank.consume takes its share first, and only what it returns is passed to the
     * base fuel.
     */
    public float consumeFuel(float base) {
        return super.consumeFuel(FighterDropTank.consume(this, base, this.f_19796_));
    }

    /**
     * Refreshes the synced reserve where f_46443_ is false, then reports full utilization whenever
     * any reserve fuel remains.
     */
    public float getFuelUtilization() {
        float base = super.getFuelUtilization();
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(RESERVE_FUEL,
                    FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
        return this.f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1.0F : base;
    }

    /**
     * Where f_46443_ is true the synced reserve is used instead of querying the tank. A reserve
     * above 900 is never low; otherwise the base check decides.
     */
    public boolean isFuelLow() {
        int reserve = this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(RESERVE_FUEL)
                : FighterDropTank.fuel(FighterDropTank.installed(this));
        return reserve > 900 ? false : super.isFuelLow();
    }

    /**
     * Scales base consumption by a factor that Mth.m_14179_ derives from the averaged afterburner
     * level, 1 and afterburnerFuelMultiplier.
     */
    public float getFuelConsumption() {
        float base = super.getFuelConsumption();
        float level = this.getCombinedAfterburnerLevel(1.0F);
        return base * Mth.m_14179_(level, 1.0F, F15CConfig.get().afterburnerFuelMultiplier);
    }

    /**
     * Idle exhaust needs all of the following: afterburner off, every seventh value of f_19797_,
     * the aircraft within particle range, power above 0.05 and a positive exhaustParticleDensity.
     * Density only gates emission; it does not scale the count.
     */
    private void emitIdleExhaust() {
        F15CConfig config = F15CConfig.get();
        if (this.isAfterburnerActive() || (this.f_19797_ % 7) != 0 || !this.isWithinParticleRange()
                || this.getEnginePower() <= 0.05F || config.exhaustParticleDensity <= 0) {
            return;
        }

        Matrix4f transform = this.getVehicleTransform();
        Matrix3f normalTransform = this.getVehicleNormalTransform();
        Vec3 velocity = this.m_20184_();
        // One particle per nozzle, mirrored across the centerline. Its velocity is a small push
        // along -z in vehicle space plus the aircraft's own velocity, so the puff starts out
        // moving with the airframe.
        for (float x : new float[]{-NOZZLE_X, NOZZLE_X}) {
            Vector4f nozzle = transformPosition(transform, x, NOZZLE_Y, -6.720793F);
            Vector3f exhaust = transformVector(normalTransform, 0.0F, 0.0F, -0.055F);
            // Each random draw has 0.5 subtracted and is scaled by 0.04, so a draw in [0, 1)
            // jitters the position by less than 0.02 either way.
            double spreadX = (this.f_19796_.m_188500_() - 0.5) * 0.04;
            double spreadY = (this.f_19796_.m_188500_() - 0.5) * 0.04;
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    nozzle.x() + spreadX, nozzle.y() + spreadY, nozzle.z(),
                    exhaust.x() + velocity.f_82479_, exhaust.y() + velocity.f_82480_,
                    exhaust.z() + velocity.f_82481_);
        }
    }

    public boolean isAfterburnerActive() {
        return this.f_19804_.m_135370_(AFTERBURNER);
    }

    /**
     * The partial-tick getters clamp partial to [0, 1] before interpolating.
     */
    public float getLeftAfterburnerLevel(float partial) {
        return this.leftAfterburnerRamp.getSmooth(
                EagleHandling.clamp(partial, 0.0F, 1.0F));
    }

    public float getRightAfterburnerLevel(float partial) {
        return this.rightAfterburnerRamp.getSmooth(
                EagleHandling.clamp(partial, 0.0F, 1.0F));
    }

    public float getAfterburnerVisualLevel(float partial) {
        return this.exhaustEnvelope.sample(EagleHandling.clamp(partial, 0.0F, 1.0F));
    }

    public float getAfterburnerVisualLength(float partial) {
        return Mth.m_14179_(EagleHandling.clamp(partial, 0.0F, 1.0F),
                this.previousVisualBurnerLength, this.visualBurnerLength);
    }

    public float getLandingGearDeployment(float partial) {
        return Mth.m_14179_(EagleHandling.clamp(partial, 0.0F, 1.0F),
                this.previousLandingGearDeployment, this.landingGearDeployment);
    }

    /**
     * Returns wheel spin in radians as travel over radius, wrapped by Java's %, which keeps the
     * sign, so reversing gives negative angles. Example: travel 1.0 and radius 0.25 give 4.0. A
     * bad radius or non-finite travel gives 0.
     */
    public float getWheelRotation(float partial, float radius) {
        if (!Float.isFinite(radius) || radius <= 0.0F) {
            return 0.0F;
        }
        double travel = Mth.m_14139_(EagleHandling.clamp(partial, 0.0F, 1.0F),
                this.previousWheelTravel, this.wheelTravel);
        if (!Double.isFinite(travel)) {
            return 0.0F;
        }
        return (float) ((travel / radius) % (Math.PI * 2.0));
    }

    public float getVisualRollControl(float partial) {
        return this.visualRollControl.getSmooth(EagleHandling.clamp(partial, 0.0F, 1.0F));
    }

    public float getVisualPitchControl(float partial) {
        return this.visualPitchControl.getSmooth(EagleHandling.clamp(partial, 0.0F, 1.0F));
    }

    public float getVisualRudderControl(float partial) {
        return this.visualRudderControl.getSmooth(EagleHandling.clamp(partial, 0.0F, 1.0F));
    }

    /**
     * Average of the two ramps, used for thrust, fuel consumption and engine pitch.
     */
    private float getCombinedAfterburnerLevel(float partial) {
        return (this.getLeftAfterburnerLevel(partial) + this.getRightAfterburnerLevel(partial))
                * 0.5F;
    }

    /**
     * The start sound plays only when engine sounds are enabled with positive volume; the running
     * sound is SILENCE at volume 0.
     */
    protected SoundEvent getEngineStartSound() {
        return F15CConfig.get().engineSoundsEnabled
                && F15CConfig.get().engineSoundVolume > 0.0F
                ? ModernFightersSounds.START.get() : ModernFightersSounds.SILENCE.get();
    }

    protected SoundEvent getEngineSound() {
        return ModernFightersSounds.SILENCE.get();
    }

    protected float getEngineVolume() {
        return 0.0F;
    }

    /**
     * Rises with power and afterburner: 0.48 at zero power, 0.80 at full power, 0.92 with full
     * afterburner as well.
     */
    protected float getEnginePitch() {
        return 0.48F + this.getEnginePower() * 0.32F
                + this.getCombinedAfterburnerLevel(1.0F) * 0.12F;
    }

    protected float getEngineReactionSpeed() {
        return FighterProfile.SUPER_HORNET.engineSpoolSteps;
    }

    /**
     * No trail on the wheels or within 1.0 of the ground; a miss within 1.5 reads as infinity and
     * passes. Width uses the larger of the two speed measures: the input to smooth is 0 at speed
     * 0.8 and 1 at 1.35, and the result is scaled by 0.65.
     */
    protected float getBaseTrailWidth(Matrix4f transform, int trailUnit,
            TrailDescriptor trail) {
        if (this.hasWheelSupport() || this.getGroundClearance(1.5) < 1.0) {
            return 0.0F;
        }
        double speed = Math.max(this.m_20184_().m_82553_(),
                this.getSpeedVector().m_82553_());
        return EagleHandling.smooth(((float) speed - 0.8F) / 0.55F) * 0.65F;
    }

    public double getZoom() {
        return FighterProfile.SUPER_HORNET.cameraDistance;
    }
}
