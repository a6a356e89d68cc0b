// Stand-in for Minecraft (not served by any registry here): the few vanilla blocks the stand-in world is made of.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.m_284310_());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F).m_60999_());
    /** DIRT */
    public static final Block f_50493_ = register("dirt", soft(0.5F));
    public static final Block f_50440_ = register("grass_block", soft(0.6F));
    public static final Block f_50546_ = register("coarse_dirt", soft(0.5F));
    public static final Block f_152549_ = register("rooted_dirt", soft(0.5F));
    public static final Block f_50599_ = register("podzol", soft(0.5F));
    public static final Block f_50195_ = register("mycelium", soft(0.6F));
    public static final Block f_49992_ = register("sand", soft(0.5F));
    public static final Block f_49993_ = register("red_sand", soft(0.5F));
    public static final Block f_49994_ = register("gravel", soft(0.6F));
    public static final Block f_220864_ = register("mud", soft(0.5F));
    public static final Block f_50125_ = register("snow", soft(0.1F));
    public static final Block f_50127_ = register("snow_block", soft(0.2F));
    public static final Block f_152499_ = register("powder_snow", soft(0.25F));
    public static final Block f_50135_ = register("soul_sand", soft(0.5F));
    public static final Block f_50126_ = register("ice", soft(0.5F));
    public static final Block f_50354_ = register("packed_ice", soft(0.5F));
    public static final Block f_50568_ = register("blue_ice", soft(2.8F));
    public static final Block f_50449_ = register("frosted_ice", soft(0.5F));
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3_600_000.0F));

    private Blocks() {
    }

    private static BlockBehaviour.Properties soft(float strength) { return BlockBehaviour.Properties.m_284310_().m_60913_(strength, strength); }

    /**
     * Every entry is a plain Block with only its destroy time set. In Minecraft many of these
     * blocks are subclasses and also carry sound, map colour and other properties.
     */
    private static Block register(String name, BlockBehaviour.Properties properties) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(name), new Block(properties));
    }
}
