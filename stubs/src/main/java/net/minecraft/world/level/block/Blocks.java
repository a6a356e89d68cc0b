// Stand-in for Minecraft (not served by any registry here): the few vanilla blocks the stand-in world is made of.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.m_284310_());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F).m_60999_());
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F));
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3_600_000.0F));

    private Blocks() {
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(name), new Block(properties));
    }
}
