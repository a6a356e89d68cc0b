// Stand-in for Forge (not served by any registry here): fired around each GUI overlay as a frame draws it.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final GuiGraphics graphics;
    private final float partialTick;
    private final NamedGuiOverlay overlay;

    protected RenderGuiOverlayEvent(GuiGraphics graphics, float partialTick, NamedGuiOverlay overlay) {
        this.graphics = graphics;
        this.partialTick = partialTick;
        this.overlay = overlay;
    }

    public GuiGraphics getGuiGraphics() { return graphics; }
    public float getPartialTick() { return partialTick; }
    public NamedGuiOverlay getOverlay() { return overlay; }

    /**
     * Forge marks Pre as cancelable, and cancelling it skips that overlay; this stub's Pre has no
     * such marker, so it only carries the data.
     */
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(GuiGraphics graphics, float partialTick, NamedGuiOverlay overlay) {
            super(graphics, partialTick, overlay);
        }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics graphics, float partialTick, NamedGuiOverlay overlay) {
            super(graphics, partialTick, overlay);
        }
    }
}
