// Stand-in for Minecraft (not served by any registry here): a mesh with its texture size, baked into model parts.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int textureWidth, textureHeight;

    private LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
        this.mesh = mesh;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /** create */
    public static LayerDefinition m_171565_(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    /** bakeRoot */
    public ModelPart m_171564_() { return mesh.m_171576_().bake(textureWidth, textureHeight); }
}
