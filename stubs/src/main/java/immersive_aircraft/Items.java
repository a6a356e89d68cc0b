// Stand-in for Immersive Aircraft (not served by any registry here): the items its creative tab lists; add-ons append theirs.
package immersive_aircraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class Items {
    /** Listed by the creative tab after the airplane, in the order they were added. */
    public static final List<Supplier<Item>> items = new ArrayList<>();

    private Items() {
    }

    /** The properties every aircraft item starts from. */
    public static Item.Properties baseProps() { return new Item.Properties(); }
}
