// Stand-in for Minecraft (not served by any registry here): what every block can do; Properties hold its strength and kind.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getDestroyProgress: the share of the block one tick of mining takes. */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        if (properties.destroyTime < 0) return 0.0F;
        if (properties.destroyTime == 0) return 1.0F;
        // The player is ignored here. Tool speed is taken as 1 and the correct tool as never held,
        // so a block needing one divides by 100 and others by 30. Minecraft uses the player's tool
        // speed and tool check. Stone: 1 / 1.5 / 100 ≈ 0.0067 a tick.
        return 1.0F / properties.destroyTime / (properties.requiresTool ? 100 : 30);
    }

    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    /** mirror */
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }
    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }
    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return m_5940_(state, level, pos, context); }

    /** onRemove */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
    }

    public static class Properties {
        float destroyTime;
        boolean requiresTool;

        /** of */
        public static Properties m_284310_() { return new Properties(); }
        /**
         * Map colour, push reaction, sound, occlusion and explosion resistance are accepted and
         * dropped; Minecraft keeps them.
         */
        public Properties m_284180_(MapColor color) { return this; }
        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }
        public Properties m_278166_(PushReaction reaction) { return this; }
        public Properties m_60918_(SoundType type) { return this; }
        /** noOcclusion */
        public Properties m_60955_() { return this; }
        /** requiresCorrectToolForDrops */
        public Properties m_60999_() { requiresTool = true; return this; }
    }
}
