/*
 * Relays three Forge game-bus events to FighterWeaponSync: every entity joining a level, a server
 * player starting to track an entity, and the end of each server tick.
 */
package com.obvarex.f15c;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "f15c_immersive_aircraft")
public final class ModernFightersWeaponSync {
    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        FighterWeaponSync.track(event.getEntity());
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        // Only server-side players are passed on; any other tracking entity is ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            FighterWeaponSync.tracking(event.getTarget(), player);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // The server tick event fires in both START and END phases, so filtering on END makes
        // FighterWeaponSync.tick run once per tick, after that tick's world update.
        if (event.phase == TickEvent.Phase.END) FighterWeaponSync.tick(event.getServer());
    }
}
