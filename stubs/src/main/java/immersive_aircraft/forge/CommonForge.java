// Stand-in for Immersive Aircraft (not served by any registry here): the mod itself: its airplane and quadrocopter with their items, a heavy crossbow weapon item (it makes no weapon in the stand-in) and its creative tab (the airplane, then every item of Items.items).
package immersive_aircraft.forge;

import java.util.function.Supplier;

import immersive_aircraft.Items;
import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.QuadrocopterEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.item.AircraftItem;
import immersive_aircraft.item.WeaponItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("immersive_aircraft")
public final class CommonForge {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "immersive_aircraft");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "immersive_aircraft");
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "immersive_aircraft");
    public static final RegistryObject<EntityType<AirplaneEntity>> AIRPLANE = ENTITIES.register("airplane",
            () -> EntityType.Builder.<AirplaneEntity>m_20704_(AirplaneEntity::new, MobCategory.MISC).m_20699_(2.0F, 1.5F).m_20712_("airplane"));
    public static final RegistryObject<Item> AIRPLANE_ITEM = ITEMS.register("airplane",
            () -> new AircraftItem(new Item.Properties().m_41487_(1), level -> new AirplaneEntity(AIRPLANE.get(), level)));
    public static final RegistryObject<EntityType<QuadrocopterEntity>> QUADROCOPTER = ENTITIES.register("quadrocopter",
            () -> EntityType.Builder.<QuadrocopterEntity>m_20704_(QuadrocopterEntity::new, MobCategory.MISC).m_20699_(1.5F, 1.0F).m_20712_("quadrocopter"));
    public static final RegistryObject<Item> QUADROCOPTER_ITEM = ITEMS.register("quadrocopter",
            () -> new AircraftItem(new Item.Properties().m_41487_(1), level -> new QuadrocopterEntity(QUADROCOPTER.get(), level)));
    public static final RegistryObject<Item> HEAVY_CROSSBOW = ITEMS.register("heavy_crossbow", () -> new WeaponItem(new Item.Properties().m_41487_(1), WeaponMount.Type.FRONT));

    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("immersive_aircraft", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.immersive_aircraft")).m_257737_(() -> new ItemStack(AIRPLANE_ITEM.get()))
            .m_257501_((parameters, output) -> {
                output.m_246326_(AIRPLANE_ITEM.get());
                for (Supplier<Item> item : Items.items) output.m_246326_(item.get());
            }).m_257652_());

    public CommonForge() {
        TABS.register(FMLJavaModLoadingContext.get().getModEventBus());
        ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
