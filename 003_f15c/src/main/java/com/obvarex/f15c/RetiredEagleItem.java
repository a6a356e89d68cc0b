/*
 * Aircraft item whose constructor and use override both pass their arguments unchanged to
 * AircraftItem, so it behaves exactly like the base item.
 */
package com.obvarex.f15c;

import immersive_aircraft.item.AircraftItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class RetiredEagleItem extends AircraftItem {
    public RetiredEagleItem(Item.Properties props, AircraftItem.AircraftConstructor constructor) {
        super(props, constructor);
    }

    /**
     * Calls the superclass with the same arguments and returns its result untouched.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        return super.m_7203_(world, player, hand);
    }
}
