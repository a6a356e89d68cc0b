// Stand-in for Minecraft (not served by any registry here): feature flags; everything here is vanilla.
package net.minecraft.world.flag;

public final class FeatureFlags {
    /** VANILLA_SET */
    public static final FeatureFlagSet f_244377_ = new FeatureFlagSet();

    private FeatureFlags() {
    }
}
