/*
 * Decides whether an entity is one of the add-on's nine fighter types by testing it against each
 * jet entity class; FighterDropTank.installed uses it to limit drop tanks to these jets.
 */
package com.obvarex.f15c.entity;

import net.minecraft.world.entity.Entity;

/**
 * Common contract for the jet models owned by this add-on.
 */
public final class FighterFleet
{
    private FighterFleet()
    {
    }

    public static boolean contains(Entity entity)
    {
        return entity instanceof F15CEntity
                || entity instanceof F16Entity
                || entity instanceof GripenEntity
                || entity instanceof Mig29Entity
                || entity instanceof FA18EEntity
                || entity instanceof F14Entity
                || entity instanceof F35Entity
                || entity instanceof TyphoonEntity
                || entity instanceof Su35Entity;
    }
}
