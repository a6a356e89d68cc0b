// Stand-in for Forge (not served by any registry here): the game's own GUI overlays, drawn in this order.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE("vignette"), CROSSHAIR("crosshair"), BOSS_EVENT_PROGRESS("boss_event_progress"), PLAYER_HEALTH("player_health"),
    HOTBAR("hotbar"), EXPERIENCE_BAR("experience_bar"), POTION_ICONS("potion_icons"), CHAT_PANEL("chat_panel");

    private final NamedGuiOverlay overlay;

    VanillaGuiOverlay(String path) {
        overlay = new NamedGuiOverlay(new ResourceLocation("minecraft", path));
    }

    public ResourceLocation id() { return overlay.id(); }
    public NamedGuiOverlay type() { return overlay; }
}
