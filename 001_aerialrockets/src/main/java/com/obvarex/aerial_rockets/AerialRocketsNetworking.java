/*
 * Sets up a Forge SimpleChannel carrying four client-to-server control messages (cycle target,
 * select seeker, set fire mode, deploy countermeasure) and three server-to-client messages (lock
 * state, lock warning, combat feedback). Each control message runs on the server main thread. It
 * acts only when the sender rides an InventoryVehicleEntity, and all but the countermeasure
 * handler also require canControl. It then hands off to weapon-selection, lock and countermeasure
 * code. Outgoing lock syncs and warnings, and incoming target cycling, are rate-limited by
 * comparing an entity's f_19797_ value with the last accepted value in weak maps keyed by vehicle.
 * register must run before anything is sent; later calls do nothing.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.VehicleEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AerialRocketsNetworking {
    /**
     * Both the client and the server accept a peer only when its version string is exactly this
     * one, so a peer with any other value is refused.
     */
    private static final String PROTOCOL = "3";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        AerialRocketsAddon.id("main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );
    /**
     * Per vehicle and per profile, the f_19797_ value at the last lock-state send. It is weakly
     * keyed, so this table does not keep a removed vehicle reachable.
     */
    private static final Map<VehicleEntity, EnumMap<MissileProfile, Integer>> LAST_LOCK_SYNC = new WeakHashMap<>();
    /**
     * The f_19797_ value at the last accepted target-cycle request, per vehicle.
     */
    private static final Map<VehicleEntity, Integer> LAST_TARGET_CYCLE = new WeakHashMap<>();
    /**
     * Keyed by the targeted vehicle rather than the locking one, so every source locking the same
     * target shares one warning budget.
     */
    private static final Map<VehicleEntity, Integer> LAST_WARNING_SYNC = new WeakHashMap<>();
    /**
     * Read and written only inside synchronized register, so the channel's messages are added once
     * even if two threads race.
     */
    private static boolean registered;

    private AerialRocketsNetworking() {
    }

    /**
     * Message indices 0 to 6 must stay distinct and identical on both sides. Each encoder must
     * write fields in the order its decoder reads them.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;

        // Java evaluates constructor arguments left to right, so the first VarInt read becomes
        // profile and the second becomes direction, matching the write order.
        CHANNEL.messageBuilder(CycleTargetPayload.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> {
                buffer.m_130130_(payload.profile());
                buffer.m_130130_(payload.direction());
            })
            .decoder(buffer -> new CycleTargetPayload(buffer.m_130242_(), buffer.m_130242_()))
            .consumerMainThread((payload, context) -> {
                // Without a sender there is no player to check, so the message is dropped.
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    handleCycleTarget(payload, player);
                }
            })
            .add();

        CHANNEL.messageBuilder(SelectSeekerPayload.class, 1, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> buffer.m_130130_(payload.profile()))
            .decoder(buffer -> new SelectSeekerPayload(buffer.m_130242_()))
            .consumerMainThread((payload, context) -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    handleSelectSeeker(payload, player);
                }
            })
            .add();

        CHANNEL.messageBuilder(SetFireModePayload.class, 2, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> buffer.m_130130_(payload.mode()))
            .decoder(buffer -> new SetFireModePayload(buffer.m_130242_()))
            .consumerMainThread((payload, context) -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    handleSetFireMode(payload, player);
                }
            })
            .add();

        CHANNEL.messageBuilder(DeployCountermeasurePayload.class, 3, NetworkDirection.PLAY_TO_SERVER)
            .encoder((payload, buffer) -> buffer.m_130130_(payload.kind()))
            .decoder(buffer -> new DeployCountermeasurePayload(buffer.m_130242_()))
            .consumerMainThread((payload, context) -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    handleCountermeasure(payload, player);
                }
            })
            .add();

        // Client-bound handlers go through DistExecutor so the client-only handler class is only
        // referenced when running on the client dist.
        CHANNEL.messageBuilder(LockStatePayload.class, 4, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(AerialRocketsNetworking::encodeLockState)
            .decoder(AerialRocketsNetworking::decodeLockState)
            .consumerMainThread((payload, context) -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> AerialRocketsClientNetworking.handleLockState(payload)
            ))
            .add();

        CHANNEL.messageBuilder(TargetLockWarningPayload.class, 5, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(AerialRocketsNetworking::encodeTargetLockWarning)
            .decoder(AerialRocketsNetworking::decodeTargetLockWarning)
            .consumerMainThread((payload, context) -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> AerialRocketsClientNetworking.handleTargetLockWarning(payload)
            ))
            .add();

        CHANNEL.messageBuilder(CombatFeedbackPayload.class, 6, NetworkDirection.PLAY_TO_CLIENT)
            .encoder((payload, buffer) -> buffer.m_130130_(payload.code()))
            .decoder(buffer -> new CombatFeedbackPayload(buffer.m_130242_()))
            .consumerMainThread((payload, context) -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> AerialRocketsClientNetworking.handleCombatFeedback(payload)
            ))
            .add();
        // Runs inside the registered guard, so it is also reached only once through this method.
        CoordinateNetworking.register();
    }

    /** Only the pilot of the vehicle the player rides may control its weapons. */
    public static boolean canControl(ServerPlayer player, InventoryVehicleEntity vehicle) {
        return player.m_20202_() == vehicle && vehicle.m_6688_() == player;
    }

    private static void handleSelectSeeker(SelectSeekerPayload payload, ServerPlayer player) {
        // The requested profile is applied as sent; unlike target cycling, no pod check is made
        // here.
        if (player.m_20202_() instanceof InventoryVehicleEntity vehicle && canControl(player, vehicle)) {
            WeaponSelection.set(vehicle, MissileProfile.bySerializedId(payload.profile()));
        }
    }

    private static void handleSetFireMode(SetFireModePayload payload, ServerPlayer player) {
        if (player.m_20202_() instanceof InventoryVehicleEntity vehicle && canControl(player, vehicle)) {
            FireModeSelection.set(vehicle, FireModeSelection.FireMode.byOrdinal(payload.mode()));
        }
    }

    /**
     * Order matters: the rider check comes first, then profile, pod and rate-limit checks, and
     * only then is the current target read and advanced.
     */
    private static void handleCycleTarget(CycleTargetPayload payload, ServerPlayer player) {
        if (!(player.m_20202_() instanceof InventoryVehicleEntity source) || !canControl(player, source)) {
            return;
        }
        MissileProfile profile = MissileProfile.bySerializedId(payload.profile());
        // canCycleTarget is evaluated last, so a rejected request for an unguided or uninstalled
        // profile does not use up the cycle budget.
        if (!profile.guided()
            || !AircraftLoadout.contains(source, AircraftLoadout.podItem(profile))
            || !canCycleTarget(source)) {
            return;
        }

        Entity current = HomingLockManager.selectedTarget(source, profile);
        // Only the sign of direction counts: for example, -5 cycles back by one, while 0 or 7
        // cycles forward by one.
        Entity selected = HomingTargeting.cycleTarget(source, profile, current, payload.direction() < 0 ? -1 : 1);
        HomingLockManager.selectTarget(source, selected);
    }

    /**
     * The countermeasure kind comes from the request, or from the top threat when the request is
     * -1, and is then passed to CountermeasureSystem.deploy.
     */
    private static void handleCountermeasure(DeployCountermeasurePayload payload, ServerPlayer player) {
        if (!(player.m_20202_() instanceof InventoryVehicleEntity vehicle)) {
            return;
        }

        CountermeasureEntity.CountermeasureKind kind;
        if (payload.kind() == -1) {
            // Kind -1 picks the countermeasure recommended for the highest-priority threat.
            IncomingMissileTracker.Threat threat = IncomingMissileTracker.findPriority(vehicle);
            // If there is no threat, or the threat has no recommendation, the player gets a
            // no-active-threat message and nothing is deployed.
            kind = threat == null ? null : threat.recommendedCountermeasure();
            if (kind == null) {
                player.m_5661_(Component.m_237115_("message.aerial_rockets.no_active_threat"), true);
                return;
            }
        } else if (payload.kind() == 0 || payload.kind() == 1) {
            // Only 0 and 1 get here; byOrdinal turns 1 into CHAFF and 0 into FLARE. Any other
            // value is ignored below.
            kind = CountermeasureEntity.CountermeasureKind.byOrdinal(payload.kind());
        } else {
            return;
        }

        CountermeasureSystem.deploy(vehicle, player, kind);
    }

    /**
     * This returns early when the vehicle's level has f_46443_ set or the m_6688_ is not a
     * ServerPlayer, so only a player pilot ever receives lock state.
     */
    public static synchronized void syncLock(VehicleEntity vehicle, MissileProfile profile, HomingLockManager.LockSnapshot lock) {
        if (vehicle.m_9236_().f_46443_ || !(vehicle.m_6688_() instanceof ServerPlayer pilot)) {
            return;
        }

        EnumMap<MissileProfile, Integer> profileTicks = LAST_LOCK_SYNC.computeIfAbsent(vehicle, ignored -> new EnumMap<>(MissileProfile.class));
        // The default is MIN_VALUE/2, not MIN_VALUE, so the first subtraction cannot overflow. At
        // f_19797_ = 100, 100 - (-1073741824) = 1073741924 is still positive and the send goes
        // ahead, while 100 - MIN_VALUE would wrap to a negative value and block it.
        int previous = profileTicks.getOrDefault(profile, Integer.MIN_VALUE / 2);
        // Example: after a send at 40, a call at 41 gives 1 and is skipped, and 42 gives 2 and is
        // sent. So each profile sends at most once per two steps of f_19797_.
        if (vehicle.f_19797_ - previous < 2) {
            return;
        }
        // The value is recorded before sending, so a later call in the same window is skipped even
        // if this send fails.
        profileTicks.put(profile, vehicle.f_19797_);

        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> pilot),
            new LockStatePayload(
                vehicle.m_19879_(),
                profile.serializedId(),
                lock.target() == null ? -1 : lock.target().m_19879_(),
                lock.quality(),
                lock.signal(),
                lock.progress(),
                lock.phase().ordinal()
            )
        );
        // The warning is only tried on lock syncs that passed the throttle above.
        syncTargetWarning(vehicle, profile, lock);
    }

    /**
     * A warning goes out only when the target is a VehicleEntity flown by a ServerPlayer and the
     * lock has moved past SEARCHING.
     */
    private static synchronized void syncTargetWarning(VehicleEntity source, MissileProfile profile, HomingLockManager.LockSnapshot lock) {
        if (!(lock.target() instanceof VehicleEntity targetVehicle)
            || lock.phase() == HomingLockManager.LockPhase.SEARCHING
            || !(targetVehicle.m_6688_() instanceof ServerPlayer targetPilot)) {
            return;
        }

        int previous = LAST_WARNING_SYNC.getOrDefault(targetVehicle, Integer.MIN_VALUE / 2);
        // The gap is 4 here against 2 for lock state. For example, if two attackers lock the same
        // target at 10, the second is skipped until the target's f_19797_ reaches 14.
        if (targetVehicle.f_19797_ - previous < 4) {
            return;
        }
        LAST_WARNING_SYNC.put(targetVehicle, targetVehicle.f_19797_);
        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> targetPilot),
            new TargetLockWarningPayload(
                targetVehicle.m_19879_(),
                source.m_19879_(),
                profile.serializedId(),
                lock.phase().ordinal(),
                lock.signal()
            )
        );
    }

    /**
     * Not throttled: every call sends one packet, and the code is turned into HUD text by
     * CombatFeedback.accept on the client.
     */
    public static void sendCombatFeedback(ServerPlayer player, int code) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CombatFeedbackPayload(code));
    }

    /**
     * The check and the record happen in one synchronized step, so two requests at the same
     * f_19797_ cannot both pass.
     */
    private static synchronized boolean canCycleTarget(VehicleEntity vehicle) {
        int previous = LAST_TARGET_CYCLE.getOrDefault(vehicle, Integer.MIN_VALUE / 2);
        if (vehicle.f_19797_ - previous < 2) {
            return false;
        }
        LAST_TARGET_CYCLE.put(vehicle, vehicle.f_19797_);
        return true;
    }

    /**
     * Three m_130130_ ints, three floats, then phase; decodeLockState must read in exactly this
     * order.
     */
    private static void encodeLockState(LockStatePayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.vehicleId());
        buffer.m_130130_(payload.profile());
        buffer.m_130130_(payload.targetEntityId());
        buffer.writeFloat(payload.quality());
        buffer.writeFloat(payload.signal());
        buffer.writeFloat(payload.progress());
        buffer.m_130130_(payload.phase());
    }

    /**
     * Each argument reads the next field in the order encodeLockState wrote it.
     */
    private static LockStatePayload decodeLockState(FriendlyByteBuf buffer) {
        return new LockStatePayload(
            buffer.m_130242_(),
            buffer.m_130242_(),
            buffer.m_130242_(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.m_130242_()
        );
    }

    /**
     * Four m_130130_ ints, then signal as a float.
     */
    private static void encodeTargetLockWarning(TargetLockWarningPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.targetVehicleId());
        buffer.m_130130_(payload.sourceVehicleId());
        buffer.m_130130_(payload.profile());
        buffer.m_130130_(payload.phase());
        buffer.writeFloat(payload.signal());
    }

    private static TargetLockWarningPayload decodeTargetLockWarning(FriendlyByteBuf buffer) {
        return new TargetLockWarningPayload(
            buffer.m_130242_(),
            buffer.m_130242_(),
            buffer.m_130242_(),
            buffer.m_130242_(),
            buffer.readFloat()
        );
    }

    /**
     * direction is reduced to its sign on the server.
     */
    public record CycleTargetPayload(int profile, int direction) {
    }

    public record SelectSeekerPayload(int profile) {
    }

    public record SetFireModePayload(int mode) {
    }

    /**
     * -1 asks the server to choose from the top threat; 0 and 1 are kind ordinals; anything else
     * is ignored.
     */
    public record DeployCountermeasurePayload(int kind) {
    }

    /**
     * profile holds a serializedId, targetEntityId is -1 when there is no target, and phase is a
     * LockPhase ordinal.
     */
    public record LockStatePayload(int vehicleId, int profile, int targetEntityId, float quality, float signal, float progress, int phase) {
    }

    /**
     * phase is a LockPhase ordinal; it is never SEARCHING, because such locks are not sent.
     */
    public record TargetLockWarningPayload(int targetVehicleId, int sourceVehicleId, int profile, int phase, float signal) {
    }

    public record CombatFeedbackPayload(int code) {
    }
}
