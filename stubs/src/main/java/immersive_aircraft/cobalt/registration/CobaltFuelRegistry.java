// Stand-in for Immersive Aircraft's registration layer (not served by any registry here): fuel items by id, with the ticks each burns and what is left of it.
package immersive_aircraft.cobalt.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CobaltFuelRegistry {
    public static final CobaltFuelRegistry INSTANCE = new CobaltFuelRegistry();

    private final Map<ResourceLocation, Integer> fuelTimes = new HashMap<>();
    private final Map<ResourceLocation, ResourceLocation> remainders = new HashMap<>();

    private CobaltFuelRegistry() {
        // The furnace burn times of the vanilla fuels, in ticks.
        register(new ResourceLocation("minecraft", "coal"), 1600);
        register(new ResourceLocation("minecraft", "charcoal"), 1600);
        register(new ResourceLocation("minecraft", "coal_block"), 16000);
        register(new ResourceLocation("minecraft", "blaze_rod"), 2400);
        register(new ResourceLocation("minecraft", "stick"), 100);
        register(new ResourceLocation("minecraft", "lava_bucket"), 20000);
        remainders.put(new ResourceLocation("minecraft", "lava_bucket"), new ResourceLocation("minecraft", "bucket"));
    }

    /** A second registration for the same item replaces the first. */
    public void register(ResourceLocation item, int ticks) { fuelTimes.put(item, ticks); }

    /** The ticks one of the stack's items burns; 0 when it is no fuel. */
    public int get(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        return fuelTimes.getOrDefault(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()), 0);
    }

    /** What stays in the slot once one of the stack's items has burnt (the bucket of a lava bucket), or the empty stack. */
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ResourceLocation remainder = remainders.get(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        if (remainder == null || !BuiltInRegistries.f_257033_.m_7804_(remainder)) return ItemStack.f_41583_;
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(remainder));
    }
}
