// Stand-in for Minecraft (not served by any registry here): a sound with its volume, pitch, place and looping, which subclasses set.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x */
    protected double f_119575_;
    /** y */
    protected double f_119576_;
    /** z */
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay */
    protected int f_119579_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative */
    protected boolean f_119582_;

    /**
     * Source and random are ignored here, unlike Minecraft, which keeps both.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.m_11660_();
    }

    @Override public ResourceLocation m_7904_() { return location; }
    @Override public float volume() { return f_119573_; }
    @Override public float pitch() { return f_119574_; }

    public double x() { return f_119575_; }
    public double y() { return f_119576_; }
    public double z() { return f_119577_; }
}
