// Stand-in for Minecraft (not served by any registry here): an entity that lives.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
