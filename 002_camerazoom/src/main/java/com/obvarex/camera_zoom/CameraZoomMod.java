/*
 * Declares the entry class under the addon's mod id, with an empty body.
 */
package com.obvarex.camera_zoom;

import net.minecraftforge.fml.common.Mod;

@Mod("immersive_aircraft_camera_zoom_addon")
public final class CameraZoomMod {
}
