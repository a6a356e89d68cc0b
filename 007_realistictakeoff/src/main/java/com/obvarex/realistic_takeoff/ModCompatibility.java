/*
 * Checks whether a mod is loaded, treating hyphens in the given ID as underscores.
 */
package com.obvarex.realistic_takeoff;

import net.minecraftforge.fml.ModList;

final class ModCompatibility {
    private ModCompatibility() { }

    static boolean isModLoaded(String id) {
        return ModList.get().isLoaded(id.replace('-', '_'));
    }
}
