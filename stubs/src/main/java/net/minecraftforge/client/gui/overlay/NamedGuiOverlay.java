// Stand-in for Forge (not served by any registry here): one of the in-game GUI's overlays, by id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
