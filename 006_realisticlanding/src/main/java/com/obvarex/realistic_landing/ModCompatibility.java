/*
 * Checks Forge's ModList for a mod id after turning hyphens into underscores.
 */
package com.obvarex.realistic_landing;

import net.minecraftforge.fml.ModList;

final class ModCompatibility {
  private ModCompatibility() {
  }

  static boolean isModLoaded(String modId) {
    return ModList.get().isLoaded(modId.replace('-', '_'));
  }
}
