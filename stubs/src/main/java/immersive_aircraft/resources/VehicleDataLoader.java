// Stand-in for Immersive Aircraft (not served by any registry here): the data of each kind of vehicle by entity id, read on first use from data/<namespace>/aircraft/<name>.json on the class path.
package immersive_aircraft.resources;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonParser;

import immersive_aircraft.entity.misc.VehicleData;

import net.minecraft.resources.ResourceLocation;

public final class VehicleDataLoader {
    private static final Map<ResourceLocation, VehicleData> DATA = new ConcurrentHashMap<>();

    private VehicleDataLoader() {
    }

    /** The data of an entity id; one without a (readable) file gets the stand-in airplane's data. */
    public static VehicleData get(ResourceLocation id) {
        if (id == null) return VehicleData.STANDARD;
        return DATA.computeIfAbsent(id, VehicleDataLoader::load);
    }

    private static VehicleData load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/aircraft/" + id.m_135815_() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream stream = loader == null ? null : loader.getResourceAsStream(path);
        if (stream == null) stream = VehicleDataLoader.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) return VehicleData.STANDARD;
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return VehicleData.fromJson(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            System.err.println("Cannot read vehicle data " + path + ": " + e);
            return VehicleData.STANDARD;
        }
    }
}
