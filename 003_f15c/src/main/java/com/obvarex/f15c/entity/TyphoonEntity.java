/*
 * Runs a jet aircraft entity that adds a hysteresis-driven afterburner, pilot-toggled landing
 * gear, drop-tank reserve fuel and smoothed visual state on top of AirplaneEntity. Where f_46443_
 * is false, each tick decides the synced afterburner flag and publishes the reserve fuel. Every
 * side then advances the ramps, exhaust envelope, gear deployment and control-surface smoothers
 * from those synced values. updateController adds pitch handling on the ground and extra
 * afterburner thrust after the base controller runs. Fuel calls draw on the drop tank first, and
 * render-facing getters blend previous and current values by a clamped tick delta.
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

public final class TyphoonEntity extends AirplaneEntity
        implements ManualGearAircraft, ReferenceFlightState {
    /**
     * Gear moves 1/24 of its range per tick, so a full raise or lower takes 24 ticks.
     */
    private static final float GEAR_ANIMATION_TICKS = 24.0F;
    private static final boolean REFERENCE_ANCHORS_VERIFIED = true;
    /**
     * Nozzle offsets in vehicle space; emitIdleExhaust mirrors X to -X and +X, one for each
     * engine.
     */
    private static final float NOZZLE_X = 0.380_711_6F;
    private static final float NOZZLE_Y = 1.819_050_1F;
    private static final float NOZZLE_Z = -5.315_116F;

    /**
     * Only updateAfterburnerState writes this, where f_46443_ is false; thrust, fuel, sound and
     * visuals all read it.
     */
    private static final EntityDataAccessor<Boolean> AFTERBURNER =
            SynchedEntityData.m_135353_(TyphoonEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> GEAR_RETRACTED =
            SynchedEntityData.m_135353_(TyphoonEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Reserve fuel of the installed drop tank, mirrored here so fuel getters can read it where
     * f_46443_ is true.
     */
    private static final EntityDataAccessor<Integer> RESERVE_FUEL =
            SynchedEntityData.m_135353_(TyphoonEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Starts FALSE and is set TRUE in the constructor where f_46443_ is false; gearInitialSnapshot
     * reads it to decide when to snap gear deployment.
     */
    private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY =
            SynchedEntityData.m_135353_(TyphoonEntity.class, EntityDataSerializers.f_135035_);

    /**
     * The 14 is only a starting value; the constructor and every tick overwrite the steps from
     * config.
     */
    private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14.0F);
    private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14.0F);
    /**
     * Smoothers for control-surface animation; the rudder is fed the same roll input as the
     * ailerons.
     */
    private final InterpolatedFloat visualRollControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(8.0F);
    private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(14.0F);
    /**
     * Starting at -20 means the 6-tick cooldown cannot block the first toggle, e.g. at tick 0 the
     * gap is 20.
     */
    private int lastGearToggleTick = -20;
    /**
     * 1 means gear fully down and 0 fully retracted; the previous value is kept for per-frame
     * interpolation.
     */
    private float landingGearDeployment = 1.0F;
    private float previousLandingGearDeployment = 1.0F;
    private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
    /**
     * Signed distance rolled along the forward axis; only accumulated where f_46443_ is true, for
     * wheel spin.
     */
    private double wheelTravel;
    private double previousWheelTravel;
    private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
    private float visualBurnerLength;
    private float previousVisualBurnerLength;

    public TyphoonEntity(final EntityType<? extends AircraftEntity> type, final Level level) {
        super(type, level, true);
        // Marking the snapshot ready here lets gearInitialSnapshot tell apart data that came from
        // this side.
        if (!level.f_46443_) {
            this.f_19804_.m_135381_(GEAR_SNAPSHOT_READY, Boolean.TRUE);
        }
        // Ramp length comes from config so afterburner spool-up time is tunable.
        final int steps = F15CConfig.get().afterburnerRampTicks;
        leftAfterburnerRamp.setSteps(steps);
        rightAfterburnerRamp.setSteps(steps);
        visualRollControl.setSteps(8.0F);
        visualPitchControl.setSteps(8.0F);
        visualRudderControl.setSteps(14.0F);
    }

    /**
     * Starting values: afterburner off, gear down, no reserve fuel, snapshot not ready.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(AFTERBURNER, Boolean.FALSE);
        this.f_19804_.m_135372_(GEAR_RETRACTED, Boolean.FALSE);
        this.f_19804_.m_135372_(RESERVE_FUEL, 0);
        this.f_19804_.m_135372_(GEAR_SNAPSHOT_READY, Boolean.FALSE);
    }

    public Item asItem() {
        return F15CImmersiveAircraft.TYPHOON_ITEM.get();
    }

    /**
     * Lets the base place the passenger first, then overrides with the fighter seat position.
     */
    @Override
    public void m_19956_(final Entity passenger, final Entity.MoveFunction updater) {
        super.m_19956_(passenger, updater);
        FighterPilotSeating.position(this, passenger, updater);
    }

    /**
     * Wraps the base inventory so only supported weapon slots are offered.
     */
    @Override
    public VehicleInventoryDescription getInventoryDescription() {
        return FighterWeaponSlots.restrict(super.getInventoryDescription());
    }

    @Override
    public void m_8119_() {
        // Tank refill and removal of unsupported weapons run before physics so this tick sees the
        // final loadout.
        FighterDropTank.refill(this);
        FighterWeaponSlots.ejectUnsupported(this);
        // Settling runs both before and after the base tick, so the base tick starts and ends
        // level on supported wheels.
        settleSupportedWheels();
        super.m_8119_();
        settleSupportedWheels();
        // Afterburner state and reserve fuel are decided only where f_46443_ is false; other sides
        // receive them through synced data.
        if (!this.m_9236_().f_46443_) {
            updateAfterburnerState();
            f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
        // Re-read every tick so a config change applies without respawning.
        final int steps = F15CConfig.get().afterburnerRampTicks;
        leftAfterburnerRamp.setSteps(steps);
        rightAfterburnerRamp.setSteps(steps);
        final float target = isAfterburnerActive() ? 1.0F : 0.0F;
        leftAfterburnerRamp.update(target);
        rightAfterburnerRamp.update(target);
        exhaustEnvelope.tick(isAfterburnerActive());
        // Keep the previous length so getAfterburnerVisualLength can blend between ticks.
        previousVisualBurnerLength = visualBurnerLength;
        visualBurnerLength = EagleAfterburnerVisual.length(
                visualBurnerLength, getAfterburnerVisualLevel(1.0F), isAfterburnerActive());
        previousLandingGearDeployment = landingGearDeployment;
        // Steps deployment toward 0 when retracted or 1 when down, by 1/24 per tick.
        final float gearTarget = f_19804_.m_135370_(GEAR_RETRACTED) ? 0.0F : 1.0F;
        landingGearDeployment = Mth.m_14121_(
                landingGearDeployment, gearTarget, 1.0F / GEAR_ANIMATION_TICKS);
        // Without m_20160_ the targets are 0, so surfaces relax to neutral.
        final float rollTarget = m_20160_()
                ? FighterControlSurfaces.input(pressingInterpolatedX.getSmooth(1.0F))
                : 0.0F;
        final float pitchTarget = m_20160_()
                ? FighterControlSurfaces.input(pressingInterpolatedZ.getSmooth(1.0F))
                : 0.0F;
        visualRollControl.update(rollTarget);
        visualPitchControl.update(pitchTarget);
        visualRudderControl.update(rollTarget);
        // Distance is the dot product of horizontal velocity with forward; velocity (0.3, y, 0.4)
        // with forward (0, 0, 1) adds 0.4, and rolling backward subtracts.
        if (m_9236_().f_46443_) {
            previousWheelTravel = wheelTravel;
            // Wheels only count travel while on the ground with the gear at least 95% down.
            if (m_20096_() && landingGearDeployment > 0.95F) {
                final Vector3f forward = getForwardDirection();
                final Vec3 velocity = m_20184_();
                wheelTravel += velocity.f_82479_ * forward.x() + velocity.f_82481_ * forward.z();
            }
            emitIdleExhaust();
        }
    }

    /**
     * Applies hysteresis: if activate were 0.9 and deactivate 0.7, a power of 0.8 keeps whatever
     * state is current. Disabling it in config or having no m_20160_ forces it off.
     */
    private void updateAfterburnerState() {
        final F15CConfig config = F15CConfig.get();
        boolean active = f_19804_.m_135370_(AFTERBURNER);
        final float enginePower = getEnginePower();
        if (!config.afterburnerEnabled || !m_20160_() || enginePower <= config.afterburnerDeactivatePower) {
            active = false;
        } else if (!active && enginePower >= config.afterburnerActivatePower) {
            active = true;
        }
        // Writes only on change, so an unchanged state sends no sync update.
        if (active != f_19804_.m_135370_(AFTERBURNER)) {
            f_19804_.m_135381_(AFTERBURNER, active);
        }
    }

    @Override
    protected void updateController() {
        // With no m_20160_, the base controller and extra thrust are skipped entirely.
        if (!m_20160_()) {
            return;
        }
        final boolean grounded = hasWheelSupport();
        final double speed = m_20184_().m_165924_();
        // Pitch is captured before the base controller changes it, so ground handling works from
        // the last tick's value.
        final float previousPitch = m_146909_();
        m_6853_(grounded);
        super.updateController();
        // On the ground, unless the companion policy controls pitch, pitch is recomputed from the
        // clamped input and speed, and roll is pinned to zero.
        if (grounded && !FighterCompanionCompat.sample(this).controlsPitch()) {
            m_146926_(F15GroundControl.pitch(previousPitch,
                    Mth.m_14036_(pressingInterpolatedZ.getSmooth(), -1.0F, 1.0F),
                    (float) speed, F15CConfig.get().groundRotationSpeed
                            * FighterProfile.TYPHOON.groundRotationRatio));
            setZRot(0.0F);
            this.prevRoll = 0.0F;
        }
        // Runs after the base controller so afterburner thrust stacks on its velocity.
        applyAfterburnerThrust();
    }

    /**
     * Probes 0.7 below; the shared helper also weighs gear deployment and vertical speed.
     */
    private boolean hasWheelSupport() {
        final double clearance = getGroundClearance(0.7);
        return F15GroundControl.supported(m_20096_() && clearance <= 0.2, landingGearDeployment,
                m_20184_().f_82480_, clearance);
    }

    /**
     * Roll is always cleared on supported wheels; pitch is zeroed only at or below the ground
     * rotation speed and when the companion policy does not control pitch.
     */
    private void settleSupportedWheels() {
        if (!hasWheelSupport()) {
            return;
        }
        setZRot(0.0F);
        prevRoll = 0.0F;
        if (!FighterCompanionCompat.sample(this).controlsPitch() && m_20184_().m_165924_() <= F15CConfig.get().groundRotationSpeed * FighterProfile.TYPHOON.groundRotationRatio) {
            m_146926_(0.0F);
            f_19860_ = 0.0F;
        }
    }

    /**
     * Ignored where f_46443_ is true, for anyone but m_6688_, or within 6 ticks of the last
     * toggle.
     */
    @Override
    public void toggleLandingGear(final Player pilot) {
        if (m_9236_().f_46443_ || pilot != m_6688_() || f_19797_ - lastGearToggleTick < 6) {
            return;
        }
        lastGearToggleTick = f_19797_;
        final boolean retracted = f_19804_.m_135370_(GEAR_RETRACTED);
        // Only raising the gear is gated by ground checks; lowering is always allowed.
        if (!retracted && !EagleGearControl.canRetract(hasWheelSupport(), getGroundClearance(0.7))) {
            pilot.m_5661_(Component.m_237115_("message.f15c.gear_ground_lock"), true);
            return;
        }
        f_19804_.m_135381_(GEAR_RETRACTED, !retracted);
        // retracted is the old state, so true means the gear is now going down.
        pilot.m_5661_(Component.m_237115_(retracted
                ? "message.f15c.gear_down"
                : "message.f15c.gear_up"), true);
    }

    @Override
    public boolean isGearRetracted() {
        return f_19804_.m_135370_(GEAR_RETRACTED);
    }

    /**
     * After synced values arrive, snaps deployment once the snapshot accepts, so the gear appears
     * already raised or lowered instead of animating from the default 1.
     */
    @Override
    public void m_269505_(final List<SynchedEntityData.DataValue<?>> values) {
        super.m_269505_(values);
        if (gearInitialSnapshot.accept(
                m_9236_().f_46443_, f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
            previousLandingGearDeployment = landingGearDeployment = isGearRetracted() ? 0.0F : 1.0F;
        }
    }

    @Override
    protected void m_7380_(final CompoundTag tag) {
        super.m_7380_(tag);
        // Only the retracted flag is saved; deployment is rebuilt from it on load.
        tag.m_128379_("TyphoonGearRetracted", isGearRetracted());
    }

    @Override
    protected void m_7378_(final CompoundTag tag) {
        super.m_7378_(tag);
        final boolean retracted = tag.m_128471_("TyphoonGearRetracted");
        f_19804_.m_135381_(GEAR_RETRACTED, retracted);
        // Snaps both values so a loaded aircraft does not animate its gear.
        previousLandingGearDeployment = landingGearDeployment = retracted ? 0.0F : 1.0F;
    }

    /**
     * Casts downward from 0.25 above the entity and gives infinity on a miss. Start 64.35 and hit
     * 64.0 give 0.1, and a hit above the entity position clamps to 0.
     */
    private double getGroundClearance(final double maximumDistance) {
        final Vec3 start = m_20182_().m_82520_(0.0, 0.25, 0.0);
        final Vec3 end = start.m_82520_(0.0, -maximumDistance, 0.0);
        final BlockHitResult hit = m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.max(0.0, start.f_82480_ - hit.m_82450_().f_82480_ - 0.25);
    }

    /**
     * Extra velocity is power² × ENGINE_SPEED × (multiplier − 1) × ramp × thrustFactor; power 1,
     * speed 0.05, multiplier 1.5 and ramp 1 with factor 1 add 0.025 along forward.
     */
    private void applyAfterburnerThrust() {
        final float ramp = getCombinedAfterburnerLevel(1.0F);
        if (ramp <= 0.001F) {
            return;
        }
        final F15CConfig config = F15CConfig.get();
        final float baseThrust = (float) (Math.pow(getEnginePower(), 2.0)
                * getProperties().get(VehicleStat.ENGINE_SPEED));
        final FighterCompanionCompat.TakeoffPolicy takeoff = FighterCompanionCompat.sample(this);
        final float extraThrust = baseThrust * (config.afterburnerThrustMultiplier - 1.0F) * ramp * takeoff.thrustFactor();
        final Vector3f direction = getForwardDirection().mul(extraThrust);
        // Only climbing thrust is scaled by the takeoff upward factor; descending thrust is left
        // as is.
        if (direction.y() > 0.0F) {
            direction.y *= takeoff.upwardFactor();
        }
        m_20256_(m_20184_().m_82520_(direction.x(), direction.y(), direction.z()));
    }

    @Override
    public float consumeFuel(final float consumption) {
        // The drop tank handles the demand first; only what FighterDropTank.consume returns
        // reaches the base tanks.
        return super.consumeFuel(FighterDropTank.consume(this, consumption, f_19796_));
    }

    @Override
    public float getFuelUtilization() {
        final float nativeFuel = super.getFuelUtilization();
        if (!m_9236_().f_46443_) {
            f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
        }
        // Any reserve left shows a full gauge; otherwise the base reading applies.
        return f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1.0F : nativeFuel;
    }

    @Override
    public boolean isFuelLow() {
        // Where f_46443_ is true the synced copy is used; otherwise the tank is read directly.
        final int reserve = m_9236_().f_46443_
                ? f_19804_.m_135370_(RESERVE_FUEL)
                : FighterDropTank.fuel(FighterDropTank.installed(this));
        // Low only when the reserve is at or below 900 and the base tanks also report low.
        return reserve <= 900 && super.isFuelLow();
    }

    @Override
    public float getFuelConsumption() {
        final float normal = super.getFuelConsumption();
        // Blends from 1 to the configured multiplier by ramp; ramp 0.5 with multiplier 3 gives 2.
        final float multiplier = Mth.m_14179_(getCombinedAfterburnerLevel(1.0F),
                1.0F, F15CConfig.get().afterburnerFuelMultiplier);
        return normal * multiplier;
    }

    private void emitIdleExhaust() {
        final F15CConfig config = F15CConfig.get();
        // Idle puffs only every 7th tick, without afterburner, within particle range, above 0.05
        // power and with density above 0.
        if (isAfterburnerActive() || f_19797_ % 7 != 0 || !isWithinParticleRange()
                || getEnginePower() <= 0.05F || config.exhaustParticleDensity <= 0) {
            return;
        }
        final Matrix4f transform = getVehicleTransform();
        final Matrix3f normalTransform = getVehicleNormalTransform();
        final Vec3 vehicleVelocity = m_20184_();
        for (final float x : new float[]{-NOZZLE_X, NOZZLE_X}) {
            final Vector4f position = transformPosition(transform, x, NOZZLE_Y, -5.355_116F);
            // Exhaust drifts slightly rearward and adds the vehicle velocity so particles keep
            // pace with the jet.
            final Vector3f exhaust = transformVector(normalTransform, 0.0F, 0.0F, -0.055F);
            // Jitter spreads puffs by up to ±0.02 in X and Y.
            final double jitterX = (f_19796_.m_188500_() - 0.5) * 0.04;
            final double jitterY = (f_19796_.m_188500_() - 0.5) * 0.04;
            m_9236_().m_7106_(ParticleTypes.f_123762_,
                    position.x() + jitterX, position.y() + jitterY, position.z(), exhaust.x()
                            + vehicleVelocity.f_82479_, exhaust.y() + vehicleVelocity.f_82480_,
                    exhaust.z() + vehicleVelocity.f_82481_);
        }
    }

    @Override
    public boolean isAfterburnerActive() {
        return f_19804_.m_135370_(AFTERBURNER);
    }

    /**
     * Tick delta is clamped so overshooting frame times cannot extrapolate the ramp.
     */
    public float getLeftAfterburnerLevel(final float tickDelta) {
        return leftAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    public float getRightAfterburnerLevel(final float tickDelta) {
        return rightAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    @Override
    public float getAfterburnerVisualLevel(final float tickDelta) {
        return exhaustEnvelope.sample(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    @Override
    public float getAfterburnerVisualLength(final float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                previousVisualBurnerLength, visualBurnerLength);
    }

    @Override
    public float getLandingGearDeployment(final float tickDelta) {
        return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0.0F, 1.0F),
                previousLandingGearDeployment, landingGearDeployment);
    }

    /**
     * Returns wheel angle in radians: travel 3.0 at radius 0.5 gives 6.0. A radius that is not
     * finite or is at most 0, or a travel that is not finite, gives 0.
     */
    @Override
    public float getWheelRotation(final float tickDelta, final float radius) {
        if (!Float.isFinite(radius) || radius <= 0.0F) {
            return 0.0F;
        }
        final double travel = Mth.m_14139_(
                EagleHandling.clamp(tickDelta, 0.0F, 1.0F), previousWheelTravel, wheelTravel);
        if (!Double.isFinite(travel)) {
            return 0.0F;
        }
        // Java's remainder keeps the sign, so rolling backward yields negative angles.
        return (float) ((travel / radius) % (Math.PI * 2.0));
    }

    @Override
    public float getVisualRollControl(final float tickDelta) {
        return visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    @Override
    public float getVisualPitchControl(final float tickDelta) {
        return visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    @Override
    public float getVisualRudderControl(final float tickDelta) {
        return visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0.0F, 1.0F));
    }

    /**
     * Averages both engines so thrust, fuel and pitch see one afterburner level.
     */
    private float getCombinedAfterburnerLevel(final float tickDelta) {
        return (getLeftAfterburnerLevel(tickDelta) + getRightAfterburnerLevel(tickDelta)) * 0.5F;
    }

    /**
     * Start sound plays only when engine sounds are enabled and volume is above 0; otherwise a
     * silent event is returned.
     */
    protected SoundEvent getEngineStartSound() {
        return F15CConfig.get().engineSoundsEnabled
                && F15CConfig.get().engineSoundVolume > 0.0F
                ? ModernFightersSounds.START.get()
                : ModernFightersSounds.SILENCE.get();
    }

    /**
     * The looping base engine sound is muted with silence and zero volume.
     */
    protected SoundEvent getEngineSound() {
        return ModernFightersSounds.SILENCE.get();
    }

    protected float getEngineVolume() {
        return 0.0F;
    }

    protected float getEnginePitch() {
        // Pitch ranges from 0.48 at idle to 0.92 at full power with full afterburner.
        return 0.48F + getEnginePower() * 0.32F + getCombinedAfterburnerLevel(1.0F) * 0.12F;
    }

    protected float getEngineReactionSpeed() {
        return FighterProfile.TYPHOON.engineSpoolSteps;
    }

    protected float getBaseTrailWidth(final Matrix4f matrix, final int trailId,
                                      final TrailDescriptor trail) {
        // No trails on supported wheels or within 1 block of the ground.
        if (hasWheelSupport() || getGroundClearance(1.5) < 1.0) {
            return 0.0F;
        }
        // Uses the larger of the two speeds; speed 1.075 feeds 0.5 to the smoothing curve before
        // the 0.65 scale.
        final double speed = Math.max(m_20184_().m_82553_(), getSpeedVector().m_82553_());
        return EagleHandling.smooth(((float) speed - 0.8F) / 0.55F) * 0.65F;
    }

    /**
     * Camera distance comes from the TYPHOON profile.
     */
    public double getZoom() {
        return FighterProfile.TYPHOON.cameraDistance;
    }
}
