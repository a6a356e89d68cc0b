/*
 * Ranks and checks homing targets around a vehicle for a missile profile, using category rules,
 * range, aim cone, line of sight and a signal-quality score. The flow is: `candidates` gathers
 * entities that pass `isWithinSeekerEnvelope`, drops those without line of sight, scores the rest
 * and sorts them. `findTarget` and `cycleTarget` pick from that sorted list. Looser checks
 * (`isTargetRetainable`, `isTargetTrackable`, `trackingSignalQuality`) widen range and cone so
 * that a held lock is harder to lose than a new one is to gain. Line-of-sight results are shared
 * through a static per-level cache that is reset each game tick.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class HomingTargeting {
    /**
     * Keyed weakly by level so a dropped level does not stay reachable through this map; every
     * access goes through a lock on the map.
     */
    private static final Map<Level, VisibilityCache> VISIBILITY = new WeakHashMap<>();

    /**
     * Entity-type tags resolved under the addon's namespace. The exclusion tag feeds
     * `isBaseInvalid`, the general and ground tags mark explicit inclusion, and the aircraft tag
     * makes non-vehicle types count as aircraft.
     */
    public static final TagKey<EntityType<?>> TARGET_EXCLUSIONS = TagKey.m_203882_(
            Registries.f_256939_, AerialRocketsAddon.id("missile_target_exclusions"));

    public static final TagKey<EntityType<?>> GROUND_TARGET_INCLUSIONS =
            TagKey.m_203882_(Registries.f_256939_, AerialRocketsAddon.id("ground_missile_targets"));

    public static final TagKey<EntityType<?>> GENERAL_TARGET_INCLUSIONS =
            TagKey.m_203882_(Registries.f_256939_, AerialRocketsAddon.id("general_entity_targets"));

    public static final TagKey<EntityType<?>> AIRCRAFT_TARGET_INCLUSIONS =
            TagKey.m_203882_(Registries.f_256939_, AerialRocketsAddon.id("aircraft_targets"));

    private HomingTargeting() {}

    /**
     * Returns the best-scored candidate, or null when nothing is in the envelope with line of
     * sight.
     */
    public static Entity findTarget(VehicleEntity source, MissileProfile profile) {
        List<Entity> targets = candidates(source, profile);
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Steps through the same sorted list as `candidates`, so the order follows score and can shift
     * between calls as targets move.
     */
    public static Entity cycleTarget(
            VehicleEntity source, MissileProfile profile, Entity current, int direction) {
        List<Entity> targets = candidates(source, profile);
        if (targets.isEmpty()) return null;
        // A current target that is null or no longer a candidate restarts the cycle at the best
        // candidate.
        int currentIndex = targets.indexOf(current);
        if (currentIndex < 0) return targets.get(0);
        // Negative direction moves back, and zero or positive moves forward; `floorMod` wraps, so
        // index 0 with direction -1 over 3 targets gives index 2.
        return targets.get(Math.floorMod(
                currentIndex + (direction < 0 ? -1 : 1), targets.size()));
    }

    /**
     * Returns targets ordered best first. The search box is the source's box grown by the lock
     * range, and the filter applies the full seeker envelope before any ray is cast.
     */
    public static List<Entity> candidates(VehicleEntity source, MissileProfile profile) {
        double range = lockRange(profile);
        List<Entity> nearby = source.m_9236_().m_6249_(
                source,
                source.m_20191_().m_82400_(range),
                entity -> isWithinSeekerEnvelope(source, entity, profile));

        var scored = new ArrayList<TargetCandidate>(nearby.size());
        for (Entity target : nearby) {
            // Line of sight is checked after the cheaper envelope filter, because each uncached
            // check casts up to ten block rays.
            if (!hasLineOfSight(source, target)) continue;
            double quality = visibleSignalQuality(source, target, profile);
            double aim = aimQuality(source, target, profile);
            double distance = Math.sqrt(source.m_20280_(target));
            // Lower is better: aim dominates, then signal quality, then distance.
            double score = ((1.0 - aim) * 1800.0)
                    + ((1.0 - quality) * 420.0)
                    + ((distance / lockRange(profile)) * 60.0);
            scored.add(new TargetCandidate(target, score));
        }
        // Example with range 200: aim 0.9, quality 0.5 and distance 100 give 180 + 210 + 30 = 420.
        // A target with aim 1.0 and quality 0.3 at 200 gives 0 + 294 + 60 = 354, so it ranks
        // first.
        scored.sort(Comparator.comparingDouble(TargetCandidate::score));
        return scored.stream().map(TargetCandidate::target).toList();
    }

    /**
     * Acquisition check: the target must fit the profile, be inside the range band and aim cone,
     * and be visible.
     */
    public static boolean isTargetEligible(
            VehicleEntity source, Entity target, MissileProfile profile) {
        return isWithinSeekerEnvelope(source, target, profile)
                && hasLineOfSight(source, target);
    }

    public static boolean isTargetCategoryValid(
            VehicleEntity source, Entity target, MissileProfile profile) {
        return matchesTargetProfile(source, target, profile);
    }

    /**
     * Check for keeping a lock. It uses the 8% longer range and the forward hemisphere, then
     * requires a positive score in the cone widened by `trackingAimQuality`, then line of sight.
     */
    public static boolean isTargetTrackable(
            VehicleEntity source, Entity target, MissileProfile profile) {
        return isTargetRetainable(source, target, profile)
                && trackingAimQuality(source, target, profile) > 0.0
                && hasLineOfSight(source, target);
    }

    /**
     * Category comes first. Targets closer than 4 blocks (squared distance under 16) or beyond the
     * lock range are rejected, and the target must then sit strictly inside the configured half
     * field of view.
     */
    public static boolean isWithinSeekerEnvelope(
            VehicleEntity source, Entity target, MissileProfile profile) {
        if (!matchesTargetProfile(source, target, profile)) return false;
        double distanceSquared = source.m_20280_(target);
        double range = lockRange(profile);
        if (distanceSquared < 16.0 || distanceSquared > range * range) return false;
        return aimQuality(source, target, profile) > 0.0;
    }

    /**
     * Looser than the envelope: there is no minimum distance, range is stretched 8% (200 becomes
     * 216), and any target in front of the vehicle passes regardless of cone width.
     */
    public static boolean isTargetRetainable(
            VehicleEntity source, Entity target, MissileProfile profile) {
        if (!matchesTargetProfile(source, target, profile)) return false;
        double retainedRange = lockRange(profile) * 1.08;
        if (source.m_20280_(target) > retainedRange * retainedRange) return false;
        return isInForwardHemisphere(source, target);
    }

    /**
     * Unlike `visibleSignalQuality`, this also requires line of sight and returns 0 when it is
     * blocked.
     */
    public static double signalQuality(
            VehicleEntity source, Entity target, MissileProfile profile) {
        return isTargetEligible(source, target, profile)
                ? visibleSignalQuality(source, target, profile) : 0.0;
    }

    /**
     * Assumes visibility was checked elsewhere; `candidates` calls it only after `hasLineOfSight`
     * passes.
     */
    public static double visibleSignalQuality(
            VehicleEntity source, Entity target, MissileProfile profile) {
        if (!isWithinSeekerEnvelope(source, target, profile)) return 0.0;
        double distanceFactor = distanceFactor(source, target, profile);
        double angleFactor = aimQuality(source, target, profile);
        double stability = trackingStability(source, target);
        double signature = seekerSignature(source, target, profile);
        // Stability only scales the result between 72% and 100%. For example, factors 0.6, 0.5 and
        // 0.9 with stability 0 give 0.6 × 0.5 × 0.9 × 0.72 ≈ 0.194.
        return clamp(distanceFactor * angleFactor * signature * (0.72 + stability * 0.28), 0.0, 1.0);
    }

    /**
     * Same formula as `visibleSignalQuality`, but gated by the trackability check and using the
     * widened tracking cone for the angle factor.
     */
    public static double trackingSignalQuality(
            VehicleEntity source, Entity target, MissileProfile profile) {
        if (!isTargetTrackable(source, target, profile)) return 0.0;
        double distanceFactor = distanceFactor(source, target, profile);
        double angleFactor = trackingAimQuality(source, target, profile);
        double stability = trackingStability(source, target);
        double signature = seekerSignature(source, target, profile);
        return clamp(distanceFactor * angleFactor * signature * (0.72 + stability * 0.28), 0.0, 1.0);
    }

    /**
     * Falls off with the square root and never drops below 0.20. At distance 0 it is 1.0, at three
     * quarters of the range it is 0.20 + 0.80 × 0.5 = 0.60, and at full range or beyond it is
     * 0.20.
     */
    private static double distanceFactor(
            VehicleEntity source, Entity target, MissileProfile profile) {
        double distance = Math.sqrt(source.m_20280_(target));
        double factor = clamp(1.0 - distance / lockRange(profile), 0.0, 1.0);
        return 0.20 + (0.80 * Math.sqrt(factor));
    }

    /**
     * Cached per ordered pair, so (a, b) and (b, a) are traced and stored separately. Each pair is
     * traced at most once per level tick.
     */
    public static boolean hasLineOfSight(Entity source, Entity target) {
        // Entities in different levels are rejected before the cache is touched.
        if (source.m_9236_() != target.m_9236_()) return false;
        long tick = source.m_9236_().m_46467_();
        // Source id in the high 32 bits, target id in the low 32 bits.
        long key = (((long) source.m_19879_()) << 32)
                ^ (target.m_19879_() & 0xFFFFFFFFL);

        // The lock covers the lookup, reset and insert together, so threads sharing the static map
        // do not interleave a clear with a put.
        synchronized (VISIBILITY) {
            VisibilityCache cache = VISIBILITY.computeIfAbsent(
                    source.m_9236_(), ignored -> new VisibilityCache());
            // Any tick change clears all stored pairs for that level, so a result never outlives
            // the tick it was traced in.
            if (cache.tick != tick) {
                cache.tick = tick;
                cache.results.clear();
            }
            Boolean cached = cache.results.get(key);
            if (cached != null) return cached;
            boolean visible = traceLineOfSight(source, target);
            cache.results.put(key, visible);
            return visible;
        }
    }

    /**
     * Casts from one or two start points to five sample points on the target and reports visible
     * as soon as one ray hits no block collider; fluids are ignored. Only if every ray is blocked
     * does it return false.
     */
    private static boolean traceLineOfSight(Entity source, Entity target) {
        AABB sourceBox = source.m_20191_();
        AABB targetBox = target.m_20191_();
        Vec3 start = sourceBox.m_82399_();
        Vec3 center = targetBox.m_82399_();
        // Living entities and countermeasures get sample offsets purely proportional to their box.
        // Other targets get minimum offsets (0.40 up, 0.80 for the top sample, 0.35 to the side)
        // so small boxes still get spread-out samples.
        boolean boundedSamples = target instanceof LivingEntity
                || target instanceof CountermeasureEntity;
        double verticalSample = boundedSamples
                ? targetBox.m_82376_() * 0.25
                : Math.max(0.40, targetBox.m_82376_() * 0.55);
        double modelTopSample = boundedSamples
                ? targetBox.m_82376_() * 0.45
                : Math.max(0.80, targetBox.m_82376_() * 0.90);
        double lateralSample = boundedSamples
                ? Math.min(targetBox.m_82362_(), targetBox.m_82385_()) * 0.35
                : Math.max(0.35, targetBox.m_82362_() * 0.65);
        // The lateral offset is horizontal and perpendicular to the line of sight, giving the pair
        // of side samples a left and a right point as seen from the source.
        Vec3 horizontal = center.m_82546_(start).m_82542_(1.0, 0.0, 1.0);
        // When the target is almost straight above or below, that perpendicular is undefined, so a
        // fixed x-axis offset is used instead.
        Vec3 lateral = horizontal.m_82556_() < 0.0001
                ? new Vec3(lateralSample, 0.0, 0.0)
                : new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_)
                        .m_82541_().m_82490_(lateralSample);
        Vec3[] samples = {
                center,
                center.m_82520_(0.0, verticalSample, 0.0),
                center.m_82520_(0.0, modelTopSample, 0.0),
                center.m_82549_(lateral).m_82520_(0.0, verticalSample * 0.55, 0.0),
                center.m_82546_(lateral).m_82520_(0.0, verticalSample * 0.55, 0.0)
        };
        Vec3 elevatedStart = start.m_82520_(
                0.0, Math.max(0.35, sourceBox.m_82376_() * 0.28), 0.0);
        // A rocket source casts only from its box center. Other sources also try a raised start,
        // at least 0.35 above center, which gives ten rays in total.
        Vec3[] rayStarts = source instanceof RocketEntity
                ? new Vec3[]{start}
                : new Vec3[]{start, elevatedStart};
        for (Vec3 rayStart : rayStarts) {
            for (Vec3 end : samples) {
                HitResult hit = source.m_9236_().m_45547_(new ClipContext(
                        rayStart, end,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, source));
                if (hit.m_6662_() == HitResult.Type.MISS) return true;
            }
        }
        return false;
    }

    /**
     * Entity and player profiles use the entity lock range; aircraft-only and NONE share the
     * infrared range.
     */
    public static double lockRange(MissileProfile profile) {
        return switch (profile.targetingProfile()) {
            case GENERAL_ENTITY, PLAYER_ONLY -> AerialRocketsAddon.CONFIG.entityLockRange();
            case AIRCRAFT_ONLY, NONE -> AerialRocketsAddon.CONFIG.infraredLockRange;
        };
    }

    /**
     * The config value is a full field-of-view angle, so it is halved before being turned into a
     * cone.
     */
    private static double aimQuality(
            VehicleEntity source, Entity target, MissileProfile profile) {
        double fullAngle = (profile.targetingProfile() == TargetingProfile.GENERAL_ENTITY
                || profile.targetingProfile() == TargetingProfile.PLAYER_ONLY)
                ? AerialRocketsAddon.CONFIG.entityFieldOfViewDegrees()
                : AerialRocketsAddon.CONFIG.homingFieldOfViewDegrees;
        return aimQuality(source, target, fullAngle * 0.5);
    }

    public static boolean isInForwardHemisphere(VehicleEntity source, Entity target) {
        return vehicleAimDot(source, target) > 0.0;
    }

    /**
     * Widens the half angle by 20 degrees and caps it at 86, below a full hemisphere. A 30-degree
     * field of view gives a 35-degree tracking half angle, and a 150-degree one is capped at 86.
     */
    private static double trackingAimQuality(
            VehicleEntity source, Entity target, MissileProfile profile) {
        double fullAngle = (profile.targetingProfile() == TargetingProfile.GENERAL_ENTITY
                || profile.targetingProfile() == TargetingProfile.PLAYER_ONLY)
                ? AerialRocketsAddon.CONFIG.entityFieldOfViewDegrees()
                : AerialRocketsAddon.CONFIG.homingFieldOfViewDegrees;
        return aimQuality(source, target,
                Math.min(86.0, fullAngle * 0.5 + 20.0));
    }

    /**
     * Maps the cosine between vehicle forward and the target linearly onto 0 to 1 across the cone.
     * With a 15-degree half angle the minimum dot is about 0.966, so a dot of 0.983 scores about
     * 0.5, the cone edge scores 0 and dead ahead scores 1.
     */
    private static double aimQuality(
            VehicleEntity source, Entity target, double halfAngleDegrees) {
        double dot = vehicleAimDot(source, target);
        double minimumDot = Math.cos(Math.toRadians(halfAngleDegrees));
        // The 0.001 floor keeps a zero half angle (minimum dot 1) from dividing by zero.
        return clamp((dot - minimumDot) / Math.max(0.001, 1.0 - minimumDot), 0.0, 1.0);
    }

    /**
     * Both directions are normalised, so the result is the cosine of the angle between vehicle
     * forward and the line between box centers.
     */
    private static double vehicleAimDot(VehicleEntity source, Entity target) {
        Vector3f rawForward = source.getForwardDirection();
        Vec3 vehicleForward = new Vec3(
                rawForward.x(), rawForward.y(), rawForward.z()).m_82541_();
        Vec3 toTarget = target.m_20191_().m_82399_()
                .m_82546_(source.m_20191_().m_82399_());
        // Coinciding centers return -1, so such a target counts as directly behind and fails every
        // aim and hemisphere check.
        return toTarget.m_82556_() < 0.0001
                ? -1.0 : vehicleForward.m_82526_(toTarget.m_82541_());
    }

    /**
     * NONE yields 0, which forces both signal-quality results to 0 for that profile.
     */
    public static double seekerSignature(
            Entity source, Entity target, MissileProfile profile) {
        return switch (profile.targetingProfile()) {
            case GENERAL_ENTITY -> generalEntitySignature(target);
            case PLAYER_ONLY -> playerSignature(target);
            case AIRCRAFT_ONLY -> aircraftSignature(source, target);
            case NONE -> 0.0;
        };
    }

    /**
     * Collects the facts about the target and leaves the decision for the profile to
     * `TargetingProfileRules.accepts`. The facts include player state, aircraft status, decorative
     * types, explicit tag inclusion, whether it rides an aircraft, base invalidity, whether it
     * rides or carries the source, friendliness and the friendly-fire setting.
     */
    private static boolean matchesTargetProfile(
            VehicleEntity source, Entity target, MissileProfile profile) {
        boolean player = target instanceof Player;
        boolean explicitlyIncluded =
                target.m_6095_().m_204039_(GENERAL_TARGET_INCLUSIONS)
                || target.m_6095_().m_204039_(GROUND_TARGET_INCLUSIONS);
        var facts = new TargetingProfileRules.TargetFacts(
                player, isAircraft(target), target instanceof LivingEntity,
                target instanceof ArmorStand
                        || target instanceof HangingEntity
                        || target instanceof Display
                        || target instanceof Interaction,
                explicitlyIncluded, isRidingAircraft(target),
                player && ((Player) target).m_5833_(),
                player && ((Player) target).m_7500_(),
                isBaseInvalid(source, target),
                target.m_20201_() == source || source.m_20197_().contains(target),
                isFriendly(source, target),
                AerialRocketsAddon.CONFIG.friendlyFire);
        return TargetingProfileRules.accepts(profile.targetingProfile(), facts);
    }

    private static boolean isAircraft(Entity target) {
        return target instanceof VehicleEntity
                || target.m_6095_().m_204039_(AIRCRAFT_TARGET_INCLUSIONS);
    }

    /**
     * Walks up the whole chain of mounts, so a passenger of something that itself rides an
     * aircraft still counts.
     */
    private static boolean isRidingAircraft(Entity target) {
        for (Entity vehicle = target.m_20202_(); vehicle != null; vehicle = vehicle.m_20202_()) {
            if (isAircraft(vehicle)) return true;
        }
        return false;
    }

    /**
     * Rejects the source itself, entities in another level, entities that fail the two state
     * checks here, and items, experience orbs, projectiles and tag-excluded types. These facts are
     * passed on rather than rejected here, so whether they disqualify a target is decided by the
     * rules class.
     */
    private static boolean isBaseInvalid(VehicleEntity source, Entity target) {
        return target == source
                || source.m_9236_() != target.m_9236_()
                || target.m_213877_()
                || !target.m_6084_()
                || target.m_20145_()
                || target instanceof ItemEntity
                || target instanceof ExperienceOrb
                || target instanceof Projectile
                || target.m_6095_().m_204039_(TARGET_EXCLUSIONS);
    }

    /**
     * Friendly when the vehicle's own alliance check matches, when the target is the pilot, or
     * when the pilot is allied with it; a null pilot leaves only the vehicle's check.
     */
    private static boolean isFriendly(VehicleEntity source, Entity target) {
        if (source.m_7307_(target)) return true;
        Entity pilot = source.m_6688_();
        return pilot != null && (pilot == target || pilot.m_7307_(target));
    }

    /**
     * Predicts the relative position one tick ahead by adding relative velocity, then measures how
     * far the bearing swings. A 0-degree swing gives 1, 2.25 degrees gives 0.5, and 4.5 degrees or
     * more gives 0.
     */
    private static double trackingStability(VehicleEntity source, Entity target) {
        Vec3 relativePosition = target.m_20191_().m_82399_()
                .m_82546_(source.m_20191_().m_82399_());
        if (relativePosition.m_82556_() < 0.0001) return 1.0;
        // If the predicted relative position collapses to near zero the bearing is undefined, so
        // stability is 0. Coinciding current positions were treated as fully stable just above.
        Vec3 nextRelative = relativePosition.m_82549_(
                target.m_20184_().m_82546_(source.m_20184_()));
        if (nextRelative.m_82556_() < 0.0001) return 0.0;
        double directionChange = Math.acos(clamp(
                relativePosition.m_82541_().m_82526_(nextRelative.m_82541_()), -1.0, 1.0));
        return clamp(1.0 - directionChange / Math.toRadians(4.5), 0.0, 1.0);
    }

    /**
     * Larger and faster targets score higher, with full credit at size 3.5 and speed 1.4. Vehicles
     * add a rear-aspect bonus of up to 0.22, which makes their range 0.48 to 1.0; other aircraft
     * range from 0.64 to 1.0.
     */
    private static double aircraftSignature(Entity source, Entity target) {
        double size = Math.max(target.m_20205_(), target.m_20206_());
        double sizeFactor = clamp(size / 3.5, 0.0, 1.0);
        double motionFactor = clamp(target.m_20184_().m_82553_() / 1.4, 0.0, 1.0);
        if (target instanceof VehicleEntity vehicle) {
            Vector3f targetForwardRaw = vehicle.getForwardDirection();
            Vec3 targetForward = new Vec3(
                    targetForwardRaw.x(), targetForwardRaw.y(), targetForwardRaw.z()).m_82541_();
            Vec3 targetToSource = source.m_20182_()
                    .m_82546_(target.m_20182_()).m_82541_();
            // The source-to-target direction is 1 when the source sits directly behind the target
            // (dot -1), 0.5 when it is abeam and 0 when it is straight ahead of the target.
            double rearAspect = clamp((1.0 - targetForward.m_82526_(targetToSource)) * 0.5, 0.0, 1.0);
            return 0.48 + sizeFactor * 0.16 + motionFactor * 0.14 + rearAspect * 0.22;
        }
        // Non-vehicle aircraft, tagged by type, have no forward direction to use, so they get a
        // higher base in place of the aspect term.
        return 0.64 + sizeFactor * 0.22 + motionFactor * 0.14;
    }

    /**
     * Ranges from 0.72 to 0.94, reaching full size credit at 2.5; a 1.25-size target gets 0.72 +
     * 0.5 × 0.22 = 0.83.
     */
    private static double generalEntitySignature(Entity target) {
        double size = Math.max(target.m_20205_(), target.m_20206_());
        return 0.72 + clamp(size / 2.5, 0.0, 1.0) * 0.22;
    }

    /**
     * Ranges from 0.78 to 0.94, rising with the target's movement up to a cap of 0.32.
     */
    private static double playerSignature(Entity target) {
        double movement = clamp(target.m_20184_().m_165924_() / 0.32, 0.0, 1.0);
        return 0.78 + movement * 0.16;
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Candidate paired with its score. Lower scores sort first.
     */
    private record TargetCandidate(Entity target, double score) {}

    /**
     * One per level: the tick the results belong to, and a map from the packed (source, target)
     * key to visibility.
     */
    private static final class VisibilityCache {
        /**
         * Starts at `Long.MIN_VALUE` so the first lookup always sees a different tick and begins
         * from an empty map.
         */
        private long tick = Long.MIN_VALUE;
        private final Map<Long, Boolean> results = new HashMap<>();
    }
}
