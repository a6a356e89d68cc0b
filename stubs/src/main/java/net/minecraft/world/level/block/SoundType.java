// Stand-in for Minecraft (not served by any registry here): the sound kind of a block.
package net.minecraft.world.level.block;

public class SoundType {
    /** metal */
    public static final SoundType f_56743_ = new SoundType("metal");
    /** wood */
    public static final SoundType f_56736_ = new SoundType("wood");
    /** copper */
    public static final SoundType f_154663_ = new SoundType("copper");

    /**
     * Only a name is kept; Minecraft's holds volume, pitch and sounds.
     */
    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
