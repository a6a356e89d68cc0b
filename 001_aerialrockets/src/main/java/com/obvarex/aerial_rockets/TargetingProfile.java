/*
 * Lists the target classes a missile profile can home on, each paired with a fixed hudLabel
 * string.
 */
package com.obvarex.aerial_rockets;

public enum TargetingProfile
{
    NONE("UNGUIDED"),
    AIRCRAFT_ONLY("AIRCRAFT"),
    GENERAL_ENTITY("ENTITY"),
    PLAYER_ONLY("PLAYER");

    private final String hudLabel;

    TargetingProfile(String hudLabel) {
        this.hudLabel = hudLabel;
    }

    public String hudLabel() {
        return hudLabel;
    }
}
