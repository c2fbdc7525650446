/*
 * Spring curve given only as easeOut; the constructor fixes the type to EASE_OUT. factor is the
 * swing period in normalised time.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Damped spring: overshoots the end value and oscillates to rest, 2^(-10t)*sin((t-f/4)*2pi/f)+1.
 * A smaller factor gives faster, more numerous swings.
 */
public class SpringInterpolator extends EaseInterpolator {

    private final float factor;

    public SpringInterpolator(float factor) {
        super(InterpolatorType.EASE_OUT);
        this.factor = factor;
    }

    @Override
    public float easeOut(float time, float startValue, float change, float duration) {
        time /= duration;
        // At or past the end, the exact end value is returned, as the formula there still differs
        // from it by 2^-10 times a sine.
        if (time >= 1) {
            return startValue + change;
        }
        // At t = 0 the sine's argument is -pi/2, giving (1 * -1) + 1 = 0, so the curve starts at
        // startValue for any factor.
        return change * ((float) (Math.pow(2, -10 * time) * Math.sin((time - factor / 4) * (2 * Math.PI) / factor)) + 1)
                + startValue;
    }
}
