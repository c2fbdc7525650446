/*
 * Bounce curves for EaseInterpolator. easeOut is four parabola pieces over normalised time. easeIn
 * and easeInOut are built by mirroring and halving easeOut.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Penner's bounce easing: out falls onto the end value and bounces three times as it settles.
 */
public class DropEaseInterpolator extends EaseInterpolator {

    public DropEaseInterpolator(InterpolatorType type) {
        super(type);
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        time /= duration;
        // 7.5625 is 2.75^2, so the first arc reaches exactly 1 at t = 1/2.75 ≈ 0.364.
        if (time < 1 / 2.75f) {
            return change * (7.5625f * time * time) + startValue;
        } else if (time < 2 / 2.75f) {
            // Each later piece is a smaller parabola centred in its span, with floors of 0.75,
            // 0.9375 and 0.984375 that sit ever closer to 1.
            time -= 1.5f / 2.75f;
            return change * (7.5625f * time * time + 0.75f) + startValue;
        } else if (time < 2.5f / 2.75f) {
            time -= 2.25f / 2.75f;
            return change * (7.5625f * time * time + 0.9375f) + startValue;
        }
        time -= 2.625f / 2.75f;
        return change * (7.5625f * time * time + 0.984375f) + startValue;
    }

    @Override
    public float easeIn(float time, float startValue, float change, float duration) {
        // easeOut reversed in time and flipped, so the bounces happen at the start instead.
        return change - easeOut(duration - time, 0, change, duration) + startValue;
    }

    @Override
    public float easeInOut(float time, float startValue, float change, float duration) {
        if (time < duration / 2) {
            // Each half runs its curve at double speed over half the change, and the second half
            // starts from change/2.
            return easeIn(time * 2, 0, change, duration) * 0.5f + startValue;
        }
        return easeOut(time * 2 - duration, 0, change, duration) * 0.5f + change * 0.5f + startValue;
    }
}
