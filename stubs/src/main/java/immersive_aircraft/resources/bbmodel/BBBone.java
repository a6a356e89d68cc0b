// Stand-in for Immersive Aircraft (not served by any registry here): a group of a Blockbench model's outliner, holding cubes and other bones, with the point it turns about.
package immersive_aircraft.resources.bbmodel;

import java.util.ArrayList;
import java.util.List;

public class BBBone extends BBObject {
    public final List<BBObject> children = new ArrayList<>();
    /** The point the bone turns about, in pixels (the group's "origin"). */
    public final float[] origin = new float[3];

    public BBBone(String name, boolean visibility) {
        super(name, visibility);
    }
}
