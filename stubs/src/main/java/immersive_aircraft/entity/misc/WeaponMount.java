// Stand-in for Immersive Aircraft (not served by any registry here): where on a vehicle a weapon sits, and how it may turn.
package immersive_aircraft.entity.misc;

import org.joml.Matrix4f;

public record WeaponMount(Matrix4f transform, Type type) {
    public enum Type {
        FRONT, ROTATING, DROP
    }
}
