/*
 * Simulates a guided or unguided missile on top of the aircraft mod's bullet entity. Each update
 * runs these steps in order: motor, seeker guidance, an optional coordinate flight plan, chunk
 * tickets and the proximity fuse. Only then does the parent bullet update run, followed by range
 * and age limits. Profile, motor phase, seeker state and the ids of the target and the launching
 * vehicle live in synced entity data, so both sides can read them, and resolveSyncedEntities turns
 * the ids back into entity references. Explosions, owner feedback, chunk tickets, the fuse and
 * coordinate flight run only where f_46443_ is false, while the other side steers locally and
 * draws particles. Every terminal path ends in explodeRocket or m_146870_.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.bullet.BulletEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RocketEntity extends BulletEntity {
    /**
     * Ticket type shared by every missile; the Integer payload is the missile's entity id, so
     * tickets from different missiles in one chunk stay distinct.
     */
    private static final TicketType<Integer> MISSILE_TICKET = TicketType.m_9465_(
            "homing_missile", Integer::compare, 8);

    /**
     * Synced profile id, read back through MissileProfile.bySerializedId.
     */
    private static final EntityDataAccessor<Integer> DATA_PROFILE =
            SynchedEntityData.m_135353_(RocketEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced target entity id; -1 means no target, and resolveSyncedEntities only looks up ids of
     * 0 or more.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET =
            SynchedEntityData.m_135353_(RocketEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SOURCE_VEHICLE =
            SynchedEntityData.m_135353_(RocketEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Motor phase and seeker state travel as enum ordinals in a byte; the readers map out-of-range
     * values to COAST and LOST.
     */
    private static final EntityDataAccessor<Byte> DATA_MOTOR_PHASE =
            SynchedEntityData.m_135353_(RocketEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_SEEKER_STATE =
            SynchedEntityData.m_135353_(RocketEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Incremented once per update after the parent update runs; drives the motor schedule,
     * ignition gating, decoy check timing and the age cap.
     */
    private int lifeTicks;
    /**
     * False until the first update records the launch point, which keeps isArmed false before
     * then.
     */
    private boolean launchPositionSet;
    private Vec3 launchPosition = Vec3.f_82478_;

    private Entity homingTarget;
    private VehicleEntity sourceVehicle;
    /** A coordinate missile's impact block, the way it was launched and its flight phase. */
    private BlockPos coordinateTarget;
    private Vec3 launchForward = Vec3.f_82478_;
    private CoordinateFlight.Phase coordinatePhase = CoordinateFlight.Phase.CLIMB;
    /** The chunks this missile holds tickets for. */
    private final java.util.Set<ChunkPos> ticketChunks = new java.util.HashSet<>();
    /**
     * Consecutive updates without a seeker sighting; reset on a sighting or a decoy switch, and
     * the memory expires once it passes seekerMemoryTicks.
     */
    private int seekerLostTicks;
    /**
     * Starts at Integer.MIN_VALUE, so the first CountermeasureRules.checkDue call has no previous
     * check tick to wait on.
     */
    private int lastDecoyCheckTick = Integer.MIN_VALUE;
    private Vec3 lastKnownTargetPosition;
    private Vec3 lastKnownTargetVelocity = Vec3.f_82478_;
    /**
     * Previous desired direction, used to smooth the next one; cleared when the target is lost or
     * a decoy is taken.
     */
    private Vec3 smoothedGuidanceDirection;
    /**
     * One random roll per decoy entity id, drawn on first sight and reused on later checks, so
     * repeated checks against the same decoy do not get fresh chances.
     */
    private final Map<Integer, Double> countermeasureRolls = new HashMap<>();
    /**
     * The two flags let reportFeedback send at most one terminal code and at most one decoy code
     * per missile.
     */
    private boolean terminalFeedbackSent;
    private boolean decoyFeedbackSent;

    public RocketEntity(EntityType<? extends BulletEntity> type, Level level) {
        super(type, level);
        // Zeroes the parent bullet's damage value, so harm comes from explodeRocket's explosion.
        this.setDamage(0);
    }

    @Override
    protected void m_8097_() {
        // Registers the five synced values with their starting state: STANDARD profile, no target
        // or vehicle (-1), EJECTION motor and NONE seeker.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PROFILE, MissileProfile.STANDARD.serializedId());
        this.f_19804_.m_135372_(DATA_TARGET, -1);
        this.f_19804_.m_135372_(DATA_SOURCE_VEHICLE, -1);
        this.f_19804_.m_135372_(DATA_MOTOR_PHASE, (byte) MotorPhase.EJECTION.ordinal());
        this.f_19804_.m_135372_(DATA_SEEKER_STATE, (byte) SeekerState.NONE.ordinal());
    }

    public float getScale() { return 0.48F; }

    public MissileProfile profile() {
        return MissileProfile.bySerializedId(this.f_19804_.m_135370_(DATA_PROFILE));
    }

    public void setProfile(MissileProfile profile) {
        this.f_19804_.m_135381_(DATA_PROFILE, profile.serializedId());
    }

    public MotorPhase motorPhase() {
        int ordinal = this.f_19804_.m_135370_(DATA_MOTOR_PHASE);
        MotorPhase[] values = MotorPhase.values();
        // An unknown ordinal falls back to COAST, the phase that applies no thrust.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : MotorPhase.COAST;
    }

    public SeekerState seekerState() {
        int ordinal = this.f_19804_.m_135370_(DATA_SEEKER_STATE);
        SeekerState[] values = SeekerState.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : SeekerState.LOST;
    }

    public int ageTicks() { return this.lifeTicks; }
    public int targetEntityId() { return this.f_19804_.m_135370_(DATA_TARGET); }
    public int sourceVehicleId() { return this.f_19804_.m_135370_(DATA_SOURCE_VEHICLE); }

    /**
     * Writes the synced id as well as the local field, so the other side can resolve the same
     * target.
     */
    public void setHomingTarget(Entity target) {
        this.homingTarget = target;
        this.f_19804_.m_135381_(DATA_TARGET, target == null ? -1 : target.m_19879_());
        if (target != null) {
            // Seeds the memory with the target's bounding-box centre and velocity, so guidance has
            // a point to steer toward even before its first sighting.
            this.lastKnownTargetPosition = target.m_20191_().m_82399_();
            this.lastKnownTargetVelocity = target.m_20184_();
        }
    }

    /**
     * Also syncs the vehicle id; protectsFromBlast compares against this id when the local
     * reference is missing.
     */
    public void setSourceVehicle(VehicleEntity vehicle) {
        this.sourceVehicle = vehicle;
        this.f_19804_.m_135381_(DATA_SOURCE_VEHICLE, vehicle == null ? -1 : vehicle.m_19879_());
    }

    protected float m_6884_() { return 1.0F; }
    public boolean m_5825_() { return true; }
    public boolean m_6051_() { return false; }

    @Override
    public void m_8119_() {
        this.m_20095_();
        // Runs once per entity instance: the launch point and the normalised launch velocity
        // become the origin for range, arming distance, cruise altitude and the coordinate flight
        // plan.
        if (!this.launchPositionSet) {
            this.launchPositionSet = true;
            this.launchPosition = this.m_20182_();
            this.launchForward = this.m_20184_().m_82541_();
        }

        // Steps run in a fixed order. Motor sets speed first, and guidance then turns that speed.
        // Coordinate flight runs after guidance and overwrites the velocity for coordinate
        // missiles.
        this.resolveSyncedEntities();
        this.updateMotor();
        this.updateGuidance(!this.m_9236_().f_46443_);
        if (!this.m_9236_().f_46443_ && this.coordinateTarget != null) this.updateCoordinateFlight();

        if (!this.m_9236_().f_46443_) {
            this.maintainChunkContinuity();
            this.checkProximityFuse();
            // The proximity fuse may have exploded the missile; returning here keeps the parent
            // update from running on it.
            if (this.m_213877_()) return;
        }

        super.m_8119_();
        // lifeTicks advances after the parent update, so the motor schedule in the next update
        // sees the incremented age.
        this.lifeTicks++;

        if (this.m_9236_().f_46443_) this.spawnTrail();
        // Range is measured from the launch point and compared squared against maxRange.
        // A coordinate missile flies past maxRange and lives coordinateLifetimeTicks instead.
        if (!this.profile().coordinateGuided() && this.m_20182_().m_82557_(this.launchPosition) >= square(AerialRocketsAddon.CONFIG.maxRange)) {
            // Range expiry can still explode the missile through expire, unlike the age cap below.
            this.expire();
            return;
        }
        // Hard age cap of 240 updates (coordinateLifetimeTicks for a coordinate missile). Unlike range expiry this never explodes.
        if (!this.m_9236_().f_46443_ && this.lifeTicks > (this.profile().coordinateGuided() ? AerialRocketsAddon.CONFIG.coordinateLifetimeTicks : 240)) {
            // The age cap reports outcome 2 (lost) to a coordinate pilot and MISS to the owner,
            // then removes the missile without an explosion.
            this.sendFlight(2);
            this.reportFeedback(CombatFeedback.MISS, true);
            this.m_146870_();
        }
    }

    protected void m_6532_(HitResult hit) {
        // A hit before the arming distance is reached removes the missile without an explosion or
        // feedback.
        if (!this.isArmed()) {
            this.m_146870_();
            return;
        }
        // reportFeedback sends only the first terminal code, so this DIRECT_HIT or TERRAIN_IMPACT
        // wins over the TERRAIN_IMPACT that explodeRocket reports afterwards.
        this.reportFeedback(hit instanceof EntityHitResult ? CombatFeedback.DIRECT_HIT : CombatFeedback.TERRAIN_IMPACT, true);
        // A coordinate missile within 6 blocks of its block has reached the target.
        if (this.coordinateTarget != null && !this.m_9236_().f_46443_) this.sendFlight(this.m_20182_().m_82557_(this.coordinateTarget.m_252807_()) <= 36.0 ? 1 : 2);
        this.explodeRocket();
    }

    /** Flies a coordinate missile to the stored block: climb, cruise, then dive. */
    public void setCoordinateTarget(BlockPos target) {
        this.coordinateTarget = target;
    }

    /**
     * Replaces the velocity direction with the one from CoordinateFlight.plan and keeps the phase
     * it returns for the next update, so the climb, cruise and dive progression lives in
     * coordinatePhase.
     */
    private void updateCoordinateFlight() {
        // Like the seeker, the flight plan waits for ignition.
        if (this.lifeTicks < AerialRocketsAddon.CONFIG.ignitionDelayTicks) return;
        Vec3 target = this.coordinateTarget.m_252807_();
        CoordinateFlight.Step step = CoordinateFlight.plan(this.m_20182_(), this.m_20184_(), this.launchPosition, this.launchForward,
                target, this.cruiseAltitude(), this.coordinatePhase);
        this.coordinatePhase = step.phase();
        // Speed is kept but floored at 0.6: a missile moving at 0.4 is set to 0.6 along the
        // planned direction, while one at 1.2 stays at 1.2.
        this.m_20256_(step.direction().m_82490_(Math.max(0.6, this.m_20184_().m_82553_())));
        // The pilot hears of the flight every 10 ticks.
        if (this.lifeTicks % 10 == 0) this.sendFlight(0);
    }

    /** Cruise 40 blocks above the higher of launch point and target. */
    private double cruiseAltitude() {
        // The +0.5 puts the target's height at its block centre. Example: launch y 70 and target
        // block y 64 give max(70, 64.5) + 40 = 110.
        return Math.max(this.launchPosition.f_82480_, this.coordinateTarget.m_123342_() + 0.5) + 40.0;
    }

    /** Tells the owner, if a server player, how the coordinate flight goes: 0 flying, 1 target reached, 2 lost. */
    private void sendFlight(int outcome) {
        // Does nothing for a missile without a coordinate target, or when the owner is not a
        // ServerPlayer.
        if (this.coordinateTarget == null || !(this.m_19749_() instanceof ServerPlayer pilot)) return;
        // Only outcome 0 asks for a time estimate; reached and lost messages send 0.
        int ticks = outcome != 0 ? 0 : CoordinateFlight.estimateTicks(this.m_20182_(), this.m_20184_(), this.launchPosition, this.launchForward,
                this.coordinateTarget.m_252807_(), this.cruiseAltitude(), this.coordinatePhase, this.lifeTicks, AerialRocketsAddon.CONFIG);
        // The estimate is integer-divided by 20, so 130 becomes 6, and a negative estimate is sent
        // as -1. The boolean sent is true while the phase is DEPARTURE.
        CoordinateNetworking.sendFlight(pilot, new CoordinateNetworking.FlightState(this.m_19879_(), this.sourceVehicleId(),
                this.coordinatePhase.ordinal(), ticks < 0 ? -1 : ticks / 20, this.coordinatePhase == CoordinateFlight.Phase.DEPARTURE, outcome));
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Protected entities are rejected before the parent check runs.
        if (this.protectsFromBlast(target)) return false;
        return super.m_5603_(target);
    }

    /**
     * The launching vehicle, its owner and those riding with them, and without friendly fire the
     * vehicle's allies: neither the missile nor its blast hits them.
     */
    public boolean protectsFromBlast(Entity target) {
        Entity owner = this.m_19749_();
        // Compares by reference and by synced id, so the launching vehicle stays protected on a
        // side where sourceVehicle has not been resolved yet.
        if (target == this.sourceVehicle || target.m_19879_() == this.sourceVehicleId()) return true;
        if (owner != null && (target == owner || target.m_20363_(owner))) return true;
        // The ally check needs the local sourceVehicle reference; without it, only the vehicle,
        // the owner and the m_20363_ check protect.
        return !AerialRocketsAddon.CONFIG.friendlyFire && this.sourceVehicle != null
                && this.sourceVehicle.m_7307_(target);
    }

    /** Gives back the chunk tickets of every missile in the level, as the server stops. */
    public static void releaseWorldTickets(ServerLevel level) {
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof RocketEntity rocket)) continue;
            // Removal uses the same ticket type, level 2 and missile id used when adding, so it
            // matches the tickets added in maintainChunkContinuity.
            for (ChunkPos chunk : rocket.ticketChunks) level.m_7726_().m_8438_(MISSILE_TICKET, chunk, 2, rocket.m_19879_());
            rocket.ticketChunks.clear();
        }
    }

    /**
     * Rejects every damage source and amount.
     */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6128_() { return true; }

    /**
     * Picks the motor phase from lifeTicks against cumulative thresholds. Example:
     * ignitionDelayTicks 5, boostTicks 20 and sustainTicks 40 give EJECTION for ages 0 to 4, BOOST
     * for 5 to 24, SUSTAIN for 25 to 64, and COAST from 65 on.
     */
    private void updateMotor() {
        AerialRocketsConfig config = AerialRocketsAddon.CONFIG;
        MotorPhase phase;
        double acceleration;
        if (this.lifeTicks < config.ignitionDelayTicks) {
            phase = MotorPhase.EJECTION;
            acceleration = 0.0;
        } else if (this.lifeTicks < config.ignitionDelayTicks + config.boostTicks) {
            phase = MotorPhase.BOOST;
            acceleration = config.boostAcceleration;
        } else if (this.lifeTicks < config.ignitionDelayTicks + config.boostTicks + config.sustainTicks) {
            phase = MotorPhase.SUSTAIN;
            acceleration = config.sustainAcceleration;
        } else {
            phase = MotorPhase.COAST;
            acceleration = 0.0;
        }
        // The phase is synced even when the missile is nearly still, so the trail and turn logic
        // on both sides agree on it.
        this.f_19804_.m_135381_(DATA_MOTOR_PHASE, (byte) phase.ordinal());

        Vec3 velocity = this.m_20184_();
        double speed = velocity.m_82553_();
        // A near-zero velocity has no direction to scale, so it is left alone.
        if (speed < 0.001) return;
        if (phase == MotorPhase.COAST) {
            // While coasting, speed is multiplied by coastDrag each update instead of gaining
            // thrust.
            this.m_20256_(velocity.m_82490_(config.coastDrag));
            return;
        }
        // Adds the phase's acceleration and caps the result at maximumMissileSpeed, keeping
        // direction. Example: speed 1.8, acceleration 0.3 and cap 2.0 give a factor of 2.0 / 1.8.
        // EJECTION adds 0.
        double nextSpeed = Math.min(config.maximumMissileSpeed, speed + acceleration);
        this.m_20256_(velocity.m_82490_(nextSpeed / speed));
    }

    /**
     * authoritative is true where f_46443_ is false. Only that side checks countermeasures, drops
     * an invalid target category, or clears the synced target id.
     */
    private void updateGuidance(boolean authoritative) {
        MissileProfile profile = this.profile();
        if (!profile.guided()) {
            this.f_19804_.m_135381_(DATA_SEEKER_STATE, (byte) SeekerState.NONE.ordinal());
            return;
        }
        // The seeker stays CAGED until ignition and does not steer before it.
        if (this.lifeTicks < AerialRocketsAddon.CONFIG.ignitionDelayTicks) {
            this.f_19804_.m_135381_(DATA_SEEKER_STATE, (byte) SeekerState.CAGED.ordinal());
            return;
        }

        // Resolves again, since the motor step may follow a tick in which the target entity was
        // replaced or gone.
        this.resolveSyncedEntities();
        if (authoritative) this.considerCountermeasures(profile);

        Entity target = this.homingTarget;
        // Decoys are exempt from the category check, so a missile already diverted to a flare or
        // chaff keeps chasing it.
        if (authoritative && target != null && this.sourceVehicle != null
                && !(target instanceof CountermeasureEntity)
                && !HomingTargeting.isTargetCategoryValid(this.sourceVehicle, target, profile)) {
            this.setHomingTarget(null);
            target = null;
        }

        Vec3 velocity = this.m_20184_();
        double speed = velocity.m_82553_();
        // Below 0.05 the missile does not steer, and its seeker state stays whatever it was.
        if (speed < 0.05) return;
        Vec3 currentDirection = velocity.m_82541_();
        boolean observed = false;

        if (target != null && !target.m_213877_()) {
            Vec3 observedPoint = target.m_20191_().m_82399_();
            Vec3 toObservedTarget = observedPoint.m_82546_(this.m_20182_());
            if (toObservedTarget.m_82556_() > 0.0001) {
                double seekerDot = currentDirection.m_82526_(toObservedTarget.m_82541_());
                // The target counts as seen only inside a cone around the flight direction.
                // Example: a gimbal of 45 degrees needs a dot of at least 0.707, plus clear line
                // of sight.
                double minimumGimbalDot = Math.cos(Math.toRadians(AerialRocketsAddon.CONFIG.seekerGimbalDegrees));
                observed = seekerDot >= minimumGimbalDot && HomingTargeting.hasLineOfSight(this, target);
            }
            if (observed) {
                this.seekerLostTicks = 0;
                this.lastKnownTargetPosition = observedPoint;
                this.lastKnownTargetVelocity = target.m_20184_();
                this.f_19804_.m_135381_(DATA_SEEKER_STATE,
                        (byte) (target instanceof CountermeasureEntity ? SeekerState.DECOYED : SeekerState.TRACKING).ordinal());
            }
        }

        // Each unseen update, including one with no target at all, adds to seekerLostTicks and
        // shows MEMORY.
        if (!observed) {
            this.seekerLostTicks++;
            this.f_19804_.m_135381_(DATA_SEEKER_STATE, (byte) SeekerState.MEMORY.ordinal());
        }

        if (this.lastKnownTargetPosition == null
                || this.seekerLostTicks > AerialRocketsAddon.CONFIG.seekerMemoryTicks) {
            // Only the authoritative side clears the synced id; the other side only drops its
            // local reference.
            if (authoritative) this.setHomingTarget(null);
            else this.homingTarget = null;
            this.lastKnownTargetPosition = null;
            this.lastKnownTargetVelocity = Vec3.f_82478_;
            this.smoothedGuidanceDirection = null;
            this.f_19804_.m_135381_(DATA_SEEKER_STATE, (byte) SeekerState.LOST.ordinal());
            return;
        }

        // While in memory, the aim point is extrapolated from the last sighting. Example: 3 ticks
        // unseen at a remembered velocity of (0.5, 0, 0) shifts the point by 1.5 blocks in x.
        Vec3 targetPoint = observed ? this.lastKnownTargetPosition
                : this.lastKnownTargetPosition.m_82549_(
                this.lastKnownTargetVelocity.m_82490_(this.seekerLostTicks));
        Vec3 targetVelocity = observed && target != null
                ? target.m_20184_() : this.lastKnownTargetVelocity;
        Vec3 relativePosition = targetPoint.m_82546_(this.m_20182_());
        double distance = relativePosition.m_82553_();
        if (distance < 0.01) return;
        Vec3 lineOfSight = relativePosition.m_82490_(1.0 / distance);

        Vec3 relativeVelocity = targetVelocity.m_82546_(velocity);
        double closingSpeed = Math.max(0.0, -relativeVelocity.m_82526_(lineOfSight));
        // Strips the component along the line of sight from the relative velocity, leaving the
        // sideways drift that the proportional term steers against.
        Vec3 lateralVelocity = relativeVelocity.m_82546_(lineOfSight.m_82490_(
                relativeVelocity.m_82526_(lineOfSight)));
        // The correction is divided by the distance, floored at 1, so it grows as the missile
        // closes in and never divides by less than one block.
        Vec3 proportionalCorrection = lateralVelocity.m_82490_(
                AerialRocketsAddon.CONFIG.proportionalNavigation / Math.max(distance, 1.0));

        double interceptTime = solveInterceptTime(relativePosition, targetVelocity, speed);
        // Lead pursuit aims at where the target will be after the solved intercept time, scaled by
        // homingLeadFactor.
        Vec3 leadPoint = targetPoint.m_82549_(targetVelocity.m_82490_(
                interceptTime * AerialRocketsAddon.CONFIG.homingLeadFactor));
        Vec3 pursuit = leadPoint.m_82546_(this.m_20182_()).m_82541_();
        Vec3 desiredDirection = pursuit.m_82549_(proportionalCorrection).m_82541_();

        if (this.smoothedGuidanceDirection != null
                && this.smoothedGuidanceDirection.m_82556_() > 0.0001) {
            // Moves the previous desired direction 0.38 of the way toward the new one, damping
            // jitter in the aim point between updates.
            desiredDirection = this.smoothedGuidanceDirection
                    .m_165921_(desiredDirection, 0.38).m_82541_();
        }
        this.smoothedGuidanceDirection = desiredDirection;
        // Clamped before acos, because rounding can push the dot product of unit vectors slightly
        // past plus or minus 1.
        double turnDot = clamp(currentDirection.m_82526_(desiredDirection), -1.0, 1.0);
        double turnAngle = Math.acos(turnDot);
        if (turnAngle < 0.0001) return;

        // Turn rate scales with speed; slow missiles turn less sharply.
        double energyFactor = clamp(speed / 2.25, 0.32, 1.0);
        // During BOOST the factor is at least 0.64. Example: speed 1.0 gives 1.0 / 2.25 ≈ 0.44,
        // which is raised to 0.64 while boosting.
        if (this.motorPhase() == MotorPhase.BOOST) energyFactor = Math.max(energyFactor, 0.64);
        double maximumTurn = Math.toRadians(AerialRocketsAddon.CONFIG.homingTurnRateDegrees) * energyFactor;
        // Turns at most maximumTurn per update: a desired turn of 0.4 rad with a 0.1 rad limit
        // blends 0.25 of the way; a turn within the limit completes at once.
        double blend = Math.min(1.0, maximumTurn / turnAngle);
        Vec3 guidedDirection = currentDirection.m_165921_(desiredDirection, blend).m_82541_();
        // Turning costs up to 1.8% of speed, in proportion to how much of the turn limit is used:
        // a saturated turn keeps 0.982 of the speed, and half the limit keeps 0.991.
        double turnLoss = 1.0 - 0.018 * clamp(turnAngle / Math.max(maximumTurn, 0.001), 0.0, 1.0);
        this.m_20256_(guidedDirection.m_82490_(speed * turnLoss));
    }

    private void considerCountermeasures(MissileProfile profile) {
        // The profile picks which decoy kind it reacts to: FLARE if CountermeasureRules accepts it
        // with true, otherwise CHAFF if it accepts with false, otherwise none.
        CountermeasureEntity.CountermeasureKind matchingKind =
                CountermeasureRules.accepts(profile.targetingProfile(), true)
                        ? CountermeasureEntity.CountermeasureKind.FLARE
                        : CountermeasureRules.accepts(profile.targetingProfile(), false)
                        ? CountermeasureEntity.CountermeasureKind.CHAFF : null;
        if (matchingKind == null) return;
        // A missile already on a decoy, or with no target, is not diverted again.
        if (this.homingTarget instanceof CountermeasureEntity) return;
        if (this.homingTarget == null) return;
        // Checks are throttled by CountermeasureRules.checkDue; the tick of each check that runs
        // is recorded for the next one.
        if (!CountermeasureRules.checkDue(this.lifeTicks, this.lastDecoyCheckTick)) return;
        this.lastDecoyCheckTick = this.lifeTicks;

        double effectiveRange = AerialRocketsAddon.CONFIG.countermeasureEffectiveRange;
        AABB search = this.m_20191_().m_82400_(effectiveRange);
        List<CountermeasureEntity> decoys = this.m_9236_().m_6443_(
                CountermeasureEntity.class, search,
                decoy -> !decoy.m_213877_() && decoy.kind() == matchingKind);
        if (decoys.isEmpty()) return;

        Vec3 direction = this.m_20184_().m_82541_();
        // Nearest decoys come first, but all of them are scored; the one with the highest passing
        // chance wins.
        decoys.sort(Comparator.comparingDouble(decoy -> decoy.m_20280_(this)));
        CountermeasureEntity bestDecoy = null;
        double bestChance = 0.0;
        double targetDistance = this.homingTarget == null ? effectiveRange : this.m_20270_(this.homingTarget);

        for (CountermeasureEntity decoy : decoys) {
            Vec3 toDecoy = decoy.m_20182_().m_82546_(this.m_20182_());
            double decoyDistance = toDecoy.m_82553_();
            if (decoyDistance < 0.1 || decoyDistance > effectiveRange) continue;
            if (!HomingTargeting.hasLineOfSight(this, decoy)) continue;
            // Maps the forward dot product from 0.2–1.0 onto 0–1. Example: a dot of 0.6 gives 0.5,
            // and decoys at a dot of 0.2 or less are skipped.
            double alignment = clamp((direction.m_82526_(toDecoy.m_82490_(1.0 / decoyDistance)) - 0.20) / 0.80,
                    0.0, 1.0);
            if (alignment <= 0.0) continue;
            double strength = matchingKind == CountermeasureEntity.CountermeasureKind.FLARE
                    ? AerialRocketsAddon.CONFIG.flareDecoyStrength
                    : AerialRocketsAddon.CONFIG.chaffDecoyStrength;
            double maneuver = this.targetManeuverFactor();
            double signature = this.homingTarget == null
                    ? 0.65
                    : HomingTargeting.seekerSignature(this, this.homingTarget, profile);
            double chance = CountermeasureRules.diversionChance(
                    matchingKind == CountermeasureEntity.CountermeasureKind.FLARE,
                    strength, decoy.f_19797_, decoyDistance, effectiveRange, alignment,
                    targetDistance, maneuver, signature);
            // The roll is fixed per decoy id on first sight, so a decoy only diverts the missile
            // once its chance, which varies with age, distance and manoeuvre, exceeds that stored
            // roll.
            double roll = this.countermeasureRolls.computeIfAbsent(decoy.m_19879_(),
                    ignored -> this.f_19796_.m_188500_());
            if (roll < chance && chance > bestChance) {
                bestChance = chance;
                bestDecoy = decoy;
            }
        }

        if (bestDecoy != null) {
            // Switching to the decoy also syncs its id, resets the memory counter and drops the
            // smoothing, so the turn toward the decoy starts fresh. The decoy code is sent once
            // per missile.
            this.setHomingTarget(bestDecoy);
            this.seekerLostTicks = 0;
            this.smoothedGuidanceDirection = null;
            this.f_19804_.m_135381_(DATA_SEEKER_STATE, (byte) SeekerState.DECOYED.ordinal());
            this.reportFeedback(CombatFeedback.DECOYED, false);
        }
    }

    /**
     * Measures the target's sideways speed relative to the line of sight, scaled into 0–1.
     * Example: a lateral relative speed of 0.75 gives 0.5, and 1.5 or more gives 1.
     */
    private double targetManeuverFactor() {
        if (this.homingTarget == null) return 0.0;
        Vec3 line = this.homingTarget.m_20191_().m_82399_().m_82546_(this.m_20182_());
        if (line.m_82556_() < 0.0001) return 0.0;
        Vec3 lineDirection = line.m_82541_();
        Vec3 relativeVelocity = this.homingTarget.m_20184_().m_82546_(this.m_20184_());
        Vec3 lateral = relativeVelocity.m_82546_(lineDirection.m_82490_(relativeVelocity.m_82526_(lineDirection)));
        return clamp(lateral.m_82553_() / 1.5, 0.0, 1.0);
    }

    /**
     * Holds a ticket on the current chunk and on the chunk where the velocity projects after
     * missileChunkLookAheadTicks. Example: 2 blocks per update over 10 updates looks 20 blocks
     * ahead.
     */
    private void maintainChunkContinuity() {
        if (!AerialRocketsAddon.CONFIG.missileChunkLoading
                || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        ChunkPos current = new ChunkPos(BlockPos.m_274446_(this.m_20182_()));
        Vec3 aheadPosition = this.m_20182_().m_82549_(
                this.m_20184_().m_82490_(AerialRocketsAddon.CONFIG.missileChunkLookAheadTicks));
        ChunkPos ahead = new ChunkPos(BlockPos.m_274446_(aheadPosition));
        serverLevel.m_7726_().m_8387_(MISSILE_TICKET, current, 2, this.m_19879_());
        // The set records each chunk once, however many updates re-add it, so releaseWorldTickets
        // releases each one once.
        this.ticketChunks.add(current);
        if (!ahead.equals(current)) {
            serverLevel.m_7726_().m_8387_(MISSILE_TICKET, ahead, 2, this.m_19879_());
            this.ticketChunks.add(ahead);
        }
    }

    /**
     * Solves |relativePosition + targetVelocity·t| = missileSpeed·t for t, the quadratic a·t² +
     * b·t + c = 0, and clamps the answer to 0–30.
     */
    private static double solveInterceptTime(Vec3 relativePosition, Vec3 targetVelocity,
                                             double missileSpeed) {
        double a = targetVelocity.m_82556_() - missileSpeed * missileSpeed;
        double b = 2.0 * relativePosition.m_82526_(targetVelocity);
        double c = relativePosition.m_82556_();
        if (Math.abs(a) < 1.0e-6) {
            // When target and missile speeds match, the equation becomes linear. Example: c = 100
            // and b = -20 give t = 5. A receding target (b ≥ 0) uses b = -1e-6 and hits the 30
            // cap.
            return clamp(-c / Math.min(-1.0e-6, b), 0.0, 30.0);
        }
        double discriminant = b * b - 4.0 * a * c;
        // Without a real root, the time falls back to distance over speed, with speed floored at
        // 0.25.
        if (discriminant < 0.0) return clamp(Math.sqrt(c) / Math.max(0.25, missileSpeed), 0.0, 30.0);
        double root = Math.sqrt(discriminant);
        double first = (-b - root) / (2.0 * a);
        double second = (-b + root) / (2.0 * a);
        // With two positive roots the earlier intercept is taken; otherwise the larger root is
        // tried, and a non-positive result falls back to distance over speed.
        double time = first > 0.0 && second > 0.0 ? Math.min(first, second) : Math.max(first, second);
        return clamp(time > 0.0 ? time : Math.sqrt(c) / Math.max(0.25, missileSpeed), 0.0, 30.0);
    }

    private void checkProximityFuse() {
        if (!this.profile().guided() || this.homingTarget == null || !this.isArmed()) return;
        if (!HomingTargeting.hasLineOfSight(this, this.homingTarget)) return;
        // The radius grows with the target's larger size. Example: proximityFuseRadius 3 and a
        // 2-block target give 3 + 0.7 = 3.7.
        double radius = AerialRocketsAddon.CONFIG.proximityFuseRadius
                + Math.max(this.homingTarget.m_20205_(), this.homingTarget.m_20206_()) * 0.35;
        Vec3 relativePosition = this.homingTarget.m_20191_().m_82399_().m_82546_(this.m_20182_());
        Vec3 relativeStep = this.homingTarget.m_20184_().m_82546_(this.m_20184_());
        double relativeSpeedSquared = relativeStep.m_82556_();
        // Finds the closest approach during this step only (t clamped to 0–1), so a pass between
        // two updates still triggers the fuse.
        double closestTime = relativeSpeedSquared < 1.0e-6 ? 0.0
                : clamp(-relativePosition.m_82526_(relativeStep) / relativeSpeedSquared, 0.0, 1.0);
        Vec3 closestApproach = relativePosition.m_82549_(relativeStep.m_82490_(closestTime));
        double radiusSquared = radius * radius;
        if (closestApproach.m_82556_() > radiusSquared) return;
        boolean closing = relativeStep.m_82526_(relativePosition) < 0.0;
        // A target moving away triggers the fuse only while it is already inside the radius; a
        // closing target triggers it on a predicted pass.
        if (!closing && relativePosition.m_82556_() > radiusSquared) return;

        this.reportFeedback(this.homingTarget instanceof CountermeasureEntity ? CombatFeedback.DECOYED : CombatFeedback.PROXIMITY_HIT, true);
        this.explodeRocket();
    }

    private void resolveSyncedEntities() {
        int targetId = this.targetEntityId();
        // Looks up the synced ids when the local reference is missing or gone, which is the only
        // link to these entities on a side where the setters never ran.
        if ((this.homingTarget == null || this.homingTarget.m_213877_()) && targetId >= 0) {
            this.homingTarget = this.m_9236_().m_6815_(targetId);
        }
        int vehicleId = this.sourceVehicleId();
        if ((this.sourceVehicle == null || this.sourceVehicle.m_213877_()) && vehicleId >= 0) {
            Entity entity = this.m_9236_().m_6815_(vehicleId);
            if (entity instanceof VehicleEntity vehicle) this.sourceVehicle = vehicle;
        }
    }

    private void expire() {
        this.reportFeedback(CombatFeedback.MISS, true);
        // Range expiry explodes only on the authoritative side, for an explosive, armed missile;
        // otherwise the missile is just removed. The MISS code goes first, so it is the terminal
        // code the owner receives.
        if (!this.m_9236_().f_46443_ && this.profile().explosive() && this.isArmed()) {
            this.explodeRocket();
        } else {
            this.m_146870_();
        }
    }

    /**
     * The guard makes repeated calls harmless once the missile is gone.
     */
    private void explodeRocket() {
        if (this.m_213877_()) return;
        Level level = this.m_9236_();
        float power = this.explosionPower();
        if (!level.f_46443_) {
            this.reportFeedback(CombatFeedback.TERRAIN_IMPACT, true);
            // Pitch varies randomly between 0.96 and 1.04.
            this.m_5496_(AerialRocketsAddon.randomExplosionSound(), 1.0F,
                    0.96F + ThreadLocalRandom.current().nextFloat() * 0.08F);
            // Blocks are damaged only when terrainDamage is on; otherwise the explosion uses the
            // NONE interaction.
            Level.ExplosionInteraction interaction = AerialRocketsAddon.CONFIG.terrainDamage
                    ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE;
            level.m_255391_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    power, false, interaction);
        } else {
            this.spawnImpactEffects(power);
            ImpactFeedback.report(this.m_20185_(), this.m_20186_(), this.m_20189_(), power);
        }
        this.m_146870_();
    }

    /**
     * Never sends where f_46443_ is true; the owner must be a ServerPlayer to receive anything.
     */
    private void reportFeedback(int code, boolean terminal) {
        if (this.m_9236_().f_46443_ || (terminal && this.terminalFeedbackSent)
                || (!terminal && this.decoyFeedbackSent)) return;
        if (terminal) this.terminalFeedbackSent = true;
        else this.decoyFeedbackSent = true;
        if (this.m_19749_() instanceof ServerPlayer player) {
            AerialRocketsNetworking.sendCombatFeedback(player, code);
        }
    }

    private boolean isArmed() {
        // Armed once the missile is at least armingDistance from its launch point, compared
        // squared; never armed before the first update sets the launch point.
        return this.launchPositionSet
                && this.m_20182_().m_82557_(this.launchPosition)
                >= square(AerialRocketsAddon.CONFIG.armingDistance);
    }

    private float explosionPower() {
        return switch (this.profile()) {
            case STANDARD -> AerialRocketsAddon.CONFIG.standardExplosionPower;
            // Every profile other than STANDARD uses guidedExplosionPower.
            case AIRCRAFT_ONLY, PLAYER_ONLY, GENERAL_ENTITY, COORDINATE ->
                    AerialRocketsAddon.CONFIG.guidedExplosionPower;
        };
    }

    private void spawnImpactEffects(float power) {
        this.m_9236_().m_7106_(ParticleTypes.f_123812_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
        this.m_9236_().m_7106_(ParticleTypes.f_123747_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // At least 12 particles. Example: power 4 gives 16, and power 2 gives max(12, 8) = 12.
        int particles = Math.max(12, Math.round(power * 4.0F));
        for (int i = 0; i < particles; i++) {
            double vx = random.nextDouble(-0.35, 0.35);
            double vy = random.nextDouble(0.02, 0.42);
            double vz = random.nextDouble(-0.35, 0.35);
            // Every third particle uses a different type, and every fourth index also adds a
            // faster particle at 1.4 times the velocity.
            this.m_9236_().m_7106_(i % 3 == 0 ? ParticleTypes.f_123744_ : ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), vx, vy, vz);
            if (i % 4 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123756_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        vx * 1.4, vy * 1.4, vz * 1.4);
            }
        }
    }

    private void spawnTrail() {
        Vec3 motion = this.m_20184_();
        if (motion.m_82556_() < 0.001) return;
        Vec3 direction = motion.m_82541_();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        boolean motorBurning = motorPhase() == MotorPhase.BOOST || motorPhase() == MotorPhase.SUSTAIN;
        // While the motor burns, trailDensity puffs are spawned; otherwise a single smoke puff.
        int density = motorBurning ? AerialRocketsAddon.CONFIG.trailDensity : 1;
        for (int i = 0; i < density; i++) {
            // Puffs trail behind the missile at growing distance and scatter. Example: index 2
            // sits 0.84 back with a spread of ±0.055.
            double distance = 0.24 + i * 0.30;
            Vec3 trailPos = this.m_20182_().m_82546_(direction.m_82490_(distance));
            double spread = 0.025 + i * 0.015;
            double x = trailPos.f_82479_ + random.nextDouble(-spread, spread);
            double y = trailPos.f_82480_ + random.nextDouble(-spread, spread);
            double z = trailPos.f_82481_ + random.nextDouble(-spread, spread);
            if (motorBurning) {
                this.m_9236_().m_7106_(i == 0 ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_,
                        x, y, z, 0.0, 0.0, 0.0);
            }
            this.m_9236_().m_7106_(i % 3 == 0 ? ParticleTypes.f_123777_ : ParticleTypes.f_123762_,
                    x, y, z, 0.0, 0.0, 0.0);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Writes the profile, age and launch point on top of the parent's data.
        super.m_7380_(tag);
        tag.m_128405_("Profile", this.profile().serializedId());
        tag.m_128405_("LifeTicks", this.lifeTicks);
        tag.m_128347_("LaunchX", this.launchPosition.f_82479_);
        tag.m_128347_("LaunchY", this.launchPosition.f_82480_);
        tag.m_128347_("LaunchZ", this.launchPosition.f_82481_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setProfile(MissileProfile.bySerializedId(tag.m_128451_("Profile")));
        this.lifeTicks = tag.m_128451_("LifeTicks");
        this.launchPosition = new Vec3(
                tag.m_128459_("LaunchX"), tag.m_128459_("LaunchY"), tag.m_128459_("LaunchZ"));
        // Marking the launch as set keeps the first update after loading from overwriting the
        // loaded launch point with the current position.
        this.launchPositionSet = true;
    }

    private static double square(double value) { return value * value; }
    /**
     * Bounds are applied as max(minimum, min(maximum, value)), so minimum wins if the bounds
     * cross.
     */
    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    public enum MotorPhase { EJECTION, BOOST, SUSTAIN, COAST }
    /**
     * Ordinals of these constants are what travel in the synced bytes, so their order matters to
     * both sides.
     */
    public enum SeekerState { NONE, CAGED, TRACKING, MEMORY, DECOYED, LOST }
}
