// Stand-in for Minecraft (not served by any registry here): how vertices are drawn; the stand-in keeps only the kind and the texture id (or "lines") so drawn vertices can be counted per texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines", "lines");

    private final String name;
    private final String texture;

    protected RenderType(String name, String texture) {
        this.name = name;
        this.texture = texture;
    }

    /** entityCutoutNoCull */
    public static RenderType m_110452_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture.toString()); }

    /** lines */
    public static RenderType m_110504_() { return LINES; }

    public String name() { return name; }

    /** The texture id this type draws with, or "lines". */
    public String texture() { return texture; }

    @Override
    public boolean equals(Object o) { return o instanceof RenderType other && other.name.equals(name) && other.texture.equals(texture); }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return name + "[" + texture + "]"; }
}
