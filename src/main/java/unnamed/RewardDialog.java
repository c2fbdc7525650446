/*
 * Builds a reward popup from a layout picked by RewardType and adds it to the free-chips layer
 * above a fog view that darkens the table. showReward prepares the views and returns the show
 * animation unstarted, so the caller must start it. The popup's buttons stay disabled until that
 * animation ends. After that, each click goes to every registered listener; the listener list is
 * reset to the initial listener on each show. hideReward fades everything out and then
 * releaseViews detaches the popup and clears the references, so the next showReward inflates a
 * fresh popup.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.controllers.RewardType;

import java.util.ArrayList;
import java.util.List;

public class RewardDialog {

    private Button cancelButton;
    private ImageButton playButton;
    private LinearLayout dialogLayout;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private View fogView;
    private ParticleEmitter auxiliaryFirst;
    private ParticleEmitter auxiliarySecond;
    private GameActivity activity;
    /**
     * Filled in setupDialog and read by the play and cancel click handlers, which call each
     * listener in order.
     */
    private List<RewardListener> listeners;
    private RewardListener initialListener;

    public RewardDialog(GameActivity activity, RewardListener initialListener) {

        this.activity = activity;
        listeners = new ArrayList<RewardListener>();
        this.initialListener = initialListener;
    }

    /**
     * The click handlers can only be attached after setupDialog, because that is where playButton
     * and cancelButton are first looked up from the newly inflated layout.
     */
    public Animator showReward(RewardType type) {

        setupDialog(type);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (RewardListener listener : listeners) {
                    listener.onPlayClicked();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (RewardListener listener : listeners) {
                    listener.onCancelClicked();
                }
            }
        });
        return showAnimator;
    }

    private void setupDialog(RewardType type) {

        // Every RewardType other than DOUBLE_CHIPS falls through to this default layout.
        int layoutId = R.layout.reward_get_chips_back;

        switch (type) {
            case DOUBLE_CHIPS:
                layoutId = R.layout.reward_dbl_winnings;
                break;

            default:
                break;
        }

        // Inflated with no parent, so the FrameLayout params set below are what position it when
        // it is added to the layer.
        dialogLayout = (LinearLayout) activity.getLayoutInflater().inflate(layoutId, null);
        // Stays GONE until the slide-in animator's onAnimationStart makes it visible.
        dialogLayout.setVisibility(View.GONE);
        playButton = (ImageButton) dialogLayout.findViewById(R.id.button_play);
        cancelButton = (Button) dialogLayout.findViewById(R.id.button_cancel);
        // Taps during the entrance animation do nothing; both buttons are enabled again only in
        // the showAnimator end listener.
        playButton.setEnabled(false);
        cancelButton.setEnabled(false);

        fogView = activity.getViewHolder().freeChipsLayer.findViewById(R.id.fog);
        fogView.setBackgroundColor(Color.BLACK);

        // Scales a design 320 dp wide to the real screen width; for example, a 1080 px screen at
        // density 3.0 gives 1080 / 960 = 1.125.
        float relScale = TableLayout.screenWidth / (320.0f * App.density);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        dialogLayout.setLayoutParams(params);
        // A measure spec of 0 means UNSPECIFIED, so the layout is measured at its natural size
        // before the scale is applied.
        dialogLayout.measure(0, 0);
        dialogLayout.setScaleX(relScale);
        dialogLayout.setScaleY(relScale);
        // Swallow touches so the table below stays blocked while the reward is shown
        activity.getViewHolder().freeChipsLayer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the layer, including taps
                // outside the popup.
                return true;
            }
        });
        activity.getViewHolder().freeChipsLayer.addView(dialogLayout, params);
        // Both builders read dialogLayout and fogView, so they have to run after those fields are
        // assigned above.
        hideAnimator = buildHideAnimator();
        showAnimator = buildShowAnimator();
        // Fires when the whole show set ends: the buttons' 400 ms delay plus 333 ms, so 733 ms
        // after start.
        showAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                playButton.setEnabled(true);
                cancelButton.setEnabled(true);
            }
        });

        // Clearing first means listeners added during an earlier show do not receive clicks; after
        // this line the list holds only initialListener.
        listeners.clear();
        listeners.add(initialListener);
    }

    /**
     * Sets starting alphas to 0, then runs two sets in parallel. The first is a 400 ms slide, a
     * 266 ms fade and a 150 ms fog fade to 0.6. The second pops both buttons in over 333 ms after
     * a 400 ms delay, so the whole animation lasts 733 ms.
     */
    private AnimatorSet buildShowAnimator() {

        dialogLayout.setAlpha(0f);
        fogView.setAlpha(0f);
        // The sparks view starts invisible, and no animator built here changes that.
        dialogLayout.findViewById(R.id.sparks).setVisibility(View.INVISIBLE);

        Animator fogFadeInAnim = ObjectAnimator.ofFloat(fogView, "alpha", 0f, 0.6f);
        fogFadeInAnim.setDuration(150);

        Animator dialogSlideInAnim = ObjectAnimator.ofFloat(dialogLayout, "translationX",
                -200f * App.density, 0f);
        dialogSlideInAnim.setDuration(400);
        dialogSlideInAnim.setInterpolator(new CubicEaseInOutInterpolator(
                EaseInterpolator.InterpolatorType.EASE_OUT));
        dialogSlideInAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

                // The layout was GONE, so it has to be made visible here for the slide and fade to
                // be seen; alpha is still 0 at this point.
                dialogLayout.setVisibility(View.VISIBLE);
                activity.getMusicPlayer().playAnimation(105);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        Animator dialogFadeInAnim = ObjectAnimator.ofFloat(dialogLayout, "alpha", 0f, 1f);
        dialogFadeInAnim.setInterpolator(new CubicBezierInterpolator(
                EaseInterpolator.InterpolatorType.EASE_OUT));
        dialogFadeInAnim.setDuration(266);

        AnimatorSet dialogFadeIn = new AnimatorSet();
        // The three animators run in parallel, so this set ends with the longest of them, the 400
        // ms slide.
        dialogFadeIn.playTogether(dialogSlideInAnim, dialogFadeInAnim, fogFadeInAnim);

        // Set up buttons
        View playButtonView = dialogLayout.findViewById(R.id.button_play);
        playButtonView.setAlpha(0f);
        PropertyValuesHolder scaleXProp = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYProp = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder alphaProp = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        Animator playFadeIn = ObjectAnimator.ofPropertyValuesHolder(playButtonView, scaleXProp,
                scaleYProp, alphaProp);
        playFadeIn.setDuration(333);
        // The play button uses a different easing from the cancel button, so the two pop in
        // differently.
        playFadeIn.setInterpolator(new BackEaseInterpolator(
                EaseInterpolator.InterpolatorType.EASE_OUT));

        View cancelButtonView = dialogLayout.findViewById(R.id.button_cancel);
        cancelButtonView.setAlpha(0f);
        scaleXProp = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        scaleYProp = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        alphaProp = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        Animator cancelFadeIn = ObjectAnimator.ofPropertyValuesHolder(cancelButtonView,
                scaleXProp, scaleYProp, alphaProp);
        cancelFadeIn.setDuration(333);
        cancelFadeIn.setInterpolator(new CubicBezierInterpolator(
                EaseInterpolator.InterpolatorType.EASE_OUT));

        AnimatorSet buttonsFadeIn = new AnimatorSet();
        // The 400 ms delay matches the slide duration, so the buttons appear only once the popup
        // has stopped moving.
        buttonsFadeIn.setStartDelay(400);
        buttonsFadeIn.playTogether(playFadeIn, cancelFadeIn);

        AnimatorSet fullAnim = new AnimatorSet();
        fullAnim.playTogether(dialogFadeIn, buttonsFadeIn);
        return fullAnim;
    }

    /**
     * The popup fades from 1 to 0 over 250 ms. The fog waits 200 ms and then fades from 0.6, the
     * value the show animation left, ending at 350 ms.
     */
    private AnimatorSet buildHideAnimator() {

        AnimatorSet result = new AnimatorSet();
        Animator fogFadeOutAnim = ObjectAnimator.ofFloat(fogView, "alpha", 0.6f, 0f);
        fogFadeOutAnim.setStartDelay(200);
        fogFadeOutAnim.setDuration(150);
        fogFadeOutAnim.setInterpolator(new CubicBezierInterpolator(
                EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator dialogFadeOutAnim = ObjectAnimator.ofFloat(dialogLayout, "alpha", 1f, 0f);
        dialogFadeOutAnim.setDuration(250);
        dialogFadeOutAnim.setInterpolator(new CubicBezierInterpolator(
                EaseInterpolator.InterpolatorType.EASE_OUT));

        result.playTogether(fogFadeOutAnim, dialogFadeOutAnim);
        result.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the view in layout; releaseViews removes it afterward through
                // the listener added in hideReward.
                dialogLayout.setVisibility(View.INVISIBLE);
            }
        });

        return result;
    }

    /**
     * The null check on hideAnimator makes a second call do nothing, because the first call sets
     * it to null. Nulling the animators also makes later hideReward calls return early until
     * setupDialog runs again.
     */
    private void releaseViews() {

        if (hideAnimator == null) {
            return;
        }
        activity.getViewHolder().setInputEnabled(true);
        // Removing the touch listener lets touches reach the table again, undoing the consume-all
        // handler set in setupDialog.
        activity.getViewHolder().freeChipsLayer.setOnTouchListener(null);
        activity.getViewHolder().freeChipsLayer.removeView(dialogLayout);

        cancelButton.setOnClickListener(null);
        playButton.setOnClickListener(null);

        cancelButton = null;
        playButton = null;
        dialogLayout = null;
        hideAnimator = null;
        showAnimator = null;
        auxiliaryFirst = null;
        auxiliarySecond = null;
    }

    public void hideReward() {

        // Hiding is dropped, not queued, if nothing is shown or it was already released, if a hide
        // is in progress, or if the entrance animation is still running.
        if (hideAnimator == null || hideAnimator.isRunning() || showAnimator.isRunning()) {
            return;
        }
        // Each hideAnimator is built fresh in setupDialog and set to null after release, so this
        // listener is attached only once per animator.
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                releaseViews();
            }
        });
        hideAnimator.start();
    }

    /**
     * Callbacks come from View click handlers, so they run on the UI thread.
     */
    public interface RewardListener {

        void onPlayClicked();

        void onCancelClicked();
    }
}
