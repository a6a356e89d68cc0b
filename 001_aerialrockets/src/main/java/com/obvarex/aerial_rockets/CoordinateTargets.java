/*
 * Keeps a coordinate strike target in the item data of every coordinate missile pod in a vehicle's
 * weapon slots, and answers player requests about it with numeric status codes that message turns
 * into text. command is the server entry point. It checks that the rider can control a vehicle
 * with a pod installed, throttles repeated requests per vehicle, then syncs, stores or clears the
 * target itself, or passes prepare, confirm and cancel to CoordinateLaunch. current reads the
 * target back from pod data, or on the side flagged true from a snapshot that acceptClient fills.
 * validateStored, validate and launchError stack checks from world bounds up to range and
 * active-missile limits.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.inventory.slots.SlotDescription;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Server-authoritative coordinate storage and thread-safe client snapshots. */
public final class CoordinateTargets {
    /**
     * The dimension string is compared with the vehicle level's current dimension location, so a
     * target set in one dimension is not reported in another.
     */
    public record Target(BlockPos block, String dimension) {}
    /**
     * vehicle is -1 when the request is refused before a vehicle is found; status is a message
     * code; range is the configured maximum range; the short constructor leaves token and
     * expiresIn at 0.
     */
    public record Result(int vehicle,int status,int x,int y,int z,int range,int token,int expiresIn){
        public Result(int vehicle,int status,int x,int y,int z,int range){this(vehicle,status,x,y,z,range,0,0);}
    }
    private static final SideScopedCache<InventoryVehicleEntity,Target> CACHE=new SideScopedCache<>();
    /**
     * Sentinel meaning "known to have no target", checked by identity; a missing cache entry
     * instead means unknown and falls back to reading the pods.
     */
    private static final Target EMPTY=new Target(BlockPos.f_121853_,"");
    /**
     * Last range the server reported for each vehicle, with weak keys so entries go away along
     * with their vehicles.
     */
    private static final Map<InventoryVehicleEntity,Integer> CLIENT_RANGE=new WeakHashMap<>();
    /**
     * Tick count of the last throttled request per vehicle.
     */
    private static final Map<InventoryVehicleEntity,Integer> LAST_REQUEST=new WeakHashMap<>();
    private CoordinateTargets(){}

    public static boolean installed(InventoryVehicleEntity vehicle){
        for(SlotDescription slot:vehicle.getInventoryDescription().getSlots("weapon"))if(vehicle.m_8020_(slot.index()).m_150930_(AerialRocketsAddon.COORDINATE_MISSILE_PODS.get()))return true;
        return false;
    }

    public static synchronized Target current(InventoryVehicleEntity vehicle){
        // Dropping the snapshot when no pod is installed keeps a later reinstall from showing a
        // stale target.
        if(!installed(vehicle)){CACHE.on(vehicle.m_9236_().f_46443_).remove(vehicle);return null;}
        // Only the side flagged true consults the snapshot; the other side always reads item data.
        Target cached=vehicle.m_9236_().f_46443_?CACHE.on(true).get(vehicle):null;
        if(cached!=null)return cached==EMPTY?null:cached;
        for(SlotDescription slot:vehicle.getInventoryDescription().getSlots("weapon")){
            ItemStack stack=vehicle.m_8020_(slot.index());
            if(!stack.m_150930_(AerialRocketsAddon.COORDINATE_MISSILE_PODS.get()))continue;
            CompoundTag data=readTag(stack);
            // The first pod whose stored dimension matches the vehicle's current one wins; pods
            // with no tag or another dimension are skipped, and null results if none match.
            if(data.m_128441_("HomingCoordinate")){CompoundTag tag=data.m_128469_("HomingCoordinate");Target target=new Target(new BlockPos(tag.m_128451_("X"),tag.m_128451_("Y"),tag.m_128451_("Z")),tag.m_128461_("Dimension"));if(target.dimension().equals(vehicle.m_9236_().m_46472_().m_135782_().toString()))return target;}
        }
        return null;
    }

    // Actions: 0 sync, 1 store, 2 clear, 3 prepare, 4 confirm, 5 cancel. Status codes are described by message().
    public static synchronized Result command(ServerPlayer player,int action,int x,int y,int z){
        // Cancel is passed on before the control check, so a pending launch is dropped even when
        // the player can no longer control the vehicle.
        if(action==5)CoordinateLaunch.cancel(player,x);
        if(!(player.m_20202_() instanceof InventoryVehicleEntity vehicle)||!AerialRocketsNetworking.canControl(player,vehicle)||!installed(vehicle))return new Result(-1,8,0,0,0,(int)AerialRocketsAddon.CONFIG.coordinateMaxRange);
        // Confirm skips the throttle, so confirming right after prepare is not answered with
        // status 7.
        if(action==4)return CoordinateLaunch.confirm(player,vehicle,x);
        if(action==5){CoordinateLaunch.cancel(player,x);return response(vehicle,current(vehicle)==null?1:0);}
        // A request within 5 ticks of the previous one gets status 7 and leaves the timestamp
        // alone; last request at tick 100, one at 103 gives 3<5 and is refused, one at 105 passes;
        // the large negative default lets the first request pass.
        int before=LAST_REQUEST.getOrDefault(vehicle,-0x40000000);if(vehicle.f_19797_-before<5)return response(vehicle,7);
        LAST_REQUEST.put(vehicle,vehicle.f_19797_);
        if(action==3)return CoordinateLaunch.prepare(player,vehicle);
        if(action==0)return response(vehicle,current(vehicle)==null?1:0);
        if(action==2){store(vehicle,null);return response(vehicle,1);}
        // Any action number not handled above gets status 8.
        if(action!=1)return response(vehicle,8);
        // Storing checks only dimension and bounds, not range; range is checked at launch, which
        // is why status 0 tells the player to fly into range.
        BlockPos pos=new BlockPos(x,y,z);int error=validateStored(vehicle,pos);if(error!=0)return response(vehicle,error);
        store(vehicle,new Target(pos,vehicle.m_9236_().m_46472_().m_135782_().toString()));return response(vehicle,0);
    }

    public static int validateStored(InventoryVehicleEntity vehicle,BlockPos pos){
        if(!vehicle.m_9236_().m_46472_().equals(Level.f_46428_))return 4;
        // The long cast keeps Math.abs of Integer.MIN_VALUE from staying negative; Y must lie in
        // the level's [min, max) height and the block inside the world border.
        if(Math.abs((long)pos.m_123341_())>29_999_984||Math.abs((long)pos.m_123343_())>29_999_984||pos.m_123342_()<vehicle.m_9236_().m_141937_()||pos.m_123342_()>=vehicle.m_9236_().m_151558_()||!vehicle.m_9236_().m_6857_().m_61937_(pos))return 3;
        return 0;
    }
    public static int validate(InventoryVehicleEntity vehicle,BlockPos pos){
        // Bounds errors come first; with missile chunk loading off, every in-bounds target gets 5
        // whatever its distance.
        int bounds=validateStored(vehicle,pos);if(bounds!=0)return bounds;if(!AerialRocketsAddon.CONFIG.missileChunkLoading)return 5;
        // Distance runs from the vehicle to the block centre; with a max of 2000, a target 2500
        // away gives 2, and the maximum is checked before the minimum.
        double distance=vehicle.m_20182_().m_82554_(pos.m_252807_());if(distance>AerialRocketsAddon.CONFIG.coordinateMaxRange)return 2;
        if(distance<AerialRocketsAddon.CONFIG.coordinateMinimumRange)return 6;
        return 0;
    }
    /**
     * Checks run in order: no target 1, wrong dimension 4, status 17 when m_20096_ is true, then
     * validate, then the missile limits; any level that is not a ServerLevel gives 8.
     */
    public static int launchError(InventoryVehicleEntity vehicle){
        Target target=current(vehicle);if(target==null)return 1;
        if(!target.dimension().equals(vehicle.m_9236_().m_46472_().m_135782_().toString()))return 4;
        if(vehicle.m_20096_())return 17;
        int error=validate(vehicle,target.block());if(error!=0)return error;
        if(vehicle.m_9236_() instanceof ServerLevel world){
            int count=0,pilotCount=0;
            LivingEntity pilot=vehicle.m_6688_();
            // Counts coordinate-profile rockets in the level for which m_213877_ is false, and
            // those whose m_19749_ is the same entity as the vehicle's pilot.
            for(Entity entity:world.m_8583_())if(entity instanceof RocketEntity rocket&&rocket.profile()==MissileProfile.COORDINATE&&!rocket.m_213877_()){count++;if(rocket.m_19749_()==pilot)pilotCount++;}
            // Either limit already reached blocks the launch; a max-active of 3 with 3 live
            // missiles gives 10.
            if(count>=AerialRocketsAddon.CONFIG.coordinateMaxActive||pilotCount>=AerialRocketsAddon.CONFIG.coordinateMaxPerPilot)return 10;
        } else return 8;
        return 0;
    }

    /**
     * Statuses 0, 11 and 14 carry the target position, so the snapshot is updated; 1 caches EMPTY;
     * other statuses leave it as is. The dimension is taken from the vehicle's level, not from the
     * result.
     */
    public static synchronized void acceptClient(InventoryVehicleEntity vehicle,Result result){
        CLIENT_RANGE.put(vehicle,result.range());
        if(result.status()==0||result.status()==11||result.status()==14)CACHE.on(true).put(vehicle,new Target(new BlockPos(result.x(),result.y(),result.z()),vehicle.m_9236_().m_46472_().m_135782_().toString()));
        else if(result.status()==1)CACHE.on(true).put(vehicle,EMPTY);
    }
    /**
     * Falls back to the configured maximum until the server has replied.
     */
    public static int clientRange(InventoryVehicleEntity vehicle){return CLIENT_RANGE.getOrDefault(vehicle,(int)AerialRocketsAddon.CONFIG.coordinateMaxRange);}
    /**
     * Reports the current target, or the block position that EMPTY also uses when there is none.
     */
    static Result response(InventoryVehicleEntity vehicle,int status){Target target=current(vehicle);BlockPos block=target==null?BlockPos.f_121853_:target.block();return new Result(vehicle.m_19879_(),status,block.m_123341_(),block.m_123342_(),block.m_123343_(),(int)AerialRocketsAddon.CONFIG.coordinateMaxRange);}
    private static void store(InventoryVehicleEntity vehicle,Target target){
        // The pending CoordinateLaunch state is invalidated before the target changes, so a launch
        // prepared against the old target cannot go ahead.
        CoordinateLaunch.invalidate(vehicle);CACHE.on(false).remove(vehicle);
        // Every installed pod gets the same tag, so any of them yields the target; null only
        // removes the key, and other keys in the stack data are written back as read.
        for(SlotDescription slot:vehicle.getInventoryDescription().getSlots("weapon")){ItemStack stack=vehicle.m_8020_(slot.index());if(!stack.m_150930_(AerialRocketsAddon.COORDINATE_MISSILE_PODS.get()))continue;CompoundTag data=readTag(stack);data.m_128473_("HomingCoordinate");if(target!=null){CompoundTag tag=new CompoundTag();tag.m_128405_("X",target.block().m_123341_());tag.m_128405_("Y",target.block().m_123342_());tag.m_128405_("Z",target.block().m_123343_());tag.m_128359_("Dimension",target.dimension());data.m_128365_("HomingCoordinate",tag);}writeTag(stack,data);}
        vehicle.getInventory().m_6596_();
    }
    /**
     * A stack with no tag yields a new empty tag, so callers can always write into the result and
     * hand it to writeTag.
     */
    private static CompoundTag readTag(ItemStack stack){return stack.m_41783_()==null?new CompoundTag():stack.m_41783_().m_6426_();}
    private static void writeTag(ItemStack stack,CompoundTag tag){stack.m_41751_(tag);}
    /**
     * Codes 0 to 17 each have text; any other code reads as an invalid request.
     */
    public static String message(int code){return switch(code){case 0->"Target saved — fly into range to launch";case 1->"No coordinate target set";case 2->"Target is outside launch range";case 3->"Coordinates are outside world bounds";case 4->"Coordinate strikes are Overworld only";case 5->"Server missile chunk loading is disabled";case 6->"Target is too close for the flight profile";case 7->"Wait a moment before another request";case 8->"Only the pilot with an installed pod can launch";case 9->"Target is beneath an obstruction";case 10->"Active coordinate missile limit reached";case 11->"Ready. Confirm to launch one missile.";case 12->"Confirmation expired or was already used";case 13->"No coordinate missile ammunition available";case 14->"Missile launched";case 15->"Launcher cooling down";case 16->"Target or pod changed. Confirm again.";case 17->"Take off before launching a coordinate missile";default->"Invalid coordinate request";};}
}
