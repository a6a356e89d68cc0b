// Stand-in for Immersive Aircraft (not served by any registry here): an item that goes in a weapon slot of its mount type.
package immersive_aircraft.item;

import immersive_aircraft.entity.misc.WeaponMount;

import net.minecraft.world.item.Item;

public class WeaponItem extends DescriptionItem {
    /**
     * This stub drops mountType; the mod keeps it.
     */
    public WeaponItem(Item.Properties properties, WeaponMount.Type mountType) {
        super(properties);
    }
}
