/*
 * Client dialog that asks the driving player to confirm a coordinate missile launch for one
 * vehicle, identified by its numeric entity id. On first layout it sends action 3. The server's
 * Result then reaches receive: status 11 stores the target, a confirmation token, an expiry
 * countdown and a 10-call unlock delay, and any other status zeroes the token. Each m_86600_ call
 * counts those down and enables the launch button only while the token is live, unlocked and not
 * yet sent. Pressing the button sends action 4 with the token once, and closing without launching
 * hands the token back with action 5.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class CoordinateLaunchScreen extends Screen {
    /**
     * Captured at construction; receive ignores results for other vehicles, and m_86600_ closes
     * the screen when the player rides anything with a different id.
     */
    private final int vehicleId;
    private BlockPos target;
    /**
     * Server-issued confirmation token; 0 means none, and the launch handler refuses to send while
     * it is 0.
     */
    private int token;
    /**
     * Number of m_86600_ calls left before the token lapses, set from the result's expiresIn.
     */
    private int remaining;
    /**
     * Calls of m_86600_ that must still pass before the button can enable, so the button stays off
     * for a while after a target arrives.
     */
    private int unlock;
    private String status = "Checking launch on server…";
    private Button launch;
    private boolean requested;
    /**
     * Set once the launch is sent; it blocks a second send and stops m_7379_ from returning the
     * token.
     */
    private boolean submitted;

    public CoordinateLaunchScreen(InventoryVehicleEntity v) {
        super(Component.m_237113_("Confirm coordinate launch"));
        this.vehicleId = v.m_19879_();
    }

    public static void open(InventoryVehicleEntity v) {
        Minecraft c = Minecraft.m_91087_();
        // Opens only when no other screen is shown and the local player is the entity returned by
        // v.m_6688_().
        if (c.f_91080_ == null && c.f_91074_ != null && v.m_6688_() == c.f_91074_) {
            c.m_91152_(new CoordinateLaunchScreen(v));
        }
    }

    @Override
    protected void m_7856_() {
        // Panel is 268 wide, or narrower so that 8 px stay free on each side, and centred; its top
        // centres a 176 px panel but is never above 8. Example: a 300 x 240 window gives w 268, x
        // 16, y 32. m_88315_ repeats this math and must match.
        int w = Math.min(268, f_96543_ - 16), x = (f_96543_ - w) / 2, y = Math.max(8, (f_96544_ - 176) / 2);
        int bw = (w - 24) / 2;
        Button cancel = m_142416_(
                Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_())
                        .m_252987_(x + 8, y + 145, bw, 20).m_253136_());

        launch = m_142416_(Button.m_253074_(Component.m_237113_("Launch missile"), b -> {
            // Ignores a stale click: button already inactive, launch already sent, or no token.
            if (!b.f_93623_ || submitted || token == 0) {
                return;
            }
            submitted = true;
            // Turned off at once; m_86600_ keeps it off afterwards because submitted is now true.
            launch.f_93623_ = false;
            status = "Sending launch confirmation…";
            CoordinateNetworking.send(4, token, 0, 0);
        }).m_252987_(x + 16 + bw, y + 145, bw, 20).m_253136_());
        // Starts disabled until m_86600_ sees a usable token.
        launch.f_93623_ = false;

        m_264313_(cancel);
        // m_7856_ can run again on the same instance, so the flag limits the action 3 request to
        // one per screen.
        if (!requested) {
            requested = true;
            CoordinateNetworking.send(3, 0, 0, 0);
        }
    }

    /**
     * Applies a server Result only while this screen is open for the same vehicle; status 14 also
     * closes the screen after the token is cleared.
     */
    public static void receive(CoordinateTargets.Result r) {
        Minecraft c = Minecraft.m_91087_();
        if (!(c.f_91080_ instanceof CoordinateLaunchScreen s) || r.vehicle() != s.vehicleId) {
            return;
        }
        s.status = CoordinateTargets.message(r.status());
        if (r.status() == 11) {
            s.target = new BlockPos(r.x(), r.y(), r.z());
            s.token = r.token();
            s.remaining = r.expiresIn();
            // Every status 11 reply restarts the delay, so a refreshed target also waits 10 calls.
            s.unlock = 10;
        } else {
            s.token = 0;
            s.launch.f_93623_ = false;
        }
        if (r.status() == 14) {
            c.m_91152_(null);
        }
    }

    @Override
    public void m_86600_() {
        // Closes through m_7379_ if the player no longer rides this vehicle as its m_6688_ entity,
        // the selected weapon is not COORDINATE, or CoordinateTargets.installed fails.
        if (f_96541_.f_91074_ == null || !(f_96541_.f_91074_.m_20202_() instanceof InventoryVehicleEntity v)
                || v.m_19879_() != vehicleId || v.m_6688_() != f_96541_.f_91074_
                || WeaponSelection.current(v) != MissileProfile.COORDINATE || !CoordinateTargets.installed(v)) {
            m_7379_();
            return;
        }
        if (unlock > 0) {
            unlock--;
        }
        // Counts down only while positive, so expiry fires once; with expiresIn 3 the third call
        // reaches 0 and clears the token.
        if (remaining > 0 && --remaining == 0) {
            token = 0;
            status = "Confirmation expired. Cancel and press Fire again.";
        }
        // Recomputed on every call, so these four conditions alone decide whether the button is
        // active.
        launch.f_93623_ = token != 0 && remaining > 0 && unlock == 0 && !submitted;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float delta) {
        int w = Math.min(268, f_96543_ - 16), x = (f_96543_ - w) / 2, y = Math.max(8, (f_96544_ - 176) / 2);
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x99081019);
        g.m_280509_(x, y, x + w, y + 176, 0xF0081019);
        g.m_280509_(x, y, x + w, y + 1, 0xFFFFD45A);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 10, 0xFFF3F8FC);
        line(g, target == null ? "Waiting for authoritative target…"
                : "Target: " + target.m_123341_() + " / " + target.m_123342_() + " / " + target.m_123343_(),
                x, y + 34, w, 0xFF62DDF5);
        // Distance runs from the ridden entity's position to the target block's centre, rounded to
        // whole blocks.
        if (target != null && f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20202_() != null) {
            line(g, "Distance: " + Math.round(f_96541_.f_91074_.m_20202_().m_20182_()
                    .m_82554_(target.m_252807_())) + " blocks", x, y + 52, w, 0xFFA5B5C1);
        }
        line(g, "One missile. Climb → cruise → dive.", x, y + 72, w, 0xFFE3E8EC);
        line(g, "Check the coordinates before launching.", x, y + 91, w, 0xFFFFD45A);
        line(g, status, x, y + 113, w, 0xFFA5B5C1);
        for (GuiEventListener child : m_6702_()) {
            if (child instanceof Renderable r) {
                r.m_88315_(g, mx, my, delta);
            }
        }
    }

    /**
     * Wraps text to the panel width minus 16 px and draws at most two 9 px rows; any further rows
     * are dropped.
     */
    private void line(GuiGraphics g, String s, int x, int y, int w, int color) {
        int row = 0;
        for (FormattedCharSequence part : f_96547_.m_92923_(Component.m_237113_(s), w - 16)) {
            if (row == 2) {
                break;
            }
            g.m_280649_(f_96547_, part, x + 8, y + row++ * 9, color, false);
        }
    }

    @Override
    public void m_7379_() {
        // Sends action 5 for a live, unsent token before closing; after a launch, nothing is sent.
        if (token != 0 && !submitted) {
            CoordinateNetworking.send(5, token, 0, 0);
        }
        f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
