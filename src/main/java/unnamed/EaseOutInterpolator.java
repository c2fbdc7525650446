/*
 * Sine-based curves, each mapping 0..duration to startValue..startValue + change: a quarter-wave
 * sine for out, a quarter-wave cosine for in, and a half-wave cosine for in-out.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Penner's sine easing: a gentle ease-out (or in, or in-out, by type).
 */
public class EaseOutInterpolator extends EaseInterpolator {

    public EaseOutInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        super(duration, startValue, change, type);
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        return -change * (float) Math.cos(time / duration * (Math.PI / 2)) + change + startValue;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        // At half time sin(pi/4) ≈ 0.707, so 70.7% of the change is done.
        return change * (float) Math.sin(time / duration * (Math.PI / 2)) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        // (1 - cos(pi t)) / 2 runs from 0 to 1 and is exactly 0.5 at half time.
        return -change / 2 * ((float) Math.cos(Math.PI * time / duration) - 1) + startValue;
    }
}
