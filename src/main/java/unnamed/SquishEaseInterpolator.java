/*
 * Quarter-circle curves for EaseInterpolator, each mapping 0..duration to startValue..startValue +
 * change.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Penner's circular easing: in holds almost still, then squeezes through the end sharply.
 */
public class SquishEaseInterpolator extends EaseInterpolator {

    public SquishEaseInterpolator(InterpolatorType type) {
        super(type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        time /= duration;
        // At half time 1 - sqrt(0.75) ≈ 0.134, so only 13.4% of the change is done.
        return -change * ((float) Math.sqrt(1 - time * time) - 1) + startValue;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        time = time / duration - 1;
        // The mirror of easeIn: at half time sqrt(0.75) ≈ 0.866 of the change is done.
        return change * (float) Math.sqrt(1 - time * time) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        // time is now in half-durations; the second branch shifts it to -1..0 and rises from
        // change/2 to change.
        time /= duration / 2;
        if (time < 1) {
            return -change / 2 * ((float) Math.sqrt(1 - time * time) - 1) + startValue;
        }
        time -= 2;
        return change / 2 * ((float) Math.sqrt(1 - time * time) + 1) + startValue;
    }
}
