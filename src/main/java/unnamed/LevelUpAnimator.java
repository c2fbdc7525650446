/*
 * Plays a full-screen level-up celebration over the game activity and returns it as one Animator
 * that the caller must start. createLevelUp picks a build method by theme. Each build inflates an
 * overlay into the activity's content view, keeps it GONE, and chains a fade-in, a three-second
 * hold and a fade-out. The fade-in shows the overlay, scatters chip images toward the top-left
 * corner and then starts particles, and a floating "+amount" label appears once the chips finish.
 * Views, drawables, emitter and rotation live in shared fields, and the outer end listener removes
 * the overlay and clears them.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LevelUpAnimator {

    /**
     * Number of chip images each scatter creates; it also sets the stagger, because each chip's
     * delay grows with its loop index.
     */
    private static final int CHIP_COUNT = 18;
    /**
     * Created on every build and set to null by the fade-out end listener; the emit calls test it
     * for null first.
     */
    private ParticleEmitter particleEffect;
    private final GameActivity activity;
    private ImageView backgroundView;
    private ImageView levelWordLevelView;
    private ImageView levelWordUpView;
    private View particlesView;
    private FrameLayout overlayLayout;
    /**
     * Set only by buildLevelUp; it spins the rays until the fade-out ends.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * The seven chip frames. The per-chip shuffled index table has the same seven entries, so both
     * must stay in step.
     */
    private Drawable[] chipDrawables;

    public LevelUpAnimator(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Gives a value between b and a: with a = 1.4 and b = 0.9, a draw of 0.5 gives 0.5 * 0.5 + 0.9
     * = 1.15. With a < b the span simply runs the other way, as in the horizontal offset call.
     */
    private float randomBetween(float a, float b) {
        return (float) (Math.random() * (a - b) + b);
    }

    /**
     * Creates one ImageView per chip at the screen centre and flies it to near the top-left corner
     * while it shrinks, fades and flips through chip frames. When every chip has ended, a floating
     * "+amount" text appears. targetView only supplies the width that bounds each chip's
     * horizontal start offset.
     */
    private void animateChipsScatter(final long amount, final View targetView) {
        // Once the activity is finishing, no chip views are added.
        if (activity.isFinishing()) {
            return;
        }
        final List<Animator> allChips = new ArrayList<Animator>();

        int length = CHIP_COUNT;

        for (int i = 0; i < length; i++) {

            // Each chip gets its own frame order. Shuffling the list view reorders this array
            // itself, because Arrays.asList writes through to it.
            final Integer[] frameOrder = {0, 1, 2, 3, 4, 5, 6};
            Collections.shuffle(Arrays.asList(frameOrder));
            final ImageView chipView = new ImageView(activity);

            // Chips start at the screen centre as TableLayout reports it, not at the target view's
            // position.
            chipView.setX(TableLayout.screenWidth * 0.5f);
            chipView.setY(TableLayout.screenHeight * 0.5f);
            chipView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            chipView.setImageDrawable(chipDrawables[frameOrder[0]]);
            // Hidden until its own start delay passes, so chips still waiting don't pile up at the
            // centre.
            chipView.setVisibility(View.GONE);
            // Index 1 puts the chip just above the overlay's first child in drawing order.
            overlayLayout.addView(chipView, 1);
            // Zero specs mean UNSPECIFIED, so the measured width is the view's wanted size even
            // before any layout pass.
            targetView.measure(0, 0);


            // X starts within a quarter of the target's measured width on either side of centre
            // and ends at 7 dp. For example, a 400 px target gives a start offset between -100 and
            // 100 px.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(chipView, "X", chipView.getX() + randomBetween(-(targetView.getMeasuredWidth() / 4), targetView.getMeasuredWidth() / 4), 7 * App.density).setDuration(1300);
            // Y always starts at the centre and ends at 2 dp, so every chip converges on the same
            // corner spot.
            ObjectAnimator moveY = ObjectAnimator.ofFloat(chipView, "Y", chipView.getY(), 2 * App.density).setDuration(1300);

            // The fade starts at 1040 ms and takes 260 ms, so it ends together with the 1300 ms
            // moves.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(chipView, "alpha", 1f, 0f).setDuration(260);
            fadeOut.setStartDelay(1040);

            // The start scale is drawn from 0.9 to 1.4, and every chip ends at 0.9.
            float scale = randomBetween(1.4f, 0.9f);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(chipView, "scaleX", new float[]{scale, 0.9f}).setDuration(1300);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(chipView, "scaleY", new float[]{scale, 0.9f}).setDuration(1300);

            final AnimatorSet chipSet = new AnimatorSet();
            // An interpolator set on the AnimatorSet replaces the interpolators of all five child
            // animators.
            chipSet.setInterpolator(new CubicBezierInterpolator(1300, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

            chipSet.playTogether(moveX, moveY, scaleX, scaleY, fadeOut);

            // Frame swaps hang off moveX alone, since moveY and both scales share its 1300 ms
            // timing.
            moveX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private int lastFrame = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // chipDrawables is cleared by the level-up end listener, which can run while
                    // chip animators are still updating.
                    if (chipDrawables == null) {
                        return;
                    }
                    // Maps progress onto indices 0 to 6. At fraction 0.5, round(0.5 * 6) = 3 shows
                    // frameOrder[3]; at 0.9, round(5.4) = 5 shows drawable 5 directly; at 1.0 it
                    // shows drawable 6.
                    int currentFrame = Math.round((animation.getAnimatedFraction() * (chipDrawables.length - 1)));
                    // Before 80% the frame goes through frameOrder; after 80% the raw index
                    // is used, so the chip ends on the last drawable. At exactly 0.8 neither
                    // branch runs and the image is kept.
                    if (lastFrame != currentFrame && animation.getAnimatedFraction() < 0.8) {
                        chipView.setImageDrawable(chipDrawables[frameOrder[currentFrame]]);
                        lastFrame = currentFrame;
                    } else if (lastFrame != currentFrame && animation.getAnimatedFraction() > 0.8) {
                        chipView.setImageDrawable(chipDrawables[currentFrame]);
                        lastFrame = currentFrame;
                    }

                }
            });

            moveX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // moveX starts only after its chip set's start delay, so each chip appears at
                    // its own turn.
                    if (activity != null && !activity.isFinishing()) {
                        chipView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each landing chip plays a sound and is taken out of the overlay; nothing
                    // happens once the activity is finishing.
                    if (activity != null && !activity.isFinishing()) {
                        activity.getMusicPlayer().playSound(67);
                        if (overlayLayout != null) {
                            overlayLayout.removeView(chipView);
                        }
                    }
                }
            });

            // Even chips are spaced 100 ms apart and odd ones 50 ms. For example, i = 4 waits 650
            // ms and i = 5 waits 500 ms. The longest wait is 1850 ms at i = 16, so the last chip
            // lands at 3150 ms.
            if (i % 2 == 0) {
                chipSet.setStartDelay(i * 100 + 250);
            } else {
                chipSet.setStartDelay(i * 50 + 250);
            }
            allChips.add(chipSet);
        }
        // This set ends only after every chip set, so the label appears once all chips have
        // landed, a little to the right of where they gather.
        final AnimatorSet chips = new AnimatorSet();
        chips.playTogether(allChips);
        chips.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity != null) {
                    GameTableController.createFloatingText(activity, new PointF(70 * App.density, 2 * App.density), "+" + NumberFormatter.formatCount(amount), Color.BLACK, Color.GREEN, TableLayout.floatingTextSizes[0], TableLayout.floatingTextStrokeWidth, ThemeManager.titleFont, 1.1f * TableLayout.floatingTextRise).start();
                }
            }
        });
        chips.start();
    }

    /**
     * Returns a set that fades alpha and scales both axes together, with a different easing curve
     * for each part. Equal start and final scales give a pure fade.
     */
    private Animator fadeAndScale(final View view, float startScale, float finalScale, float startAlpha, float finalAlpha, final long duration) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", new float[]{startAlpha, finalAlpha});
        fade.setInterpolator(new CubicBezierInterpolator(1f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
        ObjectAnimator scaleXY = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", startScale, finalScale),
                PropertyValuesHolder.ofFloat("scaleY", startScale, finalScale));
        scaleXY.setInterpolator(new BackEaseInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        AnimatorSet fadeAndScale = new AnimatorSet();
        // The duration is set on the AnimatorSet, which passes it to both children.
        fadeAndScale.setDuration(duration);
        fadeAndScale.playTogether(fade, scaleXY);

        return fadeAndScale;
    }

    /**
     * Saloon-theme variant. It uses the same chip scatter and sequence as buildLevelUp, but with a
     * still background, equal 333 ms fades and a different particle image. The timeline is a 333
     * ms fade-in, a 3000 ms hold and a 333 ms fade-out, 3666 ms in all. Chips started at 0 are
     * done by 3150 ms, before the fade-out begins.
     */
    public Animator buildSaloonLevelUp(final long amount) {
        overlayLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.offline_saloon_level_up, null);
        // From here the overlay sits in the content view but stays GONE until the background
        // fade-in starts. Only the end of the returned animator removes it.
        overlayLayout.setVisibility(View.GONE);

        levelWordLevelView = (ImageView) overlayLayout.findViewById(R.id.level_up_word_level);
        levelWordUpView = (ImageView) overlayLayout.findViewById(R.id.level_up_word_up);
        backgroundView = (ImageView) overlayLayout.findViewById(R.id.level_up_bg);
        particlesView = overlayLayout.findViewById(R.id.particles);

        // The frames are loaded fresh on every build and cleared when the level-up ends.
        chipDrawables = new Drawable[]{
                activity.getResources().getDrawable(R.drawable.chips_levelup_1),
                activity.getResources().getDrawable(R.drawable.chips_levelup_2),
                activity.getResources().getDrawable(R.drawable.chips_levelup_3),
                activity.getResources().getDrawable(R.drawable.chips_levelup_4),
                activity.getResources().getDrawable(R.drawable.chips_levelup_5),
                activity.getResources().getDrawable(R.drawable.chips_levelup_6),
                activity.getResources().getDrawable(R.drawable.chips_levelup_7)};

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
        params.setMargins(0, 0, 0, 0);
        overlayLayout.setLayoutParams(params);

        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        // Added to android.R.id.content so it covers the whole activity, above its existing views.
        container.addView(overlayLayout, params);
        ViewUtils.enableClipping(overlayLayout.findViewById(R.id.level_up_word));

        container.requestLayout();

        // consume touches so views underneath the overlay don't receive them
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The overlay only fades in, keeping scale 1 to 1, while the words and background also
        // grow from 0.4 to full size.
        final Animator overlayFadeAndScale = fadeAndScale(overlayLayout, 1.0f, 1.0f, 0.0f, 1.0f, 333L);
        final Animator wordLevelFadeAndScale = fadeAndScale(levelWordLevelView, 0.4f, 1.0f, 0.0f, 1.0f, 333L);
        final Animator wordUpFadeAndScale = fadeAndScale(levelWordUpView, 0.4f, 1.0f, 0.0f, 1.0f, 333L);
        final Animator backgroundFadeAndScale = fadeAndScale(backgroundView, 0.4f, 1.0f, 0.0f, 1.0f, 333L);

        particleEffect = new ParticleEmitter(activity, 200, R.drawable.saloon_offline_levelup_lightsmall, 200L)
                .setSpeedModuleAndAngleRange(-0.0001f, 0.0001f, 0, 360)
                .setScaleRange(1.0f, 2.0f)
                .setRotationSpeedRange(100.0f, 200.0f)
                .setFadeOut(200L);

        // These listeners sit on one child of the fade-in set. The start fires with the whole set,
        // and the end fires after 333 ms, when particles begin.
        backgroundFadeAndScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Showing and raising the overlay here rather than at build time keeps it hidden
                // until the caller starts the animator.
                if (activity != null && overlayLayout != null) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    overlayLayout.bringToFront();
                    animateChipsScatter(amount, backgroundView);
                    activity.getMusicPlayer().playSound(88);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity != null && !activity.isFinishing() && particleEffect != null) {
                    particleEffect.emit(particlesView, 0, 20);
                }
            }
        });

        final AnimatorSet fadeInSet = new AnimatorSet();

        // All four run at once, so the set lasts as long as the longest child, 333 ms.
        fadeInSet.playTogether(overlayFadeAndScale, wordLevelFadeAndScale, wordUpFadeAndScale, backgroundFadeAndScale);

        // The words grow to 1.2 while fading out over 150 ms; the background and overlay fade for
        // 333 ms without scaling.
        final Animator wordLevelFadeAndScaleOut = fadeAndScale(levelWordLevelView, 1.0f, 1.2f, 1.0f, 0.0f, 150L);
        final Animator wordUpFadeAndScaleOut = fadeAndScale(levelWordUpView, 1.0f, 1.2f, 1.0f, 0.0f, 150L);
        final Animator backgroundFadeAndScaleOut = fadeAndScale(backgroundView, 1.0f, 1.0f, 1.0f, 0.0f, 333L);
        final Animator overlayFadeAndScaleOut = fadeAndScale(overlayLayout, 1.0f, 1.0f, 1.0f, 0.0f, 333L);

        final AnimatorSet fadeOutSet = new AnimatorSet();
        fadeOutSet.playTogether(overlayFadeAndScaleOut, wordLevelFadeAndScaleOut, wordUpFadeAndScaleOut, backgroundFadeAndScaleOut);

        fadeOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Emission stops as the fade-out begins; the emitter is cancelled and dropped only
                // when the fade-out ends.
                particleEffect.stopEmitting();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                particleEffect.stopEmitting();
                particleEffect.cancel();
                particleEffect = null;
            }
        });

        // keeps the overlay on screen between fade-in and fade-out
        final ValueAnimator hold = ValueAnimator.ofFloat(0.0f).setDuration(3000);

        // Outer sequence. Its end listener is the one place where the overlay is removed and the
        // view fields are cleared.
        final AnimatorSet levelUp = new AnimatorSet();

        levelUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                rootView.removeView(overlayLayout);
                overlayLayout = null;
                levelWordLevelView = null;
                levelWordUpView = null;
                backgroundView = null;
                particlesView = null;
                chipDrawables = null;
            }
        });

        // Fade-in, hold and fade-out run in order, each starting when the one before it ends.
        levelUp.playSequentially(fadeInSet, hold, fadeOutSet);
        return levelUp;
    }

    /**
     * Default-theme variant. It works like buildSaloonLevelUp, but the background is a ray image
     * that spins while the overlay shows, the second word view shrinks in from 2.2, and the
     * timings differ. The timeline is a 500 ms fade-in, a 3000 ms hold and a 333 ms fade-out, 3833
     * ms in all.
     */
    public Animator buildLevelUp(final long amount) {
        overlayLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.offline_level_up, null);
        overlayLayout.setVisibility(View.GONE);

        levelWordLevelView = (ImageView) overlayLayout.findViewById(R.id.level_up_word_level);
        levelWordUpView = (ImageView) overlayLayout.findViewById(R.id.level_up_word_up);
        backgroundView = (ImageView) overlayLayout.findViewById(R.id.level_up_rays);
        particlesView = overlayLayout.findViewById(R.id.particles);

        chipDrawables = new Drawable[]{
                activity.getResources().getDrawable(R.drawable.chips_levelup_1),
                activity.getResources().getDrawable(R.drawable.chips_levelup_2),
                activity.getResources().getDrawable(R.drawable.chips_levelup_3),
                activity.getResources().getDrawable(R.drawable.chips_levelup_4),
                activity.getResources().getDrawable(R.drawable.chips_levelup_5),
                activity.getResources().getDrawable(R.drawable.chips_levelup_6),
                activity.getResources().getDrawable(R.drawable.chips_levelup_7)};

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
        params.setMargins(0, 0, 0, 0);
        overlayLayout.setLayoutParams(params);

        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        container.addView(overlayLayout, params);

        container.requestLayout();

        // consume touches so views underneath the overlay don't receive them
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The overlay fades in over 283 ms, but the words and rays take 500 ms, and that sets the
        // fade-in length.
        final Animator overlayFadeAndScale = fadeAndScale(overlayLayout, 1.0f, 1.0f, 0.0f, 1.0f, 283L);
        final Animator wordLevelFadeAndScale = fadeAndScale(levelWordLevelView, 0.4f, 1.0f, 0.0f, 1.0f, 500L);
        final Animator wordUpFadeAndScale = fadeAndScale(levelWordUpView, 2.2f, 1.0f, 0.0f, 1.0f, 500L);
        final Animator raysFadeAndScale = fadeAndScale(backgroundView, 0.4f, 1.0f, 0.0f, 1.0f, 500L);

        // One full turn every 2880 ms at constant speed, repeating until the fade-out end listener
        // cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(backgroundView, "rotation", 0, 360);
        rotationAnimator.setDuration(360 * 8);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);

        particleEffect = new ParticleEmitter(activity, 200, R.drawable.particle_pixel, 800L)
                .setSpeedModuleAndAngleRange(-0.0001f, 0.0001f, 0, 360)
                .setScaleRange(1.0f, 2.0f)
                .setRotationSpeedRange(100.0f, 200.0f)
                .setFadeOut(800L);

        raysFadeAndScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (activity != null && overlayLayout != null) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    overlayLayout.bringToFront();
                    // The rotation starts alongside the rays' fade-in but is not part of the
                    // level-up sequence, so it needs its own stop.
                    rotationAnimator.start();
                    animateChipsScatter(amount, backgroundView);
                    activity.getMusicPlayer().playSound(88);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity != null && !activity.isFinishing() && particleEffect != null) {
                    particleEffect.emit(particlesView, 0, 20);
                }
            }
        });

        final AnimatorSet fadeInSet = new AnimatorSet();

        fadeInSet.playTogether(overlayFadeAndScale, wordLevelFadeAndScale, wordUpFadeAndScale, raysFadeAndScale);

        // The words grow to 1.4 while fading out over 283 ms; the rays and overlay fade over 333
        // ms.
        final Animator wordLevelFadeAndScaleOut = fadeAndScale(levelWordLevelView, 1.0f, 1.4f, 1.0f, 0.0f, 283L);
        final Animator wordUpFadeAndScaleOut = fadeAndScale(levelWordUpView, 1.0f, 1.4f, 1.0f, 0.0f, 283L);
        final Animator raysFadeAndScaleOut = fadeAndScale(backgroundView, 1.0f, 1.0f, 1.0f, 0.0f, 333L);
        final Animator overlayFadeAndScaleOut = fadeAndScale(overlayLayout, 1.0f, 1.0f, 1.0f, 0.0f, 333L);

        final AnimatorSet fadeOutSet = new AnimatorSet();
        fadeOutSet.playTogether(overlayFadeAndScaleOut, wordLevelFadeAndScaleOut, wordUpFadeAndScaleOut, raysFadeAndScaleOut);

        fadeOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Particles are cancelled as soon as the fade-out begins.
                particleEffect.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check lets this cleanup run just once: it stops the rotation and
                // releases the emitter.
                if (rotationAnimator != null) {
                    rotationAnimator.cancel();
                    rotationAnimator.end();
                    particleEffect.stopEmitting();
                    particleEffect.cancel();
                    particleEffect = null;
                    rotationAnimator = null;
                }
            }
        });

        // keeps the overlay on screen between fade-in and fade-out
        final ValueAnimator hold = ValueAnimator.ofFloat(0.0f).setDuration(3000);

        final AnimatorSet levelUp = new AnimatorSet();

        levelUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                rootView.removeView(overlayLayout);
                overlayLayout = null;
                levelWordLevelView = null;
                levelWordUpView = null;
                backgroundView = null;
                particlesView = null;
                chipDrawables = null;
            }
        });

        levelUp.playSequentially(fadeInSet, hold, fadeOutSet);
        return levelUp;
    }

    /**
     * Chooses the variant from the image loader's current theme. BLUE and every theme other than
     * SALOON get buildLevelUp. The returned animator has not been started yet.
     */
    public Animator createLevelUp(long amount) {

        switch (App.getGameThread().imageLoader.getTheme()) {
            case BLUE: {
                return buildLevelUp(amount);
            }
            case SALOON: {
                return buildSaloonLevelUp(amount);
            }
            default: {
                return buildLevelUp(amount);
            }
        }


    }
}
