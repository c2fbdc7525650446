/*
 * Supplies back-easing curves to the EaseInterpolator base, which picks one by type. Each curve
 * maps elapsed time over duration to a value from startValue toward startValue + change. Each
 * curve briefly passes outside that range by an amount that overshoot sets.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Penner's back easing: ease-in pulls back before leaving, ease-out overshoots the end and settles.
 */
public class BackEaseInterpolator extends EaseInterpolator {

    /**
     * How far the curve overshoots; 1.70158 overshoots by 10%.
     */
    protected float overshoot = 1.70158f;

    public BackEaseInterpolator(InterpolatorType type) {
        super(type);
    }

    public BackEaseInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        super(duration, startValue, change, type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        time /= duration;
        // At half time with the default overshoot, 0.25 * (2.70158 * 0.5 - 1.70158) ≈ -0.088, so
        // the value is still about 8.8% of change below the start.
        return change * time * time * ((overshoot + 1) * time - overshoot) + startValue;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        time = time / duration - 1;
        return change * (time * time * ((overshoot + 1) * time + overshoot) + 1) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        // Both halves use a larger pull, s ≈ 2.595.
        float s = overshoot * 1.525f;
        // time is now in half-durations: below 1 is the first half, and 1 to 2 is the second.
        time /= duration / 2;
        if (time < 1) {
            return change / 2 * (time * time * ((s + 1) * time - s)) + startValue;
        }
        // Shifting by 2 makes the second half run from -1 to 0, mirroring the first half around
        // the end value.
        time -= 2;
        return change / 2 * (time * time * ((s + 1) * time + s) + 2) + startValue;
    }
}
