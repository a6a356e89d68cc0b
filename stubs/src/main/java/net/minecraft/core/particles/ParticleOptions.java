// Stand-in for Minecraft (not served by any registry here): a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
