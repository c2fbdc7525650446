/*
 * Exponential curves for EaseInterpolator. Each formula only nears its end values, so time at or
 * past the ends returns them exactly.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Penner's exponential easing: 2^(10(t-1)) in, 1-2^(-10t) out, exact at both ends.
 */
public class ExpoEaseInterpolator extends EaseInterpolator {

    public ExpoEaseInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        super(duration, startValue, change, type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        // At time 0 the formula gives 2^-10 ≈ 0.001 of change rather than 0, so the start is
        // returned as is.
        if (time <= 0) {
            return startValue;
        }
        return change * (float) Math.pow(2, 10 * (time / duration - 1)) + startValue;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        // Here 1 - 2^-10 would stop about 0.1% short of the end.
        if (time >= duration) {
            return startValue + change;
        }
        return change * (1 - (float) Math.pow(2, -10 * time / duration)) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        if (time <= 0) {
            return startValue;
        }
        if (time >= duration) {
            return startValue + change;
        }
        // time is now in half-durations: below 1 is the first half, and 1 to 2 is the second,
        // where each half reaches change/2.
        time /= duration / 2;
        if (time < 1) {
            return change / 2 * (float) Math.pow(2, 10 * (time - 1)) + startValue;
        }
        return change / 2 * (2 - (float) Math.pow(2, -10 * (time - 1))) + startValue;
    }
}
