/*
 * Hooks two server events: at the end of each server tick it runs CoordinateLaunch.sweep, and
 * while the server stops it calls RocketEntity.releaseWorldTickets for each level.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "aerial_rockets")
public final class CoordinateSafetyTicks {
    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Only the END phase is used, so sweep runs once per tick.
        if (event.phase == TickEvent.Phase.END) {
            CoordinateLaunch.sweep();
        }
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        for (ServerLevel world : event.getServer().m_129785_()) {
            RocketEntity.releaseWorldTickets(world);
        }
    }
}
