/*
 * Sine in-out preset with a normalised duration, start and change of 1, 0 and 1.
 */
package unnamed;

/**
 * Sine ease-in-out for fading in or out: soft at both ends.
 */
public class FadeInterpolator extends EaseOutInterpolator {

    public FadeInterpolator() {
        super(1, 0, 1, InterpolatorType.EASE_IN_OUT);
    }
}
