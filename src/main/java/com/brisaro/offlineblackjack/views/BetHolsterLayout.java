/*
 * Shows the player's chips as a horizontal strip, four slots per screen width, that scrolls by
 * drag and snaps to whole chips on release. setBets rebuilds the children: for chip i a ring view
 * at child 2i and the chip at 2i+1, then the highlight circle last, an order that getChipView and
 * createBounceAnimator index into. dispatchTouchEvent feeds the gesture detector, whose answer
 * decides interception, and on release reports the new first visible chip to the update listener.
 * The show and bounce animators toggle enabled state, and a chip tap pulses the chip under a
 * highlight circle.
 */
package com.brisaro.offlineblackjack.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.views.in_game.ChipButtonView;

import java.util.ArrayList;

import unnamed.BetHolsterViewUpdateListener;
import unnamed.ChipCache;
import unnamed.ChipTapListener;
import unnamed.CubicEaseInterpolator;
import unnamed.DebugLog;
import unnamed.EaseOutInterpolator;
import unnamed.FadeInterpolator;
import unnamed.GameTableController;
import unnamed.SlideOutInterpolator;
import unnamed.SpringInterpolator;
import unnamed.TableLayout;

public class BetHolsterLayout extends FrameLayout implements View.OnTouchListener, ChipTapListener {
	private final GameActivity activity;

	private GestureDetector gestureDetector;
	/**
	 * Each slot is a quarter of the screen width; scroll offsets and chip indices convert through
	 * it.
	 */
	private int chipWidth;
	/**
	 * Set by setBets to the number of chips added; onScroll uses it to stop at the last full page.
	 */
	private int chipCount;
	private boolean inputEnabled;
	
	private HighLightCircle highlightCircle;

	private BetHolsterViewUpdateListener viewUpdateListener;
	private ObjectAnimator scrollAnimator;
	public BetHolsterViewUpdateListener getBetHolsterViewUpdateListener() {
		return viewUpdateListener;
	}

	public void setBetHolsterViewUpdate(BetHolsterViewUpdateListener viewUpdateListener){
		this.viewUpdateListener = viewUpdateListener;
	}

	private int firstVisibleChip = 0;
	public int getFirstVisible(){ return firstVisibleChip; }

	public BetHolsterLayout(Context context) {
		super(context);
		chipCount = 0;
		activity = (GameActivity) context;
		chipWidth = TableLayout.screenWidth / 4;
		inputEnabled = true;

		setOnTouchListener(this);

		highlightCircle = new HighLightCircle(context);
		
		// Starts disabled, so touches report unhandled until the show animation ends.
		setEnabled(false);
		
		gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {

				if (scrollAnimator != null && scrollAnimator.isRunning()) {
					scrollAnimator.cancel();
				}

				// distanceX is the change since the previous scroll event, positive when the
				// finger moves left, so the offset follows the drag.
				int newX = (int) (getScrollX() + distanceX);

				// Rounds to the nearest slot: with chipWidth 270, an offset of 400 gives (135 +
				// 400) / 270 = 1.98, so chip 1, while 420 gives 2.05, so chip 2.
				firstVisibleChip = (int) ((chipWidth * .5f + newX) / chipWidth);

				// Allows dragging up to 40% of a slot before the first chip; beyond that, e.g.
				// below -108 with chipWidth 270, the move is ignored but still consumed.
				if (newX < -chipWidth * .4f) {
					return true;
				}

				// Do not scroll past the last full page of chips
				if (firstVisibleChip + 4 > chipCount) {
					// With 6 chips, any first index above 2 keeps the old offset.
					newX = getScrollX();
				}

				scrollTo(newX, 0);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector returns true once a scroll is under way, so from then on this layout takes
		// the gesture away from its chip children.
		intercepting = gestureDetector.onTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_UP) {

			// Truncation toward zero maps small negative offsets to 0 too: -100 with chipWidth 270
			// gives 35 / 270, so the snap returns to chip 0.
			firstVisibleChip = (int) ((getScrollX() + chipWidth * .5f) / chipWidth);

			// A snap already running is not restarted, but onChipIndexChanged still fires below.
			if (scrollAnimator == null || !scrollAnimator.isRunning()) {
				scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(),
						firstVisibleChip * chipWidth);

				scrollAnimator.setInterpolator(new SpringInterpolator(2));

				scrollAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// onChipsShown fires only after the snap finishes, while
						// onChipIndexChanged fires immediately on release.
						if(viewUpdateListener != null)
							viewUpdateListener.onChipsShown(firstVisibleChip);
					}
				});

				scrollAnimator.setDuration(250);
				scrollAnimator.start();
			}

			if (viewUpdateListener != null)
				viewUpdateListener.onChipIndexChanged(firstVisibleChip);
		}
		
		// A disabled holster still runs the gesture logic above but reports the event unhandled.
		return super.dispatchTouchEvent(ev) && isEnabled();
	}

	private boolean intercepting;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		DebugLog.logDebug("touch", "onInterceptTouchEvent");
		return intercepting;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		DebugLog.logDebug("touch", "onTouch");
		return true;
	}

	/**
	 * Adds one chip as two children, the ring then the chip image, at slot index from the
	 * bottom-left; the chip is tagged with its value so onChipTap can find it, and gets both the
	 * tap and the click listener.
	 */
	public void addChip(Drawable drawable, int index, long value,
			View.OnClickListener listener) {

		// Centres a chipImageWidth-wide area inside the chip's slot.
		int inset = (int) ((chipWidth - TableLayout.chipImageWidth) * .5f);

		View imageView = new View(activity);

		imageView.setBackgroundDrawable(App.getGameThread().chipRingDrawable);

		GameTableController.addAtBottomLeft(imageView, inset + chipWidth * index,
				TableLayout.chipBottomMargin, App.getGameThread().chipRingDrawable.getIntrinsicWidth(), App.getGameThread().chipRingDrawable.getIntrinsicHeight(),
				1, this);

		ChipButtonView chipView = new ChipButtonView(activity);
		chipView.setScaleType(ImageView.ScaleType.CENTER);
		chipView.setImageDrawable(drawable);
		chipView.setVisibility(VISIBLE);
		chipView.setTag(value);
		chipView.setOnTapListener(this);
		
		float insetDrawable = (App.getGameThread().chipRingDrawable.getIntrinsicWidth() - drawable
				.getIntrinsicWidth()) * .5f;
		// Shifted right by half the width difference so the chip sits centred on its ring.
		GameTableController.addAtBottomLeft(chipView, inset + chipWidth * index
				+ insetDrawable, TableLayout.chipBottomMargin,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				1, this);
		
		chipView.setOnClickListener(listener);
	}
	
	public void setFirstVisibleChip(int firstVisibleIndex) {
		this.firstVisibleChip = firstVisibleIndex;
		scrollTo(chipWidth * firstVisibleIndex, 0);
		invalidate();
	}

	public Animator getShowAnimator() {

		// When already on screen a no-op animator is returned, so callers can play the result
		// either way.
		if (isShown()) {
			return ValueAnimator.ofFloat(0);
		}

		// Slides in from the bottom bar's width while fading in; input stays off until the slide
		// ends.
		ObjectAnimator translateIn = ObjectAnimator.ofFloat(this,
				"translationX", TableLayout.bottomBarWidth, 0);

		translateIn.setInterpolator(new SpringInterpolator(1.7f));
		translateIn.setDuration(666);
		translateIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				setEnabled(false);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				activity.getMusicPlayer().playSound(73);
				setEnabled(true);
			}
		});

		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
		fadeIn.setInterpolator(new FadeInterpolator());
		fadeIn.setDuration(666);

		AnimatorSet ret = new AnimatorSet();
		ret.playTogether(fadeIn, translateIn);
		return ret;
	}

	public Animator getHideAnimator() {

		// Slides left by the bottom bar's width while fading out and ends GONE, so isHidden then
		// reports true.
		ObjectAnimator translateOut = ObjectAnimator.ofFloat(this,
				"translationX", 0, -TableLayout.bottomBarWidth);
		translateOut.setInterpolator(new SlideOutInterpolator());
		translateOut.setDuration(833);
		translateOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
			}
		});

		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
		fadeOut.setInterpolator(new FadeInterpolator());
		fadeOut.setDuration(833);

		AnimatorSet ret = new AnimatorSet();
		ret.playTogether(fadeOut, translateOut);
		return ret;
	}

	public Animator createBounceAnimator() {
		AnimatorSet animator = new AnimatorSet();

		// Child 2i+1 is chip i, so the loop takes the chips of the four visible slots; if fewer
		// than four chips follow firstVisibleChip it throws NullPointerException.
		int start = firstVisibleChip * 2 + 1;
		int end = start + 8;

		ArrayList<Animator> animators = new ArrayList<Animator>();
		int ii = 0;

		for (int i = start; i < end; i = i + 2) {
			View chip = getChildAt(i);

			if (chip == null) {
				throw new NullPointerException();
			}

			ObjectAnimator up = ObjectAnimator.ofFloat(chip, "translationY",
					0, -TableLayout.textHeight * .7f);
			up.setInterpolator(new CubicEaseInterpolator(1, 0, 1,
					EaseInterpolator.InterpolatorType.EASE_IN_OUT));
			up.setDuration(266);

			up.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
			});

			ObjectAnimator down = ObjectAnimator.ofFloat(chip, "translationY",
					-TableLayout.textHeight * .7f, 0);
			down.setInterpolator(new EaseOutInterpolator(1, 0, 1,
					EaseInterpolator.InterpolatorType.EASE_OUT));
			down.setDuration(500);
			down.setStartDelay(283);

			down.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
			});

			AnimatorSet single = new AnimatorSet();
			single.playTogether(up, down);

			// Chips start 100 ms apart; each rises for 266 ms and falls for 500 ms from 283 ms, so
			// the last, starting at 300 ms, ends after about 1083 ms.
			single.setStartDelay(ii * 100);

			animators.add(single);

			ii++;
		}

		animator.playTogether(animators);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				setEnabled(false);
				inputEnabled = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				inputEnabled = false;
				setEnabled(true);
			}
		});

		return animator;
	}

	@Override
	public void onChipTap(Object tag) {
		// The tag is unboxed and reboxed as a Long, the type addChip stored, so the lookup finds
		// the tapped chip.
		View view = findViewWithTag((long) tag);
		highlightCircle.setScaleX(1.7f);
		highlightCircle.setScaleY(1.7f);
		highlightCircle.setX(view.getX());
		Animator toHighlight = highlightCircle.createHighlightAnimator();

		ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(
				view,
				PropertyValuesHolder.ofFloat("scaleX", .9f, 1.0f),
				PropertyValuesHolder.ofFloat("scaleY", .9f, 1.0f));

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleAnim, toHighlight);
		// Raised above the highlight circle by elevation, so the 2i/2i+1 child order stays.
		view.setTranslationZ(1);
		set.start();
	}

	public void setBets(ChipCache chipCache, long chip,
			View.OnClickListener listener, int firstVisibleIndex) {
		removeAllViews();
		// Chips 0 through the selected index, inclusive, are shown, so chipCount is that index
		// plus one.
		for (int i = 0; i <= chipCache.getSelectedIndex(); i++) {
			addChip(chipCache.getChipDrawableAt(i), i, chipCache.chipImagesCoarse.keyAt(i), listener);
		}
		
		chipCount = chipCache.getSelectedIndex() + 1;

		highlightCircle.setVisibility(INVISIBLE);
		// Added after all chips so the chip children keep their 2i and 2i+1 positions.
		GameTableController.addAtBottomLeft(highlightCircle, 0,
				TableLayout.chipBottomMargin, TableLayout.chipImageWidth,
				TableLayout.chipImageHeight, 1, this);

		setFirstVisibleChip(firstVisibleIndex);
	}

	public View getChipView(int index) {
		// index counts children, not chips: even values give a ring, odd values a chip, counted
		// from the first visible chip.
		return getChildAt(firstVisibleChip * 2 + index);
	}

	public boolean isHidden() {
		return getVisibility() != VISIBLE;
	}
}
