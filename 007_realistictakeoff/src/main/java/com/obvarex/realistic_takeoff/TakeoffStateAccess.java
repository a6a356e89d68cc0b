package com.obvarex.realistic_takeoff;

/**
 * Implemented on every airplane by AirplaneEntityMixin. Other mods reach the controller through
 * this method by reflection, so its name and signature must stay as they are.
 */
public interface TakeoffStateAccess { TakeoffController realisticTakeoff$getController(); }
