/*
 * Base for dialogs that slide in from above and drop out below the screen while fading, inside a
 * common frame with a close button. onCreate() loads the frame, inflates the layout given to the
 * constructor into its content area and scales it to the screen width. show() waits for a layout
 * pass so the slide distance can use the real height, and dismissAnimated() plays the exit before
 * dismissing. currentAnimator holds the last built set, so a show and a hide never start over each
 * other.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;

abstract public class GameDialog extends Dialog {

    protected final GameActivity activity;

    private View rootView;
    private View dialogLayout;
    private FrameLayout contentLayout;
    private View contentView;
    private Button closeButton;

    private final int layoutId;

    private Animator currentAnimator;

    public GameDialog(Context context, int layoutId) {
        super(context, R.style.transparentDialogTheme);
        this.layoutId = layoutId;
        // The context must be a GameActivity; any other context fails this cast.
        this.activity = (GameActivity) context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_common_dialog);
        closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAnimated();

            }

        });
        dialogLayout = findViewById(R.id.dialog_layout);
        rootView = findViewById(R.id.layout_root);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a parent given, the layout is attached to contentLayout and the returned view is
        // that parent.
        contentView = inflater.inflate(layoutId, contentLayout);
        // Scales for a 310 dp design width, e.g. 1080 px at density 3 gives about 1.16.
        float scaleFactor = TableLayout.screenWidth / (310 * App.density);
        rootView.setScaleX(scaleFactor);
        rootView.setScaleY(scaleFactor);
        // An unstarted placeholder, so the isStarted() checks in show() and dismissAnimated() pass
        // until a real set runs.
        currentAnimator = ValueAnimator.ofFloat(0);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private AnimatorSet createHideAnimator() {
        // 1.3 screen heights carries the dialog fully below the screen, e.g. 1920 px gives 2496
        // px.
        int animDist = (int) (TableLayout.screenHeight * 1.3f);

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(dialogLayout, "translationY", 0, animDist).setDuration(666);
        translateAnimator.setInterpolator(new BackEaseInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_IN));
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f).setDuration(1000);
        fadeAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        AnimatorSet hideSet = new AnimatorSet();
        hideSet.playTogether(translateAnimator, fadeAnimator);


        // Recorded so dismissAnimated() ignores further taps while this set runs.
        currentAnimator = hideSet;
        return hideSet;
    }

    private AnimatorSet createShowAnimator() {

        // getHeight() is only valid after layout, which is why show() calls this from a global
        // layout listener; e.g. 500 px starts the slide 650 px above.
        int animDist = (int) (dialogLayout.getHeight() * 1.3f);

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(dialogLayout, "translationY", -animDist, 0).setDuration(666);
        translateAnimator.setInterpolator(new BackEaseInterpolator(500, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f).setDuration(666);
        fadeAnimator.setInterpolator(new CubicBezierInterpolator(500, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        AnimatorSet showSet = new AnimatorSet();
        showSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }


        });
        showSet.playTogether(translateAnimator, fadeAnimator);
        currentAnimator = showSet;
        return showSet;
    }

    @Override
    public void show() {
        // Returns without adding a second layout listener when the dialog is already showing.
        if (!isShowing()) {
            super.show();
        } else return;
        // The listener removes itself once the show set starts, so a later layout pass (e.g. a web
        // view finishing its load) does not replay the slide-in.
        dialogLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // If a hide is still running, the listener stays registered and tries again on the
                // next layout pass.
                if (!currentAnimator.isStarted()) {
                    dialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    AnimatorSet showSet = createShowAnimator();
                    showSet.start();
                }

            }
        });
    }

    public void setTitleImage(int id) {
        ((ImageView) findViewById(R.id.title)).setImageResource(id);
    }

    public void dismissAnimated() {
        // Ignored while the show or hide set is running.
        if (!currentAnimator.isStarted()) {
            Animator hideSet = createHideAnimator();
            hideSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A fresh placeholder before dismiss(), so a later show() and close pass their
                    // checks again.
                    currentAnimator = ValueAnimator.ofFloat(0);
                    GameDialog.this.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hideSet.start();

        }
    }

}
