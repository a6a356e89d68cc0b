package com.obvarex.realistic_landing;

/**
 * Implemented on every airplane by the landing airplane mixin. Realistic Takeoff reaches the
 * controller through this method by reflection, so its name and signature must stay as they are.
 */
public interface LandingStateAccess { LandingController realisticLanding$getController(); }
