// Stand-in for Immersive Aircraft (not served by any registry here): a named object of a Blockbench model, a bone (group) or a cube.
package immersive_aircraft.resources.bbmodel;

public abstract class BBObject {
    public final String name;
    /** Hidden objects are not drawn. */
    public boolean visibility;

    protected BBObject(String name, boolean visibility) {
        this.name = name;
        this.visibility = visibility;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + name + "]"; }
}
