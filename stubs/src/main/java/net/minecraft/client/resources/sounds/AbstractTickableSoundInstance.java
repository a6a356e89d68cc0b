// Stand-in for Minecraft (not served by any registry here): a sound that updates itself every client tick until it stops itself.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    /** isStopped */
    @Override
    public boolean m_7801_() { return stopped; }

    /** stop: the sound ends at the next tick of the sound manager. */
    protected final void m_119609_() {
        stopped = true;
        f_119578_ = false;
    }
}
