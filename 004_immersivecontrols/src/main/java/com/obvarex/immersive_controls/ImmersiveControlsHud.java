/*
 * Draws a gamepad status panel over the hotbar while the player controls a vehicle with a
 * connected controller. render checks the gating conditions, derives one fade factor from the
 * runtime's HUD tick counter and picks the compact or detailed layout. Each layout places its
 * panel through position and then builds it from shared primitives: glass panel, status dot,
 * stick, throttle, trigger and action hints. Every color passes through fade, so the whole panel
 * fades in together. Controller and flight state are read from ControllerRuntime and the gamepad
 * each frame, and nothing is stored between frames.
 */
package com.obvarex.immersive_controls;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus for the client only, so the static render handler is found through
 * the annotation; the private constructor keeps the class from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "gamepad_immersive_aircraft", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImmersiveControlsHud {

    /**
     * Top-left corner of a panel in GUI coordinates, as returned by position.
     */
    private record ScreenPosition(int x, int y) {}

    /**
     * Colors are packed ARGB ints with alpha in the top byte; fade scales that byte and withAlpha
     * replaces it, keeping the RGB part.
     */
    private static final int SHADOW = 0x78000000;
    private static final int GLASS = -1123545063;
    private static final int GLASS_HEADER = -971890642;
    private static final int GLASS_INNER = -1894308558;
    private static final int EDGE = -1973521789;
    private static final int TRACK = -1523958967;
    private static final int TEXT = -788228;
    private static final int MUTED = -5917247;
    private static final int ACCENT = -10297867;
    private static final int ACCENT_SECONDARY = -7760385;
    private static final int PRECISION = -14249;
    private static final int EXIT = -35451;
    private static final int XBOX = -9120128;

    private ImmersiveControlsHud() {}

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        // Drawing only after the hotbar overlay makes the panel appear once per frame, layered
        // above the hotbar, instead of after every overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        GuiGraphics graphics = event.getGuiGraphics();
        Minecraft client = Minecraft.m_91087_();
        GamepadManager gamepad = ControllerRuntime.gamepad();
        ImmersiveControlsConfig config = ImmersiveControlsClient.CONFIG;
        // If any check fails, nothing is drawn this frame. This covers a config that is not loaded
        // yet, a disabled or OFF HUD, no controlled vehicle, a missing or disconnected gamepad and
        // a tick counter at zero or below.
        if (client.f_91074_ == null || client.f_91066_.f_92062_ || config == null || !config.hudEnabled
                || config.hudMode == ImmersiveControlsConfig.HudMode.OFF
                || ControllerRuntime.controlledVehicle(client) == null
                || gamepad == null || !gamepad.connected() || ControllerRuntime.hudTicks() <= 0) return;

        // Linear fade-in over eight ticks, capped at full. For example, 4 ticks gives 0.5 and
        // halves every alpha, while 8 or more ticks gives 1.
        float fadeAmount = Math.min(1F, ControllerRuntime.hudTicks() / 8F);
        if (config.hudMode == ImmersiveControlsConfig.HudMode.COMPACT) {
            renderCompact(graphics, client, gamepad, config, fadeAmount);
        } else {
            renderDetailed(graphics, client, gamepad, config, fadeAmount);
        }
    }

    private static void renderCompact(GuiGraphics graphics, Minecraft client,
                                      GamepadManager gamepad, ImmersiveControlsConfig config,
                                      float fadeAmount) {
        // Fixed size. The throttle bar starts at x+65 and is 72 wide, so it ends at x+137, inside
        // the 146 width.
        int width = 146;
        int height = 18;
        ScreenPosition position = position(graphics, width, height, config.hudAnchor,
                config.hudOffsetX, config.hudOffsetY);
        int x = position.x();
        int y = position.y();
        // Precision mode swaps the accent for both the panel strip and the status dot, so the mode
        // can be seen at a glance.
        int activeAccent = ControllerRuntime.precisionMode() ? PRECISION : ACCENT;
        drawGlassPanel(graphics, x, y, width, height, activeAccent, fadeAmount);
        drawStatusDot(graphics, x + 7, y + 7, activeAccent, fadeAmount);

        String status = ControllerRuntime.precisionMode()
                ? Component.m_237115_("hud.gamepad_immersive_aircraft.precision_short").getString()
                : gamepad.deviceLabel();
        graphics.m_280056_(client.f_91062_, status, x + 13, y + 5,
                fade(ControllerRuntime.precisionMode() ? PRECISION : TEXT, fadeAmount), false);
        drawThrottle(graphics, x + 65, y + 7, 72, 4, ControllerRuntime.displayedThrottle(),
                ControllerRuntime.latchedThrottleMode(), activeAccent, fadeAmount);
    }

    private static void renderDetailed(GuiGraphics graphics, Minecraft client,
                                       GamepadManager gamepad, ImmersiveControlsConfig config,
                                       float fadeAmount) {
        // Columns from left to right: two sticks (x+7 to x+47), a divider at x+51, throttle and
        // triggers (x+57 to x+115), a divider at x+120, and action hints from x+125.
        int width = 205;
        int height = 45;
        ScreenPosition position = position(graphics, width, height, config.hudAnchor,
                config.hudOffsetX, config.hudOffsetY);
        int x = position.x();
        int y = position.y();
        int activeAccent = ControllerRuntime.precisionMode() ? PRECISION : ACCENT;
        drawGlassPanel(graphics, x, y, width, height, activeAccent, fadeAmount);
        drawStatusDot(graphics, x + 8, y + 7, activeAccent, fadeAmount);

        String title = Component.m_237115_("hud.gamepad_immersive_aircraft.gamepad").getString();
        String status = ControllerRuntime.precisionMode()
                ? Component.m_237115_("hud.gamepad_immersive_aircraft.precision").getString()
                : gamepad.deviceLabel();
        graphics.m_280056_(client.f_91062_, title, x + 14, y + 4, fade(TEXT, fadeAmount), false);
        // Right-aligned 7 px inside the panel edge by subtracting the measured width of the
        // string.
        graphics.m_280056_(client.f_91062_, status, x + width - client.f_91062_.m_92895_(status) - 7, y + 4,
                fade(ControllerRuntime.precisionMode() ? PRECISION : MUTED, fadeAmount), false);

        // Left stick in the primary accent and right stick in the secondary one; each stick box is
        // 17 px wide, at x+7 and x+30.
        drawStick(graphics, x + 7, y + 16, gamepad.leftX(), gamepad.leftY(), ACCENT, fadeAmount);
        drawStick(graphics, x + 30, y + 16, gamepad.rightX(), gamepad.rightY(), ACCENT_SECONDARY, fadeAmount);
        graphics.m_280056_(client.f_91062_,
                Component.m_237115_("hud.gamepad_immersive_aircraft.flight").getString(),
                x + 6, y + 35, fade(MUTED, fadeAmount), false);
        graphics.m_280056_(client.f_91062_,
                Component.m_237115_("hud.gamepad_immersive_aircraft.look").getString(),
                x + 29, y + 35, fade(MUTED, fadeAmount), false);

        drawDivider(graphics, x + 51, y + 17, 22, fadeAmount);
        boolean latchedThrottle = ControllerRuntime.latchedThrottleMode();
        String throttleLabel = Component.m_237115_(latchedThrottle
                ? "hud.gamepad_immersive_aircraft.throttle_short"
                : "hud.gamepad_immersive_aircraft.throttle_rate_short").getString();
        graphics.m_280056_(client.f_91062_, throttleLabel, x + 57, y + 16, fade(MUTED, fadeAmount), false);
        // The percentage appears only in latched mode and is right-aligned to x+115, the end of
        // the 58-wide bar below. For example, a throttle of 0.736 shows "74%".
        if (latchedThrottle) {
            String percent = Math.round(clamp01(ControllerRuntime.displayedThrottle()) * 100F) + "%";
            graphics.m_280056_(client.f_91062_, percent, x + 115 - client.f_91062_.m_92895_(percent),
                    y + 16, fade(TEXT, fadeAmount), false);
        }
        drawThrottle(graphics, x + 57, y + 27, 58, 4, ControllerRuntime.displayedThrottle(),
                latchedThrottle, activeAccent, fadeAmount);
        drawTrigger(graphics, x + 57, y + 36, 26, gamepad.leftTrigger(), "LT", fadeAmount);
        drawTrigger(graphics, x + 88, y + 36, 27, gamepad.rightTrigger(), "RT", fadeAmount);

        drawDivider(graphics, x + 120, y + 17, 22, fadeAmount);
        // Both arrays use the same order (boost, exit, fire, taxi), which matches the four hints
        // drawn below.
        String[] glyphs = glyphs(gamepad.deviceLabel());
        int[] colors = actionColors(gamepad.deviceLabel());
        drawActionHint(graphics, client, x + 125, y + 17, glyphs[0],
                Component.m_237115_("hud.gamepad_immersive_aircraft.boost").getString(), colors[0], fadeAmount);
        drawActionHint(graphics, client, x + 165, y + 17, glyphs[1],
                Component.m_237115_("hud.gamepad_immersive_aircraft.exit").getString(), colors[1], fadeAmount);
        drawActionHint(graphics, client, x + 125, y + 30, glyphs[2],
                Component.m_237115_("hud.gamepad_immersive_aircraft.fire").getString(), colors[2], fadeAmount);
        drawActionHint(graphics, client, x + 165, y + 30, glyphs[3],
                Component.m_237115_("hud.gamepad_immersive_aircraft.taxi").getString(), colors[3], fadeAmount);
    }

    /** Pixel-art surface: beveled corners, offset shadow and a 1-pixel glass edge. */
    private static void drawGlassPanel(GuiGraphics graphics, int x, int y, int width, int height,
                                       int accent, float fadeAmount) {
        // The shadow is drawn first, shifted 2 px right and down, so the glass drawn next covers
        // all of it except the lower-right strip.
        drawCutFill(graphics, x + 2, y + 2, width, height, fade(SHADOW, fadeAmount));
        drawCutFill(graphics, x, y, width, height, fade(GLASS, fadeAmount));

        graphics.m_280509_(x + 2, y + 1, x + width - 2, y + 13, fade(GLASS_HEADER, fadeAmount));
        graphics.m_280509_(x + 2, y + 13, x + width - 2, y + 14, fade(withAlpha(EDGE, 58), fadeAmount));
        graphics.m_280509_(x + 3, y, x + width - 3, y + 1, fade(withAlpha(EDGE, 118), fadeAmount));
        // Accent strip along the top edge, 42 px long, starting 4 px in; it fits within the
        // narrower compact panel too.
        graphics.m_280509_(x + 4, y, x + 46, y + 1, fade(accent, fadeAmount));
        graphics.m_280509_(x + 1, y + 3, x + 2, y + height - 3, fade(withAlpha(EDGE, 72), fadeAmount));
        graphics.m_280509_(x + width - 2, y + 3, x + width - 1, y + height - 3, fade(withAlpha(EDGE, 45), fadeAmount));
        graphics.m_280509_(x + 3, y + height - 1, x + width - 3, y + height, fade(withAlpha(EDGE, 45), fadeAmount));
    }

    /**
     * Three overlapping rectangles make a shape with stepped corners: one inset 2 px left and
     * right, one inset 2 px top and bottom, and one inset 1 px on all sides.
     */
    private static void drawCutFill(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x + 2, y, x + width - 2, y + height, color);
        graphics.m_280509_(x, y + 2, x + width, y + height - 2, color);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, color);
    }

    /**
     * A faint plus shape with arms 2 px long, a solid 3×3 core in the given color and a single
     * center pixel in the text color.
     */
    private static void drawStatusDot(GuiGraphics graphics, int x, int y, int color, float fadeAmount) {
        graphics.m_280509_(x - 2, y, x + 3, y + 1, fade(withAlpha(color, 42), fadeAmount));
        graphics.m_280509_(x, y - 2, x + 1, y + 3, fade(withAlpha(color, 42), fadeAmount));
        graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, fade(color, fadeAmount));
        graphics.m_280509_(x, y, x + 1, y + 1, fade(TEXT, fadeAmount));
    }

    private static void drawDivider(GuiGraphics graphics, int x, int y, int height, float fadeAmount) {
        graphics.m_280509_(x, y + 3, x + 1, y + height - 3, fade(withAlpha(EDGE, 50), fadeAmount));
        graphics.m_280509_(x, y, x + 1, y + 3, fade(withAlpha(EDGE, 22), fadeAmount));
        graphics.m_280509_(x, y + height - 3, x + 1, y + height, fade(withAlpha(EDGE, 22), fadeAmount));
    }

    /**
     * The box is 17 px, so the center lies 8 px in. Each axis is clamped to [-1, 1] and scaled by
     * 5 px, so axisX 0.5 gives round(2.5) = 3 and the knob sits at cx+3. A positive axisY moves
     * the knob down the screen.
     */
    private static void drawStick(GuiGraphics graphics, int x, int y, float axisX, float axisY,
                                  int vectorColor, float fadeAmount) {
        int size = 17;
        int cx = x + size / 2;
        int cy = y + size / 2;
        drawCutFill(graphics, x, y, size, size, fade(GLASS_INNER, fadeAmount));

        graphics.m_280509_(x + 4, y, x + size - 4, y + 1, fade(withAlpha(EDGE, 105), fadeAmount));
        graphics.m_280509_(x + 4, y + size - 1, x + size - 4, y + size, fade(withAlpha(EDGE, 75), fadeAmount));
        graphics.m_280509_(x, y + 4, x + 1, y + size - 4, fade(withAlpha(EDGE, 75), fadeAmount));
        graphics.m_280509_(x + size - 1, y + 4, x + size, y + size - 4, fade(withAlpha(EDGE, 75), fadeAmount));
        graphics.m_280509_(cx, y + 2, cx + 1, y + 4, fade(withAlpha(MUTED, 115), fadeAmount));
        graphics.m_280509_(cx, y + size - 4, cx + 1, y + size - 2, fade(withAlpha(MUTED, 115), fadeAmount));
        graphics.m_280509_(x + 2, cy, x + 4, cy + 1, fade(withAlpha(MUTED, 115), fadeAmount));
        graphics.m_280509_(x + size - 4, cy, x + size - 2, cy + 1, fade(withAlpha(MUTED, 115), fadeAmount));

        int tx = cx + Math.round(clamp(axisX) * 5F);
        int ty = cy + Math.round(clamp(axisY) * 5F);
        drawPixelLine(graphics, cx, cy, tx, ty, fade(withAlpha(vectorColor, 72), fadeAmount));
        graphics.m_280509_(tx - 1, ty, tx + 2, ty + 1, fade(vectorColor, fadeAmount));
        graphics.m_280509_(tx, ty - 1, tx + 1, ty + 2, fade(vectorColor, fadeAmount));
        graphics.m_280509_(tx, ty, tx + 1, ty + 1, fade(TEXT, fadeAmount));
    }

    /**
     * Integer Bresenham line that plots one pixel per step until it reaches the exact end point.
     * Tracing (0,0) to (3,1): dx=3, dy=1, error=2. The steps plot (0,0), (1,0), (2,1) and (3,1),
     * and y advances only once the doubled error drops below dx.
     */
    private static void drawPixelLine(GuiGraphics graphics, int startX, int startY, int endX, int endY, int color) {
        int dx = Math.abs(endX - startX);
        int dy = Math.abs(endY - startY);
        int sx = startX < endX ? 1 : -1;
        int sy = startY < endY ? 1 : -1;
        int error = dx - dy;
        int x = startX;
        int y = startY;
        while (true) {
            graphics.m_280509_(x, y, x + 1, y + 1, color);
            if (x == endX && y == endY) break;
            int doubledError = error * 2;
            if (doubledError > -dy) {
                error -= dy;
                x += sx;
            }
            if (doubledError < dx) {
                error += dx;
                y += sy;
            }
        }
    }

    /**
     * Latched mode fills from the left in proportion to a value in [0, 1]. Rate mode fills from
     * the center toward a value in [-1, 1], in the accent color for positive values and PRECISION
     * for negative ones.
     */
    private static void drawThrottle(GuiGraphics graphics, int x, int y, int width, int height,
                                     float value, boolean latchedMode, int accent, float fadeAmount) {
        graphics.m_280509_(x, y, x + width, y + height, fade(TRACK, fadeAmount));
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, fade(withAlpha(GLASS, 180), fadeAmount));
        if (latchedMode) {
            // The fill covers the interior width, which leaves a 1 px border: width 72 and value
            // 0.5 give 35 px.
            int fill = Math.round(clamp01(value) * (width - 2));
            if (fill > 0) {
                graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + height - 1, fade(withAlpha(accent, 176), fadeAmount));
                graphics.m_280509_(x + 1, y, x + 1 + fill, y + 1, fade(accent, fadeAmount));
                // The marker is held at x+width-2 at most, so a full bar keeps its marker inside
                // the track.
                int marker = Math.min(x + width - 2, x + fill);
                graphics.m_280509_(marker, y - 1, marker + 1, y + height + 1, fade(TEXT, fadeAmount));
            }
        } else {
            int center = x + width / 2;
            graphics.m_280509_(center, y - 1, center + 1, y + height + 1, fade(MUTED, fadeAmount));
            // Half the interior on each side: width 58 gives 28 px, so a value of -0.5 fills 14 px
            // to the left of the center.
            int fill = Math.round(clamp(value) * ((width - 2) / 2F));
            // min and max put the corners in left-to-right order, so a negative fill still spans
            // from center+fill to center.
            graphics.m_280509_(Math.min(center, center + fill), y + 1, Math.max(center, center + fill),
                    y + height - 1, fade(withAlpha(fill >= 0 ? accent : PRECISION, 190), fadeAmount));
        }
        // Tick marks at the quarter points: width 72 places them 18, 36 and 54 px in.
        for (int index = 1; index < 4; index++) {
            int tick = x + Math.round(width * (index / 4F));
            graphics.m_280509_(tick, y + height - 1, tick + 1, y + height, fade(withAlpha(MUTED, 90), fadeAmount));
        }
    }

    private static void drawTrigger(GuiGraphics graphics, int x, int y, int width, float value,
                                    String label, float fadeAmount) {
        Minecraft client = Minecraft.m_91087_();
        graphics.m_280056_(client.f_91062_, label, x, y - 3, fade(MUTED, fadeAmount), false);
        // The bar starts 2 px after the measured label. Its width is whatever remains of the given
        // width, but at least 4 px, so a wide label pushes the bar past the given width.
        int barX = x + client.f_91062_.m_92895_(label) + 2;
        int barWidth = Math.max(4, width - (barX - x));
        graphics.m_280509_(barX, y, barX + barWidth, y + 2, fade(TRACK, fadeAmount));
        graphics.m_280509_(barX, y, barX + Math.round(barWidth * clamp01(value)), y + 2,
                fade(ACCENT_SECONDARY, fadeAmount));
    }

    /**
     * Glyph in its action color with an underline of the same width 9 px below, then the label 2
     * px to its right in the text color.
     */
    private static void drawActionHint(GuiGraphics graphics, Minecraft client, int x, int y,
                                       String glyph, String label, int color, float fadeAmount) {
        int glyphWidth = client.f_91062_.m_92895_(glyph);
        graphics.m_280056_(client.f_91062_, glyph, x, y, fade(color, fadeAmount), false);
        graphics.m_280509_(x, y + 9, x + glyphWidth, y + 10, fade(withAlpha(color, 180), fadeAmount));
        graphics.m_280056_(client.f_91062_, label, x + glyphWidth + 2, y, fade(TEXT, fadeAmount), false);
    }

    /**
     * Matched on the exact device label string. Any other label, including null, gets the last
     * set.
     */
    private static String[] glyphs(String device) {
        if ("PLAYSTATION".equals(device)) return new String[] {"X", "O", "R1", "CR"};
        if ("STEAM".equals(device)) return new String[] {"A", "B", "RB", "VW"};
        return new String[] {"A", "B", "RB", "BK"};
    }

    /**
     * Only the boost color depends on the device; exit, fire and taxi keep fixed colors in the
     * same order as glyphs.
     */
    private static int[] actionColors(String device) {
        int boostColor = "PLAYSTATION".equals(device) ? ACCENT_SECONDARY
                : "XBOX".equals(device) ? XBOX : ACCENT;
        return new int[] {boostColor, EXIT, ACCENT, PRECISION};
    }

    /**
     * Bounds stick and rate-throttle values to [-1, 1] before they are scaled to pixels.
     */
    private static float clamp(float value) {
        return Math.max(-1F, Math.min(1F, value));
    }

    private static float clamp01(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    /**
     * The alpha is clamped to 0–255 before it replaces the top byte: withAlpha(EDGE, 58) keeps the
     * RGB of EDGE with alpha 58.
     */
    private static int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    private static int fade(int color, float fadeAmount) {
        // The unsigned shift gives 0–255 even for colors whose int value is negative because of a
        // high alpha byte; an alpha of 0x78 (120) with fade 0.5 becomes 60.
        int alpha = color >>> 24;
        int faded = Math.max(0, Math.min(255, Math.round(alpha * fadeAmount)));
        return (faded << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Left anchors sit 8 px from the left edge and right anchors 8 px from the right edge; a
     * positive X offset moves the panel inward on either side. Any other anchor centers the panel
     * horizontally. For example, a 320-wide screen with a compact panel at BOTTOM_RIGHT and offset
     * 0 gives x = 320 - 146 - 8 = 166.
     */
    private static ScreenPosition position(GuiGraphics graphics, int width, int height,
                                           ImmersiveControlsConfig.HudAnchor anchor,
                                           int offsetX, int offsetY) {
        int x = switch (anchor) {
            case BOTTOM_LEFT, TOP_LEFT -> 8 + offsetX;
            case BOTTOM_RIGHT, TOP_RIGHT -> graphics.m_280182_() - width - 8 - offsetX;
            default -> graphics.m_280182_() / 2 - width / 2 + offsetX;
        };
        int y = switch (anchor) {
            case TOP_LEFT, TOP_RIGHT, TOP_CENTER -> 8 + offsetY;
            // Non-top anchors sit flush with the bottom edge with no 8 px margin; a positive Y
            // offset raises the panel.
            default -> graphics.m_280206_() - height - offsetY;
        };
        return new ScreenPosition(x, y);
    }
}
