/*
 * Turns the AirplaneEntity base into a jet with an afterburner, retractable landing gear,
 * drop-tank fuel, ground handling, and cosmetic state for control surfaces, exhaust and wheels.
 * Four keys in f_19804_ carry the afterburner flag, the gear flag, reserve fuel and a
 * snapshot-ready flag; branches guarded by f_46443_ being false write them, and the getters read
 * them. m_8119_ sets the order: refill and slot checks, wheel settling around the super call, the
 * afterburner decision, then advancing the ramps, the exhaust envelope, gear deployment and the
 * control-surface smoothers. updateController adds ground pitch handling and afterburner thrust,
 * while the tickDelta getters blend previous and current values.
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

public final class F16Entity extends AirplaneEntity implements ManualGearAircraft, ReferenceFlightState {
	/**
	 * Gear deployment steps by 1/24 per m_8119_ call, so a full swing between 1 and 0 spans 24
	 * calls.
	 */
	private static final float GEAR_ANIMATION_TICKS = 24F;
	private static final EntityDataAccessor<Boolean> AFTERBURNER =
		SynchedEntityData.m_135353_(F16Entity.class, EntityDataSerializers.f_135035_);

	private static final EntityDataAccessor<Boolean> GEAR_RETRACTED =
		SynchedEntityData.m_135353_(F16Entity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Integer> RESERVE_FUEL =
		SynchedEntityData.m_135353_(F16Entity.class, EntityDataSerializers.f_135028_);
	/**
	 * Set true in the constructor only when f_46443_ is false, and passed with f_46443_ to
	 * gearInitialSnapshot.accept in m_269505_.
	 */
	private static final EntityDataAccessor<Boolean> GEAR_SNAPSHOT_READY =
		SynchedEntityData.m_135353_(F16Entity.class, EntityDataSerializers.f_135035_);

	private final InterpolatedFloat leftAfterburnerRamp = new InterpolatedFloat(14F);
	private final InterpolatedFloat rightAfterburnerRamp = new InterpolatedFloat(14F);
	private final InterpolatedFloat visualRollControl = new InterpolatedFloat(6F);
	private final InterpolatedFloat visualPitchControl = new InterpolatedFloat(6F);
	private final InterpolatedFloat visualRudderControl = new InterpolatedFloat(12F);
	/**
	 * Starting at -20 means the 6-step debounce in toggleLandingGear cannot block the first
	 * toggle: with f_19797_ at 0, the gap is 20.
	 */
	private int lastGearToggleTick = -20;
	/**
	 * 1 is fully down and 0 fully up; the previous value is kept alongside for interpolation.
	 */
	private float landingGearDeployment = 1F;
	private float previousLandingGearDeployment = 1F;
	private final FighterGearInitialSnapshot gearInitialSnapshot = new FighterGearInitialSnapshot();
	/**
	 * Horizontal distance rolled along the forward direction, which getWheelRotation divides by
	 * the wheel radius.
	 */
	private double wheelTravel;
	private double previousWheelTravel;
	private final JetExhaustEnvelope exhaustEnvelope = new JetExhaustEnvelope();
	private float visualBurnerLength;
	private float previousVisualBurnerLength;

	public F16Entity(EntityType<? extends AircraftEntity> type, Level world) {
		super(type, world, true);
		if (!world.f_46443_) {
			f_19804_.m_135381_(GEAR_SNAPSHOT_READY, true);
		}
		// Ramp steps come from config here and are reapplied in every m_8119_ call, so a changed
		// afterburnerRampTicks takes effect without recreating the entity.
		int steps = F15CConfig.get().afterburnerRampTicks;
		leftAfterburnerRamp.setSteps(steps);
		rightAfterburnerRamp.setSteps(steps);
		visualRollControl.setSteps(6F);
		visualPitchControl.setSteps(6F);
		visualRudderControl.setSteps(12F);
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
		return F15CImmersiveAircraft.F16_ITEM.get();
	}

	@Override
	public void m_19956_(Entity passenger, Entity.MoveFunction function) {
		super.m_19956_(passenger, function);
		FighterPilotSeating.position(this, passenger, function);
	}

	@Override
	public VehicleInventoryDescription getInventoryDescription() {
		return FighterWeaponSlots.restrict(super.getInventoryDescription());
	}

	@Override
	public void m_8119_() {
		FighterDropTank.refill(this);
		FighterWeaponSlots.ejectUnsupported(this);
		// Settling runs both before and after the super call, so roll and slow-speed pitch are
		// zeroed for the base logic and again if it changed them.
		settleSupportedWheels();
		super.m_8119_();
		settleSupportedWheels();

		if (!m_9236_().f_46443_) {
			updateAfterburnerState();
			// Publishes drop-tank fuel so the side where f_46443_ is true can read it in isFuelLow
			// and getFuelUtilization.
			f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
		}

		int steps = F15CConfig.get().afterburnerRampTicks;
		leftAfterburnerRamp.setSteps(steps);
		rightAfterburnerRamp.setSteps(steps);
		// Both ramps get the same target and steps, so they stay equal;
		// getCombinedAfterburnerLevel takes their mean.
		float target = isAfterburnerActive() ? 1F : 0F;
		leftAfterburnerRamp.update(target);
		rightAfterburnerRamp.update(target);
		exhaustEnvelope.tick(isAfterburnerActive());
		previousVisualBurnerLength = visualBurnerLength;
		visualBurnerLength = EagleAfterburnerVisual.length(
			visualBurnerLength, getAfterburnerVisualLevel(1F), isAfterburnerActive());

		previousLandingGearDeployment = landingGearDeployment;
		float gearTarget = f_19804_.m_135370_(GEAR_RETRACTED) ? 0F : 1F;
		// Steps landingGearDeployment toward gearTarget with a step of 1/GEAR_ANIMATION_TICKS,
		// after saving the old value for interpolation.
		landingGearDeployment = Mth.m_14121_(
			landingGearDeployment, gearTarget, 1F / GEAR_ANIMATION_TICKS);

		float rollTarget = m_20160_()
			? FighterControlSurfaces.input(pressingInterpolatedX.getSmooth(1F)) : 0F;
		float pitchTarget = m_20160_()
			? FighterControlSurfaces.input(pressingInterpolatedZ.getSmooth(1F)) : 0F;
		visualRollControl.update(rollTarget);
		visualPitchControl.update(pitchTarget);
		// The rudder reuses the roll target but smooths over 12 steps instead of 6, so it lags the
		// ailerons.
		visualRudderControl.update(rollTarget);

		if (m_9236_().f_46443_) {
			previousWheelTravel = wheelTravel;
			// Travel only accumulates with m_20096_ true and gear above 0.95. Example: velocity
			// (0.3, 0, 0.4) with forward (0, 0, 1) adds 0.4.
			if (m_20096_() && landingGearDeployment > 0.95F) {
				Vector3f forward = getForwardDirection();
				Vec3 velocity = m_20184_();
				wheelTravel += velocity.f_82479_ * forward.x() + velocity.f_82481_ * forward.z();
			}
			emitIdleExhaust();
		}
	}

	/**
	 * Example with activation 0.9 and deactivation 0.8: power 0.85 keeps whatever state was
	 * already set, giving hysteresis between the two thresholds.
	 */
	private void updateAfterburnerState() {
		F15CConfig config = F15CConfig.get();
		boolean active = f_19804_.m_135370_(AFTERBURNER);
		float enginePower = getEnginePower();

		// Engages above the activation power and stays lit until power drops to the deactivation power
		if (!config.afterburnerEnabled
			|| !m_20160_()
			|| enginePower <= config.afterburnerDeactivatePower) {
			active = false;
		} else if (!active && enginePower >= config.afterburnerActivatePower) {
			active = true;
		}

		// The synced key is written only when the state changes.
		if (active != f_19804_.m_135370_(AFTERBURNER)) {
			f_19804_.m_135381_(AFTERBURNER, active);
		}
	}

	@Override
	protected void updateController() {
		if (!m_20160_()) return;

		boolean grounded = hasWheelSupport();
		double speed = m_20184_().m_165924_();
		// Grounded state and pitch are captured before super.updateController, so ground pitch is
		// computed from the pre-update attitude.
		float previousPitch = m_146909_();
		m_6853_(grounded);

		super.updateController();

		if (grounded && !FighterCompanionCompat.sample(this).controlsPitch()) {
			m_146926_(F15GroundControl.pitch(
				previousPitch, Mth.m_14036_(pressingInterpolatedZ.getSmooth(), -1F, 1F), (float)speed,
				F15CConfig.get().groundRotationSpeed * FighterProfile.FALCON.groundRotationRatio));
			// On the wheels, roll and its previous value are forced to zero so the jet cannot bank
			// while taxiing.
			setZRot(0F);
			prevRoll = 0F;
		}
		// Runs after the base controller, adding afterburner thrust on top of the velocity it
		// produced.
		applyAfterburnerThrust();
	}

	/**
	 * Casts up to 0.7 below the entity and passes contact (m_20096_ with clearance at most 0.2),
	 * gear deployment, vertical velocity and clearance to F15GroundControl.supported.
	 */
	private boolean hasWheelSupport() {
		double clearance = getGroundClearance(0.7D);
		return F15GroundControl.supported(
			m_20096_() && clearance <= 0.2D,
			landingGearDeployment, m_20184_().f_82480_, clearance);
	}

	private void settleSupportedWheels() {
		if (!hasWheelSupport()) {
			return;
		}
		setZRot(0F);
		prevRoll = 0F;
		// Pitch is flattened only at or below groundRotationSpeed times the ratio; faster rolls
		// keep pitch so the nose can rotate for takeoff.
		if (!FighterCompanionCompat.sample(this).controlsPitch()
			&& m_20184_().m_165924_()
				<= F15CConfig.get().groundRotationSpeed * FighterProfile.FALCON.groundRotationRatio) {
			m_146926_(0F);
			f_19860_ = 0F;
		}
	}

	@Override
	public void toggleLandingGear(Player player) {
		// Ignored when f_46443_ is true, when the player is not the m_6688_ entity, or within 6 of
		// the last toggle.
		if (m_9236_().f_46443_ || player != m_6688_()
			|| this.f_19797_ - lastGearToggleTick < 6) return;
		lastGearToggleTick = this.f_19797_;
		boolean retracted = f_19804_.m_135370_(GEAR_RETRACTED);
		// Only raising is gated on ground contact and clearance; lowering is always allowed.
		if (!retracted && !EagleGearControl.canRetract(
			hasWheelSupport(), getGroundClearance(0.7D))) {
			player.m_5661_(
				Component.m_237115_("message.f15c.gear_ground_lock"), true);
			return;
		}
		f_19804_.m_135381_(GEAR_RETRACTED, !retracted);
		// The message uses the old state: retracted true means the gear was just lowered.
		player.m_5661_(Component.m_237115_(
			retracted ? "message.f15c.gear_down" : "message.f15c.gear_up"), true);
	}

	@Override
	public boolean isGearRetracted() {
		return f_19804_.m_135370_(GEAR_RETRACTED);
	}

	@Override
	public void m_269505_(List<SynchedEntityData.DataValue<?>> data) {
		super.m_269505_(data);
		if (gearInitialSnapshot.accept(
			m_9236_().f_46443_, f_19804_.m_135370_(GEAR_SNAPSHOT_READY))) {
			// Setting both values to the final position keeps the gear from animating on the first
			// accepted sync.
			landingGearDeployment = previousLandingGearDeployment = isGearRetracted() ? 0F : 1F;
		}
	}

	@Override
	protected void m_7380_(CompoundTag data) {
		super.m_7380_(data);
		data.m_128379_("FalconGearRetracted", isGearRetracted());
	}

	@Override
	protected void m_7378_(CompoundTag data) {
		super.m_7378_(data);
		boolean retracted = data.m_128471_("FalconGearRetracted");
		f_19804_.m_135381_(GEAR_RETRACTED, retracted);
		// Both values are set, so a loaded aircraft shows its gear already in place instead of
		// swinging.
		landingGearDeployment = previousLandingGearDeployment = retracted ? 0F : 1F;
	}

	/**
	 * The ray starts 0.25 above the position and the offset is subtracted back out. Example:
	 * position y 64 with a hit at 63.5 gives 64.25 - 63.5 - 0.25 = 0.5; a miss gives infinity.
	 */
	private double getGroundClearance(double maximumDistance) {
		Vec3 start = m_20182_().m_82520_(0D, 0.25D, 0D);
		Vec3 end = start.m_82520_(0D, -maximumDistance, 0D);
		BlockHitResult hit = m_9236_().m_45547_(new ClipContext(
			start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		return hit.m_6662_() == HitResult.Type.MISS ? Double.POSITIVE_INFINITY
			: Math.max(0D, start.f_82480_ - hit.m_82450_().f_82480_ - 0.25D);
	}

	private void applyAfterburnerThrust() {
		float ramp = getCombinedAfterburnerLevel(1F);
		// Skips the work when the mean ramp is at or below 0.001.
		if (ramp <= 1e-3F) return;
		F15CConfig config = F15CConfig.get();
		float baseThrust = (float)(Math.pow(getEnginePower(), 2D)
			* getProperties().get(VehicleStat.ENGINE_SPEED));
		FighterCompanionCompat.TakeoffPolicy takeoff = FighterCompanionCompat.sample(this);
		// Example: power 1, ENGINE_SPEED 0.05, multiplier 1.5, ramp 1, factor 1 gives 0.05 * 0.5 =
		// 0.025 extra along the forward direction.
		float extraThrust = baseThrust * (config.afterburnerThrustMultiplier - 1F) * ramp
			* takeoff.thrustFactor();
		Vector3f direction = getForwardDirection().mul(extraThrust);
		// Only an upward component is scaled by the takeoff policy; downward thrust is left
		// unchanged.
		if (direction.y() > 0F) direction.y *= takeoff.upwardFactor();
		m_20256_(m_20184_().m_82520_(direction.x(), direction.y(), direction.z()));
	}

	@Override
	public float consumeFuel(float consumption) {
		// The base class receives the amount returned by FighterDropTank.consume rather than the
		// raw consumption.
		return super.consumeFuel(FighterDropTank.consume(this, consumption, f_19796_));
	}

	@Override
	public float getFuelUtilization() {
		float nativeFuel = super.getFuelUtilization();
		if (!m_9236_().f_46443_) {
			f_19804_.m_135381_(RESERVE_FUEL, FighterDropTank.fuel(FighterDropTank.installed(this)));
		}
		// Any positive reserve reports full utilization, hiding the native fuel level while a tank
		// holds fuel.
		return f_19804_.m_135370_(RESERVE_FUEL) > 0 ? 1F : nativeFuel;
	}

	@Override
	public boolean isFuelLow() {
		// With f_46443_ true the synced value is read; otherwise the tank is queried directly. A
		// reserve above 900 suppresses the low-fuel result.
		int reserve = m_9236_().f_46443_
			? f_19804_.m_135370_(RESERVE_FUEL) : FighterDropTank.fuel(FighterDropTank.installed(this));
		return reserve > 900 ? false : super.isFuelLow();
	}

	@Override
	public float getFuelConsumption() {
		float normal = super.getFuelConsumption();
		// The factor blends between 1 and afterburnerFuelMultiplier by the combined afterburner
		// level.
		float multiplier = Mth.m_14179_(getCombinedAfterburnerLevel(1F), 1F,
			F15CConfig.get().afterburnerFuelMultiplier);
		return normal * multiplier;
	}

	private void emitIdleExhaust() {
		F15CConfig config = F15CConfig.get();
		// Smoke is emitted on every seventh value of f_19797_, and only while the afterburner is
		// off, power exceeds 0.05 and density is positive.
		if (isAfterburnerActive() || this.f_19797_ % 7 != 0 || !isWithinParticleRange()
			|| getEnginePower() <= 0.05F || config.exhaustParticleDensity <= 0) return;
		Matrix4f transform = getVehicleTransform();
		Matrix3f normalTransform = getVehicleNormalTransform();
		Vec3 vehicleVelocity = m_20184_();
		// A single nozzle on the centreline at x = 0.
		for (float x : new float[] { 0F }) {
			Vector4f position = transformPosition(transform, x, 1.5007674F, -5.5914173F);
			// A small rearward push plus the vehicle velocity keeps the smoke moving with the jet.
			Vector3f exhaust = transformVector(normalTransform, 0F, 0F, -0.055F);
			// Each jitter lies within ±0.02 around the nozzle.
			double jitterX = (f_19796_.m_188500_() - 0.5D) * 0.04D;
			double jitterY = (f_19796_.m_188500_() - 0.5D) * 0.04D;
			m_9236_().m_7106_(ParticleTypes.f_123762_,
				position.x() + jitterX, position.y() + jitterY, position.z(),
				exhaust.x() + vehicleVelocity.f_82479_, exhaust.y() + vehicleVelocity.f_82480_,
				exhaust.z() + vehicleVelocity.f_82481_);
		}
	}

	@Override
	public boolean isAfterburnerActive() {
		return f_19804_.m_135370_(AFTERBURNER);
	}

	public float getLeftAfterburnerLevel(float tickDelta) {
		return leftAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0F, 1F));
	}

	public float getRightAfterburnerLevel(float tickDelta) {
		return rightAfterburnerRamp.getSmooth(EagleHandling.clamp(tickDelta, 0F, 1F));
	}

	@Override
	public float getAfterburnerVisualLevel(float tickDelta) {
		return exhaustEnvelope.sample(tickDelta);
	}

	@Override
	public float getAfterburnerVisualLength(float tickDelta) {
		return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0F, 1F),
			previousVisualBurnerLength, visualBurnerLength);
	}

	@Override
	public float getLandingGearDeployment(float tickDelta) {
		return Mth.m_14179_(EagleHandling.clamp(tickDelta, 0F, 1F),
			previousLandingGearDeployment, landingGearDeployment);
	}

	@Override
	public float getWheelRotation(float tickDelta, float radius) {
		// Guards the division below against zero, negative or non-finite radii.
		if (!Float.isFinite(radius) || radius <= 0F) return 0F;
		double travel = Mth.m_14139_(
			EagleHandling.clamp(tickDelta, 0F, 1F), previousWheelTravel, wheelTravel);
		if (!Double.isFinite(travel)) return 0F;
		// Example: travel 10 with radius 0.5 gives 20 rad, reduced to about 1.15. Negative travel
		// keeps its sign under %.
		return (float)((travel / radius) % (Math.PI * 2D));
	}

	@Override
	public float getVisualRollControl(float tickDelta) {
		return visualRollControl.getSmooth(EagleHandling.clamp(tickDelta, 0F, 1F));
	}

	@Override
	public float getVisualPitchControl(float tickDelta) {
		return visualPitchControl.getSmooth(EagleHandling.clamp(tickDelta, 0F, 1F));
	}

	@Override
	public float getVisualRudderControl(float tickDelta) {
		return visualRudderControl.getSmooth(EagleHandling.clamp(tickDelta, 0F, 1F));
	}

	private float getCombinedAfterburnerLevel(float tickDelta) {
		return (getLeftAfterburnerLevel(tickDelta) + getRightAfterburnerLevel(tickDelta)) * 0.5F;
	}

	protected SoundEvent getEngineStartSound() {
		return F15CConfig.get().engineSoundsEnabled && F15CConfig.get().engineSoundVolume > 0F
			? ModernFightersSounds.START.get()
			: ModernFightersSounds.SILENCE.get();
	}

	protected SoundEvent getEngineSound() {
		// The looping engine sound is silenced and getEngineVolume returns 0; only the start sound
		// is configurable.
		return ModernFightersSounds.SILENCE.get();
	}

	protected float getEngineVolume() {
		return 0F;
	}

	protected float getEnginePitch() {
		// Ranges from 0.48 at zero power to 0.92 at full power with a full afterburner (0.48 +
		// 0.32 + 0.12).
		return 0.48F + getEnginePower() * 0.32F
			+ getCombinedAfterburnerLevel(1F) * 0.12F;
	}

	protected float getEngineReactionSpeed() {
		return FighterProfile.FALCON.engineSpoolSteps;
	}

	protected float getBaseTrailWidth(Matrix4f transform, int i, TrailDescriptor trail) {
		// No trail while on the wheels or within 1.0 of a surface on a 1.5 ray.
		if (hasWheelSupport()
			|| getGroundClearance(1.5D) < 1.0D) {
			return 0F;
		}
		double speed = Math.max(m_20184_().m_82553_(), getSpeedVector().m_82553_());
		// The larger of the two speeds maps 0.8 to 0 and 1.35 to 1 before smoothing, and the
		// result is capped by the 0.65 scale.
		return EagleHandling.smooth(((float)speed - 0.8F) / 0.55F) * 0.65F;
	}

	public double getZoom() {
		return FighterProfile.FALCON.cameraDistance;
	}
}
