// Stand-in for Immersive Aircraft (not served by any registry here): one side of a Blockbench cube (north, east, south, west, up, down) and its texture.
package immersive_aircraft.resources.bbmodel;

public class BBFace {
    public final String direction;
    public final BBTexture texture;

    public BBFace(String direction, BBTexture texture) {
        this.direction = direction;
        this.texture = texture;
    }
}
