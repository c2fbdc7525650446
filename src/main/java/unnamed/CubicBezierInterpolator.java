/*
 * Eases along a cubic bezier with fixed control points. Each ease method normalises time to 0..1,
 * finds the curve's y at that x, and scales the result by change from startValue.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Cubic-bezier easing with the usual control points: ease-in (.42,0,1,1), ease-out (0,0,.58,1)
 * and ease-in-out (.42,0,.58,1). Written by hand, as PathInterpolator needs API 21.
 */
public class CubicBezierInterpolator extends EaseInterpolator {

    public CubicBezierInterpolator(InterpolatorType type) {
        super(type);
    }

    public CubicBezierInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        super(duration, startValue, change, type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        return change * bezier(time / duration, 0.42f, 0f, 1f, 1f) + startValue;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        return change * bezier(time / duration, 0f, 0f, 0.58f, 1f) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        return change * bezier(time / duration, 0.42f, 0f, 0.58f, 1f) + startValue;
    }

    /**
     * Value of the curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2) at x: the
     * curve parameter for x is found by bisection, then y is evaluated there.
     */
    private static float bezier(float x, float x1, float y1, float x2, float y2) {
        // Clamping returns the end values for time outside 0..duration instead of searching past
        // the curve's ends.
        if (x <= 0f) {
            return 0f;
        }
        if (x >= 1f) {
            return 1f;
        }
        float low = 0f;
        float high = 1f;
        float s = x;
        // Thirty halvings shrink the interval to 2^-30 of its width, which is below float
        // precision, so s is as close as a float gets.
        for (int i = 0; i < 30; i++) {
            s = (low + high) / 2;
            // For these control points x grows with s, which is what lets bisection compare
            // against x. With the in-out points and x = 0.5, symmetry gives s = 0.5 and y = 0.5.
            if (coordinate(s, x1, x2) < x) {
                low = s;
            } else {
                high = s;
            }
        }
        return coordinate(s, y1, y2);
    }

    private static float coordinate(float s, float p1, float p2) {
        // One coordinate of a bezier whose end points are 0 and 1: 3(1-s)^2 s p1 + 3(1-s) s^2 p2 +
        // s^3. It is used for x with x1 and x2, and for y with y1 and y2.
        float inverse = 1 - s;
        return 3 * inverse * inverse * s * p1 + 3 * inverse * s * s * p2 + s * s * s;
    }
}
