// Stand-in for Immersive Aircraft (not served by any registry here): where a vehicle leaves a trail: its centre in vehicle space, its half width, its turn about the nose axis in degrees, its grey and its length in points.
package immersive_aircraft.entity.misc;

public record TrailDescriptor(float x, float y, float z, float size, float rotate, float gray, int length) {
}
