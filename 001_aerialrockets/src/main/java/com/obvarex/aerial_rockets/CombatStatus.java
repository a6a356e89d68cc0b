/*
 * Sends a combat feedback reason code to a player's client, and does nothing when the player is
 * not a server-side ServerPlayer.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class CombatStatus {
    private CombatStatus() {}

    public static void send(Player player, int reason) {
        if (player instanceof ServerPlayer serverPlayer) {
            AerialRocketsNetworking.sendCombatFeedback(serverPlayer, reason);
        }
    }
}
