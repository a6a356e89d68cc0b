// Stand-in for Minecraft (not served by any registry here): the vanilla sounds the mods play, named by their field.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Each id's path is the field's own name, so these ids differ from the ones Minecraft registers.
 */
public final class SoundEvents {
    public static final SoundEvent f_11713_ = sound("f_11713_");
    public static final SoundEvent f_11797_ = sound("f_11797_");
    public static final SoundEvent f_11871_ = sound("f_11871_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_12013_ = sound("f_12013_");
    public static final SoundEvent f_12056_ = sound("f_12056_");
    public static final SoundEvent f_12088_ = sound("f_12088_");
    public static final SoundEvent f_12275_ = sound("f_12275_");
    public static final SoundEvent f_12442_ = sound("f_12442_");

    public static final Holder.Reference<SoundEvent> f_12209_ = holder("f_12209_");
    public static final Holder.Reference<SoundEvent> f_12210_ = holder("f_12210_");
    public static final Holder.Reference<SoundEvent> f_12215_ = holder("f_12215_");
    public static final Holder.Reference<SoundEvent> f_12216_ = holder("f_12216_");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("f_12490_");

    private SoundEvents() {
    }

    private static Holder.Reference<SoundEvent> holder(String name) { return new Holder.Reference<>(sound(name)); }

    private static SoundEvent sound(String name) { return new SoundEvent(new ResourceLocation("minecraft", name)); }
}
