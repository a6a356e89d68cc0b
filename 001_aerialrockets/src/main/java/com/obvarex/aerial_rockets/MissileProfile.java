/*
 * Lists the rocket variants, each with a persisted numeric id, a short HUD tag, a seeker targeting
 * profile, an accent colour and the item used as its ammunition. bySerializedId maps a stored id
 * back to a variant.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.world.item.Item;

public enum MissileProfile {
    STANDARD(0, "STD", TargetingProfile.NONE, 0xC6BFA4),
    AIRCRAFT_ONLY(4, "AIR", TargetingProfile.AIRCRAFT_ONLY, 0xC9563E),
    GENERAL_ENTITY(7, "ENT", TargetingProfile.GENERAL_ENTITY, 0xC39B45),
    PLAYER_ONLY(8, "PLY", TargetingProfile.PLAYER_ONLY, 0xA05BC4),
    /**
     * Flies to a stored block position instead of seeking a target.
     */
    COORDINATE(9, "CRD", TargetingProfile.NONE, 0x62DDF5);

    private final int serializedId;
    private final String hudName;
    private final TargetingProfile targetingProfile;
    private final int accentColor;

    MissileProfile(int serializedId, String hudName, TargetingProfile targetingProfile, int accentColor) {
        this.serializedId = serializedId;
        this.hudName = hudName;
        this.targetingProfile = targetingProfile;
        this.accentColor = accentColor;
    }

    public int serializedId() { return serializedId; }
    public String hudName() { return hudName; }
    public TargetingProfile targetingProfile() { return targetingProfile; }
    public int accentColor() { return accentColor; }
    /**
     * A profile counts as guided only when its targeting profile is not NONE, which makes both
     * STANDARD and COORDINATE unguided here despite COORDINATE's own flight behaviour.
     */
    public boolean guided() { return targetingProfile != TargetingProfile.NONE; }
    /**
     * Every variant reports itself as explosive.
     */
    public boolean explosive() { return true; }
    public boolean coordinateGuided() { return this == COORDINATE; }

    public Item ammunitionItem() {
        return switch (this) {
            case STANDARD -> AerialRocketsAddon.STANDARD_ROCKET.get();
            case AIRCRAFT_ONLY -> AerialRocketsAddon.HOMING_ROCKET.get();
            case GENERAL_ENTITY -> AerialRocketsAddon.AIR_TO_GROUND_MISSILE.get();
            case PLAYER_ONLY -> AerialRocketsAddon.PLAYER_SEEKING_MISSILE.get();
            case COORDINATE -> AerialRocketsAddon.COORDINATE_MISSILE.get();
        };
    }

    public static MissileProfile bySerializedId(int serializedId) {
        // An unknown id falls back to STANDARD rather than failing.
        for (MissileProfile profile : values()) if (profile.serializedId == serializedId) return profile;
        return STANDARD;
    }
}
