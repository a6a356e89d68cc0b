/*
 * Routes canopy faces into a separate set of buffers while the level is being drawn. stage calls
 * initialize at AFTER_SKY, which builds the buffers once, and sets world. At AFTER_LEVEL it calls
 * m_109911_ on them and clears world. getBuffer uses the private source only while world is set.
 */
package com.obvarex.f15c.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "f15c_immersive_aircraft", value = Dist.CLIENT)
public final class FighterCanopyPass {
    /**
     * The jas39 canopy texture gets CANOPY_PAIRED and every other texture gets CANOPY.
     */
    private static RenderType canopyType(ResourceLocation texture) {
        return texture.m_135815_().endsWith("jas39_canopy.png")
                ? FighterRenderTypes.CANOPY_PAIRED.apply(texture)
                : FighterRenderTypes.CANOPY.apply(texture);
    }

    /**
     * Holds one 65536-byte builder per canopy render type, in the insertion order of the id list.
     */
    private static final LinkedHashMap<RenderType, BufferBuilder> STORAGE = new LinkedHashMap<>();
    private static MultiBufferSource.BufferSource buffers;
    private static boolean world;

    /**
     * Because of the null check, STORAGE is filled only on the first call. Two ids that yield the
     * same render type would share one entry.
     */
    public static void initialize() {
        if (buffers != null) {
            return;
        }
        for (String id : new String[]{"f15c", "f16", "jas39", "mig29", "fa18e", "f14", "f35", "typhoon", "su35"}) {
            STORAGE.put(canopyType(new ResourceLocation("f15c_immersive_aircraft", "textures/entity/" + id + "_canopy.png")), new BufferBuilder(65536));
        }
        buffers = MultiBufferSource.m_109900_(STORAGE, new BufferBuilder(4096));
    }

    @SubscribeEvent
    public static void stage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            initialize();
            world = true;
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            if (buffers != null) {
                buffers.m_109911_();
            }
            world = false;
        }
    }

    /**
     * Before initialize has run, or outside the AFTER_SKY to AFTER_LEVEL window, the caller's own
     * source supplies the buffer.
     */
    public static VertexConsumer getBuffer(MultiBufferSource original, ResourceLocation texture) {
        return (world && buffers != null ? buffers : original).m_6299_(canopyType(texture));
    }

    private FighterCanopyPass() {
    }
}
