/*
 * Mod entry point. Class initialization builds the shared CONFIG through LandingConfig.load before
 * the constructor runs. The constructor registers networking, then adds Forge bus listeners that
 * pass each command dispatcher to LandingCommands.register and call LandingCommands.clear when the
 * server stops.
 */
package com.obvarex.realistic_landing;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;

@Mod(RealisticLanding.MOD_ID)
public final class RealisticLanding {
  public static final String MOD_ID = "immersive_aircraft_realistic_landing_addon";
  public static final LandingConfig CONFIG = LandingConfig.load();

  public RealisticLanding() {
    LandingNetworking.register();
    MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> LandingCommands.register(event.getDispatcher()));
    MinecraftForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> LandingCommands.clear());
    System.out.println("[Realistic Landing] 3.2.0 landing and taxi model loaded.");
  }
}
