/*
 * Settings panel that writes edits straight into the live config, so the camera previews them at
 * once. A copy taken when the screen is constructed is put back unless Save was pressed. The scope
 * button switches between the current aircraft's profile and the defaults, and the page button
 * switches between framing and response controls. Each toggle calls rebuild, which clears the
 * widgets and reruns m_7856_. m_7861_ also restores the camera perspective that was active when
 * the screen was created and ends the preview.
 */
package com.obvarex.camera_zoom;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CameraSettingsScreen extends Screen {
    /**
     * Restored as the whole config unless accepted is set.
     */
    private final CameraZoomConfig snapshot = CameraZoomClient.CONFIG.copy();
    private final CameraType originalPerspective = Minecraft.m_91087_().f_91066_.m_92176_();
    private final String aircraft = CameraZoomClient.activeId();
    /**
     * Per-aircraft editing starts on only when an aircraft id exists and the snapshot remembers
     * profiles per aircraft.
     */
    private boolean thisAircraft = aircraft != null && snapshot.rememberPerAircraft;
    private boolean responsePage;
    private boolean accepted;
    /**
     * Guards m_7861_ so its restore runs at most once.
     */
    private boolean closed;
    private int x;
    private int y;
    private int panelWidth;

    public CameraSettingsScreen() {
        super(text("title"));
    }

    private static Component text(String key, Object... args) {
        return Component.m_237110_("camera_zoom.settings." + key, args);
    }

    private CameraProfile selected() {
        // Read again from the live config on every call, so each callback works on the latest
        // values.
        return thisAircraft ? CameraZoomClient.CONFIG.profileFor(aircraft) : CameraZoomClient.CONFIG.defaults();
    }

    private void apply(CameraProfile profile) {
        // A null id writes the defaults profile.
        CameraZoomClient.CONFIG.setProfile(thisAircraft ? aircraft : null, profile);
        CameraZoomClient.preview(selected());
    }

    @Override
    protected void m_7856_() {
        // The panel is at most 280 wide, sits 8 px from the right edge, and its 232-px height is
        // centred vertically with at least 4 px above it.
        panelWidth = Math.min(280, f_96543_ - 16);
        x = f_96543_ - panelWidth - 8;
        y = Math.max(4, (f_96544_ - 232) / 2);
        int px = x + 8;
        int width = panelWidth - 16;
        Button scope = button(px, y + 22, width, thisAircraft ? "scope_aircraft" : "scope_defaults", () -> {
            thisAircraft = !thisAircraft;
            rebuild();
        });
        // The scope toggle is usable only with an aircraft id and per-aircraft memory enabled in
        // the live config.
        scope.f_93623_ = aircraft != null && CameraZoomClient.CONFIG.rememberPerAircraft;
        button(px, y + 43, width, responsePage ? "page_response" : "page_framing", () -> {
            responsePage = !responsePage;
            rebuild();
        });
        CameraProfile profile = selected();
        if (!responsePage) {
            slider(px, y + 64, width, "distance", profile.distance(),
                    CameraZoomClient.CONFIG.minimumOffset, CameraZoomClient.CONFIG.maximumOffset,
                    value -> {
                        // Each callback reads the current profile and replaces a single field, so
                        // values changed elsewhere since the build are kept.
                        CameraProfile current = selected();
                        apply(new CameraProfile(value, current.height(), current.side(), current.strength(), current.mode()));
                    });
            slider(px, y + 85, width, "height", profile.height(), -3, 8,
                    value -> {
                        CameraProfile current = selected();
                        apply(new CameraProfile(current.distance(), value, current.side(), current.strength(), current.mode()));
                    });
            slider(px, y + 106, width, "side", profile.side(), -6, 6,
                    value -> {
                        CameraProfile current = selected();
                        apply(new CameraProfile(current.distance(), current.height(), value, current.strength(), current.mode()));
                    });
            m_142416_(Button.m_253074_(text("mode", modeName(profile.mode())), button -> {
                CameraProfile current = selected();
                CameraProfile.Mode[] modes = CameraProfile.Mode.values();
                apply(new CameraProfile(current.distance(), current.height(), current.side(), current.strength(),
                        modes[(current.mode().ordinal() + 1) % modes.length]));
                rebuild();
            }).m_252987_(px, y + 127, width, 18).m_253136_());
            slider(px, y + 148, width, "strength", profile.strength(), 0, 16,
                    value -> {
                        CameraProfile current = selected();
                        apply(new CameraProfile(current.distance(), current.height(), current.side(), value, current.mode()));
                    });
        } else {
            slider(px, y + 64, width, "response", CameraZoomClient.CONFIG.smoothing, 0.02, 1.0,
                    value -> CameraZoomClient.CONFIG.smoothing = value);
            button(px, y + 106, width, "reset_profile", () -> {
                // Reset uses the standard preset distance, zero height and side, strength 3 and
                // SPEED.
                apply(new CameraProfile(CameraZoomClient.CONFIG.standardPreset, 0, 0, 3, CameraProfile.Mode.SPEED));
                rebuild();
            });
            button(px, y + 148, width, CameraZoomClient.CONFIG.dynamicZoomEnabled ? "auto_enabled" : "auto_disabled", () -> {
                CameraZoomClient.CONFIG.dynamicZoomEnabled = !CameraZoomClient.CONFIG.dynamicZoomEnabled;
                rebuild();
            });
        }
        m_142416_(Button.m_253074_(text("preview", perspectiveName()), button -> {
            CameraType current = f_96541_.f_91066_.m_92176_();
            // Cycles back view, front view, first person; any other value jumps to back view.
            f_96541_.f_91066_.m_92157_(current == CameraType.THIRD_PERSON_BACK
                    ? CameraType.THIRD_PERSON_FRONT
                    : current == CameraType.THIRD_PERSON_FRONT ? CameraType.FIRST_PERSON : CameraType.THIRD_PERSON_BACK);
            // A new perspective starts collision smoothing from scratch.
            CameraZoomClient.resetCollision();
            button.m_93666_(text("preview", perspectiveName()));
        }).m_252987_(px, y + 174, width, 18).m_253136_());
        // The cancel button takes the remainder after a 4 px gap, so an odd width still fills the
        // row.
        int half = (width - 4) / 2;
        button(px, y + 195, half, "save", () -> {
            // Set before closing so m_7861_ keeps the edited config.
            accepted = true;
            CameraZoomClient.CONFIG.save();
            m_7379_();
        });
        button(px + half + 4, y + 195, width - half - 4, "cancel", this::m_7379_);
        // Every build, including the first, previews the profile now being edited.
        CameraZoomClient.preview(selected());
    }

    private Button button(int px, int py, int width, String key, Runnable action) {
        return m_142416_(Button.m_253074_(text(key), button -> action.run())
                .m_252987_(px, py, width, 18).m_253136_());
    }

    private void slider(int px, int py, int width, String key, double value, double minimum, double maximum,
                 DoubleConsumer setter
    ) {
        m_142416_(new ValueSlider(px, py, width, key, value, minimum, maximum, setter));
    }

    private void rebuild() {
        m_169413_();
        m_7856_();
    }

    public static Component modeName(CameraProfile.Mode mode) {
        return text("mode_" + mode.name().toLowerCase(Locale.ROOT));
    }

    private Component perspectiveName() {
        return text("view_" + Minecraft.m_91087_().f_91066_.m_92176_().name().toLowerCase(Locale.ROOT));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The 232-px height matches the layout in m_7856_; the second fill draws a one-pixel top
        // accent.
        graphics.m_280509_(x, y, x + panelWidth, y + 232, 0xdf081019);
        graphics.m_280509_(x, y, x + panelWidth, y + 1, 0xff62ddf5);
        graphics.m_280614_(f_96547_, f_96539_, x + 8, y + 8, 0xfff3f8fc, false);
        if (responsePage) {
            graphics.m_280554_(f_96547_, text("response_help"), x + 10, y + 88, panelWidth - 20, 0xffa5b5c1);
            graphics.m_280554_(f_96547_, text("scope_help"), x + 10, y + 128, panelWidth - 20, 0xffa5b5c1);
        }
        // Footer text is cut to the inner panel width.
        String footer = f_96547_.m_92834_(text("parked").getString(), panelWidth - 16);
        graphics.m_280056_(f_96547_, footer, x + 8, y + 220, 0xffa5b5c1, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    @Override
    public void m_7861_() {
        if (closed) return;
        closed = true;
        // The snapshot object itself replaces the config, discarding every edit made in the
        // screen.
        if (!accepted) CameraZoomClient.CONFIG = snapshot;
        Minecraft.m_91087_().f_91066_.m_92157_(originalPerspective);
        CameraZoomClient.endPreview();
    }

    private static final class ValueSlider extends AbstractSliderButton {
        private final String key;
        private final double minimum;
        private final double maximum;
        private final DoubleConsumer setter;

        ValueSlider(
                int px,
                int py,
                int width,
                String key,
                double value,
                double minimum,
                double maximum,
                DoubleConsumer setter
        ) {
            // Initial position is normalised to 0..1; height 2.5 in −3..8 starts at 0.5.
            super(px, py, width, 18, Component.m_237119_(), (value - minimum) / (maximum - minimum));
            this.key = key;
            this.minimum = minimum;
            this.maximum = maximum;
            this.setter = setter;
            // Sets the label immediately so it shows the starting value.
            m_5695_();
        }

        private double selectedValue() {
            // Maps the 0..1 position back to the range; 0.5 in −6..6 gives 0.
            return minimum + f_93577_ * (maximum - minimum);
        }

        @Override
        protected void m_5695_() {
            // Locale.ROOT keeps a dot as the decimal separator in the two-decimal label.
            m_93666_(CameraSettingsScreen.text(key, String.format(Locale.ROOT, "%.2f", selectedValue())));
        }

        @Override
        protected void m_5697_() {
            setter.accept(selectedValue());
        }
    }
}
