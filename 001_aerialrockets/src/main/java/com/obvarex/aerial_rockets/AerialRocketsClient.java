/*
 * Client-only setup on the mod event bus. It attaches renderers to the rocket and countermeasure
 * entity types, forwards key-mapping registration to AerialRocketsControls, installs the config
 * screen and loads client homing preferences. It also registers one RocketPodRenderer for each
 * MissileProfile. The class holds only static handlers and cannot be instantiated.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.WeaponRendererRegistry;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = AerialRocketsAddon.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AerialRocketsClient {
    private AerialRocketsClient() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AerialRocketsAddon.ROCKET.get(), RocketEntityRenderer::new);
        event.registerEntityRenderer(AerialRocketsAddon.COUNTERMEASURE.get(), CountermeasureRenderer::new);
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        AerialRocketsControls.register(event);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // The mods list's Config button opens the help and settings screen, whose settings are
        // read once here.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((client, parent) -> new MissileHelpScreen(parent)));
        // Preferences are loaded synchronously, before the queued renderer work runs.
        HomingClientPreferences.load();
        event.enqueueWork(() -> {
            // Every profile gets its own renderer and model. For STANDARD, the model id is
            // aerial_rockets:rocket_pod_standard.
            for (MissileProfile profile : MissileProfile.values()) {
                // Locale.ROOT keeps the lower-casing independent of the player's locale, so the
                // model path is the same on every machine.
                ResourceLocation model = AerialRocketsAddon.id("rocket_pod_" + profile.name().toLowerCase(Locale.ROOT));
                RocketPodRenderer renderer = new RocketPodRenderer(model);
                // The renderer is keyed by the registry id of that profile's pod item, so it
                // applies wherever that item is mounted.
                WeaponRendererRegistry.register(BuiltInRegistries.f_257033_.m_7981_(AircraftLoadout.podItem(profile)), renderer);
            }
        });
    }
}
