/*
 * Declares the mod entry class for its id; the class holds no code.
 */
package com.obvarex.immersive_controls;

import net.minecraftforge.fml.common.Mod;

@Mod("gamepad_immersive_aircraft")
public final class ImmersiveControlsMod {}
