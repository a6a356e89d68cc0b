/*
 * Decides whether a target, given as a TargetFacts record of booleans, is acceptable for a
 * TargetingProfile. NONE and invalid targets always fail, and unless friendlyFire is set, owners,
 * passengers and friendly targets fail too; then each profile checks its own facts.
 */
package com.obvarex.aerial_rockets;

public final class TargetingProfileRules
{
    private TargetingProfileRules() { }

    public static boolean accepts(TargetingProfile profile, TargetFacts target) {
        if(profile == TargetingProfile.NONE || target.invalid()) return false;
        if(!target.friendlyFire() && (target.ownerOrPassenger() || target.friendly())) return false;
        return switch(profile) {
            case AIRCRAFT_ONLY -> target.aircraft();
            case PLAYER_ONLY -> target.player() && !target.spectator() && !target.creative()
                    && !target.ridingAircraft();
            // Decorative targets pass only when explicitlyIncluded, so a decorative living target
            // without that flag is rejected.
            case GENERAL_ENTITY -> !target.player() && !target.aircraft() && !target.ridingAircraft()
                    && ((target.living() && !target.decorative())
                    || (target.decorative() && target.explicitlyIncluded()));
            case NONE -> false;
        };
    }

    public record TargetFacts(boolean player, boolean aircraft, boolean living, boolean decorative,
                              boolean explicitlyIncluded, boolean ridingAircraft, boolean spectator,
                              boolean creative, boolean invalid, boolean ownerOrPassenger,
                              boolean friendly, boolean friendlyFire) { }
}
