/*
 * Keeps a reserve of fuel, clamped to 0..CAPACITY under the FUEL key, in a drop-tank item fitted
 * to an upgrade slot of a FighterFleet jet. refill tops the tank up from one boiler item, and
 * consume draws from the tank and returns what it could not cover. Both skip creative pilots
 * unless the config burns fuel in creative.
 */
package com.obvarex.f15c.entity;

import com.obvarex.f15c.F15CImmersiveAircraft;

import immersive_aircraft.cobalt.registration.CobaltFuelRegistry;
import immersive_aircraft.config.Config;
import immersive_aircraft.entity.EngineVehicle;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.util.Utils;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class FighterDropTank
{
    public static final int CAPACITY = 4000;
    private static final String FUEL = "ModernFightersReserveFuel";

    private FighterDropTank()
    {
    }

    /**
     * Gives f_41583_ for jets outside FighterFleet or without a DROP_TANK_ITEM upgrade, and
     * otherwise the first matching upgrade stack.
     */
    public static ItemStack installed(EngineVehicle aircraft)
    {
        if(!FighterFleet.contains(aircraft))
            return ItemStack.f_41583_;
        for(ItemStack stack : aircraft.getSlots(VehicleInventoryDescription.UPGRADE))
            if(stack.m_150930_(F15CImmersiveAircraft.DROP_TANK_ITEM.get()))
                return stack;
        return ItemStack.f_41583_;
    }

    public static int fuel(ItemStack tank)
    {
        if(tank.m_41619_())
            return 0;
        // A stored 5000 reads as 4000 and a negative value reads as 0.
        return Math.max(0, Math.min(CAPACITY,
                tank.m_41784_().m_128451_(FUEL)));
    }

    public static void setFuel(ItemStack tank, int amount)
    {
        var tag = tank.m_41784_();
        tag.m_128405_(FUEL, Math.max(0, Math.min(CAPACITY, amount)));
        tank.m_41751_(tag);
    }

    public static void refill(EngineVehicle aircraft)
    {
        // && binds tighter than ||, so the two creative checks form one grouped clause.
        if(aircraft.m_9236_().f_46443_ || !aircraft.m_20160_()
                || !Config.getInstance().burnFuelInCreative
                && aircraft.isPilotCreative())
            return;

        var tank = installed(aircraft);
        if(tank.m_41619_())
            return;

        int stored = fuel(tank);
        for(var slot : aircraft.getInventoryDescription()
                .getSlots(VehicleInventoryDescription.BOILER))
        {
            var stack = aircraft.getInventory().m_8020_(slot.index());
            var time = Utils.getFuelTime(stack);
            // With 3500 stored, a 1600 item is skipped and a 400 item raises the tank to 3900.
            if(time <= 0 || time > CAPACITY - stored)
                continue;

            var remainder = CobaltFuelRegistry.INSTANCE
                    .getCraftingRemainingItem(stack);
            stack.m_41774_(1);
            if(stack.m_41619_())
                aircraft.getInventory().m_6836_(slot.index(), remainder);
            if(time > 0)
            {
                setFuel(tank, stored + time);
                aircraft.getInventory().m_6596_();
            }
            // At most one item is moved per call.
            break;
        }
    }

    public static float consume(EngineVehicle aircraft,
            float consumption,
            RandomSource random)
    {
        if(aircraft.m_9236_().f_46443_ || !Float.isFinite(consumption)
                || consumption <= 0f)
            return 0f;
        if(!Config.getInstance().burnFuelInCreative
                && aircraft.isPilotCreative())
            return 0f;

        var tank = installed(aircraft);
        int stored = fuel(tank);
        int before = stored;
        // Each whole unit requested removes one stored unit, so 10 stored and 2.3 requested leave
        // 8 stored and 0.3 pending.
        for(; stored > 0 && consumption >= 1f; stored--)
            consumption -= 1f;
        if(stored > 0 && consumption > 0f)
        {
            // The fraction becomes a chance of one more unit and then counts as covered, so only a
            // dry tank returns a remainder: 2 stored and 3.5 requested returns 1.5.
            if(random.m_188501_() < consumption)
                stored--;
            consumption = 0f;
        }
        if(stored != before)
        {
            setFuel(tank, stored);
            aircraft.getInventory().m_6596_();
        }
        return consumption;
    }
}
