/*
 * Several copies of this class can be present, and each copy elects the same host: the first HOSTS
 * entry whose class loads and has registerProvider. A provider registered here is stored locally
 * when this class is the host, or else passed to the host by reflection, and only the host
 * renders. render collects every provider's rows, lets SharedFlightHudPolicy pick at most two, and
 * draws them in a box near the top right, cutting text that does not fit.
 */
package com.obvarex.camera_zoom;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class SharedFlightHud {
    private SharedFlightHud() {}

    /**
     * Order decides the election; this class is last, so it hosts only when none of the others
     * qualify.
     */
    private static final String[] HOSTS = {
        "com.obvarex.aerial_rockets.SharedFlightHud",
        "com.obvarex.realistic_landing.SharedFlightHud",
        "com.obvarex.realistic_takeoff.SharedFlightHud",
        "com.obvarex.camera_zoom.SharedFlightHud"
    };
    /**
     * Insertion order is kept, and registering an id again replaces its supplier.
     */
    private static final Map<String, Supplier<List<Map<String, Object>>>> PROVIDERS =
            new LinkedHashMap<>();
    private static final Class<?> HOST = findHost();

    private static Class<?> findHost() {
        String selected = SharedFlightHudPolicy.electHost(List.of(HOSTS), candidate -> {
            try {
                // Loading without initialisation checks the candidate without running its static
                // code.
                Class<?> host = Class.forName(candidate, false,
                        SharedFlightHud.class.getClassLoader());
                host.getMethod("registerProvider", String.class, Supplier.class);
                return true;
            } catch (ReflectiveOperationException | LinkageError error) {
                return false;
            }
        });
        if (selected != null) {
            try {
                return Class.forName(selected, false, SharedFlightHud.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError error) {
                // A class that passed the check but now fails to load falls back to this class as
                // host.
                return SharedFlightHud.class;
            }
        }
        return SharedFlightHud.class;
    }

    public static boolean isHost() {
        return HOST == SharedFlightHud.class;
    }

    public static void registerProvider(String id, Supplier<List<Map<String, Object>>> provider) {
        // Blank ids and null providers are dropped silently.
        if (id == null || id.isBlank() || provider == null) return;
        if (isHost()) {
            PROVIDERS.put(id, provider);
            return;
        }
        try {
            Method method = HOST.getMethod("registerProvider", String.class, Supplier.class);
            // Any reflection failure is ignored, so the provider is simply not registered.
            method.invoke(null, id, provider);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

    public static void render(GuiGraphics graphics) {
        if (!isHost()) return;
        Minecraft client = Minecraft.m_91087_();
        // Hidden with no player, when f_92062_ is set or while a screen is open, and when the area
        // is under 100×70.
        if (!SharedFlightHudPolicy.visible(client.f_91074_ != null, client.f_91066_.f_92062_,
                client.f_91080_ != null) || graphics.m_280182_() < 100 || graphics.m_280206_() < 70) return;
        Map<String, List<Map<String, Object>>> snapshot = new LinkedHashMap<>();
        for (Map.Entry<String, Supplier<List<Map<String, Object>>>> entry : PROVIDERS.entrySet()) {
            // A provider that throws is skipped, so one faulty supplier cannot stop the others.
            try {
                snapshot.put(entry.getKey(), entry.getValue().get());
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        List<Map<String, Object>> rows = SharedFlightHudPolicy.selectRows(snapshot);
        if (rows.isEmpty()) return;
        // Text width is capped at 250, or the area width less 24, minus 12 px padding; each row is
        // 12 px plus 6 px of box padding.
        int maxWidth = Math.min(250, graphics.m_280182_() - 24);
        int width = 0;
        for (Map<String, Object> row : rows) {
            width = Math.max(width, Math.min(maxWidth - 12,
                    client.f_91062_.m_92895_((String) row.get("text"))));
        }
        width += 12;
        int height = rows.size() * 12 + 6;
        int x = graphics.m_280182_() - width - 12;
        // Drops to 62 when m_21220_ is non-empty, then is clamped so the box ends at least 12 px
        // above the bottom.
        int y = client.f_91074_.m_21220_().isEmpty() ? 12 : 62;
        y = Math.min(y, graphics.m_280206_() - height - 12);
        graphics.m_280509_(x, y, x + width, y + height, 0x9a10161b);
        for (int index = 0; index < rows.size(); index++) {
            Map<String, Object> row = rows.get(index);
            String value = (String) row.get("text");
            if (client.f_91062_.m_92895_(value) > width - 12) {
                // Leaves room for the ellipsis, then trims the text to fit.
                int available = Math.max(0, width - 12 - client.f_91062_.m_92895_("…"));
                value = client.f_91062_.m_92834_(value, available) + "…";
            }
            graphics.m_280056_(client.f_91062_, value, x + 6, y + 4 + index * 12,
                    ((Number) row.get("color")).intValue(), false);
        }
    }
}
