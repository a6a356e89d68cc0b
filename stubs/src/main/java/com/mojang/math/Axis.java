// Stand-in for Minecraft's maths (not served by any registry here): an axis that makes rotations about itself as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP: the positive x axis. */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    /** ZP: the positive z axis. */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** rotation, in radians */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
}
