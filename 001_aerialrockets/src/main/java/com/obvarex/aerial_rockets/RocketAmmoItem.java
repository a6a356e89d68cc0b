/*
 * Ammunition item type that adds nothing to DescriptionItem beyond passing its properties through.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.item.DescriptionItem;

import net.minecraft.world.item.Item;

public final class RocketAmmoItem extends DescriptionItem {
    public RocketAmmoItem(Item.Properties properties) {
        super(properties);
    }
}
