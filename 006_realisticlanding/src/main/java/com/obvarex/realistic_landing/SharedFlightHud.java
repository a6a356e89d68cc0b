/*
 * Lets several addons that each ship this class share one HUD box. When the class loads,
 * SharedFlightHudPolicy.electHost picks one name from HOSTS among those that load and expose
 * registerProvider. Non-host copies forward registerProvider to that class by reflection, and only
 * the host stores providers and renders. render gathers each provider's rows, lets the policy
 * select them, and draws them in a box at the right edge.
 */
package com.obvarex.realistic_landing;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Flight HUD shared between addons. One loaded copy is elected as host; the others forward
 * their row providers to it.
 */
public final class SharedFlightHud {
    private static final String[] HOSTS = {
            "com.obvarex.aerial_rockets.SharedFlightHud",
            "com.obvarex.realistic_landing.SharedFlightHud",
            "com.obvarex.realistic_takeoff.SharedFlightHud",
            "com.obvarex.camera_zoom.SharedFlightHud"
    };
    private static final Map<String, Supplier<List<Map<String, Object>>>> PROVIDERS =
            new LinkedHashMap<>();
    /**
     * Falls back to this class itself when no candidate is elected or the elected class fails to
     * load.
     */
    private static final Class<?> HOST = findHost();

    private SharedFlightHud() {
    }

    private static Class<?> findHost() {
        final String name = SharedFlightHudPolicy.electHost(List.of(HOSTS),
                candidateName -> {
            try {
                // Passing false loads the candidate without running its static initializers, so
                // probing does not start another copy's own election.
                final Class<?> candidate = Class.forName(candidateName, false,
                        SharedFlightHud.class.getClassLoader());
                // A candidate counts only if it exposes a public registerProvider(String,
                // Supplier). A missing class, a missing method or a linkage failure rejects it.
                candidate.getMethod("registerProvider", String.class, Supplier.class);
                return true;
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return false;
            }
        });
        if (name != null) {
            try {
                return Class.forName(name, false, SharedFlightHud.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        return SharedFlightHud.class;
    }

    public static boolean isHost() {
        return HOST == SharedFlightHud.class;
    }

    public static void registerProvider(final String id,
                                        final Supplier<List<Map<String, Object>>> provider) {
        if (id == null || id.isBlank() || provider == null) {
            return;
        }
        // The id is the map key, so registering the same id again replaces its provider but keeps
        // its first place in LinkedHashMap order.
        if (isHost()) {
            PROVIDERS.put(id, provider);
            return;
        }
        // Reflection failures are swallowed, so a provider that fails to forward is simply never
        // shown.
        try {
            final Method register = HOST.getMethod("registerProvider", String.class, Supplier.class);
            register.invoke(null, id, provider);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

    public static void render(final GuiGraphics graphics) {
        if (!isHost()) {
            return;
        }
        final Minecraft client = Minecraft.m_91087_();
        // Also skips drawing when graphics.m_280182_() is under 100 or m_280206_() is under 70.
        if (!SharedFlightHudPolicy.visible(client.f_91074_ != null,
                client.f_91066_.f_92062_, client.f_91080_ != null)
                || graphics.m_280182_() < 100 || graphics.m_280206_() < 70) {
            return;
        }
        final Map<String, List<Map<String, Object>>> values = new LinkedHashMap<>();
        for (final Map.Entry<String, Supplier<List<Map<String, Object>>>> entry : PROVIDERS.entrySet()) {
            try {
                // A provider that throws is left out of this frame only; the others are still
                // drawn.
                values.put(entry.getKey(), entry.getValue().get());
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        final List<Map<String, Object>> rows = SharedFlightHudPolicy.selectRows(values);
        if (rows.isEmpty()) {
            return;
        }
        // Example: widest text 300 and m_280182_ 400 give maxWidth 250, a text width capped at
        // 238, and a box 250 wide.
        final int maxWidth = Math.min(250, graphics.m_280182_() - 24);
        int width = 0;
        for (final Map<String, Object> row : rows) {
            width = Math.max(width, Math.min(maxWidth - 12,
                    client.f_91062_.m_92895_((String) row.get("text"))));
        }
        width += 12;
        final int height = rows.size() * 12 + 6;
        final int x = graphics.m_280182_() - width - 12;
        // Starts 12 down, or 62 when f_91074_.m_21220_() is not empty, then is pulled up if needed
        // so the box ends at least 12 above the bottom.
        int y = client.f_91074_.m_21220_().isEmpty() ? 12 : 62;
        y = Math.min(y, graphics.m_280206_() - height - 12);
        graphics.m_280509_(x, y, x + width, y + height, 0x9A10161B);
        for (int index = 0; index < rows.size(); index++) {
            final Map<String, Object> row = rows.get(index);
            String text = (String) row.get("text");
            // Over-long text is cut with room kept for the ellipsis, then the ellipsis is
            // appended.
            if (client.f_91062_.m_92895_(text) > width - 12) {
                text = client.f_91062_.m_92834_(text,
                        Math.max(0, width - 12 - client.f_91062_.m_92895_("\u2026"))) + "\u2026";
            }
            // Rows sit 12 apart below a 4-pixel top margin. Each row's "text" must be a String and
            // its "color" a Number, or the casts fail.
            graphics.m_280056_(client.f_91062_, text, x + 6, y + 4 + index * 12,
                    ((Number) row.get("color")).intValue(), false);
        }
    }
}
