/*
 * Lists nine fighters' authored constants; each entry passes spool steps, ground rotation ratio
 * and camera distance in that order, so TOMCAT gets 90 spool steps, a ratio of 1.10 and a distance
 * of 17.
 */
package com.obvarex.f15c.entity;

/**
 * Authored engine-response and camera constants for one fighter.
 */
public enum FighterProfile
{
    EAGLE(80F, 1F, 15D),
    FALCON(58F, 0.90F, 12D),
    GRIFFIN(48F, 0.72F, 11.5D),
    FULCRUM(70F, 0.96F, 13.5D),
    SUPER_HORNET(64F, 0.78F, 14D),
    TOMCAT(90F, 1.10F, 17D),
    LIGHTNING(68F, 0.92F, 13.5D),
    TYPHOON(52F, 0.80F, 14D),
    SUPER_FLANKER(76F, 1.04F, 16D);

    public final float engineSpoolSteps;
    public final float groundRotationRatio;
    public final double cameraDistance;

    FighterProfile(float spool, float ground, double camera)
    {
        this.engineSpoolSteps = spool;
        this.groundRotationRatio = ground;
        this.cameraDistance = camera;
    }
}
