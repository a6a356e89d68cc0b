// Stand-in for Minecraft (not served by any registry here): builds an entity renderer from the client's rendering context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer may use of the client; the stand-in has nothing to share yet. */
    class Context {
        public Context() {
        }
    }
}
