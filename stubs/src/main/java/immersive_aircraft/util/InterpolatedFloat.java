// Stand-in for Immersive Aircraft (not served by any registry here): a value that eases toward its target over a number of steps.
package immersive_aircraft.util;

public class InterpolatedFloat {
    private float steps;
    private float value;
    private float previous;

    public InterpolatedFloat(float steps) {
        this.steps = steps;
    }

    public void setSteps(float steps) { this.steps = steps; }

    /** One step toward the target. */
    public void update(float target) {
        previous = value;
        value += (target - value) / Math.max(1.0f, steps);
    }

    public float getSmooth() { return value; }

    /** Between the value before the last step (0) and after it (1). */
    public float getSmooth(float tickDelta) { return tickDelta == 1.0f ? value : previous + (value - previous) * tickDelta; }
}
