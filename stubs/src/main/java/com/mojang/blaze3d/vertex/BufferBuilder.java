// Stand-in for Minecraft (not served by any registry here): a vertex buffer; the stand-in draws nothing, so it counts the vertices given to it.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    /** The capacity is a size hint only; the stand-in keeps no vertex data. */
    public BufferBuilder(int capacity) {
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer color(int red, int green, int blue, int alpha) { return this; }

    @Override
    public VertexConsumer normal(float x, float y, float z) { return this; }

    /** endVertex */
    @Override
    public void m_5752_() { vertices++; }

    /** Vertices completed since the last reset. */
    public int vertices() { return vertices; }

    public void reset() { vertices = 0; }
}
