/*
 * Connects the client side of the takeoff mod to Forge's game event bus, and is registered only on
 * the client. Once per client tick it advances TakeoffClientControls, and after the hotbar is
 * drawn it renders TakeoffHud.
 */
package com.obvarex.realistic_takeoff;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RealisticTakeoff.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TakeoffClientEvents {
    private TakeoffClientEvents() { }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the controls step once per client tick rather than
        // twice.
        if (event.phase == TickEvent.Phase.END) TakeoffClientControls.tick(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        // Drawn once a frame, after the hotbar.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) TakeoffHud.renderHud(event.getGuiGraphics());
    }
}
