// Stand-in for Minecraft (not served by any registry here): the damage kinds of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    /** fall */
    public DamageSource m_268989_() { return new DamageSource("fall"); }
}
