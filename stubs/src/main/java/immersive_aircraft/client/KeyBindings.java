// Stand-in for Immersive Aircraft (not served by any registry here): the flight keys, registered with the game's key mappings.
package immersive_aircraft.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "immersive_aircraft", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KeyBindings {
    private static final String CATEGORY = "key.categories.immersive_aircraft";
    public static final KeyMapping left = key("left", 65);
    public static final KeyMapping right = key("right", 68);
    public static final KeyMapping forward = key("forward", 87);
    public static final KeyMapping backward = key("backward", 83);
    public static final KeyMapping up = key("up", 32);
    public static final KeyMapping down = key("down", 341);
    public static final KeyMapping dismount = key("dismount", 82);
    public static final KeyMapping boost = key("boost", 66);
    public static final KeyMapping use = key("use", 86);

    private KeyBindings() {
    }

    private static KeyMapping key(String name, int code) { return new KeyMapping("key.immersive_aircraft." + name, code, CATEGORY); }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping mapping : new KeyMapping[]{left, right, forward, backward, up, down, dismount, boost, use}) event.register(mapping);
    }
}
