/*
 * Builds and positions the in-game controls on a UI layer, places the two hand seats and the
 * dealer's hand, and animates the insurance banner. The constructor runs createButtons first,
 * which sets buttonY and measures every button; showInsurance and the show and hide animators read
 * these values later. Split, double, skip and the two even-money buttons share the row at buttonY,
 * and fold, hit and stand share a second row at six percent of screen width. The animator
 * factories return unstarted animators whose start listeners change visibility and enabled state,
 * so nothing on screen changes until the caller starts them. The insurance banner uses
 * insuranceAnimator as a guard: showInsurance does nothing while it is set, and only the end of a
 * hideInsurance clears it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;

/**
 * Owns the player action buttons, the even-money and skip buttons, the two hand seats, the
 * dealer's hand and the insurance banner.
 */
public class DealerTable {
	/**
	 * Two entries, index 0 and 1, created in initHands; seat 0's position mirrors seat 1's across
	 * the screen's vertical centre.
	 */
	public SeatController[] seats;
	private GameActivity activity;
	public SeatController activeSeat;
	public ChipStack dealerHand;
	public Button hitButton;
	public Button standButton;
	public Button doubleButton;
	public Button splitButton;
	public ImageView insuranceImage;
	public Button[] evenMoneyButtons;
	/**
	 * Non-null from the start of showInsurance until a hideInsurance animation ends; while it is
	 * set, further showInsurance calls return at once.
	 */
	private AnimatorSet insuranceAnimator;
	public Button skipButton;
	public Button foldButton;
	/**
	 * Offset of the split, double, skip and even-money row, computed once in createButtons;
	 * showInsurance stacks the banner above this row using it.
	 */
	private float buttonY;

	/**
	 * Order matters: createButtons must create and measure the buttons before
	 * createButtonsAnimator reads their alpha, and initHands runs last.
	 */
	public DealerTable(GameTableController gameTableController) {
		activity = gameTableController.activity;
		createButtons(gameTableController.uiLayer);
		createButtonsAnimator();
		initHands(gameTableController.activity, gameTableController.uiLayer);
	}

	public void initHands(GameActivity activity, ViewGroup layer) {
		// Seat 1's centre: y is twenty percent of the table image height above the seats' bottom
		// margin, and x is the centred table's left edge plus nineteen percent of its width. With
		// a 1920 px screen and a 1600 px table, the left edge is 160 and x is 160 + 304 = 464.
		TableLayout.handPoints[1].y = TableLayout.screenHeight - TableLayout.seatsBottomMargin - (float) App.getGameThread().tableDrawable.getIntrinsicHeight() * 0.2f;
		TableLayout.handPoints[1].x = (TableLayout.screenWidth - (float) App.getGameThread().tableDrawable.getIntrinsicWidth()) * 0.5f
				+ (float) App.getGameThread().tableDrawable.getIntrinsicWidth() * 0.19f;

		TableLayout.handPoints[0].y = TableLayout.handPoints[1].y;
		// Seat 0 mirrors seat 1 about the vertical centre line, so x1 = 464 on a 1920 px screen
		// gives x0 = 1456. These writes go into the shared static handPoints, so both entries must
		// already exist.
		TableLayout.handPoints[0].x = TableLayout.screenWidth - TableLayout.handPoints[1].x;

		seats = new SeatController[2];
		seats[0] = new SeatController(activity, 0, TableLayout.handPoints[0], TableLayout.angles[0]);
		seats[1] = new SeatController(activity, 1, TableLayout.handPoints[1], TableLayout.angles[1]);

		// The dealer hand is centred horizontally, at a y equal to bottomGap plus one card height.
		dealerHand = new ChipStack(new Point((int) (TableLayout.screenWidth * 0.5f), TableLayout.bottomGap + TableLayout.cardViewHeight), 0f, 20,
				activity);
	}

	public void createButtons(ViewGroup layer) {
		App app = App.getInstance();

		// Row offset: the bottom margin, the padding and the gold line height, plus two percent of
		// screen width.
		buttonY = TableLayout.bottomMargin + TableLayout.padding + App.getGameThread().goldLineDrawable.getIntrinsicHeight()
				+ TableLayout.screenWidth * 0.02f;
		// Horizontal gap between neighbouring buttons, about 17.3 px on a 1080 px wide screen.
		float btnMargin = TableLayout.screenWidth * 0.016f;

		// split
		splitButton = new Button(app);
		splitButton.setBackgroundDrawable(GameUtils.createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_split_press",
				TableLayout.buttonImageScale), App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_split", TableLayout.buttonImageScale), TableLayout.buttonImageScale, app));
		// measure(0, 0) passes an unspecified spec, so the button reports the natural size of its
		// background. Every position and size below reads these measured values, so each button is
		// measured before it is placed.
		splitButton.measure(0, 0);
		splitButton.setSoundEffectsEnabled(false);
		// Split is centred: its left edge sits half its width left of the screen centre.
		GameTableController.addAtBottomLeft(splitButton, (int) (TableLayout.screenWidth * 0.5f - (float) splitButton.getMeasuredWidth() * 0.5f),
				(int) buttonY, splitButton.getMeasuredWidth(), splitButton.getMeasuredHeight(), 1.0f, layer);
		splitButton.setVisibility(View.GONE);

		// double down
		doubleButton = new Button(app);
		doubleButton.setSoundEffectsEnabled(false);
		doubleButton.setBackgroundDrawable(GameUtils.createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_double_press",
				TableLayout.buttonImageScale), App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_double", TableLayout.buttonImageScale), TableLayout.buttonImageScale, app));
		doubleButton.measure(0, 0);

		// Double's left edge is split's left edge moved right by double's own width plus
		// btnMargin.
		GameTableController
				.addAtBottomLeft(doubleButton, (int) (TableLayout.screenWidth * 0.5f - (float) splitButton.getMeasuredWidth() * 0.5f
						+ (float) doubleButton.getMeasuredWidth() + btnMargin), (int) buttonY, doubleButton.getMeasuredWidth(),
						doubleButton.getMeasuredHeight(), 1.0f, layer);
		doubleButton.setVisibility(View.GONE);

		// fold
		foldButton = new Button(app);
		foldButton.setSoundEffectsEnabled(false);
		foldButton.setBackgroundDrawable(GameUtils.createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_fold_press", TableLayout.buttonImageScale),
				App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_fold", TableLayout.buttonImageScale), TableLayout.buttonImageScale, app));
		foldButton.measure(0, 0);
		// fold, hit and stand share this row
		float actionRowY = TableLayout.screenWidth * 0.06f;
		foldButton.setVisibility(View.GONE);
		// Fold is centred in the action row.
		GameTableController.addAtBottomLeft(foldButton, (int) (TableLayout.screenWidth * 0.5f - (float) foldButton.getMeasuredWidth() * 0.5f),
				(int) actionRowY, foldButton.getMeasuredWidth(), foldButton.getMeasuredHeight(), 1.0f, layer);

		// hit
		hitButton = new Button(app);
		hitButton.setSoundEffectsEnabled(false);
		hitButton.setBackgroundDrawable(GameUtils.createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_hit_press", TableLayout.buttonImageScale),
				App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_hit", TableLayout.buttonImageScale), TableLayout.buttonImageScale, app));
		hitButton.measure(0, 0);
		hitButton.setVisibility(View.GONE);

		// Hit takes its own centred x and moves it right by fold's width plus btnMargin. With a
		// 1080 px screen and 200 px buttons this is 540 - 100 + 200 + 17.28 = 657.28, truncated to
		// 657.
		GameTableController.addAtBottomLeft(hitButton, (int) (TableLayout.screenWidth * 0.5f - (float) hitButton.getMeasuredWidth() * 0.5f
				+ (float) foldButton.getMeasuredWidth() + btnMargin), (int) actionRowY, hitButton.getMeasuredWidth(),
				hitButton.getMeasuredHeight(), 1.0f, layer);

		// stand
		standButton = new Button(app);
		standButton.setSoundEffectsEnabled(false);
		standButton.setBackgroundDrawable(GameUtils.createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_stand_press", TableLayout.buttonImageScale),
				App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_stand", TableLayout.buttonImageScale), TableLayout.buttonImageScale, app));
		standButton.measure(0, 0);
		standButton.setVisibility(View.GONE);
		// Stand mirrors hit on the left; with the same numbers, 540 - 100 - 200 - 17.28 = 222.72,
		// truncated to 222.
		GameTableController.addAtBottomLeft(
				standButton,
				(int) (TableLayout.screenWidth * 0.5f - (float) standButton.getMeasuredWidth() * 0.5f - (float) foldButton.getMeasuredWidth() - btnMargin),
				(int) actionRowY, standButton.getMeasuredWidth(), standButton.getMeasuredHeight(), 1.0f, layer);

		// even money and skip
		evenMoneyButtons = new Button[2];

		// skip
		skipButton = new Button(app);
		skipButton.setSoundEffectsEnabled(false);
		skipButton.setBackgroundDrawable(GameUtils.createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_skip_press", TableLayout.buttonImageScale),
				App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_skip", TableLayout.buttonImageScale), TableLayout.buttonImageScale, app));
		skipButton.measure(0, 0);

		skipButton.setVisibility(View.GONE);
		// Skip is centred using split's width, so the two share one slot in the row.
		GameTableController.addAtBottomLeft(skipButton, (int) (TableLayout.screenWidth * 0.5f - (float) splitButton.getMeasuredWidth() * 0.5f),
				(int) buttonY, skipButton.getMeasuredWidth(), skipButton.getMeasuredHeight(), 1.0f, layer);

		// even money
		evenMoneyButtons[0] = new Button(app);
		evenMoneyButtons[0].setBackgroundDrawable(GameUtils.createButtonDrawable(
				App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_evenmoney_press", TableLayout.buttonImageScale),
				App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_evenmoney", TableLayout.buttonImageScale), TableLayout.buttonImageScale, app));
		evenMoneyButtons[0].measure(0, 0);
		evenMoneyButtons[0].setVisibility(View.GONE);
		// The first even-money button takes double's x, to the right of the shared split and skip
		// slot.
		GameTableController.addAtBottomLeft(
				evenMoneyButtons[0],
				(int) (TableLayout.screenWidth * 0.5f - (float) splitButton.getMeasuredWidth() * 0.5f + (float) doubleButton.getMeasuredWidth() + btnMargin),
				(int) (buttonY + ViewUtils.getHalfDifference(skipButton.getMeasuredHeight(), evenMoneyButtons[0].getMeasuredHeight())),
				evenMoneyButtons[0].getMeasuredWidth(), evenMoneyButtons[0].getMeasuredHeight(), 1.0f, layer);

		evenMoneyButtons[1] = new Button(app);
		// Shares the first button's background drawable instead of loading the theme bitmaps
		// again.
		evenMoneyButtons[1].setBackgroundDrawable(evenMoneyButtons[0].getBackground());
		evenMoneyButtons[1].measure(0, 0);
		evenMoneyButtons[1].setVisibility(View.GONE);
		// The second even-money button sits on the left: split's centred x minus double's width
		// and btnMargin. The first term is cast to int before the float terms are subtracted.
		GameTableController.addAtBottomLeft(
				evenMoneyButtons[1],
				(int) (TableLayout.screenWidth * 0.5f - (float) splitButton.getMeasuredWidth() * 0.5f) - doubleButton.getMeasuredWidth()
						- btnMargin,
				(int) (buttonY + ViewUtils.getHalfDifference(skipButton.getMeasuredHeight(), evenMoneyButtons[1].getMeasuredHeight())),
				evenMoneyButtons[1].getMeasuredWidth(), evenMoneyButtons[1].getMeasuredHeight(), 1.0f, layer);

		// Stores, in shared TableLayout state, the offset just past this button row plus five
		// percent of screen width; this needs skipButton to be measured already.
		TableLayout.handArcTopFromBottom = buttonY + skipButton.getMeasuredHeight() + TableLayout.screenWidth * 0.05f;

		evenMoneyButtons[0].setSoundEffectsEnabled(false);
		evenMoneyButtons[1].setSoundEffectsEnabled(false);
	}

	/**
	 * Fades split, double, stand, hit and fold out together. Each fade starts from the alpha the
	 * button has when this method runs, not when the set starts.
	 */
	public Animator createButtonsAnimator() {
		AnimatorSet animator = new AnimatorSet();
		animator.playTogether(createFadeOutAnimator(splitButton), createFadeOutAnimator(doubleButton), createFadeOutAnimator(standButton),
				createFadeOutAnimator(hitButton), createFadeOutAnimator(foldButton));
		return animator;
	}

	/**
	 * The animated value drives nothing. This is only a 100 ms timed step whose start listener
	 * hides all five action buttons at once, so the hiding can be sequenced with other animators.
	 */
	public Animator createHideAllAnimator() {
		ValueAnimator dummyAnimation = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(100);
		dummyAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				splitButton.setVisibility(View.GONE);
				doubleButton.setVisibility(View.GONE);
				standButton.setVisibility(View.GONE);
				hitButton.setVisibility(View.GONE);
				foldButton.setVisibility(View.GONE);
			}
		});
		return dummyAnimation;
	}

	/**
	 * Start alpha for a fade-in: 1 for a button that is already VISIBLE, so it does not flash, and
	 * 0 for one that is GONE or INVISIBLE.
	 */
	private float alphaIfVisible(int visible) {
		return visible != View.VISIBLE ? 0.0f : 1.0f;
	}

	/**
	 * Start translation: visible buttons animate from 0 to 0 and stay put, while hidden ones slide
	 * in from the given offset.
	 */
	private float offsetIfHidden(int visible, float offset) {
		return visible != View.VISIBLE ? offset : 0;
	}

	/**
	 * Builds one set without starting it. The set fades split, double and fold in or out according
	 * to the flags, always fades in hit and stand, and slides hidden buttons into place.
	 * Visibility is read here at build time, so the starting values reflect the state when this
	 * method is called.
	 */
	public Animator createShowButtonsAnimator(boolean animate, boolean foldShown, boolean splitShown, boolean doubleShown) {
		// A duration of zero makes the set jump straight to its end values when it starts.
		long animationDuration = !animate ? 0 : 500;

		// A button that is not shown is faded to 0.3 alpha and disabled by the
		// createFadeOutAnimator listener, but is also made VISIBLE, so it stays on screen dimmed.
		Animator splitAlphaAnimator = (splitShown == false) ? createFadeOutAnimator(splitButton) : createFadeInAnimator(splitButton);
		Animator doubleAlphaAnimator = (doubleShown == false) ? createFadeOutAnimator(doubleButton) : createFadeInAnimator(doubleButton);
		Animator foldAlphaAnimator = (foldShown == false) ? createFadeOutAnimator(foldButton) : createFadeInAnimator(foldButton);

		ObjectAnimator standAnimator = ObjectAnimator.ofFloat(this.standButton, "alpha", alphaIfVisible(standButton.getVisibility()), 1);
		ObjectAnimator hitAnimator = ObjectAnimator.ofFloat(this.hitButton, "alpha", alphaIfVisible(hitButton.getVisibility()), 1);
		AnimatorSet setAnimator = new AnimatorSet();
		setAnimator.playTogether(doubleAlphaAnimator, standAnimator, hitAnimator, foldAlphaAnimator, splitAlphaAnimator);
		setAnimator.setInterpolator(new CubicBezierInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
		// AnimatorSet.setDuration applies to every child, so the fades' 333 ms becomes 500 ms or
		// 0. The set's interpolator likewise replaces theirs.
		setAnimator.setDuration(animationDuration);

		// The slide distance is fifteen percent of screen width on both axes, e.g. 162 px on a
		// 1080 px wide screen.
		int offsetX = (int) (TableLayout.screenWidth * 0.15f);
		int offsetY = (int) (TableLayout.screenWidth * 0.15f);

		// Animate buttons
		ObjectAnimator doubleXAnimator = ObjectAnimator.ofFloat(doubleButton, "translationX", offsetIfHidden(doubleButton.getVisibility(),
				offsetX), 0);
		ObjectAnimator hitXAnimator = ObjectAnimator.ofFloat(hitButton, "translationX",
				offsetIfHidden(hitButton.getVisibility(), offsetX), 0);
		// Stand slides in from the opposite side to double and hit, starting at -offsetX.
		ObjectAnimator standXAnimator = ObjectAnimator.ofFloat(standButton, "translationX", offsetIfHidden(standButton.getVisibility(),
				-offsetX), 0);

		// Fold starts offsetY down (positive translationY) and split starts offsetY up, each only
		// if currently hidden.
		ObjectAnimator foldYAnimator = ObjectAnimator.ofFloat(foldButton, "translationY", offsetIfHidden(foldButton.getVisibility(),
				offsetY), 0);
		ObjectAnimator splitYAnimator = ObjectAnimator.ofFloat(splitButton, "translationY", offsetIfHidden(splitButton.getVisibility(),
				-offsetY), 0);

		AnimatorSet setTransitionAnimator = new AnimatorSet();
		setTransitionAnimator.playTogether(doubleXAnimator, hitXAnimator, standXAnimator, foldYAnimator, splitYAnimator);
		setTransitionAnimator.setInterpolator(new CubicEaseInOutInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
		setTransitionAnimator.setDuration(animationDuration);

		AnimatorSet setAll = new AnimatorSet();
		setAll.playTogether(setTransitionAnimator, setAnimator);

		// Show buttons
		splitButton.setEnabled(true);
		// All five buttons are enabled now. When the set starts, each fade-out child disables its
		// button again, so the flags decide the final enabled state.
		doubleButton.setEnabled(true);
		foldButton.setEnabled(true);
		standButton.setEnabled(true);
		hitButton.setEnabled(true);

		setAll.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				hitButton.getVisibility();
				// Stand and hit become visible when the set starts; split, double and fold get
				// their visibility from their own fade listeners.
				standButton.setVisibility(View.VISIBLE);
				hitButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}
		});

		return setAll;
	}

	/**
	 * Fades from the current alpha to 0.3 over 333 ms. The start listener disables the button and
	 * makes it VISIBLE, so a faded button is still drawn but cannot be pressed.
	 */
	public Animator createFadeOutAnimator(final Button button) {
		final Animator fadeOut = ObjectAnimator.ofFloat(button, "alpha", button.getAlpha(), 0.3f);
		fadeOut.setDuration(333);
		fadeOut.setInterpolator(new CubicBezierInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

		fadeOut.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				button.setEnabled(false);
				button.setVisibility(View.VISIBLE);
			}
		});
		return fadeOut;
	}

	/**
	 * Goes from the current alpha up to 1, enabling and showing the button when it starts.
	 */
	public Animator createFadeInAnimator(final Button button) {
		final Animator fadeIn = ObjectAnimator.ofFloat(button, "alpha", button.getAlpha(), 1.0f);
		fadeIn.setDuration(333);

		fadeIn.setInterpolator(new CubicBezierInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

		fadeIn.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				button.setEnabled(true);
				button.setVisibility(View.VISIBLE);
			}
		});
		return fadeIn;
	}

	/**
	 * The pulses start right away as a side effect. The returned animator is only a placeholder,
	 * and selectedSeat and otherSeat must be 0 or 1.
	 */
	public Animator createHandsAnimator(int selectedSeat, int otherSeat, int duration) {
		// Pulse hands depending on which is active
		seats[selectedSeat].startHighlightPulse(500).start();
		seats[otherSeat].stopHighlightPulse().start();

		return ValueAnimator.ofFloat(0);
	}

	/**
	 * Both hands lose their label and pulse immediately, whatever duration is.
	 */
	public Animator createHandAnimator(int duration) {
		seats[1].hideLabel().start();
		seats[1].stopHighlightPulse().start();
		seats[0].hideLabel().start();
		seats[0].stopHighlightPulse().start();
		return ValueAnimator.ofFloat(0);
	}

	/**
	 * Creates a fresh banner image and starts its grow and fade-in at once. The guard stops a
	 * second call from stacking banners while one is shown or still hiding.
	 */
	public void showInsurance() {
		if (insuranceAnimator != null) { return; }

		// Detaches any image left from an earlier show before the field is replaced.
		activity.getViewHolder().freeChipsLayer.removeView(insuranceImage);
		insuranceImage = new ImageView(this.activity);
		insuranceImage.setImageBitmap(App.getGameThread().imageLoader.loadThemeBitmap("insurance_text", 0.95f));
		// Kept INVISIBLE until the scale animator starts, so it never appears at full size before
		// the grow begins.
		insuranceImage.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		// The bottom margin places the banner above the button row: buttonY plus skip's height
		// plus nine percent of screen width.
		layoutParams.setMargins(0, 0, 0, (int) (buttonY + skipButton.getMeasuredHeight() + TableLayout.screenWidth * 0.09));
		activity.getViewHolder().freeChipsLayer.addView(insuranceImage, layoutParams);

		insuranceAnimator = new AnimatorSet();
		// Scale goes from zero to full size while alpha goes from 0 to 1, both over 316 ms.
		final Animator t = ObjectAnimator.ofPropertyValuesHolder(insuranceImage,
				PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f));
		t.setDuration(316);
		t.setInterpolator(new CubicEaseInOutInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

		t.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				insuranceImage.setVisibility(View.VISIBLE);
			}
		});

		Animator alphaAnimator = ObjectAnimator.ofFloat(insuranceImage, "alpha", 0.0f, 1.0f);
		alphaAnimator.setDuration(316);

		alphaAnimator.setInterpolator(new CubicBezierInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

		insuranceAnimator.playTogether(alphaAnimator, t);
		insuranceAnimator.start();

	}

	/**
	 * Does nothing when no banner exists. Otherwise it scales the banner to 1.2 while fading it
	 * out over 316 ms. When the scale animator ends, it detaches the banner and clears both
	 * fields, so showInsurance works again.
	 */
	public void hideInsurance() {
		if (insuranceImage != null) {
			AnimatorSet set = new AnimatorSet();

			final Animator t = ObjectAnimator.ofPropertyValuesHolder(insuranceImage,
					PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f));
			t.setDuration(316);
			t.setInterpolator(new CubicEaseInOutInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

			t.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Checked again because a second hideInsurance, started before the first
					// finished, reaches this listener after the image has already been cleared.
					if (insuranceImage != null) {
						insuranceImage.setVisibility(View.INVISIBLE);
						activity.getViewHolder().freeChipsLayer.removeView(insuranceImage);
						insuranceImage = null;
					}

					if (insuranceAnimator != null) {
						insuranceAnimator = null;
					}
				}
			});

			Animator animator = ObjectAnimator.ofFloat(insuranceImage, "alpha", 1.0f, 0.0f);
			animator.setDuration(316);
			animator.setInterpolator(new CubicBezierInterpolator(1.000f, 0f, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

			set.playTogether(t, animator);
			set.start();
		}
	}
}
