// Stand-in for Minecraft (not served by any registry here): a particle with no options, named by its field.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
