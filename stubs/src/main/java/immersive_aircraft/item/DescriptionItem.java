// Stand-in for Immersive Aircraft (not served by any registry here): an item with a description line.
package immersive_aircraft.item;

import net.minecraft.world.item.Item;

public class DescriptionItem extends Item {
    /**
     * Adds no description tooltip here, unlike the mod's.
     */
    public DescriptionItem(Item.Properties properties) {
        super(properties);
    }
}
