/*
 * Draws a white anti-aliased ring centred in the view and builds a highlight effect that fades the
 * view out while growing it from 0.8 to 1.3 times its size. Each constructor sets up the single
 * stroke paint that onDraw uses. The animator's listener shows the view and gives it a hardware
 * layer only while the effect runs, then hides it again.
 */
package com.brisaro.offlineblackjack.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brisaro.offlineblackjack.animation.EaseInterpolator;

import unnamed.CubicEaseInterpolator;

public class HighLightCircle extends View {

	Paint paint;

	public HighLightCircle(Context context) {
		super(context);
		initPaint();

	}

	public HighLightCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HighLightCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		// Stroke style means only the outline is drawn. The width starts at 5 px and can be
		// changed later through setStrokeWidth.
		paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5f);

	}

	/**
	 * Changes only the shared paint, so the new width shows on the next draw.
	 */
	public void setStrokeWidth(final float w) {
		this.paint.setStrokeWidth(w);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.save();
		// The radius depends on width alone. For example, a 100 px wide view gets a 45 px radius
		// centred at x = 50, which leaves 5 px on each side for the stroke.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() * 0.45f, paint);
		canvas.restore();
	}

	public Animator createHighlightAnimator() {
		// All three animators use the same 300 ms ease-out curve, so the fade and both scales stay
		// in step.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.f).setDuration(300);
		final CubicEaseInterpolator interpolator = new CubicEaseInterpolator(300, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT);
		alpha.setInterpolator(interpolator);

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1.3f).setDuration(300);
		scaleX.setInterpolator(new CubicEaseInterpolator(300, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1.3f).setDuration(300);
		scaleY.setInterpolator(new CubicEaseInterpolator(300, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));

		AnimatorSet set = new AnimatorSet();
		set.playTogether(alpha, scaleX, scaleY);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The view is made visible here because the end callback hides it. The hardware
				// layer lets each alpha and scale frame reuse the cached drawing.
				setVisibility(VISIBLE);
				setLayerType(LAYER_TYPE_HARDWARE, null);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cancelling a set also reaches onAnimationEnd, so this cleanup runs after a
				// cancel as well.
				setVisibility(INVISIBLE);
				setLayerType(LAYER_TYPE_NONE, null);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		// Returned unstarted. Because the listener resets visibility and layer each time, the
		// caller can start the set again.
		return set;
	}

}
