/*
 * Handles a server fire request. It turns the id into a profile, then drops the request if that
 * profile is coordinate-guided or the player cannot control a vehicle carrying the matching pod.
 * Otherwise it records the selection and fires each matching mount whose 20-tick cooldown has
 * passed.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/** Fires the selected weapon on every compatible mount, with a per-mount cooldown. */
public final class SelectedWeaponFire {
    /**
     * For each vehicle, the tick from which each mount may fire again.
     */
    private static final Map<InventoryVehicleEntity,Map<Mount,Integer>> NEXT_FIRE=new WeakHashMap<>();
    /**
     * A mount is a weapon slot key plus the weapon's position in that slot's list.
     */
    private record Mount(int slot,int index){}
    private SelectedWeaponFire(){}

    public static synchronized void receive(ServerPlayer player,int profileId){
        MissileProfile selected=null;
        // An unknown id leaves selected null, and nothing happens.
        for(var profile:MissileProfile.values())if(profile.serializedId()==profileId)selected=profile;
        if(selected==null||selected.coordinateGuided()||!(player.m_20202_() instanceof InventoryVehicleEntity vehicle)||!AerialRocketsNetworking.canControl(player,vehicle)||!AircraftLoadout.contains(vehicle,AircraftLoadout.podItem(selected)))return;
        WeaponSelection.set(vehicle,selected);
        var cooldowns=NEXT_FIRE.computeIfAbsent(vehicle,ignored->new HashMap<>());
        // A mount fires only while its inventory slot still holds the pod item for the selected
        // profile.
        for(var c:vehicle.getWeapons().entrySet())for(int i=0;i<c.getValue().size();i++)if(c.getValue().get(i) instanceof RocketPodWeapon pod&&pod.profile()==selected&&vehicle.getInventory().m_8020_(c.getKey()).m_150930_(AircraftLoadout.podItem(selected))){
            // The MIN_VALUE default lets a new mount fire at once; firing at tick 100 blocks that
            // mount until tick 120.
            var mount=new Mount(c.getKey(),i);if(vehicle.f_19797_<cooldowns.getOrDefault(mount,Integer.MIN_VALUE))continue;cooldowns.put(mount,vehicle.f_19797_+20);
            // Forward +Z is turned by the mount's transform, then by the vehicle's orientation.
            var direction=new Vector3f(0,0,1);direction.mul(new Matrix3f(pod.getMount().transform()));direction.mul(vehicle.getVehicleNormalTransform());pod.fire(direction);
        }
    }
}
