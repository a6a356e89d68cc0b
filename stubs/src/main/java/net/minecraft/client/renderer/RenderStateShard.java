// Stand-in for Minecraft (not served by any registry here): one piece of render state (shader, texture, blending, culling, ...); the stand-in draws nothing, so the pieces only carry names and the texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /** The entity translucent shader. */
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard("rendertype_entity_translucent");
    /** The entity translucent emissive shader. */
    protected static final ShaderStateShard f_234323_ = new ShaderStateShard("rendertype_entity_translucent_emissive");
    /** TRANSLUCENT_TRANSPARENCY: ordinary alpha blending. */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    /** CULL */
    protected static final CullStateShard f_110110_ = new CullStateShard(true);
    /** NO_CULL */
    protected static final CullStateShard f_110158_ = new CullStateShard(false);
    /** LIGHTMAP */
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    /** OVERLAY */
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    /** COLOR_DEPTH_WRITE */
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** MAIN_TARGET */
    protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target");
    /** ITEM_ENTITY_TARGET */
    protected static final OutputStateShard f_110129_ = new OutputStateShard("item_entity_target");

    private final String name;

    /**
     * Minecraft keeps setup and clear and runs them around each draw; this stub drops both, so no
     * render state is ever set.
     */
    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }

    /** A shader program, by name. */
    public static class ShaderStateShard extends RenderStateShard {
        /**
         * Minecraft's shader shard takes a supplier of the compiled shader; here it takes only a
         * name, and no shader is ever looked up.
         */
        public ShaderStateShard(String shader) {
            super("shader[" + shader + "]", () -> {}, () -> {});
        }
    }

    /** A texture to draw with. */
    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        /**
         * blur and mipmap are ignored here, whereas Minecraft sets the texture's filtering from
         * them when it binds it.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]", () -> {}, () -> {});
            this.texture = texture;
        }

        public ResourceLocation texture() { return texture; }
    }

    /** How drawn colours blend with what is already there. */
    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }

    /** Whether back faces are left out. */
    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super(cull ? "cull" : "no_cull", () -> {}, () -> {});
        }
    }

    /** Whether the light map is used. */
    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super(lightmap ? "lightmap" : "no_lightmap", () -> {}, () -> {});
        }
    }

    /** Whether the hurt/white overlay is used. */
    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super(overlay ? "overlay" : "no_overlay", () -> {}, () -> {});
        }
    }

    /** Whether colour and depth are written. */
    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask[" + (color ? "color" : "") + (color && depth ? "," : "") + (depth ? "depth" : "") + "]", () -> {}, () -> {});
        }
    }

    /** The frame buffer drawn into. */
    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String target) {
            super(target, () -> {}, () -> {});
        }
    }
}
