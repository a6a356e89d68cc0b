// Stand-in for Minecraft (not served by any registry here): draws one kind of entity; the base class draws nothing of its own.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius: the stand-in draws no shadows. */
    protected float f_114477_;

    /**
     * The context is ignored here; Minecraft's constructor takes the entity render dispatcher and
     * the font from it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** render: subclasses draw the entity; the base would draw the name tag, which the stand-in leaves out. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** For the host, which holds renderers of unknown entity type: renders with the entity's own yaw. */
    @SuppressWarnings("unchecked")
    public final void renderEntity(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        m_7392_((T) entity, entity.m_146908_(), partialTick, poseStack, buffers, light);
    }
}
