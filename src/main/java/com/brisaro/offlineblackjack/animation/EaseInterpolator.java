package com.brisaro.offlineblackjack.animation;

import android.view.animation.Interpolator;

/**
 * Holds the curve settings for easing interpolators; the type-only constructor keeps changeAmount
 * 1, startOffset 0 and strength 1.
 */
public class EaseInterpolator implements Interpolator {

    protected float changeAmount = 1.0f;
    protected float startOffset = 0.0f;
    protected float strength = 1.0f;

    protected InterpolatorType type;

    public EaseInterpolator(InterpolatorType type) {
        this.type = type;
    }

    public EaseInterpolator(float changeAmount, float startOffset, float strength, InterpolatorType type) {
        this.changeAmount = changeAmount;
        this.startOffset = startOffset;
        this.strength = strength;
        this.type = type;
    }

    /**
     * Runs the animator's fraction through the curve of this type in Penner form: changeAmount is
     * the duration the curve is laid over, so the result is startOffset + strength * curve(t).
     */
    @Override
    public float getInterpolation(float input) {
        float time = input * changeAmount;
        switch (type) {
            case EASE_IN:
                return easeIn(time, startOffset, strength, changeAmount);
            case EASE_IN_OUT:
                return easeInOut(time, startOffset, strength, changeAmount);
            default:
                return easeOut(time, startOffset, strength, changeAmount);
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
