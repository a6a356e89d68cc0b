/*
 * Drives `CameraZoomClient.tick` once per client tick on the Forge event bus and writes any
 * pending settings save when the player logs out.
 */
package com.obvarex.camera_zoom;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = CameraZoomClient.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CameraZoomEvents {
    private CameraZoomEvents() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so the camera updates once per tick.
        if (event.phase == TickEvent.Phase.END) CameraZoomClient.tick(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void clientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        CameraZoomClient.saveNow();
    }
}
