// Stand-in for Minecraft (not served by any registry here): one box of a part definition, in pixels, with its texture offset.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(int texU, int texV, float x, float y, float z, float width, float height, float depth) {
    /**
     * Minecraft's bake takes the texture size to work out UVs and applies mirror and grow; this
     * one keeps only the box corners.
     */
    public ModelPart.Cube bake() { return new ModelPart.Cube(texU, texV, x, y, z, x + width, y + height, z + depth); }
}
