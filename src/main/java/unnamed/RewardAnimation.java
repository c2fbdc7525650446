/*
 * Shows and animates a reward graphic built from a top cap view laid over a bottom cap view, with
 * a reward icon behind both, all inside one FrameLayout attached to the activity's ui2 layout. The
 * constructor builds and attaches the views; setRewardType must run before the idle, collect or
 * reset paths, since they all dereference the reward view. A show animation drops the caps in and
 * then starts a looping idle bob of the top cap. A collect animation opens the caps, reveals the
 * icon, moves it to a target point and removes the container when it ends, while reset stops the
 * idle loop.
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
import android.widget.FrameLayout;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.controllers.RewardType;

public class RewardAnimation {
    GameActivity activity;
    FrameLayout container;
    View topView;
    View bottomView;
    View rewardView;
    /**
     * Measured size of the whole container, used by setPosition to centre it on a point.
     */
    int width;
    int height;
    /**
     * Idle loop currently running; null after reset, which is how the loop's end listener knows to
     * stop restarting.
     */
    private AnimatorSet idleAnimator;

    /**
     * The views are attached immediately, so the activity's layout must already contain the ui2
     * view group.
     */
    public RewardAnimation(GameActivity activity) {
        this.activity = activity;
        buildViews();
    }

    private void buildViews() {
        container = new FrameLayout(activity);

        topView = new View(activity);
        topView.setBackgroundResource(R.drawable.rewards_top);
        topView.setVisibility(View.VISIBLE);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, makes the view report its background
        // drawable's own size, and that size is used for its layout params.
        topView.measure(0, 0);

        bottomView = new View(activity);
        bottomView.setBackgroundResource(R.drawable.reward_bot);
        bottomView.setVisibility(View.VISIBLE);
        bottomView.measure(0, 0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(topView.getMeasuredWidth(), topView.getMeasuredHeight(), Gravity.NO_GRAVITY);
        layoutParams.setMargins(0, 0, 0, 0);
        container.addView(topView, layoutParams);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight(), Gravity.NO_GRAVITY);
        // The bottom cap starts at 90% of the top cap's height, so the two overlap; with a top
        // height of 100, the bottom cap begins at y = 90.
        layoutParams2.setMargins(0, (int) (topView.getMeasuredHeight() * 0.9f), 0, 0);
        // Index 0 draws the bottom cap behind the top cap.
        container.addView(bottomView, 0, layoutParams2);

        FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
        ((ViewGroup) activity.findViewById(R.id.ui2)).addView(container, containerLayout);
        // Measured after both caps are added, so height covers the bottom cap's margin plus its
        // height; for example 90 + 60 = 150 for a 60-pixel bottom cap.
        container.measure(0, 0);
        width = container.getMeasuredWidth();
        height = container.getMeasuredHeight();

        ViewUtils.enableClipping(container);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        container.setOnClickListener(clickListener);
    }

    /**
     * Centres the container on the point; a width of 200 and x = 500 give X = 400.
     */
    public void setPosition(Point pointOnScreen) {

        container.setX(pointOnScreen.x - (width * 0.5f));
        container.setY(pointOnScreen.y - (height * 0.5f));
    }

    /**
     * Every top-level set below plays together from time zero, and their own start delays build
     * the timeline: the caps open over 0–433 ms, the top cap flies off from 133 ms, the icon
     * appears and pops from 133 ms, caps fade and the icon moves at 1899 ms, and the icon squishes
     * and fades at 2250 ms, ending about 2683 ms in.
     */
    public Animator createCollectAnimation(Point pointOnScreen) {

        // Puts the top cap back at its resting height, where the idle loop may have left it
        // raised.
        topView.setTranslationY(0);

        Animator bottomCapSlideDown = ObjectAnimator.ofFloat(bottomView, "translationY", 0, TableLayout.screenWidth * 0.025f);
        bottomCapSlideDown.setDuration(266);
        bottomCapSlideDown.setInterpolator(new OpenEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator topCapSlideUp = ObjectAnimator.ofFloat(topView, "translationY", 0, TableLayout.screenWidth * -0.027f);
        topCapSlideUp.setDuration(266);
        topCapSlideUp.setInterpolator(new OpenEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator topCapSlideLeftAnimator = ObjectAnimator.ofFloat(topView, "translationX", 0, TableLayout.screenWidth * -0.027f);
        topCapSlideLeftAnimator.setDuration(433);
        topCapSlideLeftAnimator.setInterpolator(new OpenEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator topRotationAnimator = ObjectAnimator.ofFloat(topView, "rotation", 0, -25);
        topRotationAnimator.setDuration(266);
        topRotationAnimator.setInterpolator(new OpenEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        // Offsets scale with TableLayout.screenWidth; at 1000 the bottom cap moves 25 px down and
        // the top cap moves 27 px up and 27 px left while tilting to -25 degrees.
        AnimatorSet capsOpenAnimation = new AnimatorSet();
        capsOpenAnimation.playTogether(bottomCapSlideDown, topCapSlideUp, topCapSlideLeftAnimator, topRotationAnimator);

        AnimatorSet topCapRotation = new AnimatorSet();
        topCapRotation.setStartDelay(133);

        // A single value makes the animator start from the property's value when it begins, so the
        // fly-away continues from wherever the opening motion left the top cap.
        Animator topCapFlyAwayAnimator = ObjectAnimator.ofFloat(topView, "translationX", TableLayout.screenWidth * -0.07f);
        topCapFlyAwayAnimator.setDuration(550);
        topCapFlyAwayAnimator.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_IN_OUT));

        Animator topCapFlyVerticalAnimator = ObjectAnimator.ofFloat(topView, "translationY", TableLayout.screenHeight * 0.035f);
        topCapFlyVerticalAnimator.setDuration(1100);
        topCapFlyVerticalAnimator.setInterpolator(new DropEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator topCapAngleRotationAnimator = ObjectAnimator.ofFloat(topView, "rotation", -70);
        topCapAngleRotationAnimator.setDuration(550);
        topCapAngleRotationAnimator.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_IN_OUT));

        topCapRotation.playTogether(topCapFlyAwayAnimator, topCapFlyVerticalAnimator, topCapAngleRotationAnimator);

        Animator rewardAppearAnimation = ObjectAnimator.ofFloat(rewardView, "alpha", 0, 1);
        rewardAppearAnimation.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));
        rewardAppearAnimation.setDuration(166);

        Animator pop = ObjectAnimator.ofPropertyValuesHolder(rewardView,
                PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1));
        pop.setDuration(166);
        pop.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_IN));

        final ParticleEmitter popParticlesEmitter = new ParticleEmitter(activity, 25, R.drawable.particle_pixel, 800);
        popParticlesEmitter.setSpeedAndAngleRange(-0.0001f, 0.0001f, 0, 360).setScaleRange(0.1f, 1f);
        popParticlesEmitter.setRotationSpeedRange(100f, 200f).setFadeOut(800);
        // Particles burst around the icon only once the pop has finished, about 299 ms into the
        // sequence.
        pop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                popParticlesEmitter.emit(rewardView, 0, 25);
            }
        });

        Animator rewardFlyToTop = ObjectAnimator.ofFloat(rewardView, "translationY", TableLayout.screenWidth * -0.02f);
        rewardFlyToTop.setInterpolator(new OpenEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));
        rewardFlyToTop.setDuration(600);

        AnimatorSet rewardAnimationEverything = new AnimatorSet();
        rewardAnimationEverything.setStartDelay(133);
        rewardAnimationEverything.playTogether(rewardAppearAnimation, rewardFlyToTop, pop);
        rewardAnimationEverything.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        Animator bottomCapFadeOut = ObjectAnimator.ofFloat(bottomView, "alpha", 1, 0);
        bottomCapFadeOut.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));
        bottomCapFadeOut.setDuration(500);

        Animator topCapFadeOut = ObjectAnimator.ofFloat(topView, "alpha", 1, 0);
        topCapFadeOut.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));
        topCapFadeOut.setDuration(500);


        // X and Y are relative to the container, so the container's position is subtracted to turn
        // the target into container coordinates, and half the icon size centres it; a target x of
        // 600, container X of 400 and icon width of 40 give X = 180. The icon size is read now,
        // when the animation is created, not when it starts.
        Animator collect = ObjectAnimator.ofPropertyValuesHolder(rewardView,
                PropertyValuesHolder.ofFloat("X", pointOnScreen.x - container.getX() - (rewardView.getWidth() * 0.5f)),
                PropertyValuesHolder.ofFloat("Y", pointOnScreen.y - container.getY() - (rewardView.getHeight() * 0.5f)));
        collect.setDuration(333);
        collect.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                activity.getMusicPlayer().playSound(104);
                popParticlesEmitter.stopEmitting();
                popParticlesEmitter.cancel();
            }
        });
        collect.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_IN_OUT));

        AnimatorSet disappear = new AnimatorSet();
        disappear.playTogether(bottomCapFadeOut, topCapFadeOut, collect);
        disappear.setStartDelay(1899);


        Animator squishAnimation = ObjectAnimator.ofPropertyValuesHolder(rewardView,
                PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0.8f));
        squishAnimation.setDuration(433);
        squishAnimation.setInterpolator(new SquishEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_IN));

        Animator fadeAwayAnimation = ObjectAnimator.ofFloat(rewardView, "alpha", 1, 0);
        fadeAwayAnimation.setDuration(433);
        fadeAwayAnimation.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        AnimatorSet squishFadeOut = new AnimatorSet();
        squishFadeOut.playTogether(squishAnimation, fadeAwayAnimation);
        // Starts 2250 ms in, overlapping the last part of the 333 ms move, which ends at 2232 ms,
        // and the cap fades.
        squishFadeOut.setStartDelay(2250);

        AnimatorSet collectAnimation = new AnimatorSet();
        collectAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                activity.getMusicPlayer().cancel();
                activity.getMusicPlayer().playSound(103);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.getViewHolder().uiLayout.removeView(container);
            }
        });
        collectAnimation.playTogether(capsOpenAnimation, topCapRotation, rewardAnimationEverything, disappear, squishFadeOut);
        return collectAnimation;
    }

    /**
     * Returns the set without starting it; both caps fall from 7% of the screen height above their
     * resting place, with the bottom cap landing at 566 ms and the top cap at 733 ms.
     */
    public Animator createShowAnimation() {
        Animator bottomCapAlphaAnim = ObjectAnimator.ofFloat(bottomView, "alpha", 0, 1);
        bottomCapAlphaAnim.setDuration(166);
        bottomCapAlphaAnim.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator bottomCapTranslationYAnim = ObjectAnimator.ofFloat(bottomView, "translationY", -(TableLayout.screenHeight * 0.07f), 0);
        bottomCapTranslationYAnim.setDuration(566);
        bottomCapTranslationYAnim.setInterpolator(new DropEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator topCapAlphaAnim = ObjectAnimator.ofFloat(topView, "alpha", 0, 1);
        topCapAlphaAnim.setDuration(166);
        topCapAlphaAnim.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator topCapTranslationYAnim = ObjectAnimator.ofFloat(topView, "translationY", -(TableLayout.screenHeight * 0.07f), 0);
        topCapTranslationYAnim.setDuration(733);
        topCapTranslationYAnim.setInterpolator(new DropEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));

        AnimatorSet showAnimation = new AnimatorSet();
        showAnimation.playTogether(bottomCapAlphaAnim, bottomCapTranslationYAnim, topCapAlphaAnim, topCapTranslationYAnim);

        showAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                activity.getMusicPlayer().playSound(102);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The idle loop waits 1600 ms after the caps have landed.
                startIdleAnimation(1600);
            }
        });

        return showAnimation;
    }

    /**
     * Each cycle is a pause, a 433 ms rise of the top cap by 1% of the screen height, a 1000 ms
     * hold and a 433 ms return. The pause is 0 on the first cycle and 3000 ms on every restart,
     * and the start delay is applied again on each start. From the show animation, that means 1600
     * ms before the first rise and 4600 ms before each later one.
     */
    public void startIdleAnimation(long startDelay) {
        // Re-enables the container so clicks on it are handled again after a reset.
        enable();
        Animator idleTopCapUpAnimation = ObjectAnimator.ofFloat(topView, "translationY", 0, -TableLayout.screenHeight * 0.01f);
        idleTopCapUpAnimation.setDuration(433);
        idleTopCapUpAnimation.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_OUT));
        idleTopCapUpAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        Animator idleTopCapDownAnimation = ObjectAnimator.ofFloat(topView, "translationY", -TableLayout.screenHeight * 0.01f, 0);
        idleTopCapDownAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        idleTopCapDownAnimation.setDuration(433);
        idleTopCapDownAnimation.setInterpolator(new DefaultEaseInterpolator(EaseInterpolator.InterpolatorType.EASE_IN_OUT));

        final Animator pauseBeforeRotationAnimator = ValueAnimator.ofFloat(0f).setDuration(0);

        idleAnimator = new AnimatorSet();
        idleAnimator.setStartDelay(startDelay);
        idleAnimator.playSequentially(pauseBeforeRotationAnimator, idleTopCapUpAnimation, ValueAnimator.ofFloat(0f).setDuration(1000), idleTopCapDownAnimation);
        idleAnimator.removeAllListeners();
        idleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // This is the only place the icon is made visible, since setRewardType creates it
                // invisible; it runs on every cycle start.
                rewardView.setVisibility(View.VISIBLE);
                rewardView.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Loop the idle animation with a longer pause until it is reset
                if ((container != null) && (idleAnimator != null)) {
                    pauseBeforeRotationAnimator.setDuration(3000);
                    idleAnimator.start();
                }
            }
        });

        idleAnimator.start();
    }

    public void reset() {
        // Listeners are removed before cancel because cancel calls onAnimationEnd, which would
        // otherwise restart the loop.
        if (idleAnimator != null) {
            idleAnimator.removeAllListeners();
            idleAnimator.cancel();
            idleAnimator = null;
        }
        if (container != null) {
            disable();
            // Hides the icon with alpha and returns the top cap to rest; this needs setRewardType
            // to have created the icon.
            rewardView.setAlpha(0);
            topView.setTranslationY(0);
        }
    }

    /**
     * The icon's vertical offset depends on the type; with a top cap height of 100, XP sits at y =
     * 15 and chips at y = 60. Any other type returns early and keeps the previous icon.
     */
    public void setRewardType(RewardType rewardType) {
        int iconId = 0;
        int iconTop = 0;
        switch (rewardType) {
            case EXTRA_LEVEL:
                iconId = R.drawable.rewards_xp;
                iconTop = (int) (topView.getMeasuredHeight() * 0.15f);
                break;
            case CHIPS:
                iconId = R.drawable.rewards_chips;
                iconTop = (int) (topView.getMeasuredHeight() * 0.6f);
                break;
            default:
                return;
        }
        container.removeView(rewardView);
        rewardView = new View(activity);
        rewardView.setBackgroundResource(iconId);
        rewardView.setVisibility(View.INVISIBLE);
        rewardView.measure(0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rewardView.getMeasuredWidth(), rewardView.getMeasuredHeight(), Gravity.NO_GRAVITY);
        layoutParams.setMargins(0, iconTop, 0, 0);
        // Index 0 places the icon behind both caps, so it stays hidden until the top cap moves
        // away.
        container.addView(rewardView, 0, layoutParams);
    }

    /**
     * Measured container height from buildViews, not the current laid-out height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * A disabled container does not deliver clicks to the listener set by setClickListener.
     */
    public void enable() {
        if (container != null)
            container.setEnabled(true);
    }

    public void disable() {
        if (container != null)
            container.setEnabled(false);
    }
}
