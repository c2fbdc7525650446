/*
 * Fixed cubic ease-in with a normalised duration, start and change of 1, 0 and 1.
 */
package unnamed;

/**
 * Cubic ease-in for sliding away: starts slowly and leaves at full speed.
 */
public class SlideOutInterpolator extends CubicEaseInterpolator {

    public SlideOutInterpolator() {
        super(1, 0, 1, InterpolatorType.EASE_IN);
    }
}
