// Stand-in for Immersive Aircraft (not served by any registry here): a trail behind a vehicle, kept as its last points: two ribbon edges in world space and an alpha each.
package immersive_aircraft.entity.misc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Vector4f;

public class Trail {
    private final int length;
    private final float gray;
    private final Deque<Point> points = new ArrayDeque<>();

    public Trail(int length, float gray) {
        this.length = Math.max(1, length);
        this.gray = gray;
    }

    /** Adds the newest point; past its length the oldest is dropped. An alpha of 0 leaves a gap. */
    public void add(Vector4f first, Vector4f second, float alpha) {
        points.addFirst(new Point(new Vector4f(first), new Vector4f(second), alpha));
        while (points.size() > length) points.removeLast();
    }

    /** The points, newest first. */
    public List<Point> points() { return new ArrayList<>(points); }

    public int length() { return length; }
    public float gray() { return gray; }

    public record Point(Vector4f first, Vector4f second, float alpha) {
    }
}
