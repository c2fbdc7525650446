package com.brisaro.offlineblackjack.animation;

import android.view.animation.Interpolator;

/**
 * Holds the curve settings for easing interpolators; the type-only constructor keeps duration
 * 1, startValue 0 and change 1.
 */
public class EaseInterpolator implements Interpolator {

    protected float duration = 1.0f;
    protected float startValue = 0.0f;
    protected float change = 1.0f;

    protected InterpolatorType type;

    public EaseInterpolator(InterpolatorType type) {
        this.type = type;
    }

    public EaseInterpolator(float duration, float startValue, float change, InterpolatorType type) {
        this.duration = duration;
        this.startValue = startValue;
        this.change = change;
        this.type = type;
    }

    /**
     * Runs the animator's fraction through the curve of this type in Penner form: duration is
     * the time the curve is laid over, so the result is startValue + change * curve(t).
     */
    @Override
    public float getInterpolation(float input) {
        float time = input * duration;
        switch (type) {
            case EASE_IN:
                return easeIn(time, startValue, change, duration);
            case EASE_IN_OUT:
                return easeInOut(time, startValue, change, duration);
            default:
                return easeOut(time, startValue, change, duration);
        }
    }

    // The base curve is quadratic; subclasses override these with the curve their name gives.
    public float easeIn(float time, float startValue, float change, float duration) {
        time /= duration;
        return change * time * time + startValue;
    }

    public float easeOut(float time, float startValue, float change, float duration) {
        time /= duration;
        return -change * time * (time - 2) + startValue;
    }

    public float easeInOut(float time, float startValue, float change, float duration) {
        time /= duration / 2;
        if (time < 1) {
            return change / 2 * time * time + startValue;
        }
        time--;
        return -change / 2 * (time * (time - 2) - 1) + startValue;
    }

    /**
     * Curve shape: slow start, slow end, or both.
     */
    public static enum InterpolatorType {
        EASE_IN, EASE_OUT, EASE_IN_OUT
    }
}
