// Stand-in for Minecraft (not served by any registry here): a source of random numbers, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public double m_188500_() { return random.nextDouble(); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public double m_188583_() { return random.nextGaussian(); }
        };
    }

    /** nextInt(bound) */
    int m_188503_(int bound);
    /** nextDouble */
    double m_188500_();
    /** nextFloat */
    float m_188501_();
    /** nextGaussian */
    double m_188583_();
}
