// Stand-in for Immersive Aircraft (not served by any registry here): a cube ("element") of a Blockbench model: its corners in pixels and its textured faces.
package immersive_aircraft.resources.bbmodel;

import java.util.List;

public class BBCube extends BBObject {
    public final float[] from;
    public final float[] to;
    public final List<BBFace> faces;

    public BBCube(String name, boolean visibility, float[] from, float[] to, List<BBFace> faces) {
        super(name, visibility);
        this.from = from;
        this.to = to;
        this.faces = List.copyOf(faces);
    }
}
