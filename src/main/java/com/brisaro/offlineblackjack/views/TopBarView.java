/*
 * Builds the game's top bar. On the left are a balance badge and three stacked chip icons. In the
 * centre is a level emblem holding an experience ring and the level number. Positions are derived
 * from fractions of TableLayout.screenWidth and drawable intrinsic sizes, then placed with
 * GameTableController.addAtTopLeft. The setters animate their changes: setTotal tweens the shown
 * number through the text wrapper using longEvaluator, setExperience moves the ring upward, and
 * startPulse loops a chip bounce until cancelPulse.
 */
package com.brisaro.offlineblackjack.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.model.LevelClass;

import java.text.NumberFormat;
import java.util.Locale;

import unnamed.CubicBezierInterpolator;
import unnamed.DebugLog;
import unnamed.GameTableController;
import unnamed.GameUtils;
import unnamed.LevelUpAnimator;
import unnamed.NumberFormatter;
import unnamed.ReturnEaseInterpolator;
import unnamed.TableLayout;
import unnamed.TextureParticleEmitter;
import unnamed.ThemeManager;
import unnamed.ViewUtils;

public class TopBarView extends FrameLayout {

	public LevelView levelView;
	public TextView levelText;

	private AnimatorSet pulseAnimator;

    /**
     * There are three chips. A higher index sits higher in the stack, and startPulse moves indexes
     * 2 and 1.
     */
    public ImageView[] chipImages;

	/**
	 * Drives the text of levelBadge. That badge shows the total passed to setTotal.
	 */
	private final WrapperForTheMYTextViewAnimation totalTextWrapper;

	private final GameActivity activity;

	// Linearly interpolates between two Long values, computed in double precision.
	public static TypeEvaluator<Long> longEvaluator = new TypeEvaluator() {
		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			return interpolate(fraction, (Long) startValue, (Long)endValue);
		}

        public Long interpolate(float t, Long v0, Long v1) {
            // For example, t = 0.5 from 100 to 300 gives 100 + 0.5 × 200 = 200. The cast truncates
            // any fraction toward zero.
            return (long) (v0 + (double) t * (v1 - v0));
        }
	};
	/**
	 * Holds the target of the last setTotal and starts at 0, which matches the wrapper's initial
	 * 0. The next tween begins from this value.
	 */
	private long total;
	/**
	 * Stores the level within its class, not the raw level given to setLevel.
	 */
	private int level;
    private TextView levelBadge;
	private LevelUpAnimator levelUpAnimator;
	private final ExperienceView experienceBar;
	/**
	 * Holds the last requested value. While the bar is animating, this can be ahead of the bar's
	 * progress.
	 */
	private float experience;


    public TopBarView(Context context) {
		super(context);
		// The cast throws ClassCastException if the view is built from any context other than a
		// GameActivity.
		this.activity = (GameActivity) context;

        levelBadge = new TextView(context);
        levelBadge.setBackgroundDrawable(App.getGameThread().balanceDrawable);
        levelBadge.setTypeface(ThemeManager.titleFont);
        levelBadge.setTextColor(Color.WHITE);
        levelBadge.setGravity(Gravity.CENTER);
        levelBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, TableLayout.screenWidth * 0.05f);
        levelBadge.setPadding((int) (TableLayout.screenWidth * 0.05f), 0, 0, 0);
        // Vertically centres the badge within a band 0.126 screen widths tall. With a 1000 px
        // screen and an 80 px drawable, y = (126 − 80) × 0.5 = 23.
        GameTableController.addAtTopLeft(levelBadge, TableLayout.screenWidth * 0.02f,
                (TableLayout.screenWidth * 0.126f - App.getGameThread().balanceDrawable.getIntrinsicHeight()) * 0.5f,
                App.getGameThread().balanceDrawable.getIntrinsicWidth(),
                App.getGameThread().balanceDrawable.getIntrinsicHeight(),
                this);


        totalTextWrapper = new WrapperForTheMYTextViewAnimation(levelBadge);

        chipImages = new ImageView[3];

        for (int i = 0; i < chipImages.length; i++) {
            chipImages[i] = new ImageView(context);
            chipImages[i].setImageDrawable(App.getGameThread().balanceChipDrawable);
            chipImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            chipImages[i].setScaleX(0.4f);
            chipImages[i].setScaleY(0.4f);
            // Layout size is the full drawable size; the 0.4 scale is applied around the centre.
            // Each index moves up by height × 0.13 × 0.4, so with a 100 px drawable each chip sits
            // 5.2 px higher than the one before.
            GameTableController.addAtTopLeft(chipImages[i],
                    TableLayout.screenWidth * 0.001f,
                    (TableLayout.screenWidth * 0.135f * 0.4f - App.getGameThread().balanceChipDrawable.getIntrinsicWidth() * 0.4f) * 0.5f - App.getGameThread().balanceChipDrawable.getIntrinsicHeight() * 0.13f * i * 0.4f,
                    App.getGameThread().balanceChipDrawable.getIntrinsicWidth(),
                    App.getGameThread().balanceChipDrawable.getIntrinsicHeight(),
                    this);
        }

		levelView = new LevelView(context);
		// Starts with the bronze emblem. setLevel later replaces the background with the icon for
		// the current class.
		levelView.setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources(), ViewUtils.decodeScaledResource(TableLayout.screenWidth, activity, R.drawable.class_bronze, 0.184f)));
		// Centred horizontally with x = (screenWidth − emblem width) / 2, at the top edge.
		GameTableController.addAtTopLeft(levelView, (TableLayout.screenWidth - levelView.getBackground().getIntrinsicWidth()) * 0.5f, 0f, levelView.getBackground().getIntrinsicWidth(), levelView.getBackground().getIntrinsicHeight(), this);


        experienceBar = new ExperienceView(context);
        experienceBar.setRadius(levelView.getBackground().getIntrinsicWidth() * 0.7f);
        int diameter = levelView.getBackground().getIntrinsicWidth();
        // The ring is a square the size of the emblem width, centred inside levelView. It is added
        // before levelText, so the number draws over it.
        LayoutParams lp2 = new LayoutParams(diameter, diameter, Gravity.CENTER);
        lp2.setMargins(0, 0, 0, 0);
        levelView.addView(experienceBar, lp2);
        levelView.requestLayout();
        levelView.invalidate();

		levelText = new TextView(context);
        levelText.setVisibility(VISIBLE);
        levelText.setTypeface(ThemeManager.titleFont);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TableLayout.screenWidth * 0.05f);
        levelText.setTextColor(Color.WHITE);
        levelText.setGravity(Gravity.CENTER);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		levelView.addView(levelText, lp);

		levelView.requestLayout();
		levelView.invalidate();

		levelUpAnimator = new LevelUpAnimator(activity);
	}

	public void showExperienceGain(final long exp) {
		// Zero and negative gains show nothing.
		if (exp > 0) {
			// The gain is formatted with US grouping, so 1500 becomes "+1,500XP". The text is
			// started at once, centred horizontally just above the bottom gap.
			GameTableController.createFloatingText(activity, new PointF(TableLayout.screenWidth * 0.5f, TableLayout.bottomGap - TableLayout.screenHeight * 0.05f), "+" + NumberFormat.getNumberInstance(Locale.US).format(exp) + "XP", Color.BLACK, Color.GREEN, TableLayout.floatingTextSizes[0], TableLayout.floatingTextStrokeWidth, ThemeManager.colorFont, -TableLayout.floatingTextRise * 1.1f).start();

		}
	}

	public void showParticles() {
        // Builds a new emitter on each call and bursts from the experience ring. Nothing is kept,
        // so bursts can overlap.
        new TextureParticleEmitter(activity, 10,  R.drawable.particle_pixel, 1000)
                .setRotation(-0.02f, 0.02f, 0, 360)
                .setScale(1f, 2f)
                .setSpeed(100, 200)
                .setLifetime(500)
                .emit(experienceBar,10, 0, new LinearInterpolator());
	}

    /**
     * True from startPulse until cancelPulse.
     */
    public boolean isPulsing() {
        return pulseAnimator != null;
    }

    public void cancelPulse() {
        if (pulseAnimator != null) {
            // The listeners are removed first so that the end callback fired by cancel can no
            // longer restart the loop. Nulling the field then makes isPulsing return false.
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator.end();
            pulseAnimator = null;
        }
    }

    public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
        final LevelClass lc = GameUtils.getLevelClass(level);
        levelView.setBackground(new BitmapDrawable(App.getInstance().getResources(), ViewUtils.decodeScaledResource(TableLayout.screenWidth, activity, GameUtils.getClassIcon(lc), 0.184f)));

        // The raw level is split by class. The emblem shows the class, and the field and label
        // hold only the level inside that class, which is what getLevel returns.
        this.level = GameUtils.getLevelInClass(lc, level);

        levelText.setText(NumberFormatter.formatCount(this.level));
	}

	public LevelView getLevelView() {
		return levelView;
	}

	public Animator createEffectAnimation(long delay) {
		return levelUpAnimator.createLevelUp(delay);
	}

	public float getExperience() {
		return experience;
	}

	public void setExperience(final float experience) {

        // Only increases animate, taking 2 s from the bar's current progress. Equal or lower
        // values, such as after resetExperienceBar or a new class, are set at once.
        if (experience > experienceBar.getProgress()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(experienceBar, "progress", experienceBar.getProgress(), experience);
            animator.setDuration(2000);
            animator.start();
        } else {
            DebugLog.logDebug("xp", "" + experience);
            experienceBar.setProgress(experience);
        }
        this.experience = experience;
    }

	/**
	 * Empties the bar at once, so the next setExperience fills it up again from zero.
	 */
	public void resetExperienceBar() {
		experienceBar.setProgress(0f);
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(final long total) {
		// The property name resolves through reflection to the wrapper's setTv1Value. The tween
		// runs from the previous target rather than from the number currently shown, so a call
		// during a running tween jumps the start value.
		ObjectAnimator anim = ObjectAnimator.ofObject(totalTextWrapper, totalTextWrapper.getPropertyName1(), longEvaluator, this.total, total).setDuration(1000);
		anim.start();
		this.total = total;
	}

    public void startPulse() {
        ObjectAnimator lowAnimator = ObjectAnimator.ofFloat(chipImages[2], "translationY", 0f, -10f);
        ObjectAnimator midAnimator = ObjectAnimator.ofFloat(chipImages[1], "translationY", 0f, -5f);

        AnimatorSet riseSet = new AnimatorSet();
        // AnimatorSet.setDuration gives each child 133 ms. Chip 2 rises 10 px, then chip 1 rises 5
        // px, for 266 ms in total.
        riseSet.setDuration(133);
        riseSet.playSequentially(lowAnimator, midAnimator);
        riseSet.setInterpolator(new CubicBezierInterpolator(1f, 0, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));

        ObjectAnimator lowAnimatorInverted = ObjectAnimator.ofFloat(chipImages[2], "translationY", -10f, 0f);
        ObjectAnimator midAnimatorInverted = ObjectAnimator.ofFloat(chipImages[1], "translationY", -5f, 0f);

        AnimatorSet dropSet = new AnimatorSet();
        dropSet.playSequentially(lowAnimatorInverted, midAnimatorInverted);
        // These per-child durations apply because dropSet sets none of its own.
        lowAnimatorInverted.setDuration(166);
        midAnimatorInverted.setDuration(100);
        dropSet.setInterpolator(new ReturnEaseInterpolator(1f, 0, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));

        pulseAnimator = new AnimatorSet();
        // The delay applies again on every restart. Each cycle is therefore 5 s of rest followed
        // by a bounce of 133 + 133 + 166 + 100 = 532 ms.
        pulseAnimator.setStartDelay(5000);
        pulseAnimator.playSequentially(riseSet, dropSet);
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restart the pulse loop until it is cancelled
                if (pulseAnimator != null)
                    pulseAnimator.start();
            }
        });
        pulseAnimator.start();

    }
}
