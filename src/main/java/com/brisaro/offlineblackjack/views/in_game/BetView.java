/*
 * Shows one seat's bet on the table: a chip stack with a shadow or glow beneath it, a yellow label
 * that counts up to the bet, and a bubble-shaped clear button. The view is anchored to the
 * bottom-right corner for position 0 and to the bottom-left otherwise. betAmount is the shared
 * state: setChips, animateAddChips and animateSetChips update it, and the entrance animator they
 * build reads it when it starts. The create and animate methods only return animators, and the
 * caller must start them. The exit animator ends by calling reset, which hides every part and
 * zeroes the amount and translations so the view can be reused.
 */
package com.brisaro.offlineblackjack.views.in_game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.model.ResultType;
import com.brisaro.offlineblackjack.views.WrapperForTheMYTextViewAnimation;

import unnamed.BackEaseInterpolator;
import unnamed.ChipCache;
import unnamed.CubicBezierInterpolator;

import static unnamed.ViewUtils.disableClipping;
import static unnamed.ViewUtils.enableClipping;
import static unnamed.TableLayout.cardSlotHeight;
import static unnamed.TableLayout.cardSlotWidth;
import static unnamed.TableLayout.screenWidth;
import static unnamed.ThemeManager.titleFont;
import static unnamed.GameTableController.addAtBottomLeft;
import static unnamed.GameTableController.addAtBottomRight;
import static unnamed.GameTableController.addAtTopLeft;

public class BetView extends FrameLayout {
    private final WrapperForTheMYTextViewAnimation textAnimator;
    int  textSize;
    /**
     * Linearly interpolates Long values for the label count-up, truncating the result, so at
     * fraction 0.5 between 0 and 250 it yields 125. It is declared raw, so evaluate casts its
     * arguments and expects Long values only.
     */
    public static TypeEvaluator<Long> longEvaluator = new TypeEvaluator() {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Long) startValue, (Long) endValue);
        }

        public Long interpolate(float t, Long v0, Long v1) {
            return (long) ((double) t * (v1 - v0) + v0);
        }
    };
    private final GameActivity activity;
    private View highlightView;
    private TextView betText;
    private ChipStack chipStack;
    private Button clearBtn;
    private long betAmount;
    private int position;

    public BetView(GameActivity activity, int position) {
        super(activity);

        this.position = position;
        this.activity = activity;

        chipStack = new ChipStack(activity);
        chipStack.setVisibility(View.INVISIBLE);

        betText = new TextView(activity);
        textAnimator = new WrapperForTheMYTextViewAnimation(betText);
        // The label size is 3.2% of the screen width in pixels, for example 34 px on a screen 1080
        // px wide.
        textSize = (int) (screenWidth*0.032f);
        betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        betText.setTypeface(titleFont);
        betText.setTextColor(Color.BLACK);
        betText.setGravity(Gravity.CENTER);
        betText.setSingleLine(true);
        betText.setBackgroundResource(R.drawable.yellow_round_rect_shape);

        highlightView = new View(activity);
        highlightView.setBackgroundDrawable(App.getGameThread().chipStackShadowDrawable);
        highlightView.setVisibility(View.INVISIBLE);

        clearBtn = new Button(activity);
        clearBtn.setSoundEffectsEnabled(false);
        clearBtn.setBackgroundDrawable(App.getGameThread().betBubbleDrawable);

        // Measuring now gives betText a measured height before it has a parent; the betViewTop
        // lines below depend on it and would see 0 without this call.
        betText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        highlightView.setAlpha(0.7f);

        float labelGap = screenWidth*0.01f;

        // Children are added in drawing order, so the clear button, added last, sits on top over
        // the bubble area. The highlight and stack get the bubble width as their horizontal
        // offset, and the label gets that width plus labelGap, mirrored between the two sides.
        if(position==0) {
            addAtBottomRight(highlightView, App.getGameThread().betBubbleDrawable.getIntrinsicWidth(),
                    screenWidth * 0.055f,
                    cardSlotWidth,
                    cardSlotHeight, 1.0f, this);
            addAtBottomRight(chipStack, App.getGameThread().betBubbleDrawable.getIntrinsicWidth(),
                    screenWidth * 0.075f,
                    cardSlotWidth,
                    cardSlotHeight, 1.0f, this);
            // Centres the label vertically on the bubble: with a bubble 80 px tall and a label 40
            // px tall, the top offset is 20.
            final int betViewTop = (int)(0.5f*(App.getGameThread().betBubbleDrawable.getIntrinsicHeight()-betText.getMeasuredHeight()));
            addAtBottomRight(betText, (int) ( labelGap + App.getGameThread().betBubbleDrawable.getIntrinsicWidth()),
                    betViewTop,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f, this);
            addAtBottomRight(clearBtn, 0, 0, App.getGameThread().betBubbleDrawable.getIntrinsicWidth(), App.getGameThread().betBubbleDrawable.getIntrinsicHeight(), 1.0f, this);
        }else{
            addAtBottomLeft(highlightView, App.getGameThread().betBubbleDrawable.getIntrinsicWidth(),
                    screenWidth*0.055f,
                    cardSlotWidth,
                    cardSlotHeight, 1.0f, this);
            addAtBottomLeft(chipStack, App.getGameThread().betBubbleDrawable.getIntrinsicWidth(),
                    screenWidth*0.075f,
                    cardSlotWidth,
                    cardSlotHeight, 1.0f, this);
            final int betViewTop = (int)(0.5f*(App.getGameThread().betBubbleDrawable.getIntrinsicHeight()-betText.getMeasuredHeight()));
            addAtBottomLeft(betText, (int) (labelGap + App.getGameThread().betBubbleDrawable.getIntrinsicWidth()),
                    betViewTop,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f, this);
            addAtBottomLeft(clearBtn, 0, 0, App.getGameThread().betBubbleDrawable.getIntrinsicWidth(), App.getGameThread().betBubbleDrawable.getIntrinsicHeight(), 1.0f, this);
        }

        // The label and clear button stay hidden until an entrance animator starts; GONE also
        // keeps them out of layout.
        clearBtn.setVisibility(View.GONE);
        betText.setVisibility(GONE);
    }

    /**
     * highlight and unhighlight only swap the background between the glow and shadow drawables;
     * visibility and alpha are left as they are.
     */
    public void highlight() {
        highlightView.setBackgroundDrawable(App.getGameThread().chipStackGlowDrawable);
    }

    public void unhighlight() {
        highlightView.setBackgroundDrawable(App.getGameThread().chipStackShadowDrawable);
    }

    public ChipStack getNormalStack() {
        return chipStack;
    }

    public Button getClearBtn() {
        return clearBtn;
    }

    public TextView getBetText() {
        return betText;
    }

    /**
     * Sets an amount without animation and leaves the label and clear button hidden until an
     * entrance animation shows them.
     */
    public void setChips(long betAmount, ChipCache chipCache) {
        this.betAmount = betAmount;
        clearBtn.setVisibility(View.GONE);
        betText.setVisibility(View.GONE);
        highlightView.setVisibility(View.VISIBLE);
        chipStack.setAmount(betAmount, chipCache);
    }

    /**
     * Builds the label's pop-in: from zero scale and alpha when the stack has no chips yet,
     * otherwise a short settle from 110% scale. On start it shows the label, and shows the clear
     * button only when showClear is true. It then counts the label to betAmount as read at that
     * moment, so callers must update betAmount before the animator starts. Clipping is enabled on
     * this view while it runs and disabled at the end.
     */
    private Animator createEntranceAnimator(final boolean showClear) {
        PropertyValuesHolder x,y, alpha;

        if(chipStack.getChildCount()==0) {
            x = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
            y = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
            alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        }else{
            x = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1);
            y = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1);
            alpha = PropertyValuesHolder.ofFloat("alpha", 1.1f, 1);
        }

        final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(betText, 
                x,
                y,
                alpha
        );
        anim.setInterpolator(new BackEaseInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        anim.setDuration(500);
        anim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator a) {
                betText.setVisibility(View.VISIBLE);
                if(showClear){
                    clearBtn.setVisibility(View.VISIBLE);
                }

                // With a single end value, ObjectAnimator takes the start from the wrapper's
                // current tv1Value, so the label counts on from what it showed, for example from
                // 100 up to 150 after adding 50.
                ObjectAnimator.ofObject(textAnimator,
                        "tv1Value",
                        longEvaluator, betAmount)
                        .setDuration(250)
                        .start();

                enableClipping(BetView.this);
            }

            public void onAnimationEnd(Animator animator) {
                disableClipping(BetView.this);
            }
        });
        return anim;
    }

    /**
     * Undoes the translation, alpha and hidden state left by the exit, result and chip-fly
     * animators, so a reused view enters fully visible.
     */
    private void resetState(){
        setAlpha(1);
        setVisibility(VISIBLE);
        chipStack.setVisibility(View.VISIBLE);
        chipStack.setTranslationX(0);
        chipStack.setTranslationY(0);
        highlightView.setTranslationX(0);
        highlightView.setTranslationY(0);
        highlightView.setAlpha(1);
        chipStack.setAlpha(1);
    }

    /**
     * Adds amount to the running total at once so the label counts up to the new sum. When the
     * animation ends, a stack already holding maxChips chips is rebuilt from the whole total, with
     * two sounds and a chip-fly effect. Otherwise a single chip worth amount is appended on top.
     */
    public Animator animateAddChips(final long amount, final ChipCache chipCache, final boolean showClear) {
        betAmount += amount;
        final Animator anim = createEntranceAnimator(showClear);
        anim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                resetState();
            }

            public void onAnimationEnd(Animator animation) {
                highlightView.setVisibility(View.VISIBLE);

                if (chipStack.getChildCount() == ChipStack.maxChips) {
                    activity.getMusicPlayer().playSound(70);
                    activity.getMusicPlayer().playSound(69);
                    final Animator overlayGrowAnimator = activity.getViewHolder().createChipFlyAnimation(chipStack,
                            0, 0, 1.5f, 400, 400);
                    overlayGrowAnimator.start();
                    chipStack.setAmount(betAmount, chipCache);
                } else {
                    chipStack.addChip(amount, chipCache);
                }
                // Layout is requested because ChipStack's measured height grows with its chip
                // count.
                chipStack.requestLayout();
                chipStack.invalidate();
            }
        });
        return anim;
    }

    /**
     * Replaces the total rather than adding to it, and rebuilds the stack from that total as soon
     * as the animation starts. hapticFeedback only decides whether a sound is played.
     */
    public Animator animateSetChips(final long amount, final ChipCache chipCache, final boolean showClear, final boolean hapticFeedback) {
        this.betAmount = amount;
        final Animator anim = createEntranceAnimator(showClear);
        anim.addListener(new AnimatorListenerAdapter() {

            public void onAnimationStart(Animator animation) {
                resetState();

                chipStack.setAmount(amount, chipCache);
                if (hapticFeedback) {
                    activity.getMusicPlayer().playSound(67);
                }
                highlightView.setVisibility(View.VISIBLE);
            }
        });
        return anim;
    }

    /**
     * Returns the view to its empty state: every part hidden, the total and label value zeroed,
     * and all chips removed. Translations are cleared because the exit and result animators move
     * the whole view.
     */
    public void reset() {
        betText.setVisibility(GONE);
        chipStack.setVisibility(View.INVISIBLE);
        clearBtn.setVisibility(GONE);
        highlightView.setVisibility(View.INVISIBLE);
        setVisibility(View.INVISIBLE);

        betAmount=0;
        setTranslationX(0);
        setTranslationY(0);

        textAnimator.setTv1Value(0l);

        chipStack.clearChips();
    }

    /**
     * Slides the whole view outward toward its own side (left for position 0, right otherwise) and
     * down, each by 10% of the screen width (108 px on a 1080 px screen), while fading out over
     * 166 ms. reset runs at the end, so the finished view is invisible and cleared.
     */
    public Animator createExitAnimator() {
        //smoothly exit at the same time fading
        PropertyValuesHolder fade = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        PropertyValuesHolder slideX = (position==0?
                PropertyValuesHolder.ofFloat("translationX", 0, -screenWidth*0.1f) :
                PropertyValuesHolder.ofFloat("translationX", 0, screenWidth*0.1f));
        PropertyValuesHolder slideY = PropertyValuesHolder.ofFloat("translationY", 0, screenWidth*0.1f);

        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, slideX, slideY);
        final ObjectAnimator alphaA = ObjectAnimator.ofPropertyValuesHolder(this, fade);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, alphaA);
        set.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        set.setDuration(166);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reset();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                activity.getMusicPlayer().playSound(76);
            }
        });

        return set;
    }

    /**
     * Creates a temporary chip in the UI layer at the stack's spot, which is this view's position
     * plus the stack's offset inside it, and drops it in. The translationY keyframes start 8% of
     * the screen width above, come down to rest, rise 1% and settle, for example -86, 0, -10, 0 on
     * a 1080 px screen. The chip is removed from the UI layer when its animation ends, and the
     * duration set on the returned set applies to all of its animators.
     */
    public Animator createChipFlyAnimator(long amount, final ChipCache chipCache, long duration) {
        final ChipButtonView chipFlyView = new ChipButtonView(activity);
        chipFlyView.setImageDrawable(chipCache.getChipDrawable(amount));
        chipFlyView.setVisibility(INVISIBLE);

        addAtTopLeft(chipFlyView,
                (int) this.getX() + chipStack.getLeft(),
                this.getY() + chipStack.getTop(),
                cardSlotWidth,
                cardSlotHeight,
                activity.getViewHolder().uiLayer);

        final PropertyValuesHolder slideX = PropertyValuesHolder.ofFloat("translationX", 0);
        final PropertyValuesHolder drop = PropertyValuesHolder.ofFloat("translationY", -(int)(screenWidth*0.08),0, -(int)(screenWidth*0.01), 0);
        final PropertyValuesHolder highlightAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        final Animator highlightViewAnimator = ObjectAnimator.ofPropertyValuesHolder(highlightView, highlightAlpha);
        highlightViewAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                highlightView.setVisibility(View.VISIBLE);
                highlightView.setAlpha(0.0f);
            }
        });

        final Animator anim = ObjectAnimator.ofPropertyValuesHolder(chipFlyView, slideX, drop);
        anim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                chipFlyView.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {
                activity.getViewHolder().uiLayer.removeView(chipFlyView);
            }

        });

        AnimatorSet set = new AnimatorSet();

        if (!chipStack.isShown()) {
            //do not show the stack because the bet is empty
            //show empty with highlight
            set.playTogether(anim, highlightViewAnimator);
        }else{
            set.play(anim);
        }

        set.setDuration(duration);

        return set;
    }

    /**
     * Moves the view from its current vertical translation to y while fading out. Wins, blackjack,
     * ties and insurance wins move it down by 10% of the screen width; losses, insurance losses
     * and busts move it up by the same amount; any other ResultType only fades in place.
     */
    public Animator createResultAnimator(ResultType type, long duration) {
        //return an animator for this view based on the result

        int y=0;

        if (type == ResultType.NORMAL_WIN || type == ResultType.BJ
                || type == ResultType.TIE || type == ResultType.INS_WIN) {
            //flying down to get out
            y = (int) (screenWidth*0.1f);
        } else if (type == ResultType.INS_LOSE || type == ResultType.NORMAL_LOSE
                || type == ResultType.BUST) {
            y = (int)(-screenWidth*0.1f);
        }

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("translationX", 0),
                PropertyValuesHolder.ofFloat("translationY", y),
                PropertyValuesHolder.ofFloat("alpha", 1, 0)
        );

        anim.setDuration(duration);
        anim.setInterpolator(new CubicBezierInterpolator(1,0,1, EaseInterpolator.InterpolatorType.EASE_OUT));

        return anim;
    }
}
