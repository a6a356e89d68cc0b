/*
 * Chooses one class, among the copies of this class that the companion mods may each load, to be
 * the host for a shared flight panel. Each copy forwards provider registrations by reflection to
 * the host's registerProvider, so only the host's PROVIDERS map fills up. Only the host draws: it
 * collects rows from every provider, lets SharedFlightHudPolicy pick them, and paints a
 * translucent box with one text row per line. HOST is fixed once, when the class is initialised.
 */
package com.obvarex.realistic_takeoff;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Binary-compatible host election for any mixture of the companion mods. */
public final class SharedFlightHud {
    /**
     * Candidate names handed to the election policy; this class's own name is included, so it can
     * win.
     */
    private static final String[] HOSTS = {"com.obvarex.aerial_rockets.SharedFlightHud",
            "com.obvarex.realistic_landing.SharedFlightHud",
            "com.obvarex.realistic_takeoff.SharedFlightHud",
            "com.obvarex.camera_zoom.SharedFlightHud"};
    /**
     * Keeps registration order; registering an existing id again replaces its supplier but keeps
     * its first position.
     */
    private static final Map<String, Supplier<List<Map<String, Object>>>> PROVIDERS = new LinkedHashMap<>();
    private static final Class<?> HOST = findHost();

    private SharedFlightHud() {}

    private static Class<?> findHost() {
        String name = SharedFlightHudPolicy.electHost(List.of(HOSTS), candidate -> {
            try {
                // Loads without initialising the candidate, and counts it as eligible only if it
                // exposes public registerProvider(String, Supplier).
                Class<?> cls = Class.forName(candidate, false, SharedFlightHud.class.getClassLoader());
                cls.getMethod("registerProvider", String.class, Supplier.class);
                return true;
            } catch (ReflectiveOperationException |
                     LinkageError ignored) {
                return false;
            }
        });
        if (name != null) {
            try {
                // Falls back to hosting itself if the elected class cannot be loaded again.
                return Class.forName(name, false, SharedFlightHud.class.getClassLoader());
            } catch (ClassNotFoundException |
                     LinkageError ignored) {
                return SharedFlightHud.class;
            }
        }
        return SharedFlightHud.class;
    }

    public static boolean isHost() {
        // Identity check: true only when the election resolved to this exact class object.
        return HOST == SharedFlightHud.class;
    }

    public static void registerProvider(String id, Supplier<List<Map<String, Object>>> provider) {
        // Null or blank ids and null providers are dropped quietly, before any forwarding.
        if (id == null || id.isBlank() || provider == null) {
            return;
        }
        if (isHost()) {
            PROVIDERS.put(id, provider);
        } else {
            try {
                // Any reflective failure is swallowed, so the registration is then lost.
                Method register = HOST.getMethod("registerProvider", String.class, Supplier.class);
                register.invoke(null, id, provider);
            } catch (ReflectiveOperationException |
                     LinkageError ignored) {
            }
        }
    }

    public static void render(GuiGraphics graphics) {
        // Non-hosts draw nothing, which prevents duplicate panels.
        if (!isHost()) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        if (!SharedFlightHudPolicy.visible(client.f_91074_ != null, client.f_91066_.f_92062_, client.f_91080_ != null)
                || graphics.m_280182_() < 100 || graphics.m_280206_() < 70) {
            return;
        }
        Map<String, List<Map<String, Object>>> values = new LinkedHashMap<>();
        for (Map.Entry<String, Supplier<List<Map<String, Object>>>> entry : PROVIDERS.entrySet()) {
            try {
                // A provider that throws is simply left out of the values map.
                values.put(entry.getKey(), entry.getValue().get());
            } catch (RuntimeException | LinkageError ignored) {
                // One misbehaving mod must not hide the remaining rows.
            }
        }
        List<Map<String, Object>> rows = SharedFlightHudPolicy.selectRows(values);
        if (rows.isEmpty()) {
            return;
        }
        // Example: with a first dimension of 200, the cap is min(250, 176) = 176.
        int maxWidth = Math.min(250, graphics.m_280182_() - 24);
        int width = 0;
        for (Map<String, Object> row : rows) {
            // Text is capped at maxWidth - 12, and 12 is added back for 6 units of padding on each
            // side; a 300-wide row with maxWidth 250 gives a width of 250.
            width = Math.max(width, Math.min(maxWidth - 12, client.f_91062_.m_92895_((String) row.get("text"))));
        }
        width += 12;
        // 12 per row plus 6, so three rows give 42.
        int height = rows.size() * 12 + 6;
        int x = graphics.m_280182_() - width - 12;
        // Stay below the status effect icons when any effects are active.
        int y = client.f_91074_.m_21220_().isEmpty() ? 12 : 62;
        // Pulls the box up to keep 12 below it; with height 42 and a second dimension of 100, y =
        // min(62, 46) = 46.
        y = Math.min(y, graphics.m_280206_() - height - 12);
        graphics.m_280509_(x, y, x + width, y + height, 0x9A10161B);
        for (int index = 0; index < rows.size(); index++) {
            Map<String, Object> row = rows.get(index);
            String text = (String) row.get("text");
            // Overlong text is cut so that it plus the ellipsis fits the inner width; Math.max
            // prevents a negative limit.
            if (client.f_91062_.m_92895_(text) > width - 12) {
                text = client.f_91062_.m_92834_(
                        text, Math.max(0, width - 12 - client.f_91062_.m_92895_("\u2026"))) + "\u2026";
            }
            // Each row must carry a String "text" and a Number "color".
            graphics.m_280056_(client.f_91062_, text, x + 6, y + 4 + index * 12,
                    ((Number) row.get("color")).intValue(), false);
        }
    }
}
