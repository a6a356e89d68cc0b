// Stand-in for Immersive Aircraft (not served by any registry here): the flight keys, registered with the game's key mappings.
package immersive_aircraft.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Makes nine key mappings, each named "key.immersive_aircraft." plus its name, all in one
 * category, and registers all of them when the client's key-mapping event fires on the mod bus.
 */
@Mod.EventBusSubscriber(modid = "immersive_aircraft", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KeyBindings {
    private static final String CATEGORY = "key.categories.immersive_aircraft";
    public static final KeyMapping left = key("left", GLFW.GLFW_KEY_A);
    public static final KeyMapping right = key("right", GLFW.GLFW_KEY_D);
    public static final KeyMapping forward = key("forward", GLFW.GLFW_KEY_W);
    public static final KeyMapping backward = key("backward", GLFW.GLFW_KEY_S);
    public static final KeyMapping up = key("up", GLFW.GLFW_KEY_SPACE);
    public static final KeyMapping down = key("down", GLFW.GLFW_KEY_LEFT_CONTROL);
    public static final KeyMapping dismount = key("dismount", GLFW.GLFW_KEY_R);
    public static final KeyMapping boost = key("boost", GLFW.GLFW_KEY_B);
    public static final KeyMapping use = key("use", GLFW.GLFW_KEY_V);

    private KeyBindings() {
    }

    private static KeyMapping key(String name, int code) { return new KeyMapping("key.immersive_aircraft." + name, code, CATEGORY); }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping mapping : new KeyMapping[]{left, right, forward, backward, up, down, dismount, boost, use}) event.register(mapping);
    }
}
