package com.brisaro.offlineblackjack.animation;

/**
 * Holds the curve settings for easing interpolators; the type-only constructor keeps changeAmount
 * 1, startOffset 0 and strength 1.
 */
public class EaseInterpolator {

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

    public float easeIn(float time, float startValue, float change, float duration) {
        return 0;
    }

    public float easeOut(float time, float startValue, float change, float duration) {
        return 0;
    }

    public float easeInOut(float time, float startValue, float change, float duration) {
        return 0;
    }

    /**
     * Curve shape: slow start, slow end, or both.
     */
    public static enum InterpolatorType {
        EASE_IN, EASE_OUT, EASE_IN_OUT
    }
}
