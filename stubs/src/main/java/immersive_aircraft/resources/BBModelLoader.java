// Stand-in for Immersive Aircraft (not served by any registry here): the Blockbench models by id, each read on first use from assets/<namespace>/objects/<name>.bbmodel on the class path.
package immersive_aircraft.resources;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import com.google.gson.JsonParser;

import immersive_aircraft.resources.bbmodel.BBModel;

import net.minecraft.resources.ResourceLocation;

public class BBModelLoader {
    /** A missing or unreadable model maps to null; each id is looked up once until the map is cleared. */
    public static final java.util.Map<ResourceLocation, BBModel> MODELS = new LazyModels();

    /** Reads one model from the class path, or returns null where there is none. */
    public static BBModel load(ResourceLocation id) {
        String path = "assets/" + id.m_135827_() + "/objects/" + id.m_135815_() + ".bbmodel";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream stream = loader == null ? null : loader.getResourceAsStream(path);
        if (stream == null) stream = BBModelLoader.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) return null;
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new BBModel(id, JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            System.err.println("Cannot read model " + path + ": " + e);
            return null;
        }
    }

    private static final class LazyModels extends HashMap<ResourceLocation, BBModel> {
        private static final long serialVersionUID = 1L;

        @Override
        public BBModel get(Object key) {
            if (key instanceof ResourceLocation id && !super.containsKey(id)) put(id, load(id));
            return super.get(key);
        }

        @Override
        public boolean containsKey(Object key) { return get(key) != null; }
    }
}
