/*
 * Shows one LandingReport in a panel 194 pixels tall and at most 286 wide. The panel holds the
 * title, the rating with its score, four penalty rows against their caps, sink and drift readings,
 * the surface or a gear-up warning, and an optional tip. m_7856_ sets the panel position and adds
 * the done button, and m_88315_ draws from those fields. m_7379_ passes parent back to
 * f_96541_.m_91152_.
 */
package com.obvarex.realistic_landing;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class LandingReportScreen extends Screen {
    private final Screen parent;
    private final LandingReport report;
    private int left;
    private int top;
    private int panelWidth;

    public LandingReportScreen(final Screen parent, final LandingReport report) {
        super(Component.m_237115_("realistic_landing.report.title"));
        this.parent = parent;
        this.report = report;
    }

    @Override
    protected void m_7856_() {
        // Leaves at least 10 pixels on each side. Example: f_96543_ 200 gives a panel 180 wide at
        // left 10, and 400 gives one 286 wide at left 57.
        panelWidth = Math.min(286, this.f_96543_ - 20);
        left = (this.f_96543_ - panelWidth) / 2;
        // Centres vertically but never above y 5. Example: f_96544_ 150 gives (150 - 194) / 2 =
        // -22, which is raised to 5.
        top = Math.max(5, (this.f_96544_ - 194) / 2);
        // The button is 100 wide, centred at y 167, so its 20-pixel height ends inside the panel's
        // 194.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"),
                button -> m_7379_()).m_252987_(left + panelWidth / 2 - 50, top + 167, 100, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY,
            final float partialTick) {
        graphics.m_280509_(left, top, left + panelWidth, top + 194, 0xEF081019);
        // A 2-pixel strip across the top takes the rating's color.
        graphics.m_280509_(left, top, left + panelWidth, top + 2, report.rating().color);
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(this.f_96539_.getString(), panelWidth - 20),
                left + 10, top + 10, 0xFFF3F8FC, false);
        final String summary = Component.m_237115_(report.rating().translationKey)
                .getString() + "  " + report.score() + "/100";
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(summary, panelWidth - 20),
                left + 10, top + 27, report.rating().color, false);

        final LandingAssessment assessment = report.assessment();
        row(graphics, 47, "realistic_landing.hud.result_sink", assessment.sinkPenalty(), LandingAssessment.SINK_CAP);
        row(graphics, 63, "realistic_landing.hud.result_speed", assessment.speedPenalty(), LandingAssessment.SPEED_CAP);
        row(graphics, 79, "realistic_landing.hud.result_drift", assessment.driftPenalty(), LandingAssessment.DRIFT_CAP);
        row(graphics, 95, "realistic_landing.hud.result_pitch", assessment.pitchPenalty(), LandingAssessment.PITCH_CAP);
        // Sink and drift are scaled by 20 for the m/s label. Locale.ROOT keeps a dot as the
        // decimal separator in every locale.
        final String measurements = String.format(Locale.ROOT, "SINK %.1f m/s   DRIFT %.1f m/s",
                report.sink() * 20.0f, report.drift() * 20.0f);
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(measurements, panelWidth - 20),
                left + 10, top + 112, 0xFFA5B5C1, false);
        final Component surface = Component.m_237115_(report.gearUp()
                ? "realistic_landing.warning.gear_up" : report.surface().translationKey);
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(surface.getString(), panelWidth - 20),
                left + 10, top + 125, report.gearUp() ? 0xFFFF6572 : 0xFFA5B5C1, false);
        if (RealisticLanding.CONFIG.practiceFeedback) {
            final java.util.List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                    Component.m_237115_(report.tipKey()), panelWidth - 20);
            // At most two wrapped tip lines are drawn, at y 140 and 149, which keeps them above
            // the button at 167.
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                graphics.m_280649_(this.f_96547_, lines.get(i), left + 10, top + 140 + i * 9, 0xFFF3F8FC, false);
            }
        }
        // Children are drawn after the panel fill, so the button appears on top of it.
        for (final GuiEventListener child : m_6702_()) {
            if (child instanceof final Renderable renderable) {
                renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    /**
     * Draws the label left-aligned and "penalty of maximum" right-aligned, 10 pixels from the
     * panel edge. The label is trimmed to leave an 8-pixel gap before the value. The value uses
     * one color at zero penalty and another otherwise.
     */
    private void row(final GuiGraphics graphics, final int y, final String key, final int penalty,
            final int maximum) {
        final String value = Component.m_237110_("realistic_landing.report.penalty", penalty, maximum).getString();
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(Component.m_237115_(key).getString(),
                Math.max(0, panelWidth - 28 - this.f_96547_.m_92895_(value))), left + 10, top + y,
                0xFFA5B5C1, false);
        graphics.m_280056_(this.f_96547_, value,
                left + panelWidth - 10 - this.f_96547_.m_92895_(value), top + y,
                penalty == 0 ? 0xFF70DDA0 : 0xFFFFD45A, false);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
