// Stand-in for Minecraft (not served by any registry here): a sound updated every client tick while it plays, until it stops itself.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    /** isStopped */
    boolean m_7801_();

    /** tick */
    void m_7788_();
}
