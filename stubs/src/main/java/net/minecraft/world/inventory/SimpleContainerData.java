// Stand-in for Minecraft (not served by any registry here): container data kept in an array.
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] values;

    public SimpleContainerData(int size) {
        values = new int[size];
    }

    @Override public int m_6413_(int index) { return values[index]; }
    @Override public void m_8050_(int index, int value) { values[index] = value; }
    @Override public int m_6499_() { return values.length; }
}
