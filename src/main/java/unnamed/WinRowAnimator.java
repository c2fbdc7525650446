/*
 * Shows short celebratory image rows over the table. Each row is an ImageView that pops in with
 * sounds, holds, fades out and is then removed from its layer. Row images come from theme typed
 * arrays or theme attributes. Each public method picks an image and a sound, builds the animation
 * through createRowAnimator and starts it right away.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;

public class WinRowAnimator {
	/**
	 * Typed arrays of drawable ids, resolved from theme attributes once in the constructor.
	 */
	private TypedArray bjRowResources;
	private TypedArray winRowResources;
	/**
	 * Paired by index with winRowResources, so row i plays sound i; valid indices are 0 to 3.
	 * bjSoundIds pairs the same way with rows 0 and 1 of bjRowResources.
	 */
	private int[] winSoundIds = { 99, 100, 101, 93 };
	private int[] bjSoundIds = { 97, 98 };

	public WinRowAnimator(GameActivity activity) {
		winRowResources = activity.getResources().obtainTypedArray(
				activity.getViewHolder().resolveThemeAttr(R.attr.win_row_resources));
		bjRowResources = activity.getResources().obtainTypedArray(
				activity.getViewHolder().resolveThemeAttr(R.attr.bj_row_resources));
	}

	private Animator createRowAnimator(final GameActivity activity,
			final ViewGroup layer, int resId, final int soundId,
			long startDelay) {
		final ImageView view = new ImageView(activity);
		view.setVisibility(View.VISIBLE);
		view.setImageResource(resId);
		// Alpha is forced to 0 at once, because the view is added to the layer now and must stay
		// hidden through the set's start delay.
		ObjectAnimator hideAnim = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 0.0F });
		hideAnim.setDuration(0L).start();

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
						| Gravity.TOP);
		view.measure(0, 0);

		// The top margin lifts the row above seat 1: the hand's y, minus 0.85 hand spacings, minus
		// 1.3 times the image height.
		layoutParams.setMargins(0, (int) (TableLayout.handPoints[1].y
				- TableLayout.handSpacing * .85f - view.getMeasuredHeight()
				* 1.3f), 0, 0);
		layer.addView(view, layoutParams);

		Animator fadeIn = ObjectAnimator.ofFloat(view, "alpha", new float[] {
				0.0f, 1.0f });
		fadeIn.setInterpolator(new CubicBezierInterpolator(1.0f, 0f, 1.0f,
				EaseInterpolator.InterpolatorType.EASE_OUT));
		fadeIn.setDuration(20);
		// The sounds play when the 20 ms fade-in starts, which is after startDelay, not when the
		// row is built.
		fadeIn.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				activity.getVoice().playSound(soundId);
				activity.getMusicPlayer().playSound(81);
			}
		});

		final Animator zoom = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.3f),
				PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.3f));
		zoom.setInterpolator(new BackEaseInterpolator(1.0f, 0f, 1.0f,
				EaseInterpolator.InterpolatorType.EASE_OUT));
		zoom.setDuration(383);

		final Animator fadeOut = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 1.0f, 0.0f });
		// Timeline from the set's start: pop-in within 20 ms, zoom from 0.2 to 1.3 over 383 ms, a
		// hold, then a fade-out from 1000 to 1300 ms.
		fadeOut.setStartDelay(1000);
		fadeOut
				.setInterpolator(new CubicBezierInterpolator(1.0f, 0f, 1.0f,
						EaseInterpolator.InterpolatorType.EASE_OUT));
		fadeOut.setDuration(300);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(startDelay);
		// Removes the view when the whole set ends; every caller starts the set at once, so each
		// added view is removed.
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				layer.removeView(view);
			}

		});

		animatorSet.playTogether(fadeIn, zoom, fadeOut);
		return animatorSet;
	}

	public void playCharlieFive(GameActivity activity, ViewGroup layer,
			long delay) {
		createRowAnimator(activity, layer, activity.getViewHolder()
				.resolveThemeAttr(R.attr.charlie_5_card), 96, delay).start();
	}

	public void playBjRow(GameActivity activity, ViewGroup layer, int numberOfHands) {

		// Two hands map to row 0 and three hands to row 1; any count whose index falls outside the
		// typed array shows nothing.
		int rowId = numberOfHands - 2;

		if(rowId >= 0 && rowId < bjRowResources.length()) {
			createRowAnimator(activity, layer, bjRowResources.getResourceId(rowId, 0), bjSoundIds[rowId], 1000)
					.start();
		}
	}

	public void playAfterDoubleOrSplit(GameActivity activity, ViewGroup layer,
			boolean isDouble, long delay) {
		int rowResId;
		int rowSound;
		if (isDouble) {
			rowResId = activity.getViewHolder().resolveThemeAttr(R.attr.after_double_21);
			rowSound = 94;
		} else {
			rowResId = activity.getViewHolder().resolveThemeAttr(R.attr.after_split_21);
			rowSound = 95;
		}

		createRowAnimator(activity, layer, rowResId, rowSound,
				delay).start();
	}

	public void playWinRow(GameActivity activity, ViewGroup layer, int type,long delay) {
		// Zero or negative types show nothing. Types 1 and 2 fall through rowIndexFor to row 0,
		// the same row as type 3.
		if (type <= 0)
			return;

		int rowId = rowIndexFor(type);

		// Display the win row that matches the win type

		createRowAnimator(activity, layer, winRowResources.getResourceId(rowId, 0), winSoundIds[rowId],
				delay).start();
	}

	public int rowIndexFor(int type) {
        // 3 -> 0, 4 -> 1, 5 -> 2, 6 and above -> 3, anything else -> 0
        int row = 0;
        if (type > 0) {
            if (type >= 6) {
                row = 3;
            } else if (type >= 3) {
                row = type - 3;
            }
        }
		return row;
	}
}
