/*
 * Lets the client apply the server's first gear snapshot once: accept returns true only on its
 * first qualifying call per instance.
 */
package com.obvarex.f15c.entity;

public final class FighterGearInitialSnapshot
{
    private boolean applied;

    public boolean accept(boolean clientSide, boolean serverSnapshotReady)
    {
        if(!clientSide || !serverSnapshotReady || applied)
            return false;
        applied = true;
        return true;
    }
}
