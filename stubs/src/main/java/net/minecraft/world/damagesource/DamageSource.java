// Stand-in for Minecraft (not served by any registry here): what hurt an entity.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
}
