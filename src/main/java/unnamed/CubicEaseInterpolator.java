/*
 * Cubic curves for the EaseInterpolator base, which picks easeIn, easeOut or easeInOut by type.
 * Each maps time in 0..duration to startValue..startValue + change.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Penner's cubic easing: t^3 in, 1+(t-1)^3 out, and both halves joined for in-out.
 */
public class CubicEaseInterpolator extends EaseInterpolator {

    public CubicEaseInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        super(duration, startValue, change, type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        time /= duration;
        return change * time * time * time + startValue;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        time = time / duration - 1;
        // At half time t = -0.5, giving change * (1 - 0.125): 87.5% of the way done.
        return change * (time * time * time + 1) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        // time is now in half-durations; at a quarter of the duration it is 0.5, and 0.5^3 / 2
        // gives 6.25% of the change.
        time /= duration / 2;
        if (time < 1) {
            return change / 2 * time * time * time + startValue;
        }
        // The second half runs -1 to 0 after the shift, rising from change/2 to change.
        time -= 2;
        return change / 2 * (time * time * time + 2) + startValue;
    }
}
