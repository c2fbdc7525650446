/*
 * Back easing with overshoot 0.8 instead of the inherited 1.70158.
 */
package unnamed;

/**
 * Back easing with a light overshoot, for things that drop back to rest and settle.
 */
public class ReturnEaseInterpolator extends BackEaseInterpolator {

    public ReturnEaseInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        super(duration, startValue, change, type);
        // Set after super; the curves read the field on every call, so all three use 0.8.
        overshoot = 0.8f;
    }
}
