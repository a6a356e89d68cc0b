// Stand-in for Immersive Aircraft (not served by any registry here): a point on a vehicle, in blocks of vehicle space, such as a seat.
package immersive_aircraft.entity.misc;

public record PositionDescriptor(float x, float y, float z) {
}
