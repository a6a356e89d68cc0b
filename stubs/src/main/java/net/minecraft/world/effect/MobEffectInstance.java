// Stand-in for Minecraft (not served by any registry here): an active effect on a living entity; the stand-in gives none.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
