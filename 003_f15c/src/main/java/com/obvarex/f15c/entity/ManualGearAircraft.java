/*
 * Contract for aircraft whose landing gear a pilot raises and lowers.
 */
package com.obvarex.f15c.entity;

import net.minecraft.world.entity.player.Player;

public interface ManualGearAircraft {
    void toggleLandingGear(Player player);
    boolean isGearRetracted();
}
