/*
 * Forge entry point: class initialisation loads the shared takeoff configuration into CONFIG, and
 * construction prints a load message.
 */
package com.obvarex.realistic_takeoff;

import net.minecraftforge.fml.common.Mod;

@Mod("immersive_aircraft_realistic_takeoff_addon")
public final class RealisticTakeoff {
    public static final String MOD_ID = "immersive_aircraft_realistic_takeoff_addon";
    public static final TakeoffConfig CONFIG = TakeoffConfig.load();
    public RealisticTakeoff() { System.out.println("[Realistic Takeoff] 3.2.0 runway and rotation model loaded."); }
}
