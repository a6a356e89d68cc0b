// Stand-in for Minecraft (not served by any registry here): how vertices are drawn; the stand-in keeps only the kind and the texture id (or "lines") so drawn vertices can be counted per texture.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final RenderType LINES = new RenderType("lines", "lines");

    private final String name;
    private final String texture;

    protected RenderType(String name, String texture) {
        super(name, () -> {}, () -> {});
        this.name = name;
        this.texture = texture;
    }

    /** A type with its own state switches; the stand-in keeps the name, with no texture ("none"). */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                      Runnable setup, Runnable clear) {
        // Minecraft keeps the format, mode, buffer size, crumbling and sort flags and runs setup
        // and clear around drawing; this stub keeps only the name.
        super(name, setup, clear);
        this.name = name;
        this.texture = "none";
    }

    /** create: a type made of state shards; it draws with the texture of its texture shard ("none" without one). */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                                       boolean sortOnUpload, CompositeState state) {
        // Minecraft returns a composite type holding the whole state; here only the texture id
        // survives, and the format, mode, buffer size and flags are dropped.
        return new RenderType(name, state.texture == null ? "none" : state.texture.texture().toString());
    }

    /** entityCutoutNoCull */
    public static RenderType m_110452_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture.toString()); }

    /** lines */
    public static RenderType m_110504_() { return LINES; }

    public String name() { return name; }

    /** The texture id this type draws with, or "lines". */
    public String texture() { return texture; }

    /**
     * Minecraft caches entity types such as entityCutoutNoCull, one per texture; this stub makes a
     * new one on each call, so this equality by name and texture lets equal types share one buffer
     * map entry.
     */
    @Override
    public boolean equals(Object o) { return o instanceof RenderType other && other.name.equals(name) && other.texture.equals(texture); }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return name + "[" + texture + "]"; }

    /** The state shards a type is made of; the stand-in keeps the texture and names the rest. */
    public static final class CompositeState {
        private final RenderStateShard.TextureStateShard texture;
        private final String description;

        private CompositeState(RenderStateShard.TextureStateShard texture, String description) {
            this.texture = texture;
            this.description = description;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        @Override
        public String toString() { return description; }

        public static final class CompositeStateBuilder {
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();
            private RenderStateShard.TextureStateShard texture;

            private CompositeStateBuilder() {
            }

            private CompositeStateBuilder with(String kind, RenderStateShard shard) {
                shards.put(kind, shard);
                return this;
            }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(RenderStateShard.ShaderStateShard shader) { return with("shader", shader); }
            /** setTextureState */
            public CompositeStateBuilder m_173290_(RenderStateShard.TextureStateShard texture) {
                this.texture = texture;
                return with("texture", texture);
            }
            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(RenderStateShard.TransparencyStateShard transparency) { return with("transparency", transparency); }
            /** setCullState */
            public CompositeStateBuilder m_110661_(RenderStateShard.CullStateShard cull) { return with("cull", cull); }
            /** setLightmapState */
            public CompositeStateBuilder m_110671_(RenderStateShard.LightmapStateShard lightmap) { return with("lightmap", lightmap); }
            /** setOverlayState */
            public CompositeStateBuilder m_110677_(RenderStateShard.OverlayStateShard overlay) { return with("overlay", overlay); }
            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(RenderStateShard.WriteMaskStateShard writeMask) { return with("write_mask", writeMask); }
            /** setOutputState */
            public CompositeStateBuilder m_110675_(RenderStateShard.OutputStateShard output) { return with("output", output); }

            /** createCompositeState(outline) */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(texture, shards.values() + (outline ? " outline" : "")); }
        }
    }
}
