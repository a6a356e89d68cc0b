// Stand-in for Minecraft (not served by any registry here): the game's registries, in the order they are filled.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only a few of Minecraft's registries are held here, and the entity type registry has no default,
 * while Minecraft's falls back to the pig.
 */
public final class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_, "minecraft:air");
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_, "minecraft:air");
    /** ENTITY_TYPE */
    public static final Registry<net.minecraft.world.entity.EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_, null);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = new Registry<>(Registries.f_256840_, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.f_279569_, null);

    /** Blocks first, then items, then the rest: the order in which registration runs. */
    public static final List<Registry<?>> ALL = List.of(f_256975_, f_257033_, f_256780_, SOUND_EVENT, BLOCK_ENTITY_TYPE, MENU, CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }
}
