/*
 * Extends AirplaneEntity with an afterburner that switches on and off at two power thresholds, a
 * landing gear the pilot toggles, reserve fuel from a drop tank, and wheel-based ground handling.
 * Four synced values hold the afterburner, gear, reserve-fuel and gear-snapshot state. Each call
 * to m_8119_ turns them into interpolated ramps, which getters sampled with a clamped partial tick
 * return. Wheel support zeroes roll before and after the parent tick, and updateController swaps
 * in F15GroundControl.pitch while the wheels carry the aircraft. The combined afterburner level
 * scales extra thrust, fuel consumption and engine pitch.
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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

public final class F15CEntity extends AirplaneEntity implements ManualGearAircraft, ReferenceFlightState {
    /**
     * Gear deployment moves by 1/24 per tick, so a full swing between down and up takes 24 ticks.
     */
    private static final float GEAR_ANIMATION_TICKS = 24.0F;
    /**
     * Each accessor gets its default in m_8097_, and that registration has to happen before
     * anything reads or writes it.
     */
    private static final EntityDataAccessor<Boolean> AFTERBURNER = SynchedEntityData.m_135353_(F15CEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED = SynchedEntityData.m_135353_(F15CEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> RESERVE_FUEL = SynchedEntityData.m_135353_(F15CEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY = SynchedEntityData.m_135353_(F15CEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The 14 here is replaced in the constructor by config.afterburnerRampTicks, and m_8119_
     * applies that value again every tick so a config change takes effect.
     */
    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14);
    private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14);
    private final InterpolatedFloat visualRollControl = new InterpolatedFloat(8);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(8);
    /**
     * It is fed the roll target, not a separate yaw input, so the rudder follows the roll stick
     * but settles more slowly (14 steps instead of 8).
     */
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(14);
    /**
     * Starting at -20 means the six-tick cooldown in toggleLandingGear already allows a toggle on
     * tick 0 (0 - (-20) = 20).
     */
    private int lastGearToggleTick = -20;
    /**
     * 1 means the gear is fully down and 0 fully up. The previous value is kept for interpolation
     * between ticks.
     */
    private float landingGearDeployment = 1;
    private float previousLandingGearDeployment = 1;
    private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
    /**
     * This is the signed distance rolled along the nose direction. It only changes inside the
     * f_46443_ branch of m_8119_, and it feeds getWheelRotation.
     */
    private double wheelTravel;
    private double previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    private float visualBurnerLength;
    private float previousVisualBurnerLength;
    public F15CEntity(EntityType<? extends AircraftEntity> type, Level level) {
        super(type, level, true);
        // The flag is set true only when f_46443_ is false. m_269505_ hands it to
        // gearInitialSnapshot to decide when to jump the gear to its synced position instead of
        // animating it.
        if (!level.f_46443_) {
            this.f_19804_.m_135381_(GEAR_SNAPSHOT_READY, true);
        }
        int steps = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(steps);
        this.rightAfterburnerRamp.setSteps(steps);
        this.visualRollControl.setSteps(8);
        this.visualPitchControl.setSteps(8);
        this.visualRudderControl.setSteps(14);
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
        return F15CImmersiveAircraft.F15C_ITEM.get();
    }
    @Override
    public void m_19956_(Entity passenger, Entity.MoveFunction updater) {
        super.m_19956_(passenger, updater);
        FighterPilotSeating.position(this, passenger, updater);
    }
    @Override
    public VehicleInventoryDescription getInventoryDescription() {
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }
    @Override
    public void m_8119_() {
        // The drop tank and weapon slots are handled before the parent tick. Wheels are settled
        // both before and after super.m_8119_ so that the parent's physics cannot leave roll or
        // pitch on a supported aircraft.
        FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        settleSupportedWheels();
        super.m_8119_();
        settleSupportedWheels();
        // Only this branch runs the afterburner thresholds and publishes the drop-tank fuel.
        // Everywhere else, AFTERBURNER and RESERVE_FUEL are only read.
        if (!this.m_9236_().f_46443_) {
            updateAfterburnerState();
            this.f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
        F15CConfig config = F15CConfig.get();
        int ramp = config.afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(ramp);
        this.rightAfterburnerRamp.setSteps(ramp);
        // Both engines ramp toward the same target, so the left and right levels only differ if
        // their step counts differ.
        float targetBurner = this.isAfterburnerActive() ? 1 : 0;
        this.leftAfterburnerRamp.update(targetBurner);
        this.rightAfterburnerRamp.update(targetBurner);
        this.exhaustEnvelope.tick(this.isAfterburnerActive());
        // The old length is saved first so getAfterburnerVisualLength can blend from the previous
        // tick to this one.
        this.previousVisualBurnerLength = this.visualBurnerLength;
        this.visualBurnerLength = EagleAfterburnerVisual.length(this.visualBurnerLength, this.getAfterburnerVisualLevel(1), this.isAfterburnerActive());
        this.previousLandingGearDeployment = this.landingGearDeployment;
        float targetGear = this.f_19804_.m_135370_(GEAR_RETRACTED) ? 0 : 1;
        // With the gear going up from 1, twelve ticks leave it at 0.5 and 24 ticks at 0.
        this.landingGearDeployment = Mth.m_14121_(this.landingGearDeployment, targetGear, 1 / GEAR_ANIMATION_TICKS);
        // When m_20160_ is false the targets are 0, so the control surfaces relax back to neutral.
        float targetRoll = this.m_20160_() ? FighterControlSurfaces.input(this.pressingInterpolatedX.getSmooth(1)) : 0;
        float targetPitch = this.m_20160_() ? FighterControlSurfaces.input(this.pressingInterpolatedZ.getSmooth(1)) : 0;
        this.visualRollControl.update(targetRoll);
        this.visualPitchControl.update(targetPitch);
        this.visualRudderControl.update(targetRoll);
        if (this.m_9236_().f_46443_) {
            this.previousWheelTravel = this.wheelTravel;
            // Travel only builds up while the aircraft is in contact and the gear is more than
            // 0.95 out. The horizontal velocity is projected onto the nose direction. For example,
            // velocity (0.3, 0.4) and direction (0.6, 0.8) give 0.18 + 0.32 = 0.5, and rolling
            // backward gives a negative value.
            if (this.m_20096_() && this.landingGearDeployment > 0.95F) {
                Vector3f direction = this.getForwardDirection();
                Vec3 velocity = this.m_20184_();
                this.wheelTravel += velocity.f_82479_ * direction.x() + velocity.f_82481_ * direction.z();
            }
            this.emitIdleExhaust();
        }
    }
    private void updateAfterburnerState() {
        F15CConfig config = F15CConfig.get();
        // This is hysteresis. The result starts from the current state, turns off at or below the
        // deactivate power, turns on at or above the activate power, and stays unchanged in
        // between. With thresholds of 0.9 and 0.7, for example, a power of 0.8 keeps whatever
        // state it already had.
        boolean shouldBurn = this.f_19804_.m_135370_(AFTERBURNER);
        float enginePower = this.getEnginePower();
        if (!config.afterburnerEnabled || !this.m_20160_() || enginePower <= config.afterburnerDeactivatePower) {
            shouldBurn = false;
        } else if (!shouldBurn && enginePower >= config.afterburnerActivatePower) {
            shouldBurn = true;
        }
        // The synced value is only written when it actually changes.
        if (shouldBurn != this.f_19804_.m_135370_(AFTERBURNER)) {
            this.f_19804_.m_135381_(AFTERBURNER, shouldBurn);
        }
    }
    @Override
    protected void updateController() {
        if (!this.m_20160_()) {
            return;
        }
        // Support, speed and pitch are sampled before the parent controller runs. That way the
        // ground pitch logic starts from this tick's original pitch rather than the parent's
        // result.
        boolean wheelsOnGround = this.hasWheelSupport();
        double speed = this.m_20184_().m_165924_();
        float previousPitch = this.m_146909_();
        this.m_6853_(wheelsOnGround);
        super.updateController();
        // The ground override is skipped whenever the companion policy controls pitch. Otherwise
        // pitch comes from the rate-limited ground rule, and roll and its previous value are both
        // zeroed.
        if (wheelsOnGround && !FighterCompanionCompat.sample(this).controlsPitch()) {
            float pitchControl = Mth.m_14036_(this.pressingInterpolatedZ.getSmooth(), -1, 1);
            this.m_146926_(F15GroundControl.pitch(previousPitch, pitchControl, (float) speed, F15CConfig.get().groundRotationSpeed * FighterProfile.EAGLE.groundRotationRatio));
            this.setZRot(0);
            this.prevRoll = 0;
        }
        // This is only reached when m_20160_ is true, so extra thrust needs the early return above
        // to have passed.
        this.applyAfterburnerThrust();
    }
    private boolean hasWheelSupport() {
        // The probe reaches 0.7 below a point 0.25 above the entity. Contact only counts when the
        // gap is at most 0.2, and F15GroundControl also accepts a nearly deployed gear that is
        // barely rising (at most 0.06 up) and within 0.16 of the ground.
        double clearance = this.getGroundClearance(0.7D);
        return F15GroundControl.supported(this.m_20096_() && clearance <= 0.2D, this.landingGearDeployment, this.m_20184_().f_82480_, clearance);
    }
    private void settleSupportedWheels() {
        if (!this.hasWheelSupport()) {
            return;
        }
        this.setZRot(0);
        this.prevRoll = 0;
        // Pitch is forced to 0 only at or below the rotation speed, so above that speed the nose
        // is free to lift for takeoff.
        if (!FighterCompanionCompat.sample(this).controlsPitch() && this.m_20184_().m_165924_() <= F15CConfig.get().groundRotationSpeed * FighterProfile.EAGLE.groundRotationRatio) {
            this.m_146926_(0);
            this.f_19860_ = 0;
        }
    }
    @Override
    public void toggleLandingGear(Player pilot) {
        // Nothing happens when f_46443_ is true, when the caller is not the m_6688_ entity, or
        // when fewer than 6 ticks have passed since the last toggle.
        if (this.m_9236_().f_46443_ || pilot != this.m_6688_() || this.f_19797_ - this.lastGearToggleTick < 6) {
            return;
        }
        this.lastGearToggleTick = this.f_19797_;
        boolean retract = !this.isGearRetracted();
        // Only retraction can be refused, and EagleGearControl decides it from wheel support and
        // ground clearance. Lowering the gear is never blocked here.
        if (retract && !EagleGearControl.canRetract(this.hasWheelSupport(), this.getGroundClearance(0.7D))) {
            pilot.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.f15c.gear_ground_lock"), true);
            return;
        }
        this.f_19804_.m_135381_(GEAR_RETRACTED, retract);
        pilot.m_5661_(net.minecraft.network.chat.Component.m_237115_(retract ? "message.f15c.gear_up" : "message.f15c.gear_down"), true);
    }
    @Override
    public boolean isGearRetracted() {
        return this.f_19804_.m_135370_(GEAR_RETRACTED);
    }
    @Override
    public void m_269505_(List<SynchedEntityData.DataValue<?>> packedItems) {
        super.m_269505_(packedItems);
        // When the snapshot accepts, both the current and previous deployment jump to the synced
        // gear state, so the gear does not visibly animate from its default of down.
        if (this.gearInitialSnapshot.accept(this.m_9236_().f_46443_, this.f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            this.landingGearDeployment = this.previousLandingGearDeployment = this.isGearRetracted() ? 0 : 1;
        }
    }
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("EagleGearRetracted", this.isGearRetracted());
    }
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean retracted = tag.m_128471_("EagleGearRetracted");
        this.f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        // A loaded gear state is applied immediately to both deployment values, with no animation.
        this.landingGearDeployment = this.previousLandingGearDeployment = retracted ? 0 : 1;
    }
    private double getGroundClearance(double maximumDistance) {
        // The ray starts 0.25 above the entity's position, so removing 0.25 from the hit depth
        // gives the gap below the position. For example, a start at 64.25 hitting at 63.9 gives
        // 0.1. A miss returns infinity, and hits above the position clamp to 0.
        Vec3 start = this.m_20182_().m_82520_(0, 0.25D, 0);
        Vec3 end = start.m_82520_(0, -maximumDistance, 0);
        BlockHitResult result = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (result.m_6662_() == HitResult.Type.MISS) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.max(0, start.f_82480_ - result.m_82450_().f_82480_ - 0.25D);
    }
    private void applyAfterburnerThrust() {
        float afterburner = this.getCombinedAfterburnerLevel(1);
        if (afterburner <= 0.001F) {
            return;
        }
        F15CConfig config = F15CConfig.get();
        float throttle = this.getEnginePower();
        // Extra thrust is throttle² × ENGINE_SPEED × (multiplier − 1) × afterburner level ×
        // companion thrust factor. For example, throttle 1, engine speed 0.05, multiplier 1.5 and
        // full afterburner with a factor of 1 add 0.025 per tick along the nose. Only an upward
        // component is scaled further, by upwardFactor.
        float maximumForwardSpeed = (float) (Math.pow(throttle, 2) * this.getProperties().get(VehicleStat.ENGINE_SPEED));
        FighterCompanionCompat.TakeoffPolicy companion = FighterCompanionCompat.sample(this);
        float additionalThrust = maximumForwardSpeed * (config.afterburnerThrustMultiplier - 1) * afterburner * companion.thrustFactor();
        Vector3f forward = this.getForwardDirection().mul(additionalThrust);
        if (forward.y() > 0) forward.y *= companion.upwardFactor();
        this.m_20256_(this.m_20184_().m_82520_(forward.x(), forward.y(), forward.z()));
    }
    @Override
    public float consumeFuel(float amount) {
        // The drop tank gets the request first, and whatever amount it returns is passed on to the
        // native tank.
        return super.consumeFuel(FighterDropTank.consume(this, amount, this.f_19796_));
    }
    @Override
    public float getFuelUtilization() {
        float nativeFuel = super.getFuelUtilization();
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
        // While any reserve fuel is synced, utilization reads as full no matter how much native
        // fuel there is.
        return this.f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1 : nativeFuel;
    }

    @Override
    public boolean isFuelLow() {
        // When f_46443_ is true the synced copy is read. Otherwise the installed tank is measured
        // directly.
        int reserve = this.m_9236_().f_46443_ ? this.f_19804_.m_135370_(RESERVE_FUEL) : FighterDropTank.fuel(FighterDropTank.installed(this));
        // A well-filled drop tank suppresses the low fuel warning.
        return reserve > 900 ? false : super.isFuelLow();
    }

    @Override
    public float getFuelConsumption() {
        float base = super.getFuelConsumption();
        float afterburner = this.getCombinedAfterburnerLevel(1);
        // The consumption multiplier blends linearly from 1 toward the configured value. For
        // example, a multiplier of 3 at half afterburner gives 2× consumption.
        return base * Mth.m_14179_(afterburner, 1, F15CConfig.get().afterburnerFuelMultiplier);
    }
    private void emitIdleExhaust() {
        F15CConfig config = F15CConfig.get();
        // Idle smoke only appears every seventh tick, with the afterburner off, the aircraft
        // within particle range, power above 0.05, and a positive density setting.
        if (this.isAfterburnerActive() || this.f_19797_ % 7 != 0 || !this.isWithinParticleRange() || this.getEnginePower() <= 0.05F || config.exhaustParticleDensity <= 0) {
            return;
        }
        Matrix4f transformation = this.getVehicleTransform();
        Matrix3f normalTransformation = this.getVehicleNormalTransform();
        Vec3 entityVelocity = this.m_20184_();
        float zCoord = -6.4183598F;
        // The two nozzles are mirrored across the centreline in vehicle space and transformed into
        // world space. The aircraft's velocity is added to each puff's drift so the smoke does not
        // fall behind, and each position gets up to ±0.02 of random jitter.
        for (float xCoord : new float[]{-0.50028F, 0.50028F}) {
            Vector4f position = transformPosition(transformation, xCoord, 1.77283F, zCoord);
            Vector3f direction = transformVector(normalTransformation, 0, 0, -0.055F);
            double spread = (this.f_19796_.m_188500_() - 0.5D) * 0.04D;
            double verticalSpread = (this.f_19796_.m_188500_() - 0.5D) * 0.04D;
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, position.x() + spread, position.y() + verticalSpread, position.z(), direction.x() + entityVelocity.f_82479_, direction.y() + entityVelocity.f_82480_, direction.z() + entityVelocity.f_82481_);
        }
    }
    @Override
    public boolean isAfterburnerActive() {
        return this.f_19804_.m_135370_(AFTERBURNER);
    }
    public float getLeftAfterburnerLevel(float partialTicks) {
        // The partial tick is clamped to 0..1 before sampling, so out-of-range values cannot
        // overshoot the ramp.
        return this.leftAfterburnerRamp.getSmooth(EagleHandling.clamp(partialTicks, 0, 1));
    }
    public float getRightAfterburnerLevel(float partialTicks) {
        return this.rightAfterburnerRamp.getSmooth(EagleHandling.clamp(partialTicks, 0, 1));
    }
    @Override
    public float getAfterburnerVisualLevel(float tickDelta) {
        return exhaustEnvelope.sample(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    @Override
    public float getAfterburnerVisualLength(float tickDelta) {
        float progress = EagleHandling.clamp(tickDelta, 0f, 1f);
        return Mth.m_14179_(progress, this.previousVisualBurnerLength, this.visualBurnerLength);
    }

    @Override
    public float getLandingGearDeployment(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0f, 1f), this.previousLandingGearDeployment, this.landingGearDeployment);
    }

    @Override
    public float getWheelRotation(float tickDelta, float radius) {
        // A radius that is not finite or not positive returns 0, which keeps the division below
        // safe from zero or NaN.
        if (!Float.isFinite(radius) || radius <= 0f) {
            return 0f;
        }
        double travel = Mth.m_14139_(EagleHandling.clamp(tickDelta, 0f, 1f), this.previousWheelTravel, this.wheelTravel);
        if (!Double.isFinite(travel)) {
            return 0f;
        }
        // The angle is the interpolated travel divided by the radius, wrapped at 2π. For example,
        // travel 10 with radius 0.5 gives 20 rad, which wraps to about 1.15. Negative travel keeps
        // a negative angle.
        return (float) ((travel / radius) % (Math.PI * 2.0d));
    }

    @Override
    public float getVisualRollControl(float tickDelta) {
        return this.visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    @Override
    public float getVisualPitchControl(float tickDelta) {
        return this.visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }

    @Override
    public float getVisualRudderControl(float tickDelta) {
        return this.visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0f, 1f));
    }
    private float getCombinedAfterburnerLevel(float partialTicks) {
        // This is the mean of the two ramps, evaluated at the clamped partial tick.
        return 0.5F * (this.getLeftAfterburnerLevel(partialTicks) + this.getRightAfterburnerLevel(partialTicks));
    }
    protected SoundEvent getEngineStartSound() {
        F15CConfig config = F15CConfig.get();
        // The start sound is swapped for SILENCE when engine sounds are disabled or their volume
        // is not positive.
        return config.engineSoundsEnabled && config.engineSoundVolume > 0
            ? ModernFightersSounds.START.get()
            : ModernFightersSounds.SILENCE.get();
    }
    protected SoundEvent getEngineSound() {
        // The looping engine sound is silenced here and its volume is 0.
        return ModernFightersSounds.SILENCE.get();
    }
    protected float getEngineVolume() {
        return 0F;
    }
    protected float getEnginePitch() {
        // Pitch runs from 0.48 at zero power to 0.80 at full power, plus up to 0.12 more with full
        // afterburner, for 0.92 in total.
        return 0.48F + this.getEnginePower() * 0.32F + this.getCombinedAfterburnerLevel(1) * 0.12F;
    }
    protected float getEngineReactionSpeed() {
        return FighterProfile.EAGLE.engineSpoolSteps;
    }

    protected float getBaseTrailWidth(Matrix4f transform, int trailIndex, TrailDescriptor descriptor) {
        // No trail is drawn while the wheels bear the aircraft or when there is less than 1 of
        // clearance within 1.5. Above that, the width is EagleHandling.smooth((speed − 0.8) /
        // 0.55) × 0.65, using the larger of the two speed measures.
        if (this.hasWheelSupport() || this.getGroundClearance(1.5D) < 1) {
            return 0;
        }
        double speed = Math.max(this.m_20184_().m_82553_(), this.getSpeedVector().m_82553_());
        return EagleHandling.smooth(((float) speed - 0.8F) / 0.55F) * 0.65F;
    }
    public double getZoom() {
        return FighterProfile.EAGLE.cameraDistance;
    }
    @Override
    protected boolean m_7310_(Entity passenger) {
        return super.m_7310_(passenger);
    }
    @Override
    public LivingEntity m_6688_() {
        return super.m_6688_();
    }
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return super.m_6096_(player, hand);
    }
}
