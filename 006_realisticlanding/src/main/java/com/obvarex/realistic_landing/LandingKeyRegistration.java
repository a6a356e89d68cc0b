/*
 * Registers LandingClientControls.ENGINE during RegisterKeyMappingsEvent on the client mod bus.
 */
package com.obvarex.realistic_landing;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "immersive_aircraft_realistic_landing_addon", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class LandingKeyRegistration {
    @SubscribeEvent
    public static void register(final RegisterKeyMappingsEvent event) {
        // Skipped when the config turned the switch off, because ENGINE is null then.
        if (LandingClientControls.ENGINE != null) {
            event.register(LandingClientControls.ENGINE);
        }
    }
}
