/*
 * Turns a queued gear click into one request per press, refusing it while the key was already down
 * on the previous call.
 */
package com.obvarex.f15c.entity;

public final class FighterGearKeyPress
{
    private boolean previouslyDown;

    public boolean consume(boolean down, boolean queuedClick, boolean enabled)
    {
        var request = enabled && queuedClick && !previouslyDown;
        previouslyDown = down;
        return request;
    }
}
