/*
 * Gives the casino machines their multi-cell form. Box geometry for each machine kind is read once
 * from a bundled JSON resource, rotated to the block's facing, and cut into per-cell collision and
 * outline shapes that are cached. A full-size machine keeps its block entity at an anchor cell and
 * fills its other cells with part blocks whose entities point back to the anchor. resolveMachine
 * follows that link, while ensureParts, removeVerifiedParts and cleanupParts create, rebind or
 * remove parts. Resizing, placement and the periodic tick re-check the anchor's state and block
 * entity after each world change, and fall back to compact size when parts cannot be kept.
 */
package com.obvarex.orecasino;

import com.obvarex.orecasino.menu.BlackjackMachineMenu;
import com.obvarex.orecasino.menu.CasinoOwnerMenu;
import com.obvarex.orecasino.menu.DerbyMachineMenu;
import com.obvarex.orecasino.menu.OreHuntMenu;
import com.obvarex.orecasino.menu.RouletteMachineMenu;
import com.obvarex.orecasino.menu.SlotMachineMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CasinoFurniture {
    /**
     * Block state flag choosing between the compact one-cell form and the full multi-cell form;
     * every routine here reads it from the anchor's state.
     */
    public static final BooleanProperty FULL_SIZE = BooleanProperty.m_61465_("full_size");

    /**
     * Per-kind geometry in block units: the two lists are collision fragments for each size, and
     * the two single boxes are the outer bounds used for outline shapes and for working out
     * occupied cells.
     */
    private record Geometry(List<AABB> compact, List<AABB> full, AABB compactBounds, AABB fullBounds) {}

    /**
     * Loaded once during class initialization; loadGeometry throws on any problem, so bad data
     * makes initialization of this class fail.
     */
    private static final Map<String, Geometry> GEOMETRY = loadGeometry();

    /**
     * Cache key for one cell's shape; the relative cell is stored as plain ints so equal offsets
     * match whichever position object was passed.
     */
    private record ShapeKey(
            String kind, Direction facing, boolean full, int x, int y, int z, boolean collision) {}

    /**
     * Filled lazily by shape(); computeIfAbsent on this concurrent map builds each key's shape
     * once and then reuses it.
     */
    private static final Map<ShapeKey, VoxelShape> SHAPES = new ConcurrentHashMap<>();

    private CasinoFurniture() {}


    /**
     * Requires an entry for each of the five listed kinds; a missing entry yields a null object,
     * and that or any parse or range error is rethrown as IllegalStateException with the cause
     * attached.
     */
    private static Map<String, Geometry> loadGeometry() {
        try (InputStream stream = CasinoFurniture.class.getResourceAsStream(
                "/assets/ore_casino/furniture_shapes.json")) {
            // getResourceAsStream returns null when the resource is absent, so that case gets its
            // own message.
            if (stream == null) {
                throw new IllegalStateException("Furniture geometry is missing");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            Map<String, Geometry> result = new LinkedHashMap<>();
            for (String key : List.of(
                    "slot_machine",
                    "blackjack_machine",
                    "roulette_machine",
                    "derby_machine",
                    "ore_hunt_machine")) {
                JsonObject entry = root.getAsJsonObject(key);
                result.put(key, new Geometry(
                        boxes(entry.getAsJsonArray("compact")),
                        boxes(entry.getAsJsonArray("full")),
                        box(entry.getAsJsonArray("compactBounds")),
                        box(entry.getAsJsonArray("fullBounds"))));
            }
            // The unmodifiable copy keeps the shared table from changing after load.
            return Map.copyOf(result);
        } catch (Exception error) {
            throw new IllegalStateException("Invalid furniture geometry", error);
        }
    }

    private static List<AABB> boxes(JsonArray values) {
        List<AABB> result = new ArrayList<>();
        for (JsonElement value : values) {
            result.add(box(value.getAsJsonArray()));
        }
        return List.copyOf(result);
    }

    /**
     * Reads one box as six JSON numbers in pixel units, min corner then max corner, and divides by
     * 16 to get block units; for example [0, 0, 0, 32, 16, 16] becomes x 0..2, y 0..1, z 0..1.
     */
    private static AABB box(JsonArray values) {
        if (values.size() != 6) {
            throw new IllegalArgumentException("Expected six furniture coordinates");
        }
        double[] coords = new double[6];
        for (int i = 0; i < 6; i++) {
            coords[i] = values.get(i).getAsDouble() / 16.0D;
            // Each coordinate must be finite and between 0 and 2 blocks, i.e. 0 to 32 in the file;
            // this limit is what keeps every rotated cell inside the region ownedParts scans.
            if (!Double.isFinite(coords[i]) || coords[i] < 0.0D || coords[i] > 2.0D) {
                throw new IllegalArgumentException("Furniture outside two cells");
            }
        }
        // A min that is not strictly below its max would give a box with no volume, so it is
        // rejected.
        if (coords[0] >= coords[3] || coords[1] >= coords[4] || coords[2] >= coords[5]) {
            throw new IllegalArgumentException("Empty furniture fragment");
        }
        return new AABB(
                coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
    }

    public static boolean isMachine(BlockState state) {
        return state.m_60734_() instanceof CasinoFurnitureBlock;
    }

    /**
     * Path of the block's registry id, without namespace; the same string keys GEOMETRY, is stored
     * in part links and selects the menu in open.
     */
    public static String kind(BlockState state) {
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).m_135815_();
    }

    /**
     * Throws IllegalArgumentException when the block's kind is not one of the loaded entries.
     */
    private static Geometry geometry(BlockState state) {
        Geometry value = GEOMETRY.get(kind(state));
        if (value == null) {
            throw new IllegalArgumentException("Not casino furniture");
        }
        return value;
    }


    // Turns a north-facing box to the given facing; anything else is returned unchanged.
    private static AABB rotate(AABB bounds, Direction facing) {
        return switch (facing) {
            // Quarter turn with x' = 1 - z and z' = x, pivoting on the centre of the anchor cell:
            // a north box spanning x 0..2, z 0..1 becomes x 0..1, z 0..2.
            case EAST -> new AABB(
                    1.0 - bounds.f_82293_,
                    bounds.f_82289_,
                    bounds.f_82288_,
                    1.0 - bounds.f_82290_,
                    bounds.f_82292_,
                    bounds.f_82291_);
            // Half turn, x' = 1 - x and z' = 1 - z, so a north box spanning x 0..2 ends up at x
            // -1..1, reaching into the cell on the other side of the anchor.
            case SOUTH -> new AABB(
                    1.0 - bounds.f_82291_,
                    bounds.f_82289_,
                    1.0 - bounds.f_82293_,
                    1.0 - bounds.f_82288_,
                    bounds.f_82292_,
                    1.0 - bounds.f_82290_);
            // x' = z and z' = 1 - x; a north box spanning x 0..2, z 0..1 becomes x 0..1, z -1..1.
            case WEST -> new AABB(
                    bounds.f_82290_,
                    bounds.f_82289_,
                    1.0 - bounds.f_82291_,
                    bounds.f_82293_,
                    bounds.f_82292_,
                    1.0 - bounds.f_82288_);
            // North, and the vertical directions, keep the stored layout.
            default -> bounds;
        };
    }

    /**
     * Converts the rotated full bounds to whole-cell offsets from the anchor; the 1e-7 nudges keep
     * a face lying exactly on a cell boundary from claiming the neighbouring cell, so bounds x
     * 0..2 give floor(0.0000001) = 0 to floor(1.9999999) = 1, cells 0 and 1 but not 2. Compact or
     * non-machine states occupy only the anchor.
     */
    public static List<BlockPos> occupiedCells(BlockPos anchor, BlockState state) {
        if (!isMachine(state) || !state.m_61143_(FULL_SIZE)) {
            return List.of(anchor.m_7949_());
        }
        AABB bounds = rotate(geometry(state).fullBounds, state.m_61143_(CasinoFurnitureBlock.FACING));
        List<BlockPos> result = new ArrayList<>();
        for (int x = (int) Math.floor(bounds.f_82288_ + 1.0E-7D);
                x <= (int) Math.floor(bounds.f_82291_ - 1.0E-7D);
                x++) {
            for (int y = (int) Math.floor(bounds.f_82289_ + 1.0E-7D);
                    y <= (int) Math.floor(bounds.f_82292_ - 1.0E-7D);
                    y++) {
                for (int z = (int) Math.floor(bounds.f_82290_ + 1.0E-7D);
                        z <= (int) Math.floor(bounds.f_82293_ - 1.0E-7D);
                        z++) {
                    // Positions are absolute; the loops cover every cell the box touches, for
                    // example four cells for a 2 by 2 by 1 box.
                    result.add(anchor.m_7918_(x, y, z));
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Returns the piece of the machine's shape inside one cell, given as an offset from the
     * anchor; collision selects the detailed fragments, otherwise the single bounds box is used.
     */
    public static VoxelShape shape(BlockState state, BlockPos relativeCell, boolean collision) {
        if (!isMachine(state)) {
            return Shapes.m_83040_();
        }
        ShapeKey key = new ShapeKey(
                kind(state),
                state.m_61143_(CasinoFurnitureBlock.FACING),
                state.m_61143_(FULL_SIZE),
                relativeCell.m_123341_(),
                relativeCell.m_123342_(),
                relativeCell.m_123343_(),
                collision);
        return SHAPES.computeIfAbsent(key,
                ignored -> buildShape(state, relativeCell, collision));
    }

    /**
     * Each fragment is rotated, moved so the requested cell spans 0..1, then clipped to that cell;
     * for relative cell (1,0,0) a fragment x 0..2 moves to -1..1 and is clipped to 0..1, while one
     * spanning x 0..1 lands at -1..0 and is dropped.
     */
    private static VoxelShape buildShape(BlockState state, BlockPos relativeCell, boolean collision) {
        Geometry geometry = geometry(state);
        boolean full = state.m_61143_(FULL_SIZE);
        List<AABB> fragments = collision
                ? full ? geometry.full : geometry.compact
                : List.of(full ? geometry.fullBounds : geometry.compactBounds);
        Direction facing = state.m_61143_(CasinoFurnitureBlock.FACING);
        VoxelShape result = Shapes.m_83040_();
        for (AABB raw : fragments) {
            AABB moved = rotate(raw, facing).m_82386_(
                    -relativeCell.m_123341_(), -relativeCell.m_123342_(), -relativeCell.m_123343_());
            double x0 = Math.max(0.0D, moved.f_82288_);
            double y0 = Math.max(0.0D, moved.f_82289_);
            double z0 = Math.max(0.0D, moved.f_82290_);
            double x1 = Math.min(1.0D, moved.f_82291_);
            double y1 = Math.min(1.0D, moved.f_82292_);
            double z1 = Math.min(1.0D, moved.f_82293_);
            // Fragments that do not reach into this cell clip to an empty or inverted range and
            // are skipped.
            if (x1 <= x0 || y1 <= y0 || z1 <= z0) {
                continue;
            }
            result = Shapes.m_83110_(result, Shapes.m_83048_(x0, y0, z0, x1, y1, z1));
        }
        return result.m_83296_();
    }


    /**
     * True only when the position holds a part block whose entity passes validDistance and records
     * exactly this anchor and kind; a part entity under a different block does not count.
     */
    private static boolean ownsPart(BlockGetter level, BlockPos part, BlockPos anchor, String machineKind) {
        return level.m_8055_(part).m_60734_() instanceof FurniturePartBlock
                && level.m_7702_(part) instanceof FurniturePartBlockEntity link
                && link.validDistance()
                && link.anchor().equals(anchor)
                && link.machineKind().equals(machineKind);
    }

    /**
     * Maps a position to its machine: the anchor itself, or a part whose link is still backed by a
     * full-size machine of the same kind that currently occupies that position; stale links, such
     * as a part left after the anchor turned compact or changed facing, give null.
     */
    public static CasinoMachineBlockEntity resolveMachine(BlockGetter level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine) {
            return machine;
        }
        if (!(level.m_7702_(pos) instanceof FurniturePartBlockEntity link) || !link.validDistance()) {
            return null;
        }
        // When the getter is a Level, the anchor must already be loaded; otherwise the part
        // resolves to null.
        if (level instanceof Level world && !world.m_46805_(link.anchor())) {
            return null;
        }
        BlockState state = level.m_8055_(link.anchor());
        if (!isMachine(state)
                || !state.m_61143_(FULL_SIZE)
                || !kind(state).equals(link.machineKind())
                || !occupiedCells(link.anchor(), state).contains(pos)) {
            return null;
        }
        return level.m_7702_(link.anchor()) instanceof CasinoMachineBlockEntity machine ? machine : null;
    }

    /**
     * A linked cell defers to the machine's own rule; any other block may be broken unless it is a
     * part block, so an unlinked part cannot be broken through this check.
     */
    public static boolean canPlayerBreak(BlockGetter level, BlockPos pos, Player player) {
        CasinoMachineBlockEntity machine = resolveMachine(level, pos);
        return machine != null ? machine.canBreak(player) : !(level.m_8055_(pos).m_60734_()
                        instanceof FurniturePartBlock);
    }

    /**
     * World-only check without player permissions: every occupied cell must pass the level's
     * bounds check, lie inside the world border and be loaded, each non-anchor cell must be air or
     * a part already linked to this anchor and kind, and no entity may overlap the combined
     * collision shape.
     */
    public static boolean canPlaceFull(Level level, BlockPos anchor, BlockState fullState) {
        if (!isMachine(fullState) || !fullState.m_61143_(FULL_SIZE)) {
            return false;
        }
        for (BlockPos cell : occupiedCells(anchor, fullState)) {
            if (!level.m_46739_(cell)
                    || !level.m_6857_().m_61937_(cell)
                    || !level.m_46805_(cell)) {
                return false;
            }
            // The anchor is skipped because it holds the machine block itself.
            if (!cell.equals(anchor)
                    && !level.m_8055_(cell).m_60795_()
                    && !ownsPart(level, cell, anchor, kind(fullState))) {
                return false;
            }
        }
        return entitiesClear(level, anchor, fullState);
    }

    /**
     * Both the level's interaction permission for the position and the player's own use check at
     * that position, facing up with an empty stack, must allow it.
     */
    private static boolean playerMayBuildCell(Level level, BlockPos pos, Player player) {
        return level.m_7966_(player, pos)
                && player.m_36204_(pos, Direction.UP, ItemStack.f_41583_);
    }

    /**
     * Adds per-player permission on every occupied cell to canPlaceFull; a null player always
     * fails.
     */
    public static boolean canPlayerPlaceFull(Level level, BlockPos anchor, BlockState state, Player player) {
        if (player == null || !canPlaceFull(level, anchor, state)) {
            return false;
        }
        for (BlockPos cell : occupiedCells(anchor, state)) {
            if (!playerMayBuildCell(level, cell, player)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the whole collision shape in world coordinates: each cell's local shape is looked up
     * by its offset from the anchor and moved by the cell's absolute position, then the level is
     * asked whether any entity overlaps it; a compact state uses only the anchor cell.
     */
    private static boolean entitiesClear(Level level, BlockPos anchor, BlockState state) {
        VoxelShape whole = Shapes.m_83040_();
        for (BlockPos cell : occupiedCells(anchor, state)) {
            whole = Shapes.m_83110_(whole,
                    shape(state, cell.m_121996_(anchor), true)
                            .m_83216_(cell.m_123341_(), cell.m_123342_(), cell.m_123343_()));
        }
        return level.m_5450_(null, whole);
    }


    /**
     * Preconditions shared by the preview and the real resize: the player may use and manage the
     * machine, it has an owner, no menu is open on it and no round is running.
     */
    public static boolean canResize(CasinoMachineBlockEntity machine, Player player) {
        return machine.usable(player)
                && machine.canManage(player)
                && machine.owner() != null
                && !machine.isOpen()
                && machine.activeRound() == null;
    }

    /**
     * Re-validates the anchor: the block entity must not be removed, the anchor loaded, the state
     * identical to the expected one including facing and size, and the block entity the very same
     * object; resize and part code call it again after each block change, since those changes may
     * set off neighbour updates.
     */
    private static boolean anchorMatches(
            Level level, BlockPos anchor, BlockState expected, CasinoMachineBlockEntity owner) {
        return owner != null
                && !owner.m_58901_()
                && isMachine(expected)
                && level.m_46805_(anchor)
                && level.m_8055_(anchor).equals(expected)
                && level.m_7702_(anchor) == owner;
    }

    /**
     * Shrinking only needs the compact collision box free of entities; growing needs the full
     * placement and permission checks.
     */
    private static boolean canChangeTo(
            CasinoMachineBlockEntity machine, Player player, BlockState target) {
        Level level = machine.m_58904_();
        BlockPos anchor = machine.m_58899_();
        if (level == null || !isMachine(target)) {
            return false;
        }
        return !target.m_61143_(FULL_SIZE)
                ? entitiesClear(level, anchor, target)
                : canPlayerPlaceFull(level, anchor, target, player);
    }

    /**
     * Preview of resize that applies the same checks to the toggled state without changing any
     * block.
     */
    public static boolean canResizeNow(CasinoMachineBlockEntity machine, Player player) {
        if (!canResize(machine, player) || machine.m_58904_() == null) {
            return false;
        }
        BlockState state = machine.m_58904_().m_8055_(machine.m_58899_());
        return anchorMatches(machine.m_58904_(), machine.m_58899_(), state, machine)
                && canChangeTo(machine, player, state.m_61124_(FULL_SIZE, !state.m_61143_(FULL_SIZE)));
    }


    /**
     * Toggles FULL_SIZE on the anchor; parts owned beforehand are recorded first, so when
     * shrinking, or when the anchor no longer matches right after the state change, exactly those
     * parts can be removed, and when growing a failed part build restores the old state.
     */
    public static boolean resize(CasinoMachineBlockEntity machine, Player player) {
        if (!canResize(machine, player) || machine.m_58904_() == null) {
            return false;
        }
        Level level = machine.m_58904_();
        BlockPos anchor = machine.m_58899_();
        BlockState old = level.m_8055_(anchor);
        if (!anchorMatches(level, anchor, old, machine)) {
            return false;
        }
        boolean full = !old.m_61143_(FULL_SIZE);
        BlockState next = old.m_61124_(FULL_SIZE, full);
        if (!canChangeTo(machine, player, next)) {
            return false;
        }
        // Snapshot taken before the state change so later removal only touches parts that belonged
        // to this machine at that moment.
        List<PartProof> previous = ownedParts(level, anchor, kind(old));
        // Flag 3 notifies neighbours and sends the change to clients.
        if (!level.m_7731_(anchor, next, 3)) {
            return false;
        }
        if (!anchorMatches(level, anchor, next, machine)) {
            removeVerifiedParts(level, previous, List.of(), machine);
            return false;
        }
        if (full) {
            // ensureParts removes its own partial work on failure; the anchor is reverted only if
            // it is still this machine in the new state.
            if (!ensureParts(level, anchor, next, player)) {
                if (anchorMatches(level, anchor, next, machine)) {
                    level.m_7731_(anchor, old, 3);
                }
                return false;
            }
        } else {
            removeVerifiedParts(level, previous, List.of(), machine);
        }
        if (!anchorMatches(level, anchor, next, machine)) {
            return false;
        }
        machine.m_6596_();
        return true;
    }

    /**
     * Snapshot of a part when it was seen: position, the exact block entity object, and the anchor
     * and kind it held then; removeVerifiedParts deletes a part only when all of these still
     * match, so a block replaced or rebound in between is left alone.
     */
    private record PartProof(
            BlockPos pos, FurniturePartBlockEntity link, BlockPos anchor, String kind) {}

    private static PartProof proof(BlockPos pos, FurniturePartBlockEntity link) {
        return new PartProof(
                pos.m_7949_(), link, link.anchor().m_7949_(), link.machineKind());
    }

    /**
     * Scans x and z from -1 to 1 and y from 0 to 1, the 17 cells around the anchor; since box()
     * limits geometry to 0..2 and rotation maps that range into -1..1 horizontally, this region
     * holds every cell any facing can occupy.
     */
    private static List<PartProof> ownedParts(
            Level level, BlockPos anchor, String kind) {
        List<PartProof> result = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos pos = anchor.m_7918_(x, y, z);
                    if (!pos.equals(anchor)
                            && level.m_46805_(pos)
                            && ownsPart(level, pos, anchor, kind)) {
                        result.add(proof(
                                pos, (FurniturePartBlockEntity) level.m_7702_(pos)));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Server side only; positions in keep are skipped, as are unloaded ones and any whose block,
     * entity object, anchor or kind differ from the proof, and a remaining part is removed only
     * when it resolves to no machine or to the expected owner, so a part claimed by another
     * machine survives.
     */
    private static void removeVerifiedParts(
            Level level,
            List<PartProof> proofs,
            List<BlockPos> keep,
            CasinoMachineBlockEntity expectedOwner) {
        if (level.f_46443_) {
            return;
        }
        for (PartProof proof : proofs) {
            if (keep.contains(proof.pos)
                    || !level.m_46805_(proof.pos)
                    || !(level.m_8055_(proof.pos).m_60734_() instanceof FurniturePartBlock)
                    || level.m_7702_(proof.pos) != proof.link
                    || !proof.link.anchor().equals(proof.anchor)
                    || !proof.link.machineKind().equals(proof.kind)) {
                continue;
            }
            CasinoMachineBlockEntity currentOwner = resolveMachine(level, proof.pos);
            if (currentOwner == null || currentOwner == expectedOwner) {
                level.m_7471_(proof.pos, false);
            }
        }
    }

    /**
     * Failure helper for ensureParts: tears down every recorded part, old and new, and returns
     * false for the caller to pass on.
     */
    private static boolean failedParts(
            Level level, List<PartProof> proofs, CasinoMachineBlockEntity owner) {
        removeVerifiedParts(level, proofs, List.of(), owner);
        return false;
    }

    /**
     * Builds parts without any player permission checks.
     */
    public static boolean ensureParts(Level level, BlockPos anchor, BlockState state) {
        return ensureParts(level, anchor, state, null);
    }

    /**
     * Makes every non-anchor cell of a full-size machine a part bound to the anchor in three
     * passes: the actor's permission on all cells, a dry run that each cell is placeable, then
     * placement and binding with the anchor re-checked around each world change; any failure
     * removes all recorded parts and returns false.
     */
    public static boolean ensureParts(
            Level level, BlockPos anchor, BlockState state, Player actor) {
        if (level.f_46443_ || !isMachine(state) || !state.m_61143_(FULL_SIZE)) {
            return false;
        }
        CasinoMachineBlockEntity owner =
                level.m_7702_(anchor) instanceof CasinoMachineBlockEntity machine ? machine : null;
        if (!anchorMatches(level, anchor, state, owner)) {
            return false;
        }
        String kind = kind(state);
        // Parts already bound before this call; on failure they are removed along with the new
        // ones.
        List<PartProof> proofs = ownedParts(level, anchor, kind);
        List<BlockPos> wanted = occupiedCells(anchor, state);
        if (actor != null) {
            for (BlockPos cell : wanted) {
                if (!playerMayBuildCell(level, cell, actor)) {
                    return failedParts(level, proofs, owner);
                }
            }
        }
        for (BlockPos cell : wanted) {
            if (cell.equals(anchor)) {
                continue;
            }
            // Dry run over all cells, so a blocked cell fails before any new part is placed.
            if (!level.m_46739_(cell)
                    || !level.m_6857_().m_61937_(cell)
                    || !level.m_46805_(cell)
                    || (!level.m_8055_(cell).m_60795_()
                            && !ownsPart(level, cell, anchor, kind))) {
                return failedParts(level, proofs, owner);
            }
        }
        for (BlockPos cell : wanted) {
            if (cell.equals(anchor)) {
                continue;
            }
            if (!anchorMatches(level, anchor, state, owner)) {
                return failedParts(level, proofs, owner);
            }
            // Permissions are checked again for each cell because each placement may have changed
            // the world.
            if (actor != null
                    && (!playerMayBuildCell(level, anchor, actor)
                            || !playerMayBuildCell(level, cell, actor))) {
                return failedParts(level, proofs, owner);
            }
            boolean existing = ownsPart(level, cell, anchor, kind);
            // A new part goes only into air and is created with the part block's default state.
            if (!existing
                    && (!level.m_8055_(cell).m_60795_()
                            || !level.m_7731_(cell, OreCasinoMod.FURNITURE_PART.get().m_49966_(), 3))) {
                return failedParts(level, proofs, owner);
            }
            if (!(level.m_7702_(cell) instanceof FurniturePartBlockEntity link)
                    || !(level.m_8055_(cell).m_60734_() instanceof FurniturePartBlock)) {
                return failedParts(level, proofs, owner);
            }
            if (!existing) {
                // A freshly placed part must still report an empty kind and its own position as
                // anchor; anything else counts as failure.
                if (!link.machineKind().isEmpty() || !link.anchor().equals(cell)) {
                    return failedParts(level, proofs, owner);
                }
                // This proof records the part while unbound, so cleanup still matches and removes
                // it if a check fails before binding; after binding the second proof takes over,
                // since the first no longer matches.
                proofs.add(proof(cell, link));
            } else if (!ownsPart(level, cell, anchor, kind)) {
                return failedParts(level, proofs, owner);
            }
            if (!anchorMatches(level, anchor, state, owner)) {
                return failedParts(level, proofs, owner);
            }
            // Binding stores the anchor, kind and facing in the part entity.
            link.bind(anchor, kind, state.m_61143_(CasinoFurnitureBlock.FACING));
            proofs.add(proof(cell, link));
        }
        if (!anchorMatches(level, anchor, state, owner)) {
            return failedParts(level, proofs, owner);
        }
        // Removes parts that were owned before but lie outside the current layout, while keeping
        // every wanted cell.
        removeVerifiedParts(level, proofs, wanted, owner);
        return anchorMatches(level, anchor, state, owner);
    }

    /**
     * Placement without an actor, so parts are built without permission checks.
     */
    public static void afterPlacement(Level level, BlockPos pos, BlockState state) {
        afterPlacement(level, pos, state, null, false);
    }

    /**
     * Placement by a player: the full size must also pass canPlayerPlaceFull, which a null actor
     * never does, so that case falls back to compact.
     */
    public static void afterPlacement(
            Level level, BlockPos pos, BlockState state, Player actor) {
        afterPlacement(level, pos, state, actor, true);
    }

    /**
     * If the placement is not allowed, ensureParts is not tried; when either step fails and the
     * machine is still at this anchor, it is set to compact size rather than removed.
     */
    private static void afterPlacement(
            Level level, BlockPos pos, BlockState state, Player actor, boolean requiresActor) {
        if (level.f_46443_ || !isMachine(state) || !state.m_61143_(FULL_SIZE)) {
            return;
        }
        CasinoMachineBlockEntity owner =
                level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine ? machine : null;
        boolean allowed = !requiresActor || canPlayerPlaceFull(level, pos, state, actor);
        if ((!allowed || !ensureParts(level, pos, state, actor))
                && anchorMatches(level, pos, state, owner)) {
            level.m_7731_(pos, state.m_61124_(FULL_SIZE, false), 3);
        }
    }

    /**
     * Keeps a full-size machine's parts in place by running ensureParts without a player and
     * shrinking to compact size if that fails; for example game time 39 at a position whose long
     * value is 1 gives (39 + 1) mod 20 = 0, so that tick runs.
     */
    public static void tick(Level level, BlockPos pos, BlockState state) {
        // Checks the parts only once every 20 ticks, staggered by position.
        if (level.f_46443_
                || !state.m_61143_(FULL_SIZE)
                || Math.floorMod(level.m_46467_() + pos.m_121878_(), 20L) != 0L) {
            return;
        }
        // If any occupied cell is unloaded the check waits for a later tick, since ensureParts
        // would fail on that cell and shrink the machine.
        for (BlockPos cell : occupiedCells(pos, state)) {
            if (!level.m_46805_(cell)) {
                return;
            }
        }
        CasinoMachineBlockEntity owner =
                level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine ? machine : null;
        if (!ensureParts(level, pos, state) && anchorMatches(level, pos, state, owner)) {
            level.m_7731_(pos, state.m_61124_(FULL_SIZE, false), 3);
        }
    }


    /**
     * Uses the anchor's current state; the three-argument form takes the old state for when the
     * machine block has already been replaced.
     */
    public static void cleanupParts(Level level, BlockPos anchor) {
        cleanupParts(level, anchor, level.m_8055_(anchor));
    }

    /**
     * Removes every verified part bound to this anchor and kind; with no machine entity left the
     * owner is null, and parts that resolve to no machine are still removed.
     */
    public static void cleanupParts(Level level, BlockPos anchor, BlockState oldState) {
        if (level.f_46443_ || !isMachine(oldState)) {
            return;
        }
        CasinoMachineBlockEntity owner =
                level.m_7702_(anchor) instanceof CasinoMachineBlockEntity machine ? machine : null;
        removeVerifiedParts(
                level,
                ownedParts(level, anchor, kind(oldState)),
                List.of(),
                owner);
    }

    /**
     * The client reports success without doing anything; the server resolves the machine from the
     * anchor or any part and opens a menu bound to the anchor rather than the clicked cell.
     */
    public static InteractionResult open(Level level, BlockPos pos, Player player) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        CasinoMachineBlockEntity machine = resolveMachine(level, pos);
        if (machine == null || !machine.usable(player)) {
            return InteractionResult.FAIL;
        }
        BlockPos anchor = machine.m_58899_();
        String path = kind(machine.m_58900_());
        // Sneaking managers get the management menu; everyone else gets the game for the machine's
        // kind.
        if (player.m_6144_() && machine.canManage(player)) {
            player.m_5893_(new SimpleMenuProvider(
                    (id, inv, p) -> new CasinoOwnerMenu(id, inv, machine),
                    Component.m_237115_("business.ore_casino.management")));
        } else {
            player.m_5893_(new SimpleMenuProvider(
                    (id, inv, p) -> switch (path) {
                        case "slot_machine" -> new SlotMachineMenu(id, inv, level, anchor);
                        case "blackjack_machine" -> new BlackjackMachineMenu(id, inv, level, anchor);
                        case "roulette_machine" -> new RouletteMachineMenu(id, inv, level, anchor);
                        case "derby_machine" -> new DerbyMachineMenu(id, inv, level, anchor);
                        // Any kind not listed above, which among the five loaded geometry kinds is
                        // only ore_hunt_machine, opens the ore hunt menu.
                        default -> new OreHuntMenu(id, inv, level, anchor);
                    },
                    Component.m_237115_("menu.ore_casino." + path)));
        }
        return InteractionResult.SUCCESS;
    }
}
