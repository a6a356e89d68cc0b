/*
 * Registers the training key mapping from TakeoffClientControls on the mod event bus, on the
 * client only, so that the key can be bound and read.
 */
package com.obvarex.realistic_takeoff;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RealisticTakeoff.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TakeoffKeyRegistration {
    private TakeoffKeyRegistration() { }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(TakeoffClientControls.TRAINING);
    }
}
