package unnamed;

/**
 * Back easing with a light overshoot, for things that drop back to rest and settle.
 */
public class ReturnEaseInterpolator extends BackEaseInterpolator {

    public ReturnEaseInterpolator(float changeAmount, float startOffset, float strength, InterpolatorType type) {
        super(changeAmount, startOffset, strength, type);
        overshoot = 0.8f;
    }
}
