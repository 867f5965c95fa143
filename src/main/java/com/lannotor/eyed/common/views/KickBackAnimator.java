/*
 * Computes a back ease-out curve on the animator's fraction and maps it from startValue to
 * endValue.
 */
package com.lannotor.eyed.common.views;

import android.animation.TypeEvaluator;

/**
 * Evaluator that overshoots the end value a little and settles back on it ("back" ease-out), for
 * buttons that spring into place. The curve is over the elapsed fraction, so the duration set
 * (the animator's own, in ms) only records the time the curve spans.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    private static final float OVERSHOOT = 1.70158f;
    private float mDuration;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = fraction - 1f;
        float change = endValue - startValue;
        // With t = fraction - 1, the curve is 0 at fraction 0 and 1 at fraction 1, and it rises
        // above 1 in between. For example, fraction 0.8 gives t = -0.2 and 0.04 * (2.70158 * -0.2
        // + 1.70158) + 1 ≈ 1.047.
        return change * (t * t * ((OVERSHOOT + 1f) * t + OVERSHOOT) + 1f) + startValue;
    }
}
