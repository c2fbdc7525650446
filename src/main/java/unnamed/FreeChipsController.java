/*
 * Shows an animated panel over the game table and reports its button taps and visibility changes
 * to registered listeners. show() inflates and places the view, builds both animator sets and
 * disables table input, then waits for a layout pass to start the chip spin, the slide-in and a
 * looping glow pulse. hide() plays the slide-out and, when it ends, notifies listeners and calls
 * reset(), which stops the animators, removes the view and re-enables input. A non-null layout
 * means a panel exists, and the view and animator fields are cleared again between a reset and the
 * next show.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;

import java.util.ArrayList;

public class FreeChipsController {

    private GameActivity activity;

    private MusicPlayer musicPlayer;

    /**
     * True from show() until hide() starts its exit animation; isActive() exposes it to callers.
     */
    private boolean active = false;

    private LinearLayout layout;
    private View fog;

    private ObjectAnimator spinAnimator;
    private ImageView chip;
    private AnimatorSet glowAnimator;
    private ImageButton earnButton;
    private ImageView glow;
    /**
     * Notified in insertion order; adding the same listener twice makes it receive every event
     * twice.
     */
    private ArrayList<FreeChipsListener> listeners;
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    public FreeChipsController(GameActivity activity) {
        super();
        this.activity = activity;
        musicPlayer = activity.getMusicPlayer();
        listeners = new ArrayList<FreeChipsListener>();
    }

    public void addListener(FreeChipsListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Undoes what inflateView() and show() set up; called only when the hide animation ends, after
     * listeners got onHidden(). It needs a panel to exist, since it clears the listener on
     * earnButton.
     */
    private void reset() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator.end();
            spinAnimator = null;
        }
        if (glowAnimator != null) {
            // Listeners are removed first because cancelling ends the set, and the looping end
            // listener would otherwise start it again while glowAnimator is still non-null.
            glowAnimator.removeAllListeners();
            glowAnimator.cancel();
            glowAnimator.end();
            glowAnimator = null;
        }
        activity.getViewHolder().setInputEnabled(true);
        // The fog view belongs to the activity and is not removed here; only its field is cleared,
        // after the hide set has already faded it to zero alpha.
        activity.getViewHolder().freeChipsLayer.removeView(layout);
        earnButton.setOnClickListener(null);
        layout = null;
        hideAnimator = null;
        showAnimator = null;
        earnButton = null;
        chip = null;
        glow = null;
        fog = null;
    }

    public boolean isActive() {
        return this.active;
    }

    public void hide() {
        // Ignored when no panel exists, while a hide is already playing, or while the slide-in is
        // still running; showAnimator is non-null whenever hideAnimator is, as inflateView() sets
        // both.
        if (hideAnimator == null || hideAnimator.isRunning() || showAnimator.isRunning()) return;
        active = false;

        // This listener is added once per hide; reset() drops the set afterwards, so a set never
        // collects two of them.
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                musicPlayer.playAnimation(83);
                // Table touches stop being swallowed as soon as the panel starts leaving.
                activity.getViewHolder().freeChipsLayer.setOnTouchListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for (FreeChipsListener listener : listeners) {
                    listener.onHidden();
                }
                // Runs after the listeners, so they see the panel just before its views are torn
                // down.
                FreeChipsController.this.reset();
            }

        });

        hideAnimator.start();
    }


    private AnimatorSet createHideAnimator() {
        // Moves the panel down by 1.3 screen heights, e.g. 1920 px gives 2496 px, so it ends fully
        // below the screen.
        int hideDist = (int) (TableLayout.screenHeight * 1.3f);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(layout, "translationY", 0, hideDist).setDuration(667);
        translateAnimator.setInterpolator(new BackEaseInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_IN));
        // No duration is set here, so the fog uses the animator default while the slide lasts 667
        // ms and the fade 1000 ms; playTogether starts all three at once.
        ObjectAnimator fogAnimator = ObjectAnimator.ofFloat(fog, "alpha", 0.7f, 0);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f).setDuration(1000);
        fadeAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

        AnimatorSet hideSet = new AnimatorSet();
        hideSet.playTogether(translateAnimator, fadeAnimator, fogAnimator);
        return hideSet;
    }


    public void show() {
        // A second call while a panel exists is ignored, so views and animators are never built
        // twice.
        if (layout != null) return;
        active = true;
        inflateView();
        // Animations start only after the panel has been laid out in its layer; the listener
        // removes itself at the end so later layout passes do not restart them.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {


                // One full turn every 20 s, linear and endless; it stops only in reset().
                spinAnimator = ObjectAnimator.ofFloat(chip, "rotation", 0, 360);
                spinAnimator.setDuration(20000);
                spinAnimator.setInterpolator(new LinearInterpolator());
                spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                spinAnimator.start();

                showAnimator.start();

                // One pulse is an 833 ms fade to half alpha, an 850 ms pause from a value animator
                // that changes nothing, and 833 ms back to full, about 2.5 s per cycle.
                glowAnimator = new AnimatorSet();
                Animator glowAnimator1 = ObjectAnimator.ofFloat(glow, "alpha", 1f, 0.5f);
                glowAnimator1.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
                glowAnimator1.setDuration(833);
                Animator glowAnimator2 = ObjectAnimator.ofFloat(glow, "alpha", 0.5f, 1f).setDuration(833);
                glowAnimator2.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
                ValueAnimator sleepAnimator2 = ValueAnimator.ofFloat(0).setDuration(850);
                glowAnimator.playSequentially(glowAnimator1, sleepAnimator2, glowAnimator2);
                glowAnimator.start();
                // Loop the glow pulse until the controller is reset
                glowAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        if (glowAnimator != null) glowAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }
                });
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
    }

    private AnimatorSet createShowAnimator() {

        // Uses the measured height from inflateView()'s measure(0, 0), since the panel is not laid
        // out yet; e.g. 400 px starts the slide 520 px above its final spot.
        int animDist = (int) (layout.getMeasuredHeight() * 1.3f);


        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(layout, "translationY", -animDist, 0).setDuration(666);
        translateAnimator.setInterpolator(new BackEaseInterpolator(500, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

        ObjectAnimator fogAnimator = ObjectAnimator.ofFloat(fog, "alpha", 0, 0.7f).setDuration(666);

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(layout, "alpha", 0, 1).setDuration(666);
        fadeAnimator.setInterpolator(new CubicBezierInterpolator(250, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        AnimatorSet showSet = new AnimatorSet();
        showSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                musicPlayer.playAnimation(82);
                // The panel was inflated as GONE and the fog set INVISIBLE; both become visible
                // only once the slide-in begins.
                layout.setVisibility(View.VISIBLE);
                fog.setVisibility(View.VISIBLE);
                // Swallow all touches on the table while the dialog is shown
                activity.getViewHolder().freeChipsLayer.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        return true;
                    }

                });
            }

            ;

            @Override
            public void onAnimationEnd(Animator animation) {

                // Fired once the slide-in has fully finished; hide() refuses to run before this
                // point.
                for (FreeChipsListener listener : listeners) {
                    listener.onShown();
                }

            }
        });
        showSet.playTogether(translateAnimator, fadeAnimator, fogAnimator);

        return showSet;
    }

    private void inflateView() {
        // Inflated with no parent; its layout params are set below and it is added to
        // freeChipsLayer afterwards.
        layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.offline_free_chips_dialog, null);
        layout.setVisibility(View.GONE);
        chip = (ImageView) layout.findViewById(R.id.chip);
        glow = (ImageView) layout.findViewById(R.id.glow);
        earnButton = (ImageButton) layout.findViewById(R.id.earn_free_chips_btn);
        earnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (FreeChipsListener listener : listeners) {
                    listener.onEarnClicked();
                }
            }

        });
        // Scales the panel for a 320 dp design width, e.g. 1080 px at density 3 gives 1080 / 960 =
        // 1.125.
        float scaleFactor = TableLayout.screenWidth / (320 * App.density);
        fog = activity.findViewById(R.id.fog);
        fog.setVisibility(View.INVISIBLE);
        fog.setBackgroundColor(Color.BLACK);
        layout.setScaleX(scaleFactor);
        layout.setScaleY(scaleFactor);
        // Measuring with unspecified specs gives the natural size for the pivot, placed at
        // mid-width and 70% of the height so scaling happens around that point.
        layout.measure(0, 0);
        layout.setPivotX(layout.getMeasuredWidth() * 0.5f);
        layout.setPivotY(layout.getMeasuredHeight() * 0.7f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The bottom margin is the table's bottom margin minus half the chip drawable's height,
        // e.g. 300 - 120 / 2 = 240 px.
        lp.setMargins(0, 0, 0, (int) (TableLayout.bottomMargin - chip.getDrawable().getIntrinsicHeight() * 0.5f));

        layout.setLayoutParams(lp);

        // Measured again after the layout params are set, before createShowAnimator() reads the
        // measured height.
        layout.measure(0, 0);
        // Table input stays disabled until reset() enables it again.
        activity.getViewHolder().setInputEnabled(false);
        activity.getViewHolder().freeChipsLayer.addView(layout, lp);
        activity.getViewHolder().freeChipsLayer.requestLayout();


        // Built only after the layout and fog fields are set, because both animator sets target
        // those views.
        hideAnimator = createHideAnimator();
        showAnimator = createShowAnimator();

        // The two purchase buttons report index 0 and 1 to onPurchaseClicked().
        View button1 = layout.findViewById(R.id.purchase_btn1);
        View button2 = layout.findViewById(R.id.purchase_btn2);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (FreeChipsListener listener : listeners) {
                    listener.onPurchaseClicked(0);
                }
            }

        });

        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (FreeChipsListener listener : listeners) {
                    listener.onPurchaseClicked(1);
                }
            }

        });

    }
}
