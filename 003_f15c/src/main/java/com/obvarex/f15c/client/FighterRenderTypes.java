/*
 * Builds the translucent render types for fighter canopy glass and exhaust plumes, each memoized
 * per texture so repeated lookups return the same RenderType. Canopies come as a double-sided
 * default and a face-culled paired variant. Exhaust has a plain version and a glow version with
 * its own blend state, and the glow version is chosen at each lookup from the client's graphics
 * mode. The class extends RenderType only to reach its protected state shards.
 */
package com.obvarex.f15c.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Shared fighter material render types (canopy glass, blended exhaust plumes). */
public abstract class FighterRenderTypes extends RenderType {
    /**
     * A private constructor on an abstract class means no instance is made; it exists only to
     * satisfy RenderType's constructor.
     */
    private FighterRenderTypes() {
        super("fighter_material", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1536, false, true, () -> {},
                () -> {});
    }

    private static RenderType canopy(net.minecraft.resources.ResourceLocation texture, boolean fabulous) {
        return canopy(texture, fabulous, false);
    }

    /**
     * The cull flag changes both the render type name and the cull shard, so double-sided and
     * paired-face canopies never share one cached type.
     */
    private static RenderType canopy(net.minecraft.resources.ResourceLocation texture, boolean fabulous, boolean cull) {
        return RenderType.m_173215_(cull ? "fighter_canopy_paired_faces" : "fighter_canopy",
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1536, true, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173066_)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(cull ? f_110158_ : f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110687_(f_110115_)
                        .m_110675_(f_110123_)
                        .m_110691_(false));
    }

    /**
     * Util memoization keeps one RenderType per texture instead of building a new one on every
     * call.
     */
    private static final Function<net.minecraft.resources.ResourceLocation, RenderType> CANOPY_MAIN = Util.m_143827_(texture -> canopy(texture, false));
    private static final Function<net.minecraft.resources.ResourceLocation, RenderType> CANOPY_FABULOUS = Util.m_143827_(texture -> canopy(texture, true));
    /**
     * CANOPY always resolves through the double-sided, non-culled cache.
     */
    public static final Function<net.minecraft.resources.ResourceLocation, RenderType> CANOPY = FighterRenderTypes.CANOPY_MAIN;
    public static final Function<net.minecraft.resources.ResourceLocation, RenderType> CANOPY_PAIRED = Util.m_143827_(texture -> canopy(texture, false, true));

    /**
     * Plain exhaust shares the canopy's transparency and double-sided cull shards but uses its own
     * shader and no glow blending.
     */
    public static final Function<net.minecraft.resources.ResourceLocation, RenderType> EXHAUST = Util.m_143827_(texture -> RenderType.m_173215_("fighter_exhaust",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1536, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(FighterRenderTypes.f_234323_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(FighterRenderTypes.f_110139_).m_110661_(FighterRenderTypes.f_110110_)
                    .m_110687_(FighterRenderTypes.f_110114_).m_110675_(FighterRenderTypes.f_110129_)
                    .m_110691_(false)));
    /** Alpha blending for the exhaust glow. */
    private static final RenderStateShard.TransparencyStateShard JET_GLOW = new RenderStateShard.TransparencyStateShard("jet_glow", () -> {
        // Colour uses straight alpha blending, while alpha blends with ONE and
        // ONE_MINUS_SRC_ALPHA, so overlapping plumes add up coverage in the target's alpha.
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }, () -> {
        // Teardown turns blending off and restores the default blend function, so the next render
        // type starts from the usual state.
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    });

    private static RenderType jetExhaust(net.minecraft.resources.ResourceLocation texture, boolean fabulous) {
        // Differs from EXHAUST by using the JET_GLOW blend and the canopy's shader and extra state
        // shards.
        return RenderType.m_173215_("fighter_exhaust_glow",
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173066_)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(JET_GLOW).m_110661_(f_110110_)
                        .m_110671_(f_110152_).m_110677_(f_110154_)
                        .m_110687_(f_110114_).m_110675_(f_110129_).m_110691_(false));
    }

    /**
     * Both caches hold one glow type per texture; JET_EXHAUST picks a cache on every call, so a
     * change of graphics mode takes effect on the next lookup.
     */
    private static final Function<net.minecraft.resources.ResourceLocation, RenderType> JET_MAIN = Util.m_143827_(texture -> jetExhaust(texture, false));
    private static final Function<net.minecraft.resources.ResourceLocation, RenderType> JET_FABULOUS = Util.m_143827_(texture -> jetExhaust(texture, true));
    /** Uses the fabulous variant while shader transparency is active. */
    public static final Function<net.minecraft.resources.ResourceLocation, RenderType> JET_EXHAUST = texture ->
            (Minecraft.m_91085_() ? JET_FABULOUS : JET_MAIN).apply(texture);
}
