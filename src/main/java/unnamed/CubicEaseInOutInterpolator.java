/*
 * Forces the in-out cubic shape: easeIn and easeOut both delegate to the inherited easeInOut, so
 * the type passed in does not change the curve.
 */
package unnamed;

/**
 * Cubic ease-in-out whatever type it is given: slow start and slow end, as its name says.
 */
public class CubicEaseInOutInterpolator extends CubicEaseInterpolator {

    public CubicEaseInOutInterpolator(InterpolatorType type) {
        // Duration 1, start 0 and change 1 are the normalised values the type-only constructor
        // passes on.
        super(1, 0, 1, type);
    }

    public CubicEaseInOutInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        super(duration, startValue, change, type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        return easeInOut(time, startValue, change, duration);
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        return easeInOut(time, startValue, change, duration);
    }
}
