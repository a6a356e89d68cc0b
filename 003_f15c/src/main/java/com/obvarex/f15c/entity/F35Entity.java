/*
 * Defines a jet aircraft entity that adds a latched afterburner, pilot-toggled landing gear,
 * reserve fuel from a drop tank, and smoothed visual state for rendering on top of AirplaneEntity.
 * Four synced data values (afterburner, gear retracted, reserve fuel, gear snapshot ready) are
 * written where f_46443_ is false and read on both sides. Each pass of m_8119_ refills and checks
 * stores, levels the aircraft on its wheels around the super call, then advances the afterburner
 * ramps, exhaust envelope, gear animation and control-surface smoothers. Renderers read the
 * partial-tick getters, which blend the previous and current values kept by that pass.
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

public final class F35Entity extends AirplaneEntity implements ManualGearAircraft, ReferenceFlightState {
    /**
     * Deployment moves by 1/24 per m_8119_ pass, so a full raise or lower takes 24 passes.
     */
    private static final float GEAR_ANIMATION_TICKS = 24.0F;
    private static final boolean REFERENCE_ANCHORS_VERIFIED = true;

    private static final float NOZZLE_X = 3.36e-05F;
    private static final float NOZZLE_Y = 1.9066098F;
    private static final float NOZZLE_Z = -4.8015003F;

    private static final EntityDataAccessor<Boolean> AFTERBURNER = SynchedEntityData.m_135353_(
            F35Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED = SynchedEntityData.m_135353_(
            F35Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> RESERVE_FUEL = SynchedEntityData.m_135353_(
            F35Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY = SynchedEntityData.m_135353_(
            F35Entity.class, EntityDataSerializers.f_135035_);

    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14.0F);
    private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14.0F);
    private final InterpolatedFloat visualRollControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(14.0F);
    /**
     * Starts at -20 so that the 6-tick cooldown in toggleLandingGear cannot block the first
     * toggle.
     */
    private int lastGearToggleTick = -20;
    /**
     * Runs from 0 (fully retracted) to 1 (fully down). It starts at 1, matching the synced default
     * of not retracted.
     */
    private float landingGearDeployment = 1.0F;
    private float previousLandingGearDeployment = 1.0F;
    private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
    /**
     * Accumulated distance along the nose direction, used only for wheel spin. It is never
     * wrapped, and getWheelRotation reduces it modulo 2π when it is read.
     */
    private double wheelTravel;
    private double previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    private float visualBurnerLength;
    private float previousVisualBurnerLength;

    public F35Entity(EntityType<? extends AircraftEntity> type, Level level) {
        super(type, level, REFERENCE_ANCHORS_VERIFIED);
        // Only the side where f_46443_ is false marks the snapshot as ready. The synced default
        // registered in m_8097_ is false.
        if (!level.f_46443_) {
            this.f_19804_.m_135381_(GEAR_SNAPSHOT_READY, true);
        }

        // Ramp lengths come from config here and again on every m_8119_ pass, so a changed
        // afterburnerRampTicks applies to existing entities.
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
        return F15CImmersiveAircraft.F35_ITEM.get();
    }

    public void m_19956_(Entity passenger, Entity.MoveFunction updater) {
        super.m_19956_(passenger, updater);
        FighterPilotSeating.position(this, passenger, updater);
    }

    public VehicleInventoryDescription getInventoryDescription() {
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }

    public void m_8119_() {
        // Stores are refilled and unsupported weapons ejected before the super call, so the parent
        // logic sees the current inventory.
        FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        // Called both before and after super.m_8119_() so that roll is zero, and pitch is levelled
        // at low speed, on both sides of whatever the parent changes.
        settleSupportedWheels();
        super.m_8119_();
        settleSupportedWheels();
        if (!this.m_9236_().f_46443_) {
            updateAfterburnerState();
            // Publishes the drop-tank fuel each pass so that the other side can read it in
            // getFuelUtilization and isFuelLow.
            this.f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }

        int ramp = F15CConfig.get().afterburnerRampTicks;
        this.leftAfterburnerRamp.setSteps(ramp);
        this.rightAfterburnerRamp.setSteps(ramp);
        // Both ramps follow the same synced flag, so the left and right levels stay equal and
        // their average in getCombinedAfterburnerLevel equals either one.
        float target = this.isAfterburnerActive() ? 1.0F : 0.0F;
        this.leftAfterburnerRamp.update(target);
        this.rightAfterburnerRamp.update(target);
        this.exhaustEnvelope.tick(this.isAfterburnerActive());
        this.previousVisualBurnerLength = this.visualBurnerLength;
        // The new burner length is derived from the previous length and the envelope level just
        // advanced above. It is stored alongside its previous value for partial-tick blending.
        this.visualBurnerLength = EagleAfterburnerVisual.length(
                this.visualBurnerLength, this.getAfterburnerVisualLevel(1.0F), this.isAfterburnerActive());
        this.previousLandingGearDeployment = this.landingGearDeployment;
        // Each pass moves deployment at most 1/24 toward the target. For example, 1.0 reaches 0.5
        // after 12 passes once GEAR_RETRACTED becomes true.
        float gearTarget = this.f_19804_.m_135370_(GEAR_RETRACTED) ? 0.0F : 1.0F;
        this.landingGearDeployment = Mth.m_14121_(this.landingGearDeployment, gearTarget, 1.0F / GEAR_ANIMATION_TICKS);

        // With no passenger (m_20160_() false) the targets are 0, so the control surfaces ease
        // back to neutral.
        float rollTarget = this.m_20160_()
                ? FighterControlSurfaces.input(this.pressingInterpolatedX.getSmooth(1.0F)) : 0.0F;
        float pitchTarget = this.m_20160_()
                ? FighterControlSurfaces.input(this.pressingInterpolatedZ.getSmooth(1.0F)) : 0.0F;
        this.visualRollControl.update(rollTarget);
        this.visualPitchControl.update(pitchTarget);
        // The rudder is driven by the roll input rather than a separate yaw input, with a slower
        // 14-step smoothing.
        this.visualRudderControl.update(rollTarget);

        if (this.m_9236_().f_46443_) {
            this.previousWheelTravel = this.wheelTravel;
            // Wheels only roll while the gear is down and touching the ground
            if (this.m_20096_() && this.landingGearDeployment > 0.95F) {
                Vector3f forward = this.getForwardDirection();
                Vec3 velocity = this.m_20184_();
                // Adds the velocity component along the horizontal nose direction. Rolling
                // backward gives negative travel, so the wheels spin the other way.
                this.wheelTravel += velocity.f_82479_ * forward.x() + velocity.f_82481_ * forward.z();
            }
            emitIdleExhaust();
        }
    }

    /**
     * Applies hysteresis: the afterburner turns on only at or above afterburnerActivatePower and
     * stays on until power drops to afterburnerDeactivatePower or below. It is also forced off
     * when disabled in config or when there is no passenger. Between the two thresholds the
     * previous state holds.
     */
    private void updateAfterburnerState() {
        F15CConfig config = F15CConfig.get();
        boolean active = this.f_19804_.m_135370_(AFTERBURNER);
        float power = this.getEnginePower();

        if (!config.afterburnerEnabled || !this.m_20160_() || power <= config.afterburnerDeactivatePower) {
            active = false;
        } else if (!active && power >= config.afterburnerActivatePower) {
            active = true;
        }

        // Writes only on a change, so an unchanged state causes no synced-data update.
        if (active != this.f_19804_.m_135370_(AFTERBURNER)) {
            this.f_19804_.m_135381_(AFTERBURNER, active);
        }
    }

    protected void updateController() {
        if (!this.m_20160_()) {
            return;
        }

        boolean supported = this.hasWheelSupport();
        double speed = this.m_20184_().m_165924_();
        // The pitch is captured before super.updateController() so that ground pitch is computed
        // from where the nose was before the parent applied its input.
        float previousPitch = this.m_146909_();
        this.m_6853_(supported);
        super.updateController();

        // On the wheels, pitch is overridden by the ground model unless the companion takeoff
        // policy controls pitch. Roll is also pinned to zero.
        if (supported && !FighterCompanionCompat.sample(this).controlsPitch()) {
            this.m_146926_(F15GroundControl.pitch(previousPitch, Mth.m_14036_(
                            this.pressingInterpolatedZ.getSmooth(), -1.0F, 1.0F), (float) speed,
                    F15CConfig.get().groundRotationSpeed * FighterProfile.LIGHTNING.groundRotationRatio));
            this.setZRot(0.0F);
            this.prevRoll = 0.0F;
        }
        applyAfterburnerThrust();
    }

    /**
     * Counts as on the wheels only when F15GroundControl.supported accepts the combined test
     * (m_20096_() and clearance of at most 0.2), gear deployment, vertical velocity and clearance.
     */
    private boolean hasWheelSupport() {
        double clearance = this.getGroundClearance(0.7D);
        return F15GroundControl.supported(this.m_20096_() && clearance <= 0.2D,
                this.landingGearDeployment, this.m_20184_().f_82480_, clearance);
    }

    private void settleSupportedWheels() {
        if (!this.hasWheelSupport()) {
            return;
        }
        this.setZRot(0.0F);
        this.prevRoll = 0.0F;
        // Pitch is zeroed only at or below the ground rotation speed limit, so a takeoff rotation
        // above that speed is not undone.
        if (!FighterCompanionCompat.sample(this).controlsPitch()
                && this.m_20184_().m_165924_() <= F15CConfig.get().groundRotationSpeed
                * FighterProfile.LIGHTNING.groundRotationRatio) {
            this.m_146926_(0.0F);
            this.f_19860_ = 0.0F;
        }
    }

    public void toggleLandingGear(Player pilot) {
        // Gear changes are made only where f_46443_ is false, only by the entity returned by
        // m_6688_(), and at most once per 6 values of f_19797_.
        if (this.m_9236_().f_46443_
                || pilot != this.m_6688_()
                || this.f_19797_ - this.lastGearToggleTick < 6) {
            return;
        }

        this.lastGearToggleTick = this.f_19797_;
        boolean retracted = this.f_19804_.m_135370_(GEAR_RETRACTED);
        // Lowering is always allowed. Raising is refused with a status message when
        // EagleGearControl.canRetract rejects the current support and clearance.
        if (!retracted && !EagleGearControl.canRetract(
                this.hasWheelSupport(), this.getGroundClearance(0.7D))) {
            pilot.m_5661_(Component.m_237115_("message.f15c.gear_ground_lock"), true);
            return;
        }
        this.f_19804_.m_135381_(GEAR_RETRACTED, !retracted);
        // The message is chosen from the state before the flip, so a gear that was retracted
        // reports gear_down.
        pilot.m_5661_(Component.m_237115_(retracted
                ? "message.f15c.gear_down" : "message.f15c.gear_up"), true);
    }

    public boolean isGearRetracted() {
        return this.f_19804_.m_135370_(GEAR_RETRACTED);
    }

    public void m_269505_(List<SynchedEntityData.DataValue<?>> values) {
        super.m_269505_(values);
        // Snap the gear animation to the synced state on the first client update
        if (this.gearInitialSnapshot.accept(
                this.m_9236_().f_46443_, this.f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            this.landingGearDeployment = this.previousLandingGearDeployment = this.isGearRetracted() ? 0.0F : 1.0F;
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("LightningGearRetracted", this.isGearRetracted());
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean retracted = tag.m_128471_("LightningGearRetracted");
        this.f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        // Both current and previous deployment are set, so a loaded aircraft shows its gear in
        // place without animating.
        this.landingGearDeployment = this.previousLandingGearDeployment = retracted ? 0.0F : 1.0F;
    }

    // Distance to the first solid block below, or infinity when none is within range
    private double getGroundClearance(double maximumDistance) {
        // The ray starts 0.25 above the position and reaches maximumDistance - 0.25 below it. The
        // extra 0.25 is subtracted again from the result. For example, at y 64 with a hit at 63.9,
        // the clearance is 64.25 - 63.9 - 0.25 = 0.1.
        Vec3 start = this.m_20182_().m_82520_(0.0D, 0.25D, 0.0D);
        Vec3 end = start.m_82520_(0.0D, -maximumDistance, 0.0D);
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return Double.POSITIVE_INFINITY;
        }
        // A hit above the position, reachable because the ray starts 0.25 higher, would give a
        // negative value. It is clamped to 0.
        return Math.max(0.0D, start.f_82480_ - hit.m_82450_().f_82480_ - 0.25D);
    }

    private void applyAfterburnerThrust() {
        float level = this.getCombinedAfterburnerLevel(1.0F);
        if (level <= 0.001F) {
            return;
        }

        F15CConfig config = F15CConfig.get();
        // The base thrust is the square of engine power times the ENGINE_SPEED stat. For example,
        // power 1 and stat 0.05 give 0.05. With multiplier 1.5, level 1 and thrust factor 1, the
        // boost is 0.05 × 0.5 = 0.025. A multiplier of 1 adds nothing.
        float baseThrust = (float) (Math.pow(this.getEnginePower(), 2.0D)
                * this.getProperties().get(VehicleStat.ENGINE_SPEED));
        FighterCompanionCompat.TakeoffPolicy takeoff = FighterCompanionCompat.sample(this);
        float boost = baseThrust
                * (config.afterburnerThrustMultiplier - 1.0F)
                * level
                * takeoff.thrustFactor();
        Vector3f force = this.getForwardDirection().mul(boost);
        // Only a climbing component is scaled by the takeoff upward factor. Downward push along a
        // lowered nose is kept as is.
        if (force.y() > 0.0F) {
            force.y *= takeoff.upwardFactor();
        }
        this.m_20256_(this.m_20184_().m_82520_(force.x(), force.y(), force.z()));
    }

    @Override
    public float consumeFuel(float consumption) {
        // The drop tank gets the first chance at the consumption, and only what
        // FighterDropTank.consume returns is passed on to the parent fuel logic.
        return super.consumeFuel(FighterDropTank.consume(this, consumption, this.f_19796_));
    }

    @Override
    public float getFuelUtilization() {
        float nativeFuel = super.getFuelUtilization();
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(
                    FighterDropTank.installed(this)));
        }
        // Any reserve fuel in the drop tank makes the aircraft report full utilization, whatever
        // the native fuel level.
        return this.f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1.0F : nativeFuel;
    }

    @Override
    public boolean isFuelLow() {
        // One side reads the synced value, and the other asks the drop tank directly. A reserve
        // above 900 suppresses the low-fuel state.
        int reserve = this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(RESERVE_FUEL)
                : FighterDropTank.fuel(FighterDropTank.installed(this));
        return reserve > 900 ? false : super.isFuelLow();
    }

    public float getFuelConsumption() {
        float normal = super.getFuelConsumption();
        // The afterburner level, 1.0 and afterburnerFuelMultiplier go to Mth.m_14179_. With level
        // 0 the normal consumption is scaled by that call's result for the 1.0 end.
        float multiplier = Mth.m_14179_(this.getCombinedAfterburnerLevel(1.0F), 1.0F,
                F15CConfig.get().afterburnerFuelMultiplier);
        return normal * multiplier;
    }

    private void emitIdleExhaust() {
        F15CConfig config = F15CConfig.get();
        // Idle smoke is emitted only on every 7th value of f_19797_, only without afterburner,
        // only within particle range, only above 0.05 engine power and only with a positive
        // density setting.
        if (this.isAfterburnerActive()
                || this.f_19797_ % 7 != 0
                || !this.isWithinParticleRange()
                || this.getEnginePower() <= 0.05F
                || config.exhaustParticleDensity <= 0) {
            return;
        }

        Matrix4f transform = this.getVehicleTransform();
        Matrix3f normalTransform = this.getVehicleNormalTransform();
        Vec3 vehicleVelocity = this.m_20184_();
        for (float x : new float[]{NOZZLE_X}) {
            Vector4f position = transformPosition(transform, x, NOZZLE_Y, -4.8415003F);
            // Adding the vehicle velocity to the small rearward push keeps the smoke moving with
            // the aircraft instead of being left at the nozzle.
            Vector3f exhaust = transformVector(normalTransform, 0.0F, 0.0F, -0.055F);
            // Each jitter spans ±0.02 on x and y. The z position is left unjittered.
            double jitterX = (this.f_19796_.m_188500_() - 0.5D) * 0.04D;
            double jitterY = (this.f_19796_.m_188500_() - 0.5D) * 0.04D;
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    position.x() + jitterX, position.y() + jitterY, position.z(),
                    exhaust.x() + vehicleVelocity.f_82479_,
                    exhaust.y() + vehicleVelocity.f_82480_,
                    exhaust.z() + vehicleVelocity.f_82481_);
        }
    }

    public boolean isAfterburnerActive() {
        return this.f_19804_.m_135370_(AFTERBURNER);
    }

    public float getLeftAfterburnerLevel(float tickDelta) {
        // Every partial-tick getter passes tickDelta through EagleHandling.clamp with bounds 0 and
        // 1 before blending.
        return this.leftAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    public float getRightAfterburnerLevel(float tickDelta) {
        return this.rightAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    public float getAfterburnerVisualLevel(float tickDelta) {
        return this.exhaustEnvelope.sample(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    public float getAfterburnerVisualLength(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                this.previousVisualBurnerLength, this.visualBurnerLength);
    }

    public float getLandingGearDeployment(float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                this.previousLandingGearDeployment, this.landingGearDeployment);
    }

    public float getWheelRotation(float tickDelta, float radius) {
        // A non-finite or non-positive radius would make the division meaningless or divide by
        // zero, so 0 is returned.
        if (!Float.isFinite(radius) || radius <= 0.0F) {
            return 0.0F;
        }
        double travel = Mth.m_14139_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                this.previousWheelTravel, this.wheelTravel);
        if (!Double.isFinite(travel)) {
            return 0.0F;
        }
        // The angle equals travel divided by radius, modulo one turn. For example, travel 10 and
        // radius 0.5 give 20 rad, which becomes 20 - 3·2π ≈ 1.15. Negative travel stays negative
        // because Java % keeps the sign.
        return (float) ((travel / radius) % (Math.PI * 2.0D));
    }

    public float getVisualRollControl(float tickDelta) {
        return this.visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    public float getVisualPitchControl(float tickDelta) {
        return this.visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    public float getVisualRudderControl(float tickDelta) {
        return this.visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    private float getCombinedAfterburnerLevel(float tickDelta) {
        return (this.getLeftAfterburnerLevel(tickDelta) + this.getRightAfterburnerLevel(tickDelta)) * 0.5F;
    }

    protected SoundEvent getEngineStartSound() {
        // Only the start sound can play, and only when engine sounds are enabled with positive
        // volume. The looping engine sound is silence at volume 0.
        return F15CConfig.get().engineSoundsEnabled && F15CConfig.get().engineSoundVolume > 0.0F
                ? ModernFightersSounds.START.get() : ModernFightersSounds.SILENCE.get();
    }

    protected SoundEvent getEngineSound() { return ModernFightersSounds.SILENCE.get(); }

    protected float getEngineVolume() { return 0.0F; }

    protected float getEnginePitch() {
        // The pitch ranges from 0.48 at zero power without afterburner to 0.48 + 0.32 + 0.12 =
        // 0.92 at full power with full afterburner.
        return 0.48F + this.getEnginePower() * 0.32F
                + this.getCombinedAfterburnerLevel(1.0F) * 0.12F;
    }

    protected float getEngineReactionSpeed() { return FighterProfile.LIGHTNING.engineSpoolSteps; }

    protected float getBaseTrailWidth(Matrix4f transform, int index, TrailDescriptor trail) {
        // No trail near the ground: the 1.5 probe reaches 1.25 below the position, but only a
        // hit less than 1.0 below it (clearance under 1) suppresses the trail.
        if (this.hasWheelSupport() || this.getGroundClearance(1.5D) < 1.0D) {
            return 0.0F;
        }
        // The larger of the two speed measures is used. The argument to EagleHandling.smooth is 0
        // at speed 0.8 and 1 at 1.35, and its result is scaled to a width of at most 0.65 if
        // smooth stays within 0 to 1.
        double speed = Math.max(this.m_20184_().m_82553_(), this.getSpeedVector().m_82553_());
        return EagleHandling.smooth(((float) speed - 0.8F) / 0.55F) * 0.65F;
    }

    public double getZoom() { return FighterProfile.LIGHTNING.cameraDistance; }
}
