/*
 * Builds the blackjack table screen and the animators that play on it. It looks up six layered
 * view groups from the activity layout and places the table art, top bar, seats, settings panels,
 * free-chips toggle, bet strip and deal button on them through static FrameLayout placement
 * helpers. The call order matters: the constructor, then buildTable, initHandsController and
 * initBetControls must all run before the deal, reset, pause and input methods, because those
 * methods use the views and animators these calls create. Most animation builders add temporary
 * views to uiLayer and remove them in an end listener, so an animator that is built but never
 * started leaves its views attached.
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
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.model.Score;
import com.brisaro.offlineblackjack.views.BetHolsterLayout;
import com.brisaro.offlineblackjack.views.StrokeTextView;
import com.brisaro.offlineblackjack.views.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class GameTableController {
    /**
     * The layers are fetched once in the constructor. Every helper below attaches
     * FrameLayout.LayoutParams, so the gravity and margins take effect only when a layer is a
     * FrameLayout.
     */
    public final ViewGroup backgroundLayer;
    public final ViewGroup cardsLayer;
    public final ViewGroup chipsLayer;
    public final ViewGroup uiLayer;
    public final ViewGroup freeChipsLayer;
    public final ViewGroup uiLayout;

    /**
     * Built once in initBetControls and handed out by getDealShowAnimation, which returns either
     * this instance or a throwaway animator.
     */
    private Animator dealShowAnimation;

    /**
     * The counterpart of dealShowAnimation, built in initBetControls and handed out by
     * getDealHideAnimation.
     */
    private Animator dealHideAnimation;

    private WinRowAnimator winRowAnimator;

    public TopBarView topBar;
    public ImageView tableImage;
    public final GameActivity activity;
    /**
     * Stays null until initHandsController runs. resetTable, pause and setInputEnabled dereference
     * it and index seats 0 and 1.
     */
    public DealerTable handsController;

    public Button dealButton;

    private View feltView;
    /**
     * Set by pause to whether the top bar was pulsing, then read and cleared by resume.
     */
    private boolean pulseOnResume;
    /**
     * Holds only the controls that setInputEnabled(false) switched from enabled to disabled, so a
     * later setInputEnabled(true) restores exactly those and leaves the rest alone.
     */
    private final List<View> disabledControls = new ArrayList<View>();
    public SettingsExpandPanel settingsPanel;
    public FreeChipsController freeChipsController;
    public UserSettingsExpandPanel userSettingsPanel;
    public BetHolsterLayout betHolster;
    public ToggleButton freeChipsButton;

    /**
     * Sizes and margins are truncated to whole pixels, so a margin of 10.7 becomes 10. Width and
     * height may also be the LayoutParams constants MATCH_PARENT or WRAP_CONTENT, which keep their
     * negative integer values through the float round trip. The layer is asked to lay out and
     * redraw after the view is added.
     */
    static public void addAtTopLeft(
            View view,
            float leftMargin,
            float topMargin,
            float width,
            float height,
            ViewGroup layer) {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) width, (int) height, Gravity.TOP | Gravity.LEFT);
        params.setMargins((int) leftMargin, (int) topMargin, 0, 0);
        layer.addView(view, params);
        layer.requestLayout();
        layer.invalidate();
    }

    /**
     * Measures the left margin from the layer's left edge and the second float from its bottom
     * edge.
     */
    static public void addAtBottomLeft(
            View view,
            float leftMargin,
            float bottomMargin,
            float width,
            float height,
            float dealer,
            ViewGroup layer) {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) width, (int) height, Gravity.BOTTOM | Gravity.LEFT);
        params.setMargins((int) leftMargin, 0, 0, (int) bottomMargin);
        layer.addView(view, params);
        layer.requestLayout();
        layer.invalidate();
    }

    /**
     * Mirrors addAtBottomLeft, with the first float measured inward from the right edge and the
     * second from the bottom edge.
     */
    static public void addAtBottomRight(
            View view,
            float rightMargin,
            float bottomMargin,
            float width,
            float height,
            float dealer,
            ViewGroup layer) {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) width, (int) height, Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins( 0, 0, (int) rightMargin, (int) bottomMargin);
        layer.addView(view, params);
        layer.requestLayout();
        layer.invalidate();
    }

    /**
     * Anchors the view to the layer's top-right corner, with the same size handling as
     * addAtTopLeft.
     */
    static public void addAtTopRight(View view,
                             float rightMargin,
                             float topMargin,
                             float width,
                             float height,
                             float dealer,
                             ViewGroup layer) {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        (int) width, (int) height, Gravity.TOP | Gravity.RIGHT);
        // The first float becomes the right margin and the second the top margin.
        params.setMargins(0, (int) topMargin, (int) rightMargin, 0);
        layer.addView(view, params);
        layer.requestLayout();
        layer.invalidate();
    }

    /**
     * Anchors the view to the top edge with horizontal centring and no vertical gravity, so it
     * starts at the layer's top.
     */
    static public void addAtTopEdge(
                          View view,
                          float rightMargin,
                          float topMargin,
                          float width,
                          float height,
                          float dealer,
                          ViewGroup layer) {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        (int) width, (int) height, Gravity.CENTER_HORIZONTAL);
        // The view is centred horizontally. A nonzero first float, used as the right margin,
        // shifts it left of centre; the second float is the top margin.
        params.setMargins(0, (int) topMargin, (int) rightMargin, 0);
        layer.addView(view, params);
        layer.requestLayout();
        layer.invalidate();
    }

    /**
     * Only looks up views and registers a listener, so none of the table content exists yet;
     * buildTable and the other init methods fill it in.
     */
    public GameTableController(GameActivity activity) {
        this.activity = activity;
        backgroundLayer = (ViewGroup) this.activity.findViewById(R.id.background);
        cardsLayer = (ViewGroup) this.activity.findViewById(R.id.cards_and_counters);
        chipsLayer = (ViewGroup) this.activity.findViewById(R.id.chips);
        uiLayer = (ViewGroup) this.activity.findViewById(R.id.ui);
        freeChipsLayer = (ViewGroup) this.activity.findViewById(R.id.free_chips_frame);
        uiLayout = (ViewGroup) this.activity.findViewById(R.id.ui2);

        // settingsPanel and userSettingsPanel are assigned in buildTable, so it must have run before the
        // first touch on uiLayer. Returning false leaves the touch unconsumed, so it still reaches
        // whatever would handle it next.
        uiLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Collapses both panels on any touch to the layer, including the down event, so
                // tapping outside an open panel closes it.
                settingsPanel.collapseList();
                userSettingsPanel.collapseList();

                return false;
            }
        });
        freeChipsController = new FreeChipsController(this.activity);
    }


    /**
     * Returns true only for VISIBLE; both INVISIBLE and GONE return false. Unlike isShown, the
     * visibility of the parents is not considered.
     */
    static public boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows both totals as "first/second" only when they differ and the second does not exceed 21.
     * For example, 7 and 17 give "7/17" and 15 and 25 give "15". Equal values give the single
     * number.
     */
    static public String describeScore(Score score, boolean wrapSoft17) {
        String final_score = "";
        if (score.second_value != score.first_value && score.second_value <= 21) {
            // A two-card 21, seen as first value 11 with second value 21, is reported as plain
            // "21" rather than "11/21".
            if (score.first_value == 11 && score.second_value == 21) {
                final_score = "21";
            } else {
                final_score = score.first_value + "/" + score.second_value;
            }
        } else {
            final_score = "" + score.first_value;
        }

        return final_score;
    }

    /**
     * Creates a stroked label centred on the given point in uiLayer. It hides the label until the
     * returned set starts and removes the label when the set ends, so the caller only has to start
     * the set. The label rises by the given translation while fading in and fades out partway
     * through.
     */
    static public Animator createFloatingText(final GameActivity activity, PointF position, String text, int color, int strokeColor, int size, int strokeSize, Typeface typeface, float translation) {
        final StrokeTextView label = new StrokeTextView(activity);
        label.setText(text, color, strokeColor, size, strokeSize, typeface);
        label.setVisibility(View.INVISIBLE);
        // measure(0, 0) measures with an unspecified size, so the text bounds are known before
        // layout and can be used to centre the label on the point.
        label.measure(0, 0);
        addAtTopLeft(label, position.x - label.getTextBounds().width() * 0.5f, position.y - label.getTextBounds().height() * 0.5f, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, activity.getViewHolder().uiLayer);

        AnimatorSet labelAnimation = new AnimatorSet();
        Animator translationAnimator = ObjectAnimator.ofFloat(label, "translationY", 0.0f, translation);
        // The integer division gives 666 ms for the rise and for the fade-in.
        translationAnimator.setDuration(2000 / 3);
        translationAnimator.setInterpolator(new CubicEaseInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        Animator alphaInAnimator = ObjectAnimator.ofFloat(label, "alpha", 0.0f, 1.0f);
        alphaInAnimator.setDuration(2000 / 3);
        alphaInAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

        Animator alphaOutAnimator = ObjectAnimator.ofFloat(label, "alpha", 1.0f, 0.0f);
        alphaOutAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

        // The fade-out starts at 516 ms and lasts 833 ms, so the whole set runs about 1349 ms
        // before the end listener removes the label.
        alphaOutAnimator.setDuration(2500 / 3);
        alphaOutAnimator.setStartDelay(1550 / 3);

        labelAnimation.playTogether(translationAnimator, alphaInAnimator, alphaOutAnimator);
        labelAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                label.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                activity.getViewHolder().uiLayer.removeView(label);
            }
        });
        return labelAnimation;
    }

    /**
     * Returns null until buildTable has created the animator.
     */
    public WinRowAnimator getWinRowAnimator() {
        return winRowAnimator;
    }

    public void initHandsController() {
        this.handsController = new DealerTable(this);
    }

    /**
     * Resolves a theme attribute to the resource it points at, following references. If the theme
     * does not define the attribute, the TypedValue is left untouched and 0 is returned.
     */
    public int resolveThemeAttr(int attributeResId) {
        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(attributeResId, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Lays out the static table from back to front and sets the shared TableLayout values that the
     * panels and seats depend on. It must run before the first touch on uiLayer, because the touch
     * listener uses both settings panels.
     */
    public void buildTable() {
        winRowAnimator = new WinRowAnimator(activity);

        tableImage = new ImageView(activity);
        tableImage.setImageResource(resolveThemeAttr(R.attr.offline_table));
        tableImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        GameTableController.addAtBottomLeft(tableImage, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1, backgroundLayer);
        // The bar is 18.4% of the screen width, so a 1080 px wide screen gives 198 px.
        int barHeight = (int) (TableLayout.screenWidth * 0.184f);

        topBar = new TopBarView(activity);

        addAtTopLeft(topBar, 0, 0, TableLayout.screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT, uiLayer);
        ImageView gameView = new ImageView(activity);

        gameView.setImageDrawable(App.getGameThread().woodDrawable);
        gameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gameView.setAdjustViewBounds(true);
        // The wood strip starts at 80% of the level view background's height, so it tucks slightly
        // under the top bar.
        addAtTopLeft(gameView, 0, topBar.levelView.getBackground().getIntrinsicHeight() * 0.8f, TableLayout.screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT, backgroundLayer);
        // bottomGap must be set before settingsPanel and userSettingsPanel are built, because their
        // heights are derived from it.
        TableLayout.bottomGap = (int) (barHeight + gameView.getDrawable().getIntrinsicHeight() * 0.8f);

        TableLayout.seatsBottomMargin = (int) (TableLayout.bottomGap * 1.15f);
        // Starts at 1.15 × bottomGap, then adds half of the leftover screen height minus half the
        // table height, which centres the table vertically in the leftover space. For example,
        // with a gap of 358 px, a screen 1920 px high and a table 600 px high, the margin is 411 +
        // (1920 − 769) / 2 − 300 ≈ 686 px.
        TableLayout.seatsBottomMargin += (TableLayout.screenHeight - (TableLayout.bottomGap + TableLayout.seatsBottomMargin)) * 0.5f - App.getGameThread().tableDrawable.getIntrinsicHeight() * 0.5f;

        FrameLayout seats = (FrameLayout) activity.findViewById(R.id.seats);
        seats.setBackgroundDrawable(App.getGameThread().tableDrawable);

        FrameLayout.LayoutParams seatsParams = new FrameLayout.LayoutParams(App.getGameThread().tableDrawable.getIntrinsicWidth(), App.getGameThread().tableDrawable.getIntrinsicHeight(), Gravity.BOTTOM | Gravity.LEFT);
        // The left margin is half the space the table leaves across the screen width, which
        // centres the table horizontally.
        seatsParams.setMargins((int) ((TableLayout.screenWidth - App.getGameThread().tableDrawable.getIntrinsicWidth()) * 0.5f), 0, 0, (int) TableLayout.seatsBottomMargin);
        seats.setLayoutParams(seatsParams);
        seats.requestLayout();

        // Both panels get the same two computed values: bottomGap minus 12% of the screen width,
        // and 5% of the screen width. With a gap of 358 px on a 1080 px screen, these are 228 and
        // 54.
        settingsPanel = new SettingsExpandPanel(activity, (int) (TableLayout.bottomGap - TableLayout.screenWidth * 0.12f), (int) (TableLayout.screenWidth * 0.05f
        ));

        userSettingsPanel = new UserSettingsExpandPanel(activity,(int) (TableLayout.bottomGap - TableLayout.screenWidth * 0.12f), (int) (TableLayout.screenWidth * 0.05f
        ));
        freeChipsButton = new ToggleButton(activity);
        freeChipsButton.setSoundEffectsEnabled(false);
        freeChipsButton.setBackgroundDrawable(GameUtils.createCheckboxDrawable(App.getGameThread().imageLoader.
                loadThemeBitmap("offline_btn_freechips_press", 0.395f), App.getGameThread().imageLoader.
                loadThemeBitmap("offline_btn_freechips", 0.395f), 0.395f, activity));
        freeChipsButton.setChecked(false);
        // Clearing the on and off text means the toggle never shows a label, only its checkbox
        // drawable.
        freeChipsButton.setTextKeepState(" ");
        freeChipsButton.setTextOn("");
        freeChipsButton.setTextOff("");
        // The button is measured before it is placed, so its width can set the left margin that
        // puts it flush against the right screen edge.
        freeChipsButton.measure(0, 0);

        addAtTopLeft(freeChipsButton, TableLayout.screenWidth - freeChipsButton.getMeasuredWidth(), 0,
                freeChipsButton.getMeasuredWidth(), freeChipsButton.getMeasuredHeight(), uiLayer);
    }

    /**
     * Builds a burst at particleParent: a glare that shrinks from the given start scale to nothing
     * and a circular glow that grows from nothing to endSize, both fading out over the same
     * duration. Both views are centred on particleParent using its window coordinates, so they
     * line up with it as long as uiLayer starts at the window's top-left. They stay invisible
     * until the set starts, and both are removed from uiLayer when it ends.
     */
    public AnimatorSet createChipFlyAnimation(View particleParent, float startScaleX, float startScaleY, float endSize, long duration, long particleLife) {
        final View view = new View(activity);
        view.setBackgroundDrawable(App.gameThread.glareDrawable);
        view.measure(0, 0);

        view.setVisibility(View.INVISIBLE);

        final int location[] = new int[2];
        // particleParent must already be laid out. Before layout its size is 0 and its location is
        // (0, 0), so the burst would appear at the corner.
        particleParent.getLocationInWindow(location);

        final View glowView = new View(activity);
        glowView.setBackgroundDrawable(App.gameThread.circleDrawable);
        glowView.measure(0, 0);
        glowView.setVisibility(View.INVISIBLE);

        addAtTopLeft(glowView, (int) (location[0] - ViewUtils.getHalfDifference(glowView.getMeasuredWidth(), particleParent.getWidth())),
                (int) (location[1] - ViewUtils.getHalfDifference(glowView.getMeasuredHeight(), particleParent.getHeight())),
                glowView.getMeasuredWidth(), glowView.getMeasuredHeight(), uiLayer);
        addAtTopLeft(view, (int) (location[0] - ViewUtils.getHalfDifference(view.getMeasuredWidth(), particleParent.getWidth())),
                (int) (location[1] - ViewUtils.getHalfDifference(view.getMeasuredHeight(), particleParent.getHeight())), view.getMeasuredWidth(), view.getMeasuredHeight(), uiLayer);

        ObjectAnimator viewSizeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", startScaleX, 0.0f), PropertyValuesHolder.ofFloat("scaleY", startScaleY, 0.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        );

        viewSizeAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        viewSizeAnimator.setDuration(duration);

        ObjectAnimator glowViewSizeAnimator = ObjectAnimator.ofPropertyValuesHolder(glowView, PropertyValuesHolder.ofFloat("scaleX", 0.0f, endSize), PropertyValuesHolder.ofFloat("scaleY", 0.0f, endSize), PropertyValuesHolder.ofFloat("alpha",1.0f, 0.0f));
        glowViewSizeAnimator.setInterpolator(new CubicEaseInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        glowViewSizeAnimator.setDuration(duration);

        AnimatorSet removeView = new AnimatorSet();
        removeView.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                uiLayer.removeView(view);
                uiLayer.removeView(glowView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
                glowView.setVisibility(View.VISIBLE);
                // A new 25-particle emitter is built each time the set starts, so every run emits
                // a fresh burst from particleParent that fades out over particleLife.
                ParticleEmitter particles = new ParticleEmitter(activity, 25, R.drawable.particle_pixel, particleLife);
                particles.setSpeedAndAngleRange(-0.00001f, 0.00001f, 0, 360)
                        .setScaleRange(0.1f, 1.0f)
                        .setRotationSpeedRange(100.0f, 200.0f)
                        .setFadeOut(particleLife)
                        .emitBurst(particleParent, 25, 0, new LinearInterpolator());
            }
        });

        removeView.playTogether(glowViewSizeAnimator, viewSizeAnimator);
        return removeView;
    }

    /**
     * Combines a chip burst from the deal button (glare scales 3.3 and 1.3, glow 1.5, 400 ms) with
     * a fade of the button itself. dealButton must already exist, so initBetControls must have
     * run.
     */
    public Animator createDealAnimation() {
        AnimatorSet dealAnimation = new AnimatorSet();
        Animator chipFly = createChipFlyAnimation(dealButton, 3.3f, 1.3f, 1.5f, 400, 400);

        chipFly.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Sound 58 starts with the burst, and its duration also sets the length of the
                // button fade below.
                activity.getMusicPlayer().playSound(58);
            }
        });

        Animator fadeOutDeal = ObjectAnimator.ofFloat(dealButton, "alpha", 1.0f, 0.0f);
        fadeOutDeal.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        fadeOutDeal.setDuration(activity.getMusicPlayer().getDuration(58));
        // The fade waits 250 ms, so the burst is seen over the button before it starts to
        // disappear.
        fadeOutDeal.setStartDelay(250);
        fadeOutDeal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the button at the end makes isShown false, which is what
                // getDealShowAnimation checks before it offers the show animator again.
                dealButton.setVisibility(View.INVISIBLE);
            }
        });

        dealAnimation.playTogether(chipFly, fadeOutDeal);
        return dealAnimation;
    }

    /**
     * Ends a running hide first. That runs the hide's end listener and makes the button INVISIBLE,
     * so the isShown check that follows then returns the cached show animator. If the show is
     * already running or the button is already shown, a throwaway ValueAnimator is returned
     * instead, so the caller can always start or chain the result.
     */
    public Animator getDealShowAnimation(boolean trackReady) {
        if (dealHideAnimation.isStarted()) dealHideAnimation.end();
        if (!dealShowAnimation.isStarted()) {
            if (!dealButton.isShown()) return dealShowAnimation;
        }
        return ValueAnimator.ofFloat(0f);
    }

    /**
     * Mirrors getDealShowAnimation. Ending a running show jumps the button to full alpha and
     * leaves it visible, so the hide animator is returned. Otherwise the result is a throwaway
     * ValueAnimator.
     */
    public Animator getDealHideAnimation() {
        if (dealShowAnimation.isStarted()) dealShowAnimation.end();
        if (!dealHideAnimation.isStarted()) {
            if (dealButton.isShown()) return dealHideAnimation;
        }
        return ValueAnimator.ofFloat(0f);
    }


    /**
     * Cancels the top-bar pulse and resets exactly the first two seats. handsController must exist
     * with at least two seats.
     */
    public void resetTable() {
        topBar.cancelPulse();
        handsController.seats[0].reset();
        handsController.seats[1].reset();
    }

    /**
     * Restarts the top-bar pulse. resume relies on this after a pause.
     */
    public void refreshTopBar() {
        topBar.startPulse();
    }

    /**
     * Stops the top-bar and seat pulses while the activity is stopped; resume restarts the top-bar
     * pulse if it was running. The seat pulse comes back with the seat selection in onStart.
     */
    public void pause() {
        // The pulse state is read before cancelPulse, so what is saved is the state from before
        // pausing.
        pulseOnResume = topBar.isPulsing();
        topBar.cancelPulse();
        // stopHighlightPulse returns an animator, and starting it right away runs the seat's pulse
        // stop.
        handsController.seats[0].stopHighlightPulse().start();
        handsController.seats[1].stopHighlightPulse().start();
    }

    /**
     * Restarts the pulse only if it was running at pause time and is not already running. Clearing
     * the flag means a second resume does nothing.
     */
    public void resume() {
        if (pulseOnResume && !topBar.isPulsing()) {
            refreshTopBar();
        }
        pulseOnResume = false;
    }

    /**
     * Turns the table controls off while a panel covers the table: the chip strip, the deal and
     * free-chips buttons, the action and insurance buttons and the seats. Turning them on again
     * re-enables only the ones this switched off, so a control that was off stays off.
     */
    public void setInputEnabled(boolean enabled) {
        // Re-enables only what was recorded, then clears the list. Enabling with an empty list
        // changes nothing.
        if (enabled) {
            for (View view : disabledControls) {
                view.setEnabled(true);
            }
            disabledControls.clear();
            return;
        }
        // Every entry must be non-null, so buildTable, initHandsController and initBetControls
        // must have run first.
        View[] controls = {betHolster, dealButton, freeChipsButton, handsController.hitButton,
                handsController.standButton, handsController.doubleButton, handsController.splitButton,
                handsController.foldButton, handsController.skipButton, handsController.evenMoneyButtons[0],
                handsController.evenMoneyButtons[1], handsController.seats[0].getContainer(),
                handsController.seats[1].getContainer()};
        for (View view : controls) {
            // Only controls that are enabled now are recorded. Calling this twice with false
            // therefore records nothing more, and the first set is what gets restored.
            if (view.isEnabled()) {
                view.setEnabled(false);
                disabledControls.add(view);
            }
        }
    }

    /**
     * Creates the gold-line felt view once. On later calls the view is removed from both layers
     * before it is added again; removeView does nothing for a view that is not a child, and
     * addView would throw if the view still had a parent.
     */
    public void placeFelt(boolean inBackground) {
        if (feltView == null) {
            feltView = new View(activity);
            feltView.setBackgroundDrawable(App.getGameThread().goldLineDrawable);
        } else {
            freeChipsLayer.removeView(feltView);
            backgroundLayer.removeView(feltView);
        }
        if (inBackground) {
            // The line sits bottomMargin above the layer's bottom, spans bottomBarWidth, and is as
            // tall as the gold-line drawable.
            addAtBottomLeft(feltView, 0, TableLayout.bottomMargin, TableLayout.bottomBarWidth, App.getGameThread().goldLineDrawable.getIntrinsicHeight(), 1, backgroundLayer);
        } else {
            addAtBottomLeft(feltView, 0, TableLayout.bottomMargin, TableLayout.bottomBarWidth, App.getGameThread().goldLineDrawable.getIntrinsicHeight(), 1, freeChipsLayer);
        }
    }


    /**
     * Creates the bet strip, the felt line and the deal button, then builds the cached deal
     * animators. The animators capture dealButton, so they must be built after the button exists.
     */
    public void initBetControls() {

        betHolster = new BetHolsterLayout(activity);
        betHolster.setVisibility(View.GONE);
        placeFelt(true);

        // The holster starts GONE and covers bottomMargin plus the text height at the bottom of
        // uiLayer.
        addAtBottomLeft(betHolster, 0, 0, TableLayout.bottomBarWidth, TableLayout.bottomMargin + TableLayout.textHeight, 1, uiLayer);

        dealButton = new Button(activity);
        dealButton.setBackgroundDrawable(GameUtils.createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_deal_press", TableLayout.buttonImageScale), App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_deal", TableLayout.buttonImageScale), TableLayout.buttonImageScale, activity));
        dealButton.measure(0, 0);
        dealButton.setSoundEffectsEnabled(false);
        dealButton.setVisibility(View.INVISIBLE);
        // The button is centred horizontally. Its bottom margin stacks bottomMargin, padding, the
        // gold-line height and 5% of the screen width, so it sits above the felt line.
        addAtBottomLeft(dealButton, (int) ((TableLayout.screenWidth - dealButton.getMeasuredWidth()) * 0.5f), (int)
                (TableLayout.bottomMargin + TableLayout.padding + App.getGameThread().goldLineDrawable.getIntrinsicHeight() + TableLayout.screenWidth * 0.05f),
                dealButton.getMeasuredWidth(), dealButton.getMeasuredHeight(), 1, uiLayer);
        dealShowAnimation = createDealShowAnimation();
        dealHideAnimation = createDealHideAnimation();
    }

    /**
     * Waits 250 ms, fades the button out over 250 ms, then makes it INVISIBLE. end() also runs
     * this final step when getDealShowAnimation ends the hide early.
     */
    private Animator createDealHideAnimation() {
        Animator removeDealButtonAnimator = ObjectAnimator.ofFloat(dealButton, "alpha", 1.0f, 0.0f);
        removeDealButtonAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        removeDealButtonAnimator.setDuration(250);
        removeDealButtonAnimator.setStartDelay(250);
        removeDealButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dealButton.setVisibility(View.INVISIBLE);
            }
        });
        return removeDealButtonAnimator;
    }

    /**
     * Makes the button VISIBLE when the fade-in starts, with the same 250 ms delay and duration as
     * the hide. A cancelled show hides the button again, so it never stays visible at a partial
     * alpha.
     */
    private Animator createDealShowAnimation() {
        Animator showDealButtonAnimator = ObjectAnimator.ofFloat(dealButton, "alpha", 0, 1.0f);
        showDealButtonAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        showDealButtonAnimator.setDuration(250);
        showDealButtonAnimator.setStartDelay(250);
        showDealButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dealButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dealButton.setVisibility(View.INVISIBLE);
            }
        });
        return showDealButtonAnimator;
    }

    /**
     * Builds a rotating light that appears, grows and spins, then, after the given delay, fades
     * and shrinks. It is added to uiLayer at once and removed when the set ends.
     */
    public Animator createLevelUpAnimation(PointF center, long delay, int gravity) {
        ImageView particle = new ImageView(activity);
        particle.setImageResource(R.drawable.offline_levelup_light2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        particle.measure(0, 0);
        // The centre point is used only for TOP|LEFT gravity. For any other gravity the light is
        // placed by gravity alone; for example, CENTER puts it in the middle of uiLayer.
        if (gravity == (Gravity.TOP | Gravity.LEFT)) {
            layoutParams.setMargins((int) (center.x - particle.getMeasuredWidth() * 0.5f), (int) (center.y - particle.getMeasuredHeight() * 0.5f), 0, 0);
        }
        uiLayer.addView(particle, layoutParams);
        uiLayer.requestLayout();
        // A zero-length alpha animator hides the light immediately, so it stays invisible until
        // the returned set runs.
        ObjectAnimator.ofFloat(particle, "alpha", 0.0f).setDuration(0).start();

        final Animator particleShow = ObjectAnimator.ofFloat(particle, "alpha", 0.0f, 1.0f);
        particleShow.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        particleShow.setDuration(1000 / 6);

        final Animator particleScale = ObjectAnimator.ofPropertyValuesHolder(particle, PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.0f));
        particleScale.setInterpolator(new CubicEaseInOutInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        // The light appears over 166 ms and grows from 0.1 to full size over 333 ms.
        particleScale.setDuration(1000 / 3);

        Animator particleRotate = ObjectAnimator.ofFloat(particle, "rotation", 0.0f, 160);
        particleRotate.setDuration(1500);
        // A null interpolator makes the 160° turn linear over 1500 ms.
        particleRotate.setInterpolator(null);

        AnimatorSet rotateTogether = new AnimatorSet();
        rotateTogether.playTogether(particleShow, particleScale, particleRotate);

        Animator particleHide = ObjectAnimator.ofFloat(particle, "alpha", 1.0f, 0.0f);
        particleHide.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

        particleHide.setDuration(1000 / 3);

        Animator particleBigScaleSmall = ObjectAnimator.ofPropertyValuesHolder(particle, PropertyValuesHolder.ofFloat("scaleX", 0.5f), PropertyValuesHolder.ofFloat("scaleY", 0.5f));
        particleBigScaleSmall.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        particleBigScaleSmall.setDuration(1000 / 2);

        AnimatorSet bigHideAndSize = new AnimatorSet();
        bigHideAndSize.playTogether(particleHide, particleBigScaleSmall);
        // The delay applies to the fade (333 ms) and to the shrink to half size (500 ms). The set
        // ends at the later of 1500 ms and delay + 500 ms; with a delay of 1446 ms, that is 1946
        // ms.
        bigHideAndSize.setStartDelay(delay);

        final AnimatorSet levelAnimation = new AnimatorSet();
        levelAnimation.playTogether(rotateTogether, bigHideAndSize);
        levelAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                uiLayer.removeView(particle);
            }
        });
        return levelAnimation;
    }

    /**
     * Plays a five-chip win sequence: the chips drop in one by one, all flash white together while
     * the level-up light and a particle cloud play, then the chips fly toward the top-left and
     * fade. When the light finishes, a floating "+amount" label starts. That label runs outside
     * the returned set and removes itself.
     */
    public Animator createWinAnimation(long winAmount) {
        ImageView[] winChips = new ImageView[5];

        List<Animator> animations = new ArrayList<Animator>();
        AnimatorSet sparkStart = new AnimatorSet();
        AnimatorSet finish = new AnimatorSet();

        List<Animator> sparkAnimations = new ArrayList<Animator>();
        List<Animator> finishAnimations = new ArrayList<Animator>();

        // 5 × 166 + 16 = 846 ms, the delay used to place the later stages.
        long scaleDelay = winChips.length * 166 + 16;

        // Because the gravity is CENTER, the light sits in the middle of uiLayer and the point is
        // not used. It starts to hide 600 + 846 = 1446 ms after the level-up set starts.
        final Animator levelUpAnimation = createLevelUpAnimation(new PointF(TableLayout.screenWidth * 0.57f, TableLayout.screenHeight * 0.5f), 600L + scaleDelay, Gravity.CENTER);

        for (int ii = 0; ii < winChips.length; ii++) {
            // Each chip is stacked a bit higher than the previous one and slides down into place while fading in.
            winChips[ii] = new ImageView(activity);
            winChips[ii].setImageDrawable(App.getGameThread().balanceChipDrawable);
            winChips[ii].measure(0,0);

            FrameLayout.LayoutParams chipLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            chipLayoutParams.setMargins(0, (int) (-ii * winChips[ii].getMeasuredHeight() * 0.1f), 0, 0);
            uiLayer.addView(winChips[ii], chipLayoutParams);
            uiLayer.requestLayout();
            int offset = (int) (TableLayout.screenWidth * 0.1f);
            // Each chip slides down from 10% of the screen width above its stacked spot over 500
            // ms, and sound 67 plays each time a chip starts.
            Animator upMoveAnimator = ObjectAnimator.ofPropertyValuesHolder(winChips[ii],  PropertyValuesHolder.ofFloat("translationY", -offset,0));
            upMoveAnimator.setInterpolator(new CubicEaseInOutInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
            upMoveAnimator.setDuration(1000 / 2);

            upMoveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    activity.getMusicPlayer().playSound(67);
                }
            });

            // Alpha is set to 0 right away, so the chips are hidden until their own fade-in runs.
            ObjectAnimator.ofPropertyValuesHolder(winChips[ii],
                    PropertyValuesHolder.ofFloat("alpha", 0.0f)).setDuration(0).start();

            Animator fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(winChips[ii],
                    PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
            );
            fadeInAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
            fadeInAnimator.setDuration(233);

            AnimatorSet moveUpAndFadeIn = new AnimatorSet();
            moveUpAndFadeIn.playTogether(fadeInAnimator, upMoveAnimator);
            animations.add(moveUpAndFadeIn);

            // A 66 ms timer whose listener tints the chip solid white with SRC_IN, plays sound 92,
            // and clears the tint at the end, giving a brief flash.
            Animator tapAnimator = ValueAnimator.ofFloat(0.0f,1.0f).setDuration(66);

            final int index = ii;
            tapAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    winChips[index].setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_IN);
                    activity.getMusicPlayer().playSound(92);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    winChips[index].setColorFilter(null);
                }
            });
            sparkAnimations.add(tapAnimator);
            // The exit moves each chip left by 44% of the screen width and up by 45% of the screen
            // height, shrinking it to 0.4 over 416 ms while it fades over 533 ms.
            Animator moveAndFade = ObjectAnimator.ofPropertyValuesHolder(winChips[ii],
                        PropertyValuesHolder.ofFloat("translationX", 0.0f,-TableLayout.screenWidth * 0.44f),
                        PropertyValuesHolder.ofFloat("translationY", 0.0f,-TableLayout.screenHeight * 0.45f));

            moveAndFade.setInterpolator(new CubicEaseInOutInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
            moveAndFade.setDuration(416);

            Animator scaleOut = ObjectAnimator.ofPropertyValuesHolder(winChips[ii],
                    PropertyValuesHolder.ofFloat("scaleX", 0.4f), PropertyValuesHolder.ofFloat("scaleY", 0.4f));
            scaleOut.setInterpolator(new CubicEaseInOutInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
            scaleOut.setDuration(416);

            Animator finishFade = ObjectAnimator.ofFloat(winChips[ii], "alpha", 1.0f, 0.0f);
            finishFade.setDuration(533);
            finishFade.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

            AnimatorSet finishAnimationThisChip = new AnimatorSet();
            finishAnimationThisChip.playTogether(moveAndFade, finishFade, scaleOut);
            finishAnimations.add(finishAnimationThisChip);

            // Chip ii starts at ii × 166 + 16 ms: 16, 182, 348, 514 and 680 ms. The last chip
            // settles at 1180 ms.
            moveUpAndFadeIn.setStartDelay(ii * 166 + 16);
        }
        sparkStart.playTogether(sparkAnimations);

        final View particleEffectView = new View(activity);

        // The particle area is 1.5 times the last chip's width and twice its height, centred in
        // uiLayer.
        FrameLayout.LayoutParams particleLayout = new FrameLayout.LayoutParams((int) (winChips[winChips.length - 1].getMeasuredWidth() * 1.5f),
                winChips[winChips.length - 1].getMeasuredHeight() * 2, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        uiLayer.addView(particleEffectView, particleLayout);

        final ParticleEmitter emitter = new ParticleEmitter(activity, 200, R.drawable.particle_pixel, 800L)
                .setAccelerationAndAngleRange(-0.0001f, 0.0001f, 0, 360)
                .setScaleRange(1.0f, 2.0f)
                .setRotationSpeedRange(100.0f, 200.0f)
                .setFadeOut(800L);

        AnimatorSet sparkAnimation = new AnimatorSet();
        levelUpAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The emitter runs only while the level-up light plays. The end listener stops it,
                // cancels it and then starts the win label.
                emitter.emit(particleEffectView, 0, 20);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                emitter.stopEmitting();
                emitter.cancel();

                final Animator createWinTextAnimation = GameTableController.createFloatingText(activity, new PointF(TableLayout.screenWidth * 0.5f, TableLayout.screenHeight * 0.5f), "+" + NumberFormatter.formatCount(winAmount) , Color.BLACK, Color.GREEN, 2 * TableLayout.floatingTextSizes[0],  TableLayout.floatingTextStrokeWidth, ThemeManager.titleFont, TableLayout.floatingTextRise);

                createWinTextAnimation.start();
            }
        });

        finish.playTogether(finishAnimations);

        sparkAnimation.playTogether(levelUpAnimation, sparkStart);
        // The flashes and the light start at 846 + 183 = 1029 ms, so the light, which lasts 1946
        // ms, ends at about 2975 ms. The exit starts at 846 + 1833 + 283 = 2962 ms and ends at
        // 3495 ms.
        sparkAnimation.setStartDelay(scaleDelay + 183L);
        finish.setStartDelay(scaleDelay + 1833L + 283L);

        animations.add(sparkAnimation);
        animations.add(finish);

        AnimatorSet winAnimation = new AnimatorSet();
        winAnimation.playTogether(animations);

        winAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // All five chips and the particle view are removed only when the whole set ends,
                // after the exit fade has finished.
                for (int ii = 0; ii < winChips.length; ii++) {
                    uiLayer.removeView(winChips[ii]);
                }
                uiLayer.removeView(particleEffectView);
            }
        });

        return winAnimation;
    }


}
