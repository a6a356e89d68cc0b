/*
 * Server-side bookkeeping for fighter weapon slots. track registers a FighterFleet aircraft in
 * LAST with an empty stack, so the first pass of tick that finds a weapon slot sends whatever it
 * holds. tick then resends only on change, while tracking sends straight to one player without
 * touching LAST. All three act only on the slot that missedSlot chooses.
 */
package com.obvarex.f15c;

import com.obvarex.f15c.entity.FighterFleet;

import immersive_aircraft.cobalt.network.NetworkHandler;
import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.network.s2c.InventoryUpdateMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Re-sends the last synced weapon slot of a fighter's inventory: to a player
 * who starts tracking the aircraft, and to all trackers whenever the stack in
 * that slot differs from the one last sent (checked every 10 server ticks).
 */
public final class FighterWeaponSync {
    /**
     * Weak keys let an aircraft that is no longer referenced elsewhere drop out of the map even if
     * tick never removes it.
     */
    private static final Map<InventoryVehicleEntity, ItemStack> LAST = new WeakHashMap<>();

    private FighterWeaponSync() {
    }

    public static void track(Entity entity) {
        if (!FighterFleet.contains(entity) || !(entity instanceof InventoryVehicleEntity aircraft)) {
            return;
        }
        if (entity.m_9236_().f_46443_) {
            return;
        }
        LAST.put(aircraft, ItemStack.f_41583_);
    }

    /**
     * Returns the description's last sync index only if it lies within the inventory size and
     * matches a WEAPON slot's index; otherwise it returns -1, which callers treat as nothing to
     * send. For example, with weapon slots 4 and 5, index 5 gives 5 and index 2 gives -1.
     */
    private static int missedSlot(InventoryVehicleEntity aircraft) {
        int index = aircraft.getInventoryDescription().getLastSyncIndex();
        if (index < 0 || index >= aircraft.getInventory().m_6643_()) {
            return -1;
        }
        boolean weapon = aircraft.getInventoryDescription().getSlots(VehicleInventoryDescription.WEAPON)
                .stream().anyMatch(s -> s.index() == index);
        return weapon ? index : -1;
    }

    public static void tracking(Entity entity, ServerPlayer player) {
        if (!FighterFleet.contains(entity) || !(entity instanceof InventoryVehicleEntity aircraft)) {
            return;
        }
        int index = missedSlot(aircraft);
        if (index < 0) {
            return;
        }
        NetworkHandler.sendToPlayer(new InventoryUpdateMessage(aircraft.m_19879_(), index,
                aircraft.getInventory().m_8020_(index)), player);
    }

    public static void tick(MinecraftServer server) {
        // Work happens only when m_129921_ is a multiple of 10; every other call returns at once.
        if (server.m_129921_() % 10 != 0) {
            return;
        }
        Iterator<Map.Entry<InventoryVehicleEntity, ItemStack>> iterator = LAST.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<InventoryVehicleEntity, ItemStack> entry = iterator.next();
            InventoryVehicleEntity aircraft = entry.getKey();
            if (aircraft.m_213877_()) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                iterator.remove();
                continue;
            }
            int index = missedSlot(aircraft);
            if (index < 0) {
                continue;
            }
            ItemStack stack = aircraft.getInventory().m_8020_(index);
            if (ItemStack.m_41728_(stack, entry.getValue())) {
                continue;
            }
            // The stored value is what the next comparison uses, so each change is broadcast once
            // rather than every tenth tick.
            entry.setValue(stack.m_41777_());
            NetworkHandler.sendToTrackingPlayers(
                    new InventoryUpdateMessage(aircraft.m_19879_(), index, stack), aircraft);
        }
    }
}
