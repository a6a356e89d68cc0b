/*
 * Declares getter and setter methods for a float payload load, using mod-prefixed names.
 */
package com.obvarex.realistic_takeoff;

public interface TakeoffPayloadAccess { float realisticTakeoff$getPayloadLoad(); void realisticTakeoff$setPayloadLoad(float load); }
