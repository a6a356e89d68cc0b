/*
 * Limits the weapon slots of an inventory layout to five launcher items from the aerial_rockets
 * namespace. restrict builds, once per original layout, a copy whose weapon slots check accepts.
 * ejectUnsupported clears any weapon slot holding a stack that accepts rejects, and drops the
 * stack into the world on the side where f_46443_ is false.
 */
package com.obvarex.f15c.entity;

import com.google.gson.JsonObject;

import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.TypedSlotDescription;
import immersive_aircraft.item.WeaponItem;
import immersive_aircraft.screen.slot.TypedSlot;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Restricts fighter weapon bays to a fixed set of aerial_rockets launchers.
 * Installed incompatible stacks are dropped into the world.
 */
public final class FighterWeaponSlots
{
    /**
     * Weak keys let a cached copy go once its original layout is no longer referenced; WeakHashMap
     * is not thread-safe, so every access goes through the synchronized restrict.
     */
    private static final Map<VehicleInventoryDescription,
            VehicleInventoryDescription> RESTRICTED = new WeakHashMap<>();

    private FighterWeaponSlots()
    {
    }

    public static boolean accepts(ItemStack stack)
    {
        if(!(stack.m_41720_() instanceof WeaponItem))
            return false;
        // A WeaponItem from any namespace other than aerial_rockets is refused, as is one whose
        // path is not in the list below.
        var id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if(!id.m_135827_().equals("aerial_rockets"))
            return false;
        return switch(id.m_135815_())
        {
            case "rocket_pods", "homing_rocket_pods",
                    "air_to_ground_missile_pods",
                    "player_seeking_missile_pods",
                    "coordinate_missile_pods" -> true;
            default -> false;
        };
    }

    public static synchronized VehicleInventoryDescription restrict(
            VehicleInventoryDescription original)
    {
        return RESTRICTED.computeIfAbsent(original, source ->
        {
            var result = new VehicleInventoryDescription();
            // Non-weapon slots are reused as they are; each weapon slot is rebuilt at the same
            // index and position with an empty JsonObject.
            for(var slot : source.getSlots())
                if(!slot.type().equals(VehicleInventoryDescription.WEAPON))
                {
                    result.addSlot(slot);
                    continue;
                }
                else result.addSlot(new TypedSlotDescription(slot.type(),
                        slot.index(), slot.x(), slot.y(), new JsonObject(),
                        WeaponItem.class, 1)
                {
                    @Override
                    public Slot getSlot(InventoryVehicleEntity vehicle,
                            Container inventory)
                    {
                        return new TypedSlot(WeaponItem.class, 1, inventory,
                                index(), x(), y())
                        {
                            @Override
                            public boolean m_5857_(ItemStack stack)
                            {
                                return FighterWeaponSlots.accepts(stack);
                            }
                        };
                    }
                });
            // The rectangles are copied unchanged, so only the weapon slots differ from the
            // original.
            for(var rectangle : source.getRectangles())
                result.addRectangle(rectangle.getX(), rectangle.getY(),
                        rectangle.getWidth(), rectangle.getHeight());
            return result.build();
        });
    }

    public static void ejectUnsupported(InventoryVehicleEntity aircraft)
    {
        for(var slot : aircraft.getInventoryDescription()
                .getSlots(VehicleInventoryDescription.WEAPON))
        {
            // The stack is held in a local before the slot is cleared, so it can still be dropped
            // afterwards.
            var stack = aircraft.getInventory().m_8020_(slot.index());
            if(stack.m_41619_() || accepts(stack))
                continue;
            aircraft.getInventory().m_6836_(slot.index(), ItemStack.f_41583_);
            // Boxing the index makes remove take it as an object key rather than as an int
            // position.
            aircraft.getWeapons().remove(Integer.valueOf(slot.index()));
            if(!aircraft.m_9236_().f_46443_)
                aircraft.m_19983_(stack);
        }
    }
}
