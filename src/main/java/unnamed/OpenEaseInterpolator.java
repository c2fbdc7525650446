/*
 * Quartic curves for EaseInterpolator, each mapping 0..duration to startValue..startValue +
 * change.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Strong quartic easing for things that spring open: out leaves fast and settles gently.
 */
public class OpenEaseInterpolator extends EaseInterpolator {

    public OpenEaseInterpolator(InterpolatorType type) {
        super(type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        time /= duration;
        return change * time * time * time * time + startValue;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        time = time / duration - 1;
        // At half time t = -0.5 and t^4 = 0.0625, so 93.75% of the change is already done.
        return -change * (time * time * time * time - 1) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        // time is now in half-durations, so each branch covers half the change.
        time /= duration / 2;
        if (time < 1) {
            return change / 2 * time * time * time * time + startValue;
        }
        // The shift puts the second half on -1 to 0, mirroring the first around the end value.
        time -= 2;
        return -change / 2 * (time * time * time * time - 2) + startValue;
    }
}
