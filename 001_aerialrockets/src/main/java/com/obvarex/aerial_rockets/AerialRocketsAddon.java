/*
 * Registers the addon's items, entity types and sounds through Forge deferred registers, attaches
 * them to the mod event bus, and then ties each pod item id to a RocketPodWeapon factory bound to
 * one MissileProfile. The registry fields are static and are filled when the class loads, before
 * the constructor runs. The constructor first loads the config, then hooks the three registers and
 * two listeners onto the mod bus, and then sets up networking. Common setup binds the weapons, and
 * the creative-tab listener adds all thirteen items to the aircraft mod's tab.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.WeaponRegistry;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.forge.CommonForge;
import immersive_aircraft.item.DescriptionItem;
import immersive_aircraft.item.WeaponItem;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(AerialRocketsAddon.MOD_ID)
public final class AerialRocketsAddon {
    public static final String MOD_ID = "aerial_rockets";
    public static final String VERSION = "3.2.1";

    /**
     * Starts as a default instance so that code reading CONFIG never sees null, even before the
     * constructor replaces it with the loaded config.
     */
    public static AerialRocketsConfig CONFIG = new AerialRocketsConfig();

    /**
     * These registers must stay declared above every RegistryObject field. Static initialisers run
     * top to bottom, so pod(), ammo() and sound() would otherwise hit a null register and throw.
     */
    private static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    private static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    /**
     * The supplier runs only when Forge fires entity registration, not at class load. The string
     * in the last builder call is the full id, here "aerial_rockets:rocket".
     */
    public static final RegistryObject<EntityType<RocketEntity>> ROCKET = ENTITY_TYPES.register("rocket",
        () -> EntityType.Builder.<RocketEntity>m_20704_(RocketEntity::new, MobCategory.MISC)
            .m_20699_(0.35F, 0.35F)
            .m_20702_(20)
            .m_20717_(1)
            .m_20712_(id("rocket").toString()));
    public static final RegistryObject<EntityType<CountermeasureEntity>> COUNTERMEASURE = ENTITY_TYPES.register("countermeasure",
        () -> EntityType.Builder.<CountermeasureEntity>m_20704_(CountermeasureEntity::new, MobCategory.MISC)
            .m_20699_(0.2F, 0.2F)
            .m_20702_(16)
            .m_20717_(1)
            .m_20712_(id("countermeasure").toString()));

    /**
     * These item names must match the ids passed to WeaponRegistry in commonSetup; otherwise a pod
     * item gets no weapon behaviour.
     */
    public static final RegistryObject<Item> ROCKET_PODS = pod("rocket_pods");
    public static final RegistryObject<Item> HOMING_ROCKET_PODS = pod("homing_rocket_pods");
    public static final RegistryObject<Item> AIR_TO_GROUND_MISSILE_PODS = pod("air_to_ground_missile_pods");
    public static final RegistryObject<Item> PLAYER_SEEKING_MISSILE_PODS = pod("player_seeking_missile_pods");
    public static final RegistryObject<Item> COORDINATE_MISSILE_PODS = pod("coordinate_missile_pods");

    public static final RegistryObject<Item> STANDARD_ROCKET = ammo("standard_rocket");
    public static final RegistryObject<Item> HOMING_ROCKET = ammo("homing_rocket");
    public static final RegistryObject<Item> AIR_TO_GROUND_MISSILE = ammo("air_to_ground_missile");
    public static final RegistryObject<Item> PLAYER_SEEKING_MISSILE = ammo("player_seeking_missile");
    public static final RegistryObject<Item> COORDINATE_MISSILE = ammo("coordinate_missile");
    /**
     * The second argument is passed straight into the item properties: 1 for the dispenser and 32
     * for each cartridge.
     */
    public static final RegistryObject<Item> COUNTERMEASURE_DISPENSER = utility("countermeasure_dispenser", 1);
    public static final RegistryObject<Item> FLARE_CARTRIDGE = utility("flare_cartridge", 32);
    public static final RegistryObject<Item> CHAFF_CARTRIDGE = utility("chaff_cartridge", 32);

    /**
     * Sounds given a float use the range-taking factory in sound(name, range); the rest use the
     * one-argument factory.
     */
    public static final RegistryObject<SoundEvent> EXPLODE_1 = sound("explode1", 224.0F);
    public static final RegistryObject<SoundEvent> EXPLODE_2 = sound("explode2", 224.0F);
    public static final RegistryObject<SoundEvent> EXPLODE_3 = sound("explode3", 224.0F);
    public static final RegistryObject<SoundEvent> EXPLODE_4 = sound("explode4", 224.0F);
    public static final RegistryObject<SoundEvent> RELOAD = sound("reload");
    public static final RegistryObject<SoundEvent> LAUNCH = sound("launch", 144.0F);
    public static final RegistryObject<SoundEvent> LOCK_BEEP = sound("lock_beep");
    public static final RegistryObject<SoundEvent> LOCK_TONE = sound("lock_tone");
    public static final RegistryObject<SoundEvent> MISSILE_WARNING = sound("missile_warning");
    public static final RegistryObject<SoundEvent> TRACKING_WARNING = sound("tracking_warning");
    public static final RegistryObject<SoundEvent> COUNTERMEASURE_DEPLOY = sound("countermeasure_deploy", 64.0F);

    /**
     * The list is immutable, and its order is the order in which the items appear in the creative
     * tab.
     */
    private static final List<RegistryObject<Item>> CREATIVE_ITEMS = List.of(
        ROCKET_PODS, HOMING_ROCKET_PODS, AIR_TO_GROUND_MISSILE_PODS, PLAYER_SEEKING_MISSILE_PODS, COORDINATE_MISSILE_PODS,
        STANDARD_ROCKET, HOMING_ROCKET, AIR_TO_GROUND_MISSILE, PLAYER_SEEKING_MISSILE, COORDINATE_MISSILE,
        COUNTERMEASURE_DISPENSER, FLARE_CARTRIDGE, CHAFF_CARTRIDGE);

    public AerialRocketsAddon() {
        // The config is loaded before anything is registered, so suppliers and listeners that run
        // later read the loaded values.
        CONFIG = AerialRocketsConfig.load();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
        SOUNDS.register(modBus);
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::creativeTab);
        AerialRocketsNetworking.register();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork moves the registrations off the parallel setup worker onto the main thread.
        event.enqueueWork(() -> {
            // Each lambda is a factory invoked per vehicle, stack, slot and side. All five build
            // the same RocketPodWeapon and differ only in the MissileProfile they pass.
            WeaponRegistry.register(id("rocket_pods"), (vehicle, stack, slot, side) -> new RocketPodWeapon(vehicle, stack, slot, side, MissileProfile.STANDARD));
            WeaponRegistry.register(id("homing_rocket_pods"), (vehicle, stack, slot, side) -> new RocketPodWeapon(vehicle, stack, slot, side, MissileProfile.AIRCRAFT_ONLY));
            WeaponRegistry.register(id("air_to_ground_missile_pods"), (vehicle, stack, slot, side) -> new RocketPodWeapon(vehicle, stack, slot, side, MissileProfile.GENERAL_ENTITY));
            WeaponRegistry.register(id("player_seeking_missile_pods"), (vehicle, stack, slot, side) -> new RocketPodWeapon(vehicle, stack, slot, side, MissileProfile.PLAYER_ONLY));
            WeaponRegistry.register(id("coordinate_missile_pods"), (vehicle, stack, slot, side) -> new RocketPodWeapon(vehicle, stack, slot, side, MissileProfile.COORDINATE));
        });
    }

    private void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, and the identity check restricts the additions to the
        // aircraft mod's tab.
        if (event.getTab() == CommonForge.TAB.get()) {
            CREATIVE_ITEMS.forEach(item -> event.m_246326_(item.get()));
        }
    }

    public static SoundEvent randomExplosionSound() {
        // nextInt(4) yields 0 to 3 uniformly, so each of the four explosions has a 1 in 4 chance;
        // the default branch covers 3.
        return switch (ThreadLocalRandom.current().nextInt(4)) {
            case 0 -> EXPLODE_1.get();
            case 1 -> EXPLODE_2.get();
            case 2 -> EXPLODE_3.get();
            default -> EXPLODE_4.get();
        };
    }

    private static RegistryObject<Item> pod(String name) {
        return ITEMS.register(name, () -> new WeaponItem(new Item.Properties().m_41487_(1), WeaponMount.Type.FRONT));
    }

    private static RegistryObject<Item> ammo(String name) {
        return ITEMS.register(name, () -> new RocketAmmoItem(new Item.Properties().m_41487_(16)));
    }

    private static RegistryObject<Item> utility(String name, int stackSize) {
        return ITEMS.register(name, () -> new UtilityItem(new Item.Properties().m_41487_(stackSize)));
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        // The location is computed eagerly, but the SoundEvent itself is built only when the
        // supplier runs during registration.
        ResourceLocation location = id(name);
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(location));
    }

    private static RegistryObject<SoundEvent> sound(String name, float range) {
        ResourceLocation location = id(name);
        return SOUNDS.register(name, () -> SoundEvent.m_262856_(location, range));
    }

    /**
     * For example, id("rocket") gives aerial_rockets:rocket; sound and model ids are built the
     * same way.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /**
     * Adds nothing to DescriptionItem; it gives the dispenser and cartridges their own item class.
     */
    private static final class UtilityItem extends DescriptionItem {
        private UtilityItem(Item.Properties properties) {
            super(properties);
        }
    }
}
