/*
 * Passes each client tick, at its END phase only, to LandingClientControls.tick together with the
 * instance that Minecraft.m_91087_() returns.
 */
package com.obvarex.realistic_landing;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RealisticLanding.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LandingClientEvents {
    private LandingClientEvents() {
    }

    @SubscribeEvent
    public static void clientTick(final TickEvent.ClientTickEvent event) {
        // Forge fires client tick events for both START and END, so without this check the
        // controls would tick twice per game tick.
        if (event.phase == TickEvent.Phase.END) LandingClientControls.tick(Minecraft.m_91087_());
    }
}
