// Stand-in for Minecraft (not served by any registry here): the kinds of synced entity values the mods use.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() { };
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() { };
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
