/*
 * Renderer for countermeasure entities; it overrides only the texture lookup, so all drawing
 * follows EntityRenderer's own behaviour.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class CountermeasureRenderer extends EntityRenderer<CountermeasureEntity> {
    /**
     * Resolved under the mod's own namespace through AerialRocketsAddon.id.
     */
    private static final ResourceLocation TEXTURE =
        AerialRocketsAddon.id("textures/entity/countermeasure.png");

    public CountermeasureRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(CountermeasureEntity entity) {
        return TEXTURE;
    }
}
