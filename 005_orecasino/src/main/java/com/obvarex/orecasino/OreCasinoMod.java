/*
 * Registers the casino's blocks, block items, menu types, creative tab and block entity types
 * through deferred registers, and hooks three game events. Each static field holds a
 * RegistryObject handle whose supplier runs only when its registry fires, so item, tab and block
 * entity suppliers can call get() on block handles declared earlier. The constructor attaches
 * every deferred register to the mod event bus and adds listeners on the Forge bus for config
 * loading at server start, break protection for machines, and command registration. The public
 * static handles are the shared state of this class.
 */
package com.obvarex.orecasino;

import com.obvarex.orecasino.menu.BlackjackMachineMenu;
import com.obvarex.orecasino.menu.CasinoHistoryMenu;
import com.obvarex.orecasino.menu.CasinoOwnerMenu;
import com.obvarex.orecasino.menu.DerbyMachineMenu;
import com.obvarex.orecasino.menu.OreHuntMenu;
import com.obvarex.orecasino.menu.RouletteMachineMenu;
import com.obvarex.orecasino.menu.SlotMachineMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(OreCasinoMod.MOD_ID)
public final class OreCasinoMod {

    /**
     * Namespace for every register below, so each entry's id becomes this value, a colon and the
     * registered name, for example ore_casino:slot_machine.
     */
    public static final String MOD_ID = "ore_casino";
    /**
     * Entries added here are only queued while the class initialises; they reach the game registry
     * after the constructor passes this register to the mod event bus.
     */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);
    /**
     * The creative tab register is keyed by the vanilla registry key rather than a Forge registry
     * field.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
        DeferredRegister.create(Registries.f_279569_, MOD_ID);

    // Machines are unbreakable by explosions and cannot be pushed by pistons.
    public static final RegistryObject<Block> SLOT_MACHINE = BLOCKS.register(
        "slot_machine",
        () -> new CasinoFurnitureBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60913_(4.0f, 3_600_000.0F)
                .m_278166_(PushReaction.BLOCK)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60999_()
        ) { }
    );
    /**
     * The supplier calls SLOT_MACHINE.get(), which works because Forge fires block registration
     * before item registration; calling get() on an unregistered handle throws.
     */
    public static final RegistryObject<Item> SLOT_MACHINE_ITEM = ITEMS.register(
        "slot_machine",
        () -> new BlockItem(SLOT_MACHINE.get(), new Item.Properties())
    );
    /**
     * Same property chain as the slot machine except for map colour, first strength argument (3.5
     * instead of 4.0) and sound; the empty braces make each machine block an anonymous subclass of
     * CasinoFurnitureBlock.
     */
    public static final RegistryObject<Block> DERBY_MACHINE = BLOCKS.register(
        "derby_machine",
        () -> new CasinoFurnitureBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60913_(3.5f, 3_600_000.0F)
                .m_278166_(PushReaction.BLOCK)
                .m_60918_(SoundType.f_154663_)
                .m_60955_()
                .m_60999_()
        ) { }
    );
    public static final RegistryObject<Item> DERBY_MACHINE_ITEM = ITEMS.register(
        "derby_machine",
        () -> new BlockItem(DERBY_MACHINE.get(), new Item.Properties())
    );
    public static final RegistryObject<Block> ROULETTE_MACHINE = BLOCKS.register(
        "roulette_machine",
        () -> new CasinoFurnitureBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_60913_(4.0f, 3_600_000.0F)
                .m_278166_(PushReaction.BLOCK)
                .m_60918_(SoundType.f_154663_)
                .m_60955_()
                .m_60999_()
        ) { }
    );
    public static final RegistryObject<Item> ROULETTE_MACHINE_ITEM = ITEMS.register(
        "roulette_machine",
        () -> new BlockItem(ROULETTE_MACHINE.get(), new Item.Properties())
    );
    public static final RegistryObject<Block> BLACKJACK_MACHINE = BLOCKS.register(
        "blackjack_machine",
        () -> new CasinoFurnitureBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283784_)
                .m_60913_(3.5f, 3_600_000.0F)
                .m_278166_(PushReaction.BLOCK)
                .m_60918_(SoundType.f_56736_)
                .m_60955_()
                .m_60999_()
        ) { }
    );
    public static final RegistryObject<Item> BLACKJACK_MACHINE_ITEM = ITEMS.register(
        "blackjack_machine",
        () -> new BlockItem(BLACKJACK_MACHINE.get(), new Item.Properties())
    );
    /**
     * Unlike the four machines above, this one is a plain OreHuntBlock instance rather than an
     * anonymous subclass.
     */
    public static final RegistryObject<Block> ORE_HUNT_MACHINE = BLOCKS.register(
        "ore_hunt_machine",
        () -> new OreHuntBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60913_(4.0f, 3_600_000.0F)
                .m_278166_(PushReaction.BLOCK)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60999_()
        )
    );
    public static final RegistryObject<Item> ORE_HUNT_MACHINE_ITEM = ITEMS.register(
        "ore_hunt_machine",
        () -> new BlockItem(ORE_HUNT_MACHINE.get(), new Item.Properties())
    );
    // The invisible filler of a full-size machine's footprint; it has no item.
    public static final RegistryObject<Block> FURNITURE_PART = BLOCKS.register(
        "furniture_part",
        () -> new FurniturePartBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_60913_(4.0f, 3_600_000.0F)
                .m_278166_(PushReaction.BLOCK)
                .m_60955_()
        )
    );
    /**
     * Each menu type is created from a constructor reference; the ore hunt menu reuses its block's
     * name, while the history menu, and the owner menu registered further down, have no matching
     * block.
     */
    public static final RegistryObject<MenuType<SlotMachineMenu>> SLOT_MACHINE_MENU =
        MENUS.register("slot_machine", () -> new MenuType<>(SlotMachineMenu::new, FeatureFlags.f_244377_));
    public static final RegistryObject<MenuType<DerbyMachineMenu>> DERBY_MACHINE_MENU =
        MENUS.register("derby_machine", () -> new MenuType<>(DerbyMachineMenu::new, FeatureFlags.f_244377_));
    public static final RegistryObject<MenuType<RouletteMachineMenu>> ROULETTE_MACHINE_MENU =
        MENUS.register("roulette_machine", () -> new MenuType<>(RouletteMachineMenu::new, FeatureFlags.f_244377_));
    public static final RegistryObject<MenuType<BlackjackMachineMenu>> BLACKJACK_MACHINE_MENU =
        MENUS.register("blackjack_machine", () -> new MenuType<>(BlackjackMachineMenu::new, FeatureFlags.f_244377_));
    public static final RegistryObject<MenuType<OreHuntMenu>> ORE_HUNT_MENU =
        MENUS.register("ore_hunt_machine", () -> new MenuType<>(OreHuntMenu::new, FeatureFlags.f_244377_));
    public static final RegistryObject<MenuType<CasinoHistoryMenu>> HISTORY_MENU =
        MENUS.register("history", () -> new MenuType<>(CasinoHistoryMenu::new, FeatureFlags.f_244377_));
    /**
     * The tab lists the five machine items in this order and uses the slot machine item as its
     * icon.
     */
    public static final RegistryObject<CreativeModeTab> CASINO_MACHINES_TAB = CREATIVE_TABS.register(
        "casino_machines",
        () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.ore_casino"))
            .m_257737_(() -> new ItemStack(SLOT_MACHINE_ITEM.get()))
            .m_257501_((parameters, output) -> {
                output.m_246326_(SLOT_MACHINE_ITEM.get());
                output.m_246326_(DERBY_MACHINE_ITEM.get());
                output.m_246326_(ROULETTE_MACHINE_ITEM.get());
                output.m_246326_(BLACKJACK_MACHINE_ITEM.get());
                output.m_246326_(ORE_HUNT_MACHINE_ITEM.get());
            })
            .m_257652_()
    );
    /**
     * This field must stay declared above the two block entity handles, because static fields
     * initialise in text order and registering on a still-null register would throw a
     * NullPointerException during class loading.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    /**
     * One block entity type serves all five machines. Any block that creates a
     * CasinoMachineBlockEntity has to appear in this list, or the game rejects the entity for that
     * block.
     */
    public static final RegistryObject<BlockEntityType<CasinoMachineBlockEntity>> MACHINE_ENTITY =
            BLOCK_ENTITIES.register("casino_machine", () ->
                    BlockEntityType.Builder.m_155273_(CasinoMachineBlockEntity::new,
                            SLOT_MACHINE.get(), ROULETTE_MACHINE.get(), DERBY_MACHINE.get(), BLACKJACK_MACHINE.get(),
                            ORE_HUNT_MACHINE.get()).m_58966_(null));
    /**
     * Valid only for FURNITURE_PART, so that filler block is the one block that may hold a
     * FurniturePartBlockEntity.
     */
    public static final RegistryObject<BlockEntityType<FurniturePartBlockEntity>> FURNITURE_PART_ENTITY =
            BLOCK_ENTITIES.register("furniture_part", () ->
                    BlockEntityType.Builder.m_155273_(FurniturePartBlockEntity::new, FURNITURE_PART.get()).m_58966_(null));
    public static final RegistryObject<MenuType<CasinoOwnerMenu>> OWNER_MENU = MENUS.register(
            "owner", () -> new MenuType<>(CasinoOwnerMenu::new, FeatureFlags.f_244377_));

    /**
     * If any of the five registers is left out here, its entries never register and every get() on
     * their handles fails.
     */
    public OreCasinoMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        MENUS.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        // The Forge bus carries game events, unlike the mod bus above; each listener's event type
        // is inferred from its method's parameter.
        MinecraftForge.EVENT_BUS.addListener(OreCasinoMod::onServerStarting);
        MinecraftForge.EVENT_BUS.addListener(OreCasinoMod::onBreak);
        MinecraftForge.EVENT_BUS.addListener(OreCasinoMod::onCommands);
        System.out.println("[Block Jackpot: Casino Machines] 0.5.0 loaded.");
    }

    /**
     * Runs each time a server starts, so the balance config is read again whenever a new server
     * starts.
     */
    private static void onServerStarting(ServerStartingEvent event) {
        CasinoBalanceConfig.load();
    }

    /**
     * Looks up the block entity at the broken position; an empty position or any other entity type
     * fails the pattern match, because instanceof is false for null, and the break goes ahead.
     */
    private static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_7702_(event.getPos()) instanceof CasinoMachineBlockEntity machine
                && !machine.canBreak(event.getPlayer())) {
            // Cancelling the event stops the block from being removed.
            event.setCanceled(true);
        }
    }

    /**
     * Commands are added to the dispatcher that this event supplies, rather than kept on a
     * dispatcher of this class's own.
     */
    private static void onCommands(RegisterCommandsEvent event) {
        CasinoCommands.register(event.getDispatcher());
    }
}
