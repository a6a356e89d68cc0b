package com.obvarex.camera_zoom;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Key mappings and the config screen are registered on the MOD bus. The actual key set comes from
 * CameraZoomClient.registerKeys.
 */
@Mod.EventBusSubscriber(modid = "immersive_aircraft_camera_zoom_addon", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CameraZoomKeyRegistration {
    private CameraZoomKeyRegistration() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        CameraZoomClient.registerKeys(event::register);
    }

    /** The mods list's Config button opens the camera settings screen. */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((client, parent) -> new CameraSettingsScreen()));
    }
}
