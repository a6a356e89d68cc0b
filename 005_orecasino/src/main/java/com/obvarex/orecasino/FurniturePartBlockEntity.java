/*
 * Link record kept by each furniture part: the anchor position, the machine kind as a registry
 * path, and the facing. bind changes and syncs the link, and furnitureState rebuilds the full-size
 * machine state from it. tick removes the part when the link is out of range, names an unknown
 * kind, or no longer resolves to a machine. The same three fields are saved and sent to clients
 * under the Anchor, Machine and Facing keys.
 */
package com.obvarex.orecasino;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class FurniturePartBlockEntity extends BlockEntity {
    /**
     * Starts as the part's own position, which validDistance rejects, so an unbound part counts as
     * invalid.
     */
    private BlockPos anchor;
    private String machineKind = "";
    private Direction facing = Direction.NORTH;

    public FurniturePartBlockEntity(BlockPos pos, BlockState state) { super(OreCasinoMod.FURNITURE_PART_ENTITY.get(), pos, state); this.anchor = pos; }
    public BlockPos anchor() { return anchor; }
    public String machineKind() { return machineKind; }
    /**
     * Two coordinates may differ from the anchor by at most 1, and the third must be 0 or 1 steps
     * at or above it, excluding the anchor itself. That is a 3x3x2 box minus one position, or 17
     * allowed offsets.
     */
    public boolean validDistance() { return Math.abs(anchor.m_123341_() - f_58858_.m_123341_()) <= 1 && Math.abs(anchor.m_123343_() - f_58858_.m_123343_()) <= 1 && f_58858_.m_123342_() >= anchor.m_123342_() && f_58858_.m_123342_() - anchor.m_123342_() <= 1 && !f_58858_.equals(anchor); }
    /**
     * Returns early when nothing changed, so repeated binds neither mark the entity dirty nor
     * resend an update. The update call only runs once a level is attached.
     */
    public void bind(BlockPos anchor, String kind, Direction facing) { if (this.anchor.equals(anchor) && machineKind.equals(kind) && this.facing == facing) return; this.anchor = anchor.m_7949_(); machineKind = kind; this.facing = facing; m_6596_(); if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }
    /**
     * Only the five listed kinds are looked up, under the ore_casino namespace. An unknown kind,
     * or a block that is not a CasinoFurnitureBlock, yields null, which tick treats as a broken
     * link.
     */
    public BlockState furnitureState() { if (!List.of("slot_machine", "blackjack_machine", "roulette_machine", "derby_machine", "ore_hunt_machine").contains(machineKind)) return null; Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("ore_casino", machineKind)); return block instanceof CasinoFurnitureBlock ? block.m_49966_().m_61124_(CasinoFurnitureBlock.FACING, facing).m_61124_(CasinoFurniture.FULL_SIZE, true) : null; }

    public static void tick(Level level, BlockPos pos, BlockState state, FurniturePartBlockEntity link) {
        // The check runs only when level.m_46467_() plus the position's packed value is a multiple
        // of 20, so parts at different positions check on different ticks.
        if (level.f_46443_ || Math.floorMod(level.m_46467_() + pos.m_121878_(), 20) != 0) return;
        // Bad geometry or an unknown kind removes the part without needing the anchor.
        if (!link.validDistance() || link.furnitureState() == null) { level.m_7471_(pos, false); return; }
        // When level.m_46805_ rejects the anchor, the machine check is skipped and the part is
        // kept until a later pass.
        if (!level.m_46805_(link.anchor)) return;
        if (CasinoFurniture.resolveMachine(level, pos) == null) level.m_7471_(pos, false);
    }

    private void writeLink(CompoundTag tag) { tag.m_128356_("Anchor", anchor.m_121878_()); tag.m_128359_("Machine", machineKind); tag.m_128359_("Facing", facing.m_122433_()); }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); writeLink(tag); }
    /**
     * A tag without Anchor falls back to the part's own position, an invalid link. A Facing that
     * is missing, fails to parse or fails the axis check falls back to NORTH.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); anchor = tag.m_128441_("Anchor") ? BlockPos.m_122022_(tag.m_128454_("Anchor")) : f_58858_; machineKind = tag.m_128461_("Machine"); Direction stored = Direction.m_122402_(tag.m_128461_("Facing")); facing = stored != null && stored.m_122434_().m_122479_() ? stored : Direction.NORTH; }
    @Override public CompoundTag m_5995_() { CompoundTag tag = new CompoundTag(); writeLink(tag); return tag; }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
}
