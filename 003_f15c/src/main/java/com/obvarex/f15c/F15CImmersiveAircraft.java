/*
 * Common setup for the mod. init loads the config and initializes sounds. It then registers a drop
 * tank item and, for each of nine aircraft, an item and an entity type through
 * ModernFightersPlatform. The returned suppliers go into static fields that other code, such as
 * the client renderer registration, reads later. Each aircraft item's factory reaches its entity
 * type through the matching static field at call time, so the item can be registered before that
 * field is assigned.
 */
package com.obvarex.f15c;

import com.obvarex.f15c.entity.F14Entity;
import com.obvarex.f15c.entity.F15CEntity;
import com.obvarex.f15c.entity.F16Entity;
import com.obvarex.f15c.entity.F35Entity;
import com.obvarex.f15c.entity.FA18EEntity;
import com.obvarex.f15c.entity.GripenEntity;
import com.obvarex.f15c.entity.Mig29Entity;
import com.obvarex.f15c.entity.Su35Entity;
import com.obvarex.f15c.entity.TyphoonEntity;
import com.obvarex.f15c.item.DropTankItem;

import immersive_aircraft.Items;
import immersive_aircraft.item.AircraftItem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class F15CImmersiveAircraft {
    public static final String MOD_ID = "f15c_immersive_aircraft";
    public static final boolean EAGLE_AVAILABLE = true;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * All of these supplier fields stay null until init runs, so calling get on them earlier
     * throws a NullPointerException.
     */
    public static Supplier<Item> F15C_ITEM;

    public static Supplier<EntityType<F15CEntity>> F15C_ENTITY;

    public static Supplier<Item> F16_ITEM;

    public static Supplier<EntityType<F16Entity>> F16_ENTITY;

    public static Supplier<Item> GRIFFIN_ITEM;

    public static Supplier<EntityType<GripenEntity>> GRIFFIN_ENTITY;

    public static Supplier<Item> MIG29_ITEM;

    public static Supplier<Item> DROP_TANK_ITEM;

    public static Supplier<EntityType<Mig29Entity>> MIG29_ENTITY;

    public static Supplier<Item> FA18E_ITEM;

    public static Supplier<EntityType<FA18EEntity>> FA18E_ENTITY;

    public static Supplier<Item> F14_ITEM;

    public static Supplier<EntityType<F14Entity>> F14_ENTITY;

    public static Supplier<Item> F35_ITEM;

    public static Supplier<EntityType<F35Entity>> F35_ENTITY;

    public static Supplier<Item> TYPHOON_ITEM;

    public static Supplier<EntityType<TyphoonEntity>> TYPHOON_ENTITY;

    public static Supplier<Item> SU35_ITEM;

    public static Supplier<EntityType<Su35Entity>> SU35_ENTITY;

    private F15CImmersiveAircraft() {
    }

    public static void init() {
        // Loading first means F15CConfig.get returns the file's migrated values from here on.
        F15CConfig.load();
        ModernFightersSounds.init();
        DROP_TANK_ITEM = registerItem("drop_tank", () -> new DropTankItem(Items.baseProps().m_41487_(1)));
                // The lambda reads F15C_ENTITY only when an entity is created, which is after the
                // next statement has assigned it. Reordering these two lines is therefore
                // harmless, but dropping the entity registration leaves the field null.
                F15C_ITEM = registerItem("f15c", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new F15CEntity(F15C_ENTITY.get(), level)));
                F15C_ENTITY = registerEntity("f15c", EntityType.Builder.m_20704_(F15CEntity::new, MobCategory.MISC).m_20699_(3.2F, 4.0F).m_20702_(18).m_20717_(1).m_20719_());
        F16_ITEM = registerItem("f16", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new F16Entity(F16_ENTITY.get(), level)));
        F16_ENTITY = registerEntity("f16", EntityType.Builder.m_20704_(F16Entity::new, MobCategory.MISC).m_20699_(2.4F, 3.6F).m_20702_(18).m_20717_(1).m_20719_());
        GRIFFIN_ITEM = registerItem("jas39", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new GripenEntity(GRIFFIN_ENTITY.get(), level)));
        GRIFFIN_ENTITY = registerEntity("jas39", EntityType.Builder.m_20704_(GripenEntity::new, MobCategory.MISC).m_20699_(2.2F, 3.6F).m_20702_(18).m_20717_(1).m_20719_());
        MIG29_ITEM = registerItem("mig29", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new Mig29Entity(MIG29_ENTITY.get(), level)));
        MIG29_ENTITY = registerEntity("mig29", EntityType.Builder.m_20704_(Mig29Entity::new, MobCategory.MISC).m_20699_(2.8F, 3.6F).m_20702_(18).m_20717_(1).m_20719_());
        FA18E_ITEM = registerItem("fa18e", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new FA18EEntity(FA18E_ENTITY.get(), level)));
        FA18E_ENTITY = registerEntity("fa18e", EntityType.Builder.m_20704_(FA18EEntity::new, MobCategory.MISC).m_20699_(3.0F, 3.9F).m_20702_(18).m_20717_(1).m_20719_());
        F14_ITEM = registerItem("f14", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new F14Entity(F14_ENTITY.get(), level)));
        F14_ENTITY = registerEntity("f14", EntityType.Builder.m_20704_(F14Entity::new, MobCategory.MISC).m_20699_(3.6F, 4.4F).m_20702_(18).m_20717_(1).m_20719_());
        F35_ITEM = registerItem("f35", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new F35Entity(F35_ENTITY.get(), level)));
        F35_ENTITY = registerEntity("f35", EntityType.Builder.m_20704_(F35Entity::new, MobCategory.MISC).m_20699_(2.8F, 3.7F).m_20702_(18).m_20717_(1).m_20719_());
        TYPHOON_ITEM = registerItem("typhoon", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new TyphoonEntity(TYPHOON_ENTITY.get(), level)));
        TYPHOON_ENTITY = registerEntity("typhoon", EntityType.Builder.m_20704_(TyphoonEntity::new, MobCategory.MISC).m_20699_(2.7F, 3.9F).m_20702_(18).m_20717_(1).m_20719_());
        SU35_ITEM = registerItem("su35", () -> new AircraftItem(Items.baseProps().m_41487_(1), level -> new Su35Entity(SU35_ENTITY.get(), level)));
        SU35_ENTITY = registerEntity("su35", EntityType.Builder.m_20704_(Su35Entity::new, MobCategory.MISC).m_20699_(3.3F, 4.2F).m_20702_(18).m_20717_(1).m_20719_());
        LOGGER.info("Immersive Aircraft: Modern Fighters initialized (Eagle, Falcon, Griffin, Fulcrum, Super Hornet, Tomcat, Lightning, Typhoon, Super Flanker)");
    }

    /**
     * Passes the factory to the platform and appends the returned supplier to the shared
     * Items.items list. It returns that same supplier for the caller's field.
     */
    private static Supplier<Item> registerItem(String name, Supplier<Item> factory) {
        Supplier<Item> registered = ModernFightersPlatform.registerItem(name, factory);
        Items.items.add(registered);
        return registered;
    }

    /**
     * The builder is configured by the caller, but it is finished only inside the supplier, when
     * the platform invokes it. It is finished with the namespaced id string; for example "f15c"
     * gives "f15c_immersive_aircraft:f15c".
     */
    private static <T extends Entity> Supplier<EntityType<T>> registerEntity(String name, EntityType.Builder<T> builder) {
        ResourceLocation id = id(name);
        return ModernFightersPlatform.registerEntity(name, () -> builder.m_20712_(id.toString()));
    }

    /**
     * Every id uses MOD_ID as its namespace, including the "gear" network channel in
     * EagleGearNetworking.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
