// Stand-in for Immersive Aircraft (not served by any registry here): a Blockbench model read from its JSON: textures, cubes ("elements") and the outliner's bones.
package immersive_aircraft.resources.bbmodel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class BBModel {
    private static final String[] DIRECTIONS = {"north", "east", "south", "west", "up", "down"};

    public final List<BBTexture> textures = new ArrayList<>();
    /** The top level of the outliner, in file order. */
    public final List<BBObject> root = new ArrayList<>();

    /**
     * Reads "textures" (name), "elements" (name, uuid, from, to, faces with a texture index, visibility) and "outliner"
     * (element uuids and groups with name, origin, children, visibility). Elements the outliner does not name go to the top level.
     * A texture named "x.png" is drawn as {@code <ns>:textures/entity/x.png}; a model without textures is drawn as
     * {@code <ns>:objects/<name>.bbmodel}.
     */
    public BBModel(ResourceLocation id, JsonObject json) {
        for (JsonElement texture : array(json, "textures")) {
            String name = string(texture.getAsJsonObject(), "name", "texture_" + textures.size());
            if (!name.contains(".")) name += ".png";
            textures.add(new BBTexture(name, new ResourceLocation(id.m_135827_(), "textures/entity/" + clean(name))));
        }
        BBTexture untextured = new BBTexture(id.m_135815_(), new ResourceLocation(id.m_135827_(), "objects/" + id.m_135815_() + ".bbmodel"));

        Map<String, BBCube> cubes = new LinkedHashMap<>();
        for (JsonElement element : array(json, "elements")) {
            JsonObject cube = element.getAsJsonObject();
            List<BBFace> faces = new ArrayList<>();
            JsonObject faceObjects = cube.has("faces") ? cube.getAsJsonObject("faces") : null;
            for (String direction : DIRECTIONS) {
                if (faceObjects == null) {
                    faces.add(new BBFace(direction, textures.isEmpty() ? untextured : textures.get(0)));
                    continue;
                }
                JsonObject face = faceObjects.has(direction) ? faceObjects.getAsJsonObject(direction) : null;
                if (face == null) continue;
                JsonElement index = face.get("texture");
                // A face with no texture is not drawn, as in Blockbench.
                if (index == null || index.isJsonNull()) {
                    if (textures.isEmpty()) faces.add(new BBFace(direction, untextured));
                    continue;
                }
                int i = index.getAsInt();
                faces.add(new BBFace(direction, i >= 0 && i < textures.size() ? textures.get(i) : untextured));
            }
            BBCube parsed = new BBCube(string(cube, "name", "cube"), bool(cube, "visibility"), vector(cube, "from"), vector(cube, "to"), faces);
            cubes.put(string(cube, "uuid", "#" + cubes.size()), parsed);
        }

        Set<String> placed = new HashSet<>();
        for (JsonElement entry : array(json, "outliner")) {
            BBObject object = outlinerEntry(entry, cubes, placed);
            if (object != null) root.add(object);
        }
        cubes.forEach((uuid, cube) -> {
            if (!placed.contains(uuid)) {
                root.add(cube);
            }
        });
    }

    private BBObject outlinerEntry(JsonElement entry, Map<String, BBCube> cubes, Set<String> placed) {
        if (entry.isJsonPrimitive()) {
            String uuid = entry.getAsString();
            BBCube cube = cubes.get(uuid);
            if (cube == null || !placed.add(uuid)) return null;
            return cube;
        }
        JsonObject group = entry.getAsJsonObject();
        BBBone bone = new BBBone(string(group, "name", "group"), bool(group, "visibility"));
        System.arraycopy(vector(group, "origin"), 0, bone.origin, 0, 3);
        for (JsonElement child : array(group, "children")) {
            BBObject object = outlinerEntry(child, cubes, placed);
            if (object != null) bone.children.add(object);
        }
        return bone;
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : fallback;
    }

    private static boolean bool(JsonObject json, String key) {
        return !json.has(key) || !json.get(key).isJsonPrimitive() || json.get(key).getAsBoolean();
    }

    private static float[] vector(JsonObject json, String key) {
        float[] vector = new float[3];
        JsonArray values = array(json, key);
        for (int i = 0; i < 3 && i < values.size(); i++) vector[i] = values.get(i).getAsFloat();
        return vector;
    }

    /** Lower case, and characters an id may not hold become underscores. */
    private static String clean(String name) {
        StringBuilder out = new StringBuilder();
        for (char c : name.toLowerCase(Locale.ROOT).toCharArray()) out.append(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || "/._-".indexOf(c) >= 0 ? c : '_');
        return out.toString();
    }
}
