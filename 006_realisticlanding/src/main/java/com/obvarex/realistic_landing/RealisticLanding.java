package com.obvarex.realistic_landing;

import net.minecraftforge.fml.common.Mod;

@Mod(RealisticLanding.MOD_ID)
public final class RealisticLanding {
  public static final String MOD_ID = "immersive_aircraft_realistic_landing_addon";
  /**
   * Loaded once during class initialization, and shared by every reader of CONFIG.
   */
  public static final LandingConfig CONFIG = LandingConfig.load();

  public RealisticLanding() {
    System.out.println("[Realistic Landing] 3.2.0 landing and taxi model loaded.");
  }
}
