// Stand-in for Minecraft (not served by any registry here): the colour a block shows on maps.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283927_ = new MapColor(0xFFFF00);
    public static final MapColor f_283825_ = new MapColor(0x00AA00);
    public static final MapColor f_283913_ = new MapColor(0xAA0000);
    public static final MapColor f_283784_ = new MapColor(0x000000);

    /**
     * The colour is dropped; Minecraft keeps it.
     */
    public MapColor(int col) {
    }
}
