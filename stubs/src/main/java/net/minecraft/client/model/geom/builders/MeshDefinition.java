// Stand-in for Minecraft (not served by any registry here): the root of a model's part definitions.
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.f_171404_);

    public MeshDefinition() {
    }

    /** getRoot */
    public PartDefinition m_171576_() { return root; }
}
