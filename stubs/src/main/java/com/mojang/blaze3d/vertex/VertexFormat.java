// Stand-in for Minecraft's renderer (not served by any registry here): the layout of a vertex; the stand-in keeps only its name, and the ways vertices make shapes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }

    /** How vertices make shapes. */
    public enum Mode {
        QUADS
    }
}
