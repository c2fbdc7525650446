/*
 * Overrides nothing, so every curve comes from EaseInterpolator; only the type constructor is
 * offered.
 */
package unnamed;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * The plain ease: EaseInterpolator's own quadratic curve in, out or in-out.
 */
public class DefaultEaseInterpolator extends EaseInterpolator {

    public DefaultEaseInterpolator(InterpolatorType type) {
        super(type);
    }
}
