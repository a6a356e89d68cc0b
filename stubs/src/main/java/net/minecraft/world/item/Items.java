// Stand-in for Minecraft (not served by any registry here): the vanilla items the mods name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Air is a BlockItem in this stub, while Minecraft's is an AirItem, which is not a block item.
     */
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item DIRT = register("dirt", new BlockItem(Blocks.f_50493_, new Item.Properties()));
    /**
     * TNT, chest, furnace and the minecarts are plain items in this stub and place nothing, while
     * in Minecraft their use places their block or cart.
     */
    public static final Item f_41996_ = register("tnt");
    public static final Item f_42406_ = register("bread");
    public static final Item f_42410_ = register("apple");
    public static final Item f_42413_ = register("coal");
    public static final Item f_42415_ = register("diamond");
    public static final Item f_42416_ = register("iron_ingot");
    public static final Item f_42417_ = register("gold_ingot");
    public static final Item f_42418_ = register("netherite_ingot");
    public static final Item f_42436_ = register("golden_apple");
    public static final Item f_42449_ = register("minecart");
    public static final Item f_42451_ = register("redstone");
    public static final Item f_42518_ = register("slime_ball");
    public static final Item f_42519_ = register("chest");
    public static final Item f_42520_ = register("furnace");
    public static final Item f_42534_ = register("lapis_lazuli");
    public static final Item f_42584_ = register("ender_pearl");
    public static final Item f_42585_ = register("blaze_rod");
    public static final Item f_42616_ = register("emerald");
    public static final Item f_42693_ = register("tnt_minecart");
    public static final Item f_42747_ = register("totem_of_undying");
    public static final Item f_151052_ = register("copper_ingot");

    private Items() {
    }

    private static Item register(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        if (item instanceof BlockItem blockItem) blockItem.m_40614_().setItem(item);
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(name), item);
    }
}
