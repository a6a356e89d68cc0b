/*
 * Ore Hunt machine block, adding nothing to the behaviour it inherits from CasinoFurnitureBlock.
 */
package com.obvarex.orecasino;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class OreHuntBlock extends CasinoFurnitureBlock { public OreHuntBlock(BlockBehaviour.Properties properties) { super(properties); } }
