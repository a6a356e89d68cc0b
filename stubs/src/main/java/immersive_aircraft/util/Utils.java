// Stand-in for Immersive Aircraft (not served by any registry here): small helpers.
package immersive_aircraft.util;

import immersive_aircraft.cobalt.registration.CobaltFuelRegistry;

import net.minecraft.world.item.ItemStack;

public final class Utils {
    private Utils() {
    }

    /** The ticks one item of the stack burns in a boiler; 0 for no fuel. */
    public static int getFuelTime(ItemStack stack) { return CobaltFuelRegistry.INSTANCE.get(stack); }
}
