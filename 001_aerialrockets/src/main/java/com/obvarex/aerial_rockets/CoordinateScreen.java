/*
 * Client form where the driving player types, pastes, saves or clears a coordinate target for one
 * vehicle and sees the server's launch range. On first layout it asks for the current target with
 * action 0; Save parses the three boxes and sends action 1, and Clear sends action 2. Every server
 * Result passes through receive, which updates the vehicle's client copy via
 * CoordinateTargets.acceptClient. For this screen it fills the boxes on status 0 or empties them
 * on status 1, then forwards the result to CoordinateLaunchScreen.receive.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class CoordinateScreen extends Screen {
    private final int vehicleId;
    private EditBox xBox, yBox, zBox;
    private String status = "Requesting target and server limits…";
    /**
     * Starts from the local config maximum and is replaced by the server's value on each matching
     * Result.
     */
    private int range;
    /**
     * m_7856_ can run again, so this limits the action 0 request to once per screen.
     */
    private boolean initialized;
    /**
     * Set after the first status 0 reply fills the boxes, so later status 0 replies leave typed
     * values alone; status 1 resets it.
     */
    private boolean filled;

    public CoordinateScreen(InventoryVehicleEntity v) {
        super(Component.m_237113_("Coordinate strike"));
        vehicleId = v.m_19879_();
        range = (int) AerialRocketsAddon.CONFIG.coordinateMaxRange;
    }

    @Override
    protected void m_7856_() {
        // Panel 276 wide and 212 tall, centred; a 320 x 240 window gives w 276, x 22, y 14, and bw
        // 81 gives three boxes with 8 px gaps.
        int w = Math.min(276, f_96543_ - 16), x = (f_96543_ - w) / 2, y = Math.max(8, (f_96544_ - 212) / 2);
        int bw = (w - 32) / 3;
        // Text is read back before the boxes are recreated, so a rebuild keeps what the player
        // typed.
        String sx = xBox == null ? "" : xBox.m_94155_();
        String sy = yBox == null ? "" : yBox.m_94155_();
        String sz = zBox == null ? "" : zBox.m_94155_();
        xBox = field(x + 8, y + 59, bw, "X", sx);
        yBox = field(x + 16 + bw, y + 59, bw, "Y", sy);
        zBox = field(x + 24 + bw * 2, y + 59, bw, "Z", sz);
        m_264313_(xBox);

        m_142416_(Button.m_253074_(Component.m_237113_("Paste coords"),
                b -> paste()).m_252987_(x + 8, y + 149, (w - 24) / 2, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Save target"),
                b -> submit()).m_252987_(x + 16 + (w - 24) / 2, y + 149, (w - 24) / 2, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Clear"),
                b -> CoordinateNetworking.send(2, 0, 0, 0)).m_252987_(x + 8, y + 177, (w - 24) / 2, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"),
                b -> m_7379_()).m_252987_(x + 16 + (w - 24) / 2, y + 177, (w - 24) / 2, 20).m_253136_());
        if (!initialized) {
            initialized = true;
            CoordinateNetworking.send(0, 0, 0, 0);
        }
    }

    private EditBox field(int x, int y, int w, String name, String value) {
        EditBox box = new EditBox(f_96547_, x, y, w, 20, Component.m_237113_(name));
        box.m_94199_(10);
        // Accepts an optional minus and up to nine digits, so any full number fits in an int;
        // empty text or a lone "-" passes here but fails in submit.
        box.m_94153_(v -> v.matches("-?\\d{0,9}"));
        box.m_94144_(value);
        m_142416_(box);
        return box;
    }

    /**
     * On a parse failure only the status changes, and nothing is sent.
     */
    private void submit() {
        try {
            int x = Integer.parseInt(xBox.m_94155_()), y = Integer.parseInt(yBox.m_94155_()), z = Integer.parseInt(zBox.m_94155_());
            status = "Checking target on server…";
            CoordinateNetworking.send(1, x, y, z);
        } catch (NumberFormatException e) {
            status = "Enter whole numbers for X, Y and Z";
        }
    }

    private void paste() {
        try {
            // X and Z are always replaced from the clipboard text; Y is replaced only if the
            // pasted text had one, otherwise the box keeps its value.
            CoordinateClipboard.Coordinates p = CoordinateClipboard.parse(f_96541_.f_91068_.m_90876_());
            xBox.m_94144_(Integer.toString(p.x()));
            zBox.m_94144_(Integer.toString(p.z()));
            if (p.y() != null) {
                yBox.m_94144_(Integer.toString(p.y()));
            }
            status = p.y() == null ? "Map X/Z pasted. Check Y, then save." : "Coordinates pasted. Check them, then save.";
        } catch (IllegalArgumentException e) {
            // Parse errors from CoordinateClipboard show their message as the status.
            status = e.getMessage();
        }
    }

    public static void receive(CoordinateTargets.Result r) {
        Minecraft c = Minecraft.m_91087_();
        // Runs whether or not this screen is open, whenever the player rides the vehicle named in
        // the result.
        if (c.f_91074_ != null && c.f_91074_.m_20202_() instanceof InventoryVehicleEntity v && v.m_19879_() == r.vehicle()) {
            CoordinateTargets.acceptClient(v, r);
        }
        // With no coordinate screen open for this vehicle, the launch screen decides whether the
        // result applies.
        if (!(c.f_91080_ instanceof CoordinateScreen screen) || screen.vehicleId != r.vehicle()) {
            CoordinateLaunchScreen.receive(r);
            return;
        }
        screen.range = r.range();
        screen.status = CoordinateTargets.message(r.status());
        // Status 0 fills the boxes only once per screen, the first time it arrives.
        if (r.status() == 0 && !screen.filled) {
            screen.filled = true;
            screen.xBox.m_94144_(Integer.toString(r.x()));
            screen.yBox.m_94144_(Integer.toString(r.y()));
            screen.zBox.m_94144_(Integer.toString(r.z()));
        }
        if (r.status() == 1) {
            screen.filled = false;
            screen.xBox.m_94144_("");
            screen.yBox.m_94144_("");
            screen.zBox.m_94144_("");
        }
        CoordinateLaunchScreen.receive(r);
    }

    @Override
    public void m_86600_() {
        // Closes when the player stops riding this vehicle as its m_6688_ entity.
        if (f_96541_.f_91074_ == null || !(f_96541_.f_91074_.m_20202_() instanceof InventoryVehicleEntity v)
                || v.m_19879_() != vehicleId || v.m_6688_() != f_96541_.f_91074_) m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        int w = Math.min(276, f_96543_ - 16), x = (f_96543_ - w) / 2, y = Math.max(8, (f_96544_ - 212) / 2);
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x99081019);
        g.m_280509_(x, y, x + w, y + 212, 0xEB081019);
        g.m_280509_(x, y, x + w, y + 1, 0xFF62DDF5);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 9, 0xFFF3F8FC);
        line(g, "Launch range: " + range + " blocks", x, y + 27, w, 0xFF62DDF5);
        // Labels sit at x + 8 + i * (bw + 8), the same offsets as the three boxes.
        for (int i = 0, bw = (w - 32) / 3; i < 3; i++) {
            g.m_280056_(f_96547_, new String[]{"X", "Y", "Z"}[i], x + 8 + i * (bw + 8), y + 46, 0xFFA5B5C1, false);
        }

        String pathHint = "Enter the impact block coordinates";
        // Distance shows only when all three boxes parse; otherwise the prompt stays.
        try {
            BlockPos p = new BlockPos(Integer.parseInt(xBox.m_94155_()), Integer.parseInt(yBox.m_94155_()), Integer.parseInt(zBox.m_94155_()));
            if (f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20202_() != null) {
                pathHint = "Distance: " + Math.round(f_96541_.f_91074_.m_20202_().m_20182_().m_82554_(p.m_252807_())) + " blocks";
            }
        } catch (NumberFormatException ignored) {
        }
        line(g, pathHint, x, y + 86, w, 0xFFA5B5C1);
        line(g, "Climb → cruise → dive. Surface targets only.", x, y + 103, w, 0xFFA5B5C1);
        line(g, status, x, y + 124, w, 0xFFFFD45A);
        for (GuiEventListener widget : m_6702_()) {
            if (widget instanceof Renderable r) {
                r.m_88315_(g, mouseX, mouseY, delta);
            }
        }
    }

    /**
     * Same two-row wrapping as in the launch screen: width minus 16 px, extra rows dropped.
     */
    private void line(GuiGraphics g, String text, int x, int y, int w, int color) {
        int row = 0;
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(text), w - 16)) {
            if (row == 2) {
                break;
            }
            g.m_280649_(f_96547_, line, x + 8, y + row++ * 9, color, false);
        }
    }

    @Override
    public void m_7379_() {
        // Closes without sending anything, unlike the launch screen, which hands back its token.
        f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
