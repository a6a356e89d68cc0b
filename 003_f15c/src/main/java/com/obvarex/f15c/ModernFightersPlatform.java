/*
 * Sets up deferred registers for items, entity types and sound events under the
 * f15c_immersive_aircraft namespace and attaches them to the mod event bus when Forge constructs
 * the mod. Other classes in the package queue entries through the package-private register
 * helpers, which return suppliers rather than the objects themselves. The constructor calls
 * F15CImmersiveAircraft.init, then attaches all three registers to the bus, and sets up networking
 * last.
 */
package com.obvarex.f15c;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

@Mod("f15c_immersive_aircraft")
@SuppressWarnings("removal")
public final class ModernFightersPlatform {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, "f15c_immersive_aircraft");
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.f_256939_, "f15c_immersive_aircraft");
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.f_256840_, "f15c_immersive_aircraft");

    /**
     * Hands back the supplier from the sound register, so callers keep a handle they can resolve
     * later.
     */
    static Supplier<SoundEvent> registerSound(String name, Supplier<SoundEvent> factory) {
        return SOUNDS.register(name, factory);
    }

    public ModernFightersPlatform() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Runs before the three registers are attached to the bus, so any entries init queues
        // through the helpers are already present when the bus takes them.
        F15CImmersiveAircraft.init();
        ITEMS.register(bus);
        ENTITIES.register(bus);
        SOUNDS.register(bus);
        EagleGearNetworking.register();
    }

    static Supplier<Item> registerItem(String name, Supplier<Item> factory) {
        return ITEMS.register(name, factory);
    }

    static <T extends Entity> Supplier<EntityType<T>> registerEntity(String name, Supplier<EntityType<T>> factory) {
        return ENTITIES.register(name, factory);
    }
}
