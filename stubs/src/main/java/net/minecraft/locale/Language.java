// Stand-in for Minecraft (not served by any registry here): English texts of every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    private Language() {
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (String namespace : namespaces(loader)) {
                for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                            texts.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Namespaces: minecraft and every mod id found in a mods.toml. */
    private static Iterable<String> namespaces(ClassLoader loader) throws IOException {
        java.util.Set<String> names = new java.util.TreeSet<>(java.util.List.of("minecraft"));
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            try (var in = url.openStream()) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
                    if (line.trim().startsWith("modId")) names.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return names;
    }

    /**
     * Built once from the class path's English files and kept for the whole run; Minecraft's
     * Language can instead be swapped through its inject method when another language is chosen,
     * and this class has no such method.
     */
    public static Language m_128107_() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String m_6834_(String key) { return texts.getOrDefault(key, key); }
    public boolean m_6722_(String key) { return texts.containsKey(key); }
}
