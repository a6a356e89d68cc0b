/*
 * Draws a translucent camera-zoom panel while a vehicle is found, hooked to the hotbar overlay's
 * post-render event. render exits early unless the hotbar overlay has just drawn, the config
 * exists, the client checks pass and the panel is visible. It then reads zoom, offsets and the
 * preset label from CameraZoomClient, sizes the panel from its text widths, places it by the
 * configured anchor, and draws the panel, dot, text and rail in layers. Every color passes through
 * fade, so the whole panel's alpha follows getHudVisibility.
 */
package com.obvarex.camera_zoom;

import immersive_aircraft.entity.VehicleEntity;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "immersive_aircraft_camera_zoom_addon", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CameraZoomHud {
    /**
     * ARGB colors with alpha in the top byte; fade later scales that byte, so these alphas are the
     * values at full visibility.
     */
    private static final int SHADOW = 0x78000000;
    private static final int GLASS = 0xBD081019;
    private static final int GLASS_HEADER = 0xC612202E;
    private static final int EDGE = 0x8A5E7283;
    private static final int TRACK = 0xA52A3B49;
    private static final int TEXT = 0xFFF3F8FC;
    private static final int MUTED = 0xFFA5B5C1;
    private static final int ACCENT = 0xFF62DDF5;

    private CameraZoomHud() {}

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        // Post fires once for each overlay, so filtering on the hotbar id draws the panel once per
        // frame, after the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        GuiGraphics g = event.getGuiGraphics();
        Minecraft client = Minecraft.m_91087_();
        // Used as an alpha multiplier for every color drawn below.
        float fade = (float) CameraZoomClient.getHudVisibility();

        // The 0.01 cutoff skips drawing when nothing could show: at 0.01 an alpha of 255 scales to
        // round(2.55) = 3.
        if (CameraZoomClient.CONFIG == null || client.f_91074_ == null || client.f_91066_.f_92062_
                || client.f_91066_.m_92176_().m_90612_() || !CameraZoomClient.CONFIG.hudEnabled || fade <= 0.01f)
            return;

        VehicleEntity vehicle = CameraZoomClient.getVehicle(client);
        if (vehicle == null) return;

        // Both values are floored at 0.5, so the metric never reads below 0.5m; for example base 6
        // and offset -7 give max(0.5, -1) = 0.5.
        double base = Math.max(0.5, vehicle.getZoom());
        double offset = CameraZoomClient.getRenderedOffset(event.getPartialTick());
        double total = Math.max(0.5, base + offset);
        double dynamic = CameraZoomClient.getDynamicOffset();

        String title = Component.m_237115_("hud.immersive_aircraft_camera_zoom.camera").getString();
        // Dynamic offsets within ±0.04 count as manual; otherwise the signed value is shown to one
        // decimal, for example 0.3 as "+0.3".
        String state = Math.abs(dynamic) > 0.04
                ? Component.m_237110_("hud.immersive_aircraft_camera_zoom.auto",
                        String.format(Locale.ROOT, "%+.1f", dynamic)).getString()
                : Component.m_237115_("hud.immersive_aircraft_camera_zoom.manual").getString();
        String preset = Component.m_237115_(CameraZoomClient.getHudLabelKey()).getString();
        // Locale.ROOT keeps a dot as the decimal separator in any locale, for example 12.0 becomes
        // "12.0m".
        String metric = String.format(Locale.ROOT, "%.1fm", total);

        // Takes the wider of the two text rows plus 22 px padding, with a floor of 112; rows of
        // 40+30 and 50+25 px give 75 + 22 = 97, so the width is 112.
        int width = Math.max(112,
                Math.max(client.f_91062_.m_92895_(title) + client.f_91062_.m_92895_(state),
                        client.f_91062_.m_92895_(preset) + client.f_91062_.m_92895_(metric)) + 22);
        // Fits the header text at y+4, the second row at y+16 and the rail at y+27.
        int height = 30;
        ScreenPosition position = position(g, width, height);
        int x = position.x();
        int y = position.y();

        // The panel is drawn first so the dot, text and rail land on top of it.
        drawGlassPanel(g, x, y, width, height, fade);
        drawStatusDot(g, x + 8, y + 7, Math.abs(dynamic) > 0.04 ? ACCENT : MUTED, fade);
        g.m_280056_(client.f_91062_, title, x + 14, y + 4, fade(TEXT, fade), false);
        // Right-aligned so the text ends 7 px inside the right edge.
        g.m_280056_(client.f_91062_, state, x + width - 7 - client.f_91062_.m_92895_(state), y + 4,
                fade(Math.abs(dynamic) > 0.04 ? ACCENT : MUTED, fade), false);
        g.m_280056_(client.f_91062_, preset, x + 7, y + 16, fade(TEXT, fade), false);
        g.m_280056_(client.f_91062_, metric, x + width - 7 - client.f_91062_.m_92895_(metric), y + 16, fade(TEXT, fade),
                false);
        drawZoomRail(g, x + 7, y + 27, width - 14, fade);
    }

    /**
     * Draws the track, a filled part up to the manual-offset handle, tick marks for the four
     * presets, then the handle last so it sits above any tick.
     */
    private static void drawZoomRail(GuiGraphics g, int x, int y, int width, float fade) {
        g.m_280509_(x, y, x + width, y + 1, fade(TRACK, fade));
        double range = CameraZoomClient.CONFIG.maximumOffset - CameraZoomClient.CONFIG.minimumOffset;
        double offsetProgress = progress(CameraZoomClient.getManualOffset(), range);
        // Multiplying by width - 1 puts progress 1.0 on the last pixel; with width 98 and progress
        // 0.5, round(48.5) = 49, so the handle sits at x + 49.
        int handleX = x + (int) Math.round((width - 1) * offsetProgress);
        g.m_280509_(x, y, handleX + 1, y + 1, fade(withAlpha(ACCENT, 0xA8), fade));

        double[] presets = {
                CameraZoomClient.CONFIG.closePreset,
                CameraZoomClient.CONFIG.standardPreset,
                CameraZoomClient.CONFIG.widePreset,
                CameraZoomClient.CONFIG.cinematicPreset
        };
        // Presets outside the min..max range clamp to an end of the rail through progress.
        for (double preset : presets) {
            int markerX = x + (int) Math.round((width - 1) * progress(preset, range));
            g.m_280509_(markerX, y - 1, markerX + 1, y + 2, fade(withAlpha(MUTED, 0x91), fade));
        }

        // A 3×4 accent block with a 1×2 light centre, drawn after the ticks.
        g.m_280509_(handleX - 1, y - 2, handleX + 2, y + 2, fade(ACCENT, fade));
        g.m_280509_(handleX, y - 1, handleX + 1, y + 1, fade(TEXT, fade));
    }

    // Position of value within [minimumOffset, minimumOffset + range], clamped to 0..1.
    private static double progress(double value, double range) {
        // A range of zero or below (maximum not above minimum) maps every value to 0, which avoids
        // dividing by zero or by a negative span.
        if (range <= 0.0001) {
            return 0.0;
        }
        return Math.max(0.0, Math.min(1.0, (value - CameraZoomClient.CONFIG.minimumOffset) / range));
    }

    private static void drawGlassPanel(GuiGraphics g, int x, int y, int width, int height, float fade) {
        // The shadow is offset 2 px down and right and drawn before the glass, so only its
        // lower-right edge shows; then come the header band, a divider at row 13, a 38 px accent
        // strip on the top edge, and faint side and bottom edges.
        drawCutFill(g, x + 2, y + 2, width, height, fade(SHADOW, fade));
        drawCutFill(g, x, y, width, height, fade(GLASS, fade));
        g.m_280509_(x + 2, y + 1, x + width - 2, y + 13, fade(GLASS_HEADER, fade));
        g.m_280509_(x + 2, y + 13, x + width - 2, y + 14, fade(withAlpha(EDGE, 0x3A), fade));
        g.m_280509_(x + 3, y, x + width - 3, y + 1, fade(withAlpha(EDGE, 0x76), fade));
        g.m_280509_(x + 4, y, x + 42, y + 1, fade(ACCENT, fade));
        g.m_280509_(x + 1, y + 3, x + 2, y + height - 3, fade(withAlpha(EDGE, 0x48), fade));
        g.m_280509_(x + width - 2, y + 3, x + width - 1, y + height - 3, fade(withAlpha(EDGE, 0x2D), fade));
        g.m_280509_(x + 3, y + height - 1, x + width - 3, y + height, fade(withAlpha(EDGE, 0x2D), fade));
    }

    // Fills a rectangle with its corners cut off.
    private static void drawCutFill(GuiGraphics g, int x, int y, int width, int height, int color) {
        // Three overlapping rectangles (inset 2 px horizontally, inset 2 px vertically, inset 1 px
        // on both) leave each corner's three outermost pixels empty.
        g.m_280509_(x + 2, y, x + width - 2, y + height, color);
        g.m_280509_(x, y + 2, x + width, y + height - 2, color);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, color);
    }

    private static void drawStatusDot(GuiGraphics g, int x, int y, int color, float fade) {
        // A 5 px cross at alpha 0x2A forms a faint halo, then a 3×3 solid square, then a single
        // light centre pixel.
        g.m_280509_(x - 2, y, x + 3, y + 1, fade(withAlpha(color, 0x2A), fade));
        g.m_280509_(x, y - 2, x + 1, y + 3, fade(withAlpha(color, 0x2A), fade));
        g.m_280509_(x - 1, y - 1, x + 2, y + 2, fade(color, fade));
        g.m_280509_(x, y, x + 1, y + 1, fade(TEXT, fade));
    }

    private static ScreenPosition position(GuiGraphics g, int width, int height) {
        // Left and right anchors measure hudOffsetX inward from their edge; centre anchors add it
        // to the centred position, so a positive value shifts right.
        int x = switch (CameraZoomClient.CONFIG.hudAnchor) {
            case TOP_LEFT, MIDDLE_LEFT, BOTTOM_LEFT -> CameraZoomClient.CONFIG.hudOffsetX;
            case TOP_RIGHT, MIDDLE_RIGHT, BOTTOM_RIGHT -> g.m_280182_() - width - CameraZoomClient.CONFIG.hudOffsetX;
            case TOP_CENTER, BOTTOM_CENTER -> g.m_280182_() / 2 - width / 2 + CameraZoomClient.CONFIG.hudOffsetX;
        };
        int y = switch (CameraZoomClient.CONFIG.hudAnchor) {
            case TOP_LEFT, TOP_RIGHT, TOP_CENTER -> CameraZoomClient.CONFIG.hudOffsetY;
            case MIDDLE_LEFT, MIDDLE_RIGHT -> g.m_280206_() / 2 - height / 2 + CameraZoomClient.CONFIG.hudOffsetY;
            case BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_CENTER -> g.m_280206_() - height - CameraZoomClient.CONFIG.hudOffsetY;
        };

        // Keeps a 2 px margin; if the screen is narrower than width + 4, the inner min goes below
        // 2 and max pins the panel at 2.
        x = Math.max(2, Math.min(g.m_280182_() - width - 2, x));
        y = Math.max(2, Math.min(g.m_280206_() - height - 2, y));
        return new ScreenPosition(x, y);
    }

    private static int withAlpha(int color, int alpha) {
        // Clamps alpha to 0..255 and replaces the top byte, for example withAlpha(ACCENT, 0xA8)
        // gives 0xA862DDF5.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    // Scales the color's alpha channel by the given amount.
    private static int fade(int color, float fade) {
        // The unsigned shift reads the alpha as 0..255 even when the top bit makes the int
        // negative; GLASS's 0xBD is 189, and at fade 0.5 it becomes round(94.5) = 95.
        int alpha = color >>> 24;
        int result = Math.max(0, Math.min(255, Math.round(alpha * fade)));
        return (result << 24) | (color & 0x00FFFFFF);
    }

    private record ScreenPosition(int x, int y) {
    }
}
