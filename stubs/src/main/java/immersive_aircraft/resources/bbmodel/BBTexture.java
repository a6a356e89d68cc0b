// Stand-in for Immersive Aircraft (not served by any registry here): a texture of a Blockbench model; its location is the id the model's faces are drawn with.
package immersive_aircraft.resources.bbmodel;

import net.minecraft.resources.ResourceLocation;

public class BBTexture {
    public final ResourceLocation location;

    public BBTexture(String name, ResourceLocation location) {
        this.location = location;
    }
}
