/*
 * Builds and animates one seat at the blackjack table: a rotated seat container, a score label, a
 * highlight overlay, a lock icon, an insurance bet view and a list of HandView hands. The
 * constructor mirrors every offset by seat index (0 or 1), works out three card anchor points and
 * three bet positions, and creates the first hand at index 0. Most public methods return unstarted
 * Animator objects for the caller to chain or start, though a few start effects themselves, such
 * as the highlight pulse loop and placeHand chips. Split play inserts hands, tracks the current
 * one through activeIndex and hands out card anchors through pointIndex; reset() goes back to one
 * hand and restores both counters.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Player;
import com.brisaro.offlineblackjack.model.Result;
import com.brisaro.offlineblackjack.model.ResultType;
import com.brisaro.offlineblackjack.model.Score;
import com.brisaro.offlineblackjack.views.in_game.BetView;

import java.util.ArrayList;
import java.util.List;

public class SeatController
{
    // Fields.
    public static int cardSpacingX;
    /**
     * Both fields are static, so each SeatController constructor overwrites them for every seat.
     * cardSpacingX is the vertical step between cardPoints; cardSpacingY is the vertical shift
     * applied in moveInactiveHands, insertSplitHand and moveHandsToCenter.
     */
    public static int cardSpacingY;

    // Members.
    private Point[] cardPoints = new Point[3];
    /**
     * Three chip positions, indexed by hand index when bets are placed. Hand indexes above 2 have
     * no entry here.
     */
    private PointF[] betPositions;
    /**
     * Counts down from 2 each time animateHandClear or removeHand anchors a hand, so it can serve
     * at most three anchors (cardPoints[2], [1], [0]) before reset() sets it back to 2.
     */
    private int pointIndex = 2;
    /**
     * Hand 0 always exists: the constructor adds it, and reset() removes every other hand.
     */
    private ArrayList<HandView> hands = new ArrayList<HandView>();
    private GameActivity activity;
    /**
     * Index into hands read by getActiveHand(). Inserting a hand at or before this index changes
     * which hand it names.
     */
    private int activeIndex;
    private TextView scoreLabel;
    /**
     * Receives the click listener from setContainerClickListener; it sits inside the rotated seat
     * view.
     */
    private View container, highlight;
    private final PointF seatPosition;
    private final float rotation;
    /**
     * These holders are shared by every bet animation built in this seat, and each creates a fresh
     * ObjectAnimator around them.
     */
    private final PropertyValuesHolder fadeIn, fadeOut;
    /**
     * Slide-in holders go from an offset to 0, and slide-out holders go from 0 to an offset. Both
     * the X and Y offsets are chosen by seat side in the constructor.
     */
    private final PropertyValuesHolder slideInX, slideOutX;
    private final PropertyValuesHolder slideInY, slideOutY;
    private int position;
    /**
     * Extra bet view created by animateNewBet for an insurance payout. animateResultChips uses it
     * only while it is non-null, and reset() removes it and clears it.
     */
    private BetView pendingBet;
    /**
     * Public insurance stack, added once to the chips layer and reused across rounds. reset()
     * restores its translation and alpha.
     */
    public final BetView insuranceBet;

    /**
     * Set by showLock and cleared at the start of hideLock. It decides whether animateHighlight
     * bounces the lock icon.
     */
    private boolean locked;
    private ImageView lockIcon;

    /**
     * Kept so reset() can attach it again to hand 0's clear button after setupViews rebuilds that
     * hand's views.
     */
    private View.OnClickListener clearClickListener;

    /**
     * Non-null only while a pulse loop started by startHighlightPulse is alive. stopHighlightPulse
     * sets it back to null.
     */
    private AnimatorSet blinkAnimator;

    /**
     * Creates a seat controller for one side of the table.
     *
     * @param activity – parent activity.
     * @param position – seat index (0/1).
     * @param seatPosition – seat position in screen coordinates.
     * @param rotation – rotation angle in radians for the seat container.
     */
    public SeatController(GameActivity activity, int position, PointF seatPosition, final float rotation)
    {
        this.position = position;
        this.activity = activity;
        this.rotation = rotation;
        this.seatPosition = seatPosition;

        // Spacing used when laying out split hands.
        cardSpacingX = (int) (TableLayout.cardViewHeight * 0.38f);
        // Both spacings are 38% of a card dimension. For example, a cardViewHeight of 200 gives
        // cardSpacingX = (int) 76.0 = 76.
        cardSpacingY = (int) (TableLayout.cardBackHeight * 0.38f);

        // Seat container with rotated view area.
        final FrameLayout seatView = new FrameLayout(activity);

        // Rotation arrives in radians, but View.setRotation takes degrees. For example, Math.PI /
        // 2 becomes 90 degrees.
        seatView.setRotation((float) Math.toDegrees(rotation));

        // Hand container view under the seat.
        container = new View(activity);

        // Card anchor points for this seat.
        int x, y = (int)(seatPosition.y - (TableLayout.handSpacing * 0.85f));

        // Seat 0 is laid out from the right edge with addAtTopRight, and seat 1 from the left with
        // addAtTopLeft. Each offset below is the mirror of the other seat's.
        if(position == 0)
        {
            // Bet slide offsets mirrored for this seat side.
            slideInX = PropertyValuesHolder.ofFloat("translationX", -TableLayout.betSlideInDistance, 0);
            // Bets enter from above on both sides, while the horizontal entry direction flips by
            // seat: seat 0 comes from the negative side and seat 1 from the positive side.
            slideInY = PropertyValuesHolder.ofFloat("translationY", -TableLayout.betSlideInDistance, 0);

            slideOutX = PropertyValuesHolder.ofFloat("translationX", 0, -TableLayout.betSlideOutDistance);
            slideOutY = PropertyValuesHolder.ofFloat("translationY", 0, -TableLayout.betSlideOutDistance);

            // The right-anchored x is a distance from the right edge, screenWidth -
            // (seatPosition.x + chipSpacing / 2), so the view's right side lands half a chip
            // spacing right of the seat point.
            GameTableController.addAtTopRight(seatView, TableLayout.screenWidth - (seatPosition.x + TableLayout.chipSpacing * 0.5f), (int)(seatPosition.y - (TableLayout.handSpacing * 0.5f)), -2, -2, 1.0f, activity.getViewHolder().backgroundLayer);

            // Card anchor x for seat 0 is half a chip spacing right of the seat point, pulled back
            // by 0.7 of a card width. Seat 1 below uses the opposite signs.
            x = (int)(seatPosition.x + TableLayout.chipSpacing * 0.5f - TableLayout.cardViewWidth * 0.7d);
            GameTableController.addAtTopRight(container, 0, 0, TableLayout.chipSpacing, TableLayout.handSpacing, 1.0f, seatView);
        }
        else
        {
            slideInX = PropertyValuesHolder.ofFloat("translationX", TableLayout.betSlideInDistance, 0);
            slideInY = PropertyValuesHolder.ofFloat("translationY", -TableLayout.betSlideInDistance, 0);

            slideOutX = PropertyValuesHolder.ofFloat("translationX", 0, TableLayout.betSlideOutDistance);
            slideOutY = PropertyValuesHolder.ofFloat("translationY", 0, -TableLayout.betSlideOutDistance);

            x = (int)(seatPosition.x - TableLayout.chipSpacing * 0.5f + TableLayout.cardViewWidth * 0.7d);
            // The seat view here gets an explicit height of handSpacing plus 1.2 times
            // scoreTextSize, which leaves room for the score label added at handSpacing below its
            // top edge.
            GameTableController.addAtTopLeft(seatView, (int)(seatPosition.x - TableLayout.chipSpacing * 0.5f), (int)(seatPosition.y - (TableLayout.handSpacing * 0.5f)), -2, TableLayout.handSpacing + TableLayout.scoreTextSize * 1.2f, activity.getViewHolder().backgroundLayer);
            GameTableController.addAtTopLeft(container, 0, 0, TableLayout.chipSpacing, TableLayout.handSpacing, seatView);
        }

        // Bet slide/fade animation values.
        fadeIn = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        fadeOut = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);

        // Populate all possible split points.
        cardPoints = new Point[3];
        // The three anchors share x and climb upward in steps of cardSpacingX. With y = 500 and
        // cardSpacingX = 76 they sit at y 500, 424 and 348.
        cardPoints[0] = new Point(x, y);
        cardPoints[1] = new Point(x, y - cardSpacingX);
        cardPoints[2] = new Point(x, y - cardSpacingX * 2);

        // Chip display positions in screen coordinates.
        float chipY, chipX;

        // chipY is screenHeight minus the seat's y, the bubble height and a quarter hand spacing,
        // a value mirrored about the screen height.
        chipY = (TableLayout.screenHeight - (seatPosition.y + App.getGameThread().betBubbleDrawable.getIntrinsicHeight() + TableLayout.handSpacing * 0.25f));

        // For seat 0, chipX is subtracted from screenWidth, the same mirrored form the seat-0
        // views above use with addAtTopRight.
        if(position == 1)
            chipX = (int)(seatPosition.x - TableLayout.cardSlotWidth * 0.5f - App.getGameThread().betBubbleDrawable.getIntrinsicWidth());
        else
            chipX = TableLayout.screenWidth - (seatPosition.x + TableLayout.cardSlotWidth * 0.5f + App.getGameThread().betBubbleDrawable.getIntrinsicWidth());

        // Create three stacked chip positions with slight spread.
        float chipSpacing = TableLayout.cardSlotWidth + TableLayout.screenWidth * 0.015f;
        betPositions = new PointF[3];
        betPositions[0] = new PointF(chipX, chipY);
        // Position 1 sits right and up, and position 2 sits left and down, mirrored around
        // position 0. With chipSpacing 100 and cardSlotHeight 100, position 1 is about (chipX +
        // 94, chipY - 34) and position 2 about (chipX - 94, chipY + 34).
        betPositions[1] = new PointF(chipX + (float) Math.cos(Math.toRadians(20)) * chipSpacing, chipY - (float) Math.sin(Math.toRadians(20)) * TableLayout.cardSlotHeight);
        betPositions[2] = new PointF(chipX - (float) Math.cos(Math.toRadians(20)) * chipSpacing, chipY + (float) Math.sin(Math.toRadians(20)) * TableLayout.cardSlotHeight);

        // Create the initial hand.
        HandView hand = new HandView(position, this.activity);

        // Anchor and position the hand.
        hand.anchorAt(cardPoints[0]);
        // The first hand takes anchor 0 and bet slot 0, which are the same slots reset() gives
        // hand 0 again.
        hand.placeBet(betPositions[0]);

        activeIndex = 0;

        hands.add(hand);

        // Setup score/status label for the seat.
        scoreLabel = new TextView(activity);
        scoreLabel.setTextColor(Color.WHITE);
        scoreLabel.setVisibility(View.INVISIBLE);
        scoreLabel.setGravity(Gravity.CENTER);
        scoreLabel.setTypeface(ThemeManager.titleFont);
        // The resting alpha of 0.6 is also the start and end value of the flash in
        // animateHighlight.
        scoreLabel.setAlpha(0.6f);
        scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, TableLayout.scoreTextSize);
        // The label is a child of the rotated seat view, so it turns with the seat.
        GameTableController.addAtTopEdge(scoreLabel, 0, TableLayout.handSpacing, -2, -2, 1.0f, seatView);

        // Create the highlight overlay for active seat.
        createHighlight();

        // Bet display view for the seat.
        Point betPoint = new Point();

        // Stays invisible until a caller shows it. reset() clears its chips but does not change
        // its visibility.
        insuranceBet = new BetView(activity, position);

        insuranceBet.setVisibility(View.INVISIBLE);

        // The horizontal gap is 2% of the screen width; for example, a 1920-pixel-wide screen
        // gives 38 pixels.
        int offset = (int)(TableLayout.screenWidth * 0.02f);

        if(position == 0)
        {
            // For seat 0 this x is a distance from the right edge (screenWidth - seatPosition.x)
            // plus the offset, matching the addAtTopRight call below.
            betPoint.x = (int)(TableLayout.screenWidth - seatPosition.x) + offset;
            // The vertical position sits half the table drawable's height above the seat, adjusted
            // down by half a hand spacing and up by one card slot. Both seat sides use the same
            // formula.
            betPoint.y = (int)(seatPosition.y - (App.getGameThread().tableDrawable.getIntrinsicHeight() * 0.5f - TableLayout.handSpacing * 0.5f + TableLayout.cardSlotHeight));
            GameTableController.addAtTopRight(insuranceBet, betPoint.x, betPoint.y, -2, -2, 1.0f, activity.getViewHolder().chipsLayer);
        }
        else
        {
            betPoint.x = (int)seatPosition.x + offset;
            betPoint.y = (int)(seatPosition.y - (App.getGameThread().tableDrawable.getIntrinsicHeight() * 0.5f - TableLayout.handSpacing * 0.5f + TableLayout.cardSlotHeight));
            GameTableController.addAtTopLeft(insuranceBet, betPoint.x, betPoint.y, -2, -2, activity.getViewHolder().chipsLayer);
        }
    }

    public View getContainer()
    {
        return container;
    }

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Any earlier lock icon is removed from the background layer first, so repeated calls leave a
     * single icon in the layer.
     */
    public void showLock()
    {
        locked = true;
        activity.getViewHolder().backgroundLayer.removeView(lockIcon);

        lockIcon = new ImageView(activity);
        lockIcon.setVisibility(View.VISIBLE);
        lockIcon.setImageDrawable(App.gameThread.imageLoader.getThemeDrawable("seat_lock", 0.14f));
        // Measures with unspecified specs (0, 0) before the view is added; the placement below
        // reads the drawable's intrinsic size.
        lockIcon.measure(0, 0);

        // The icon is mirrored horizontally. animateHighlight bounces it between -1.0 and -1.2 on
        // X so the mirror is kept.
        lockIcon.setScaleX(-1.0f);

        // The icon is placed 40% of its width left of the seat point and 70% of its height above
        // it.
        GameTableController.addAtTopLeft(lockIcon, seatPosition.x - lockIcon.getDrawable().getIntrinsicWidth() * 0.4f, seatPosition.y - lockIcon.getDrawable().getIntrinsicHeight() * 0.7f, -2, -2, activity.getViewHolder().backgroundLayer);
    }

    public void hideLock()
    {
        if(lockIcon != null)
        {
            // The flag clears as soon as the fade starts, so isLocked() and animateHighlight treat
            // the seat as unlocked during the 250 ms fade.
            locked = false;
            // Captured because showLock can replace lockIcon before the fade ends, and the end
            // callback must remove the icon that faded.
            final ImageView fadingIcon = lockIcon;

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(lockIcon, "alpha", 1.0f, 0.0f);
            alpha.setDuration(250);
            alpha.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

            // The level-up effect is centred on the icon (its x/y plus half its width/height) and
            // runs for the same 250 ms as the fade, together with it.
            animatorSet.playTogether(activity.getViewHolder().createLevelUpAnimation(new PointF(lockIcon.getX() + lockIcon.getWidth() * 0.5f, lockIcon.getY() + lockIcon.getHeight() * 0.5f), 250, 51), alpha);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A lock shown again during the fade keeps its new icon.
                    activity.getViewHolder().backgroundLayer.removeView(fadingIcon);
                    if(lockIcon == fadingIcon)
                    {
                        lockIcon = null;
                    }
                }
            });

            animatorSet.start();
        }
    }

    /**
     * Returns the currently active hand.
     *
     * @return the active HandView.
     */
    public HandView getActiveHand()
    {
        return getHand(activeIndex);
    }

    /**
     * There is no range check here. getActiveHand() fails with an index error if index is outside
     * 0 to hands.size() - 1.
     */
    public void setActiveIndex(int index)
    {
        activeIndex = index;
    }

    /**
     * Shows the active hand's score, zoomed beside the centred hand, with its bust flag.
     */
    public Animator animateScore(Score score, boolean bust, long duration)
    {
        // Delegates with the flags in the order HandView.animateScore takes them: true, false,
        // then the bust value.
        return getActiveHand().animateScore(score, true, false, bust, duration);
    }

    public TextView getScoreLabel()
    {
        return scoreLabel;
    }

    /**
     * Creates the seat highlight overlay.
     */
    public void createHighlight()
    {
        // Create and configure the highlight view.
        highlight = new View(activity);
        // The highlight starts fully transparent and only becomes visible through
        // startHighlightPulse.
        highlight.setBackgroundDrawable(App.gameThread.seatHighlightDrawable);
        highlight.setAlpha(0.0f);

        // Attach to the seats container based on seat side.
        FrameLayout table = (FrameLayout)activity.findViewById(R.id.seats);

        if(position == 0)
        {
            highlight.setScaleX(1.0f);
            GameTableController.addAtBottomRight(highlight, 0, 0, App.gameThread.seatHighlightDrawable.getIntrinsicWidth(), App.gameThread.seatHighlightDrawable.getIntrinsicHeight(), 1.0f, table);
        }
        else
        {
            // Seat 1 mirrors the highlight drawable horizontally and anchors it bottom-left, while
            // seat 0 keeps it unflipped at bottom-right.
            highlight.setScaleX(-1.0f);
            GameTableController.addAtBottomLeft(highlight, 0, 0, App.gameThread.seatHighlightDrawable.getIntrinsicWidth(), App.gameThread.seatHighlightDrawable.getIntrinsicHeight(), 1.0f, table);
        }
    }

    /**
     * Creates an animation to display the score text for this seat.
     */
    public Animator animateLabel(final String text, long duration)
    {
        // A label that is already shown is not replayed, and its text stays unchanged. The caller
        // gets a placeholder animator so it can still chain the result.
        if(scoreLabel.getVisibility() == View.VISIBLE)
        {
            return ValueAnimator.ofFloat(0.0f);
        }
        else
        {
            scoreLabel.setText(text);

            // Start offset by one chip spacing depending on seat side.
            float startX = position == 0 ? TableLayout.chipSpacing : -TableLayout.chipSpacing;

            // Build label slide animator and configure easing/duration.
            ObjectAnimator labelAnimator = ObjectAnimator.ofFloat(scoreLabel, "translationX", startX, 0.0f);

            labelAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility switches on at start rather than now, so a label animator that is
                    // built but queued stays hidden until its turn.
                    scoreLabel.setVisibility(View.VISIBLE);
                }
            });

            labelAnimator.setDuration(duration);
            labelAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

            return labelAnimator;
        }
    }

    /**
     * Creates an animation that bounces and flashes the locked seat indicator.
     */
    public Animator animateHighlight()
    {
        // Bounce the lock icon when the seat is locked.
        if(isLocked())
        {
            // The lock branch reads lockIcon, which showLock creates whenever it sets locked.
            ObjectAnimator lockAnimatorScale;

            lockAnimatorScale = ObjectAnimator.ofPropertyValuesHolder(lockIcon, PropertyValuesHolder.ofFloat("scaleX", -1.0f, -1.2f, -1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f));
            lockAnimatorScale.setDuration(333);
            lockAnimatorScale.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

            // Flash the label alpha to draw attention to the seat state.
            ObjectAnimator labelAnimatorAlpha = ObjectAnimator.ofFloat(scoreLabel, "alpha", 0.6f, 0.0f, 0.6f);
            labelAnimatorAlpha.setDuration(350);
            // A repeat count of 2 gives three 350 ms flashes, about 1050 ms in total, against the
            // 333 ms lock bounce.
            labelAnimatorAlpha.setRepeatCount(2);
            labelAnimatorAlpha.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));

            AnimatorSet playAnimatorSet = new AnimatorSet();
            playAnimatorSet.playTogether(lockAnimatorScale, labelAnimatorAlpha);

            return playAnimatorSet;
        }
        else
        {
            // An unlocked seat gets a placeholder, so callers can add the result to a set without
            // checking the lock.
            return ValueAnimator.ofFloat(0.0f);
        }
    }

    /**
     * Creates an animation that shifts inactive hands up for split setup.
     */
    private Animator moveInactiveHands(long duration)
    {
        List<Animator> animators = new ArrayList<Animator>();

        // Move all scaled hands except the active hand.
        for(int i = 0; i < hands.size(); i++)
        {
            HandView hand = hands.get(i);

            // Only hands already scaled down for split play move, and the active hand stays put so
            // that insertSplitHand can reflow it separately.
            if(hand.isScaled() && i != activeIndex)
            {
                PointF position = hand.getArcEnd();
                // Each inactive hand rises cardSpacingY above its arc end. moveHandsToCenter later
                // moves hands down by the same amount.
                position.y = position.y - cardSpacingY;

                Animator handTo = hand.animateTo(duration, position);
                animators.add(handTo);
            }
        }

        // Start the moves together to keep split setup timing consistent.
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A zero duration means an instant rearrangement, so the sound is skipped.
                if(duration > 0)
                    activity.getMusicPlayer().playSound(60);
            }
        });
        set.playTogether(animators);

        return set;
    }

    /**
     * Adds a new hand to the seat.
     */
    public HandView addHand()
    {
        // The new hand is appended without an anchor point or bet position. Callers must place it,
        // for example with placeHand.
        HandView hand = new HandView(position, activity);
        hands.add(hand);
        return hand;
    }

    /**
     * Creates a split animation for the current active hand.
     * Deals new cards, moves hands into position, and reflows the active hand.
     */
    public Animator insertSplitHand(final Score result, Card activeCard, Card newCard, int settleIndex, long duration, long bet, ChipCache chipCache)
    {
        // Move existing hands toward the new split positions.
        Animator moveInactiveHands = moveInactiveHands(duration);

        // Create a new hand and insert it into the hand list.
        final HandView hand = new HandView(position, activity);

        // The new hand is inserted at settleIndex. The active hand is then read back through
        // activeIndex, so the insert position decides which hand getActiveHand() returns below.
        hands.add(settleIndex, hand);

        // Place the new hand's bet at the next chip position.
        hand.placeBet(betPositions[hands.size() - 1]);

        // Determine where the new hand will end up after splitting.
        PointF position;
        // splitCards is built before the new hand's target is read, and the target is the new
        // hand's arc end moved up by cardSpacingY.
        Animator splitCards = getActiveHand().splitCards(hand, duration);

        position = hand.getArcEnd();
        position.y = position.y - cardSpacingY;

        // Center the hand horizontally for the split arrangement.
        position.x = TableLayout.screenWidth * 0.5f;

        Animator dealCard1 = getActiveHand().dealCard(activeCard, false, true, duration);
        Animator dealCard2 = hand.dealCard(newCard, false, true, duration);

        // On the first split (exactly two hands), the active hand's new card waits 700 ms after
        // the split step ends.
        if(hands.size() == 2)
            dealCard1.setStartDelay(700);
        Animator handTo = hand.animateTo(duration, position);
        Animator handToActive = getActiveHand().animateReflow(duration);

        AnimatorSet fadeAndSplit = new AnimatorSet();
        // The new hand's chips appear, the active score fades out and the cards split, all in one
        // step.
        fadeAndSplit.playTogether(hand.getBetView().animateSetChips(bet, chipCache, false, true), getActiveHand().animateScoreFadeOut(200), splitCards);

        AnimatorSet reflowSet = new AnimatorSet();
        reflowSet.playTogether(moveInactiveHands, handTo, handToActive);

        AnimatorSet animatorSet = new AnimatorSet();
        // Order of play: split, then the active hand's card, then the new hand's card, then the
        // rearrangement of every hand at once.
        animatorSet.playSequentially(fadeAndSplit, dealCard1, dealCard2, reflowSet);

        splitCards.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Raising the new hand first and the active hand second leaves the active hand's
                // cards on top.
                hand.bringAllToFront();
                getActiveHand().bringAllToFront();
            }
        });

        handToActive.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The refreshed score is started here, outside the returned set, so it is not part
                // of animatorSet's duration.
                getActiveHand().animateScore(result, false, false, false, 200).start();
            }
        });

        return animatorSet;
    }

    /**
     * Returns the hand at the provided index.
     */
    public HandView getHand(int i)
    {
        return hands.get(i);
    }

    /**
     * Resets the seat to its initial state and clears extra hands.
     */
    public void reset()
    {
        // Every hand is released first, then all but the first are dropped from the end. For
        // example, 3 hands become 1 after two removals.
        activeIndex = 0;

        int count = hands.size();

        for(HandView hand : hands)
            hand.release();

        // count is read before the loop because hands.size() shrinks on each removal.
        for(int i = 0; i < count - 1; i++)
            hands.remove(hands.size() - 1);

        pointIndex = 2;

        insuranceBet.reset();

        // Removes the insurance payout view from the chips layer; pendingBet is set back to null
        // below.
        activity.getViewHolder().chipsLayer.removeView(pendingBet);

        insuranceBet.setTranslationX(0);
        insuranceBet.setTranslationY(0);
        insuranceBet.setAlpha(1.0f);

        pendingBet = null;

        // Hand 0 is rebuilt and put back on the anchor and bet slot the constructor gave it.
        hands.get(0).setupViews();
        hands.get(0).anchorAt(cardPoints[0]);
        hands.get(0).placeBet(betPositions[0]);

        // setupViews rebuilds hand 0's views, so the clear listener is attached again here.
        hands.get(0).getBetView().getClearBtn().setOnClickListener(clearClickListener);
    }

    /**
     * Brings all hands to the front in order.
     */
    public void settleHands()
    {
        // Hands are raised from first to last, so the last hand in the list is raised last.
        for(int i = 0; i < hands.size(); i++)
            hands.get(i).bringAllToFront();
    }

    /**
     * Brings all hands to the front in reverse order.
     */
    public void settleHandsReversed()
    {
        // Reverse pass: hand 0 is raised last.
        for(int i = hands.size() - 1; i >= 0; i--)
        hands.get(i).bringAllToFront();
    }

    /**
     * Creates an animation to animate bet chips for the seat.
     */
    public Animator animateBetChips(long amount, ChipCache chipCache)
    {
        // Sets the insurance stack rather than adding to it, with the same flags as placeHand's
        // chips except haptic feedback, which is on here.
        return insuranceBet.animateSetChips(amount, chipCache, false, true);
    }

    /**
     * Animates the total stacked bet chips for the first hand.
     */
    public Animator animateFirstHandChips(long amount, ChipCache chipCache, boolean showClear)
    {
        // This overload adds amount to hand 0's current stack. The four-argument overload below
        // replaces the stack instead.
        return getHand(0).getBetView().animateAddChips(amount, chipCache, showClear);
    }

    public Animator animateFirstHandChips(long amount, ChipCache chipCache, boolean showClear, boolean hapticFeedback)
    {
        return getHand(0).getBetView().animateSetChips(amount, chipCache, showClear, hapticFeedback);
    }

    /**
     * Hides the clear button for the first hand.
     */
    public void hideClearButton()
    {
        // Uses View.GONE, so the button also gives up its layout space.
        getHand(0).getBetView().getClearBtn().setVisibility(View.GONE);
    }

    /**
     * Sets a click listener on the seat container.
     */
    public void setContainerClickListener(View.OnClickListener clickListener)
    {
        container.setOnClickListener(clickListener);
    }

    public void setClearClickListener(View.OnClickListener clickListener)
    {
        clearClickListener = clickListener;

        // Storing the listener and attaching it now keeps hand 0's current button and the one
        // rebuilt by reset() consistent.
        getHand(0).getBetView().getClearBtn().setOnClickListener(clearClickListener);
    }

    /**
     * Creates a chip animator for the first hand's bet stack.
     */
    public Animator animateFirstHandChipsCount(long amount, ChipCache chipCache, int duration)
    {
        return getHand(0).getBetView().createChipFlyAnimator(amount, chipCache, duration);
    }

    public Animator animateFirstHandClear()
    {
        return getHand(0).getBetView().createExitAnimator();
    }

    /**
     * Starts a repeating blink animation on the background highlight view.
     */
    public Animator startHighlightPulse(long duration)
    {
        // Prevent starting duplicate animations.
        if(blinkAnimator == null || !blinkAnimator.isRunning())
        {
            blinkAnimator = new AnimatorSet();

            ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(highlight, "alpha", 1.0f, 0.4f);
            dimAnimator.setDuration(duration);
            dimAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_IN_OUT));

            final ObjectAnimator brightenAnimator = ObjectAnimator.ofFloat(highlight, "alpha", 0.4f, 1.0f);
            brightenAnimator.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_IN_OUT));
            brightenAnimator.setDuration(duration);

            final ValueAnimator pauseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            pauseAnimator.setDuration(duration);

            // The highlight is made visible before the loop starts; its alpha then moves between
            // 1.0 and 0.4.
            highlight.setVisibility(View.VISIBLE);

            blinkAnimator = new AnimatorSet();
            // One cycle is dim, brighten, then a pause, each lasting duration. For example,
            // duration 400 gives a 1200 ms cycle. The end callback restarts the set, so it loops
            // until stopHighlightPulse removes this listener.
            blinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if(blinkAnimator != null)
                    {
                        dimAnimator.cancel();
                        brightenAnimator.cancel();
                        pauseAnimator.cancel();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(blinkAnimator != null)
                    blinkAnimator.start();
                }
            });
            blinkAnimator.playSequentially(dimAnimator, brightenAnimator, pauseAnimator);
            blinkAnimator.start();

        }
        // The loop runs on its own, so the returned placeholder does not track it.
        return ValueAnimator.ofFloat(0.0f);
    }

    /**
     * Stops and hides the blink animation for the highlight view.
     */
    public Animator stopHighlightPulse()
    {
        if(blinkAnimator != null)
        {
            // Listeners are removed before cancelling so the end callback does not start the loop
            // again.
            blinkAnimator.removeAllListeners();
            blinkAnimator.cancel();
            blinkAnimator.end();

            if(highlight != null)
            {
                highlight.setVisibility(View.INVISIBLE);
            }

            blinkAnimator = null;
        }

        return ValueAnimator.ofFloat(0.0f);
    }

    public Animator hideLabel()
    {
        scoreLabel.setVisibility(View.GONE);
        return ValueAnimator.ofFloat(0.0f);
    }

    /**
     * Creates result animations for a specific hand including bet cleanup.
     */
    public Animator animateResult(int index, Result result, long duration)
    {
        // Bet results play one after another, followed by the hand fade and the card collection.
        AnimatorSet set = new AnimatorSet();

        // A hand with a second bet view (set by animateBetForHand) shows a result on both stacks.
        if(getHand(index).getSplitBetView() != null)
        {
            set.playSequentially(getHand(index).getBetView().createResultAnimator(result.getType(), duration), getHand(index).getSplitBetView().createResultAnimator(result.getType(), duration), getHand(index).animateFade(duration), getHand(index).animateCollect(duration));
        }
        else
        {
            set.playSequentially(getHand(index).getBetView().createResultAnimator(result.getType(), duration), getHand(index).animateFade(duration), getHand(index).animateCollect(duration));
        }
        return set;
    }

    /**
     * Creates the result animations and effects for a player hand.
     */
    public Animator animatePlayerResult(final int index, Player currentPlayer, final HandInfo handInfo, ChipCache chipCache)
    {
        // Pull the hand's result and bet for the settlement.
        Result result = currentPlayer.getNormalResult(index);
        ResultType type = result.getType();
        final long bet = currentPlayer.getHand(index).getBet();
        final int resultIndex = currentPlayer.getNormalResult(index).getIndex();
        final ResultType resultType = handInfo.getResult();
        // multiResult holds only for the last split result (index equal to the split total, not 0)
        // while handInfo has no result of its own. For example, with 2 splits and resultIndex 2
        // the win row plays instead of the voice.
        final boolean multiResult = resultType == ResultType.EMPTY && resultIndex == handInfo.getTotalSplits() && resultIndex != 0;
        final boolean showWinResult = resultType == ResultType.EMPTY && resultIndex != 0;
        // The win or lose voice is skipped when insurance already paid out.
        final boolean playVoice = resultType == ResultType.EMPTY && currentPlayer.getInsResult().getType() != ResultType.INS_WIN;

        AnimatorSet set = new AnimatorSet();

        // Result types other than BJ, NORMAL_WIN, NORMAL_LOSE and TIE return an empty set.
        if(type == ResultType.BJ)
        {
            // Blackjack has no chip animation here, only a zero-length animator whose start plays
            // the win row.
            final Animator blackjack = ValueAnimator.ofFloat(0.0f);

            blackjack.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(showWinResult)
                        activity.getViewHolder().getWinRowAnimator().playWinRow(activity, activity.getViewHolder().uiLayer, resultIndex, 0);
                }
            });

            set.play(blackjack);
        }
        else if(type == ResultType.NORMAL_WIN)
        {
            // The winnings slide in next to the hand's bet over 300 ms. A non-negative text
            // duration (1500) turns on the floating "+amount" text.
            final Animator normalWin = animateBetAt(index, result.getWinValue(), chipCache, 300, 1500);

            normalWin.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    DebugLog.logDebug("results", multiResult + "");
                    if(multiResult)
                        activity.getViewHolder().getWinRowAnimator().playWinRow(activity, activity.getViewHolder().uiLayer, resultIndex, 0);
                    else if(playVoice)
                        activity.getVoice().playWin();
                }
            });

            set.playTogether(normalWin, hands.get(index).animateResult(result, 900));
        }
        else if(type == ResultType.NORMAL_LOSE)
        {
            // The lost bet slides out over 300 ms and shows a floating "-amount" text.
            final Animator normalLoss = animateChipsOutAt(index, bet, 300, 1500);

            normalLoss.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(playVoice)
                        activity.getVoice().playYouLose();
                }
            });

            set.playTogether(normalLoss, hands.get(index).animateResult(result, 900));
        }
        else if(type == ResultType.TIE)
        {
            // The 900 ms idle animator matches the hand's result animation, so a push lasts as
            // long as a win or loss.
            final Animator tie = ValueAnimator.ofFloat(0.0f).setDuration(900);

            set.playTogether(tie, hands.get(index).animateResult(result, 900));

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(playVoice)
                        activity.getVoice().playPush();
                }
            });
        }

        return set;
    }

    /**
     * Creates a bet-to-stack transfer animation for a destination bet view.
     */
    public Animator animateBetToStack(final BetView sourceBetView, final long bet, ChipCache chipCache, final BetView destBetView, long duration, final long textDuration)
    {
        // Apply chip stack and reset visibility for animation.
        destBetView.setChips(bet, chipCache);
        destBetView.setVisibility(View.INVISIBLE);

        // Combine alpha, slide X, and slide Y animations to emulate chips traveling toward the stack.
        ObjectAnimator moveBet = ObjectAnimator.ofPropertyValuesHolder(destBetView, fadeIn, slideInX, slideInY);
        moveBet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                destBetView.setVisibility(View.VISIBLE);
                // The source is raised and its bet text hidden so the incoming stack does not
                // cover it or show two totals.
                sourceBetView.bringToFront();
                sourceBetView.getBetText().setVisibility(View.GONE);

                // A negative textDuration suppresses the floating text. The text size is chosen by hand
                // count, so floatingTextSizes needs at least as many entries as there are hands.
                if(textDuration >= 0)
                    GameTableController.createFloatingText(activity, new PointF(destBetView.getLeft() + destBetView.getNormalStack().getLeft(), destBetView.getTop()), "+" + NumberFormatter.formatCount(bet), Color.BLACK, Color.GREEN, TableLayout.floatingTextSizes[hands.size() - 1], TableLayout.floatingTextStrokeWidth, ThemeManager.titleFont, -TableLayout.floatingTextRise).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.getMusicPlayer().playSound(67);
            }
        });
        moveBet.setDuration(duration);

        AnimatorSet animators = new AnimatorSet();
        // The single animator is wrapped in a set so callers always receive an AnimatorSet.
        animators.playSequentially(moveBet);

        return animators;
    }

    public void focusHand(int index)
    {
        // Hand 0 has no earlier hand to unhighlight.
        if(index - 1 >= 0)
            getHand(index - 1).getBetView().unhighlight();

        getHand(index).getBetView().highlight();
    }

    public void blurLastHand()
    {
        // Unhighlights the hand at the end of the list, which is not always the active hand.
        getHand(hands.size() - 1).getBetView().unhighlight();
    }

    public Animator animateBetForHand(final HandView hand, long bet, ChipCache chipCache, long duration, long textDuration)
    {
        // Each call gives the hand a new second bet view for this payout.
        hand.setSplitBetView(new BetView(activity, position));

        float offsetY = 0;
        float offsetX = 0;

        // With split hands the payout stacks above the bet (1.1 slot heights). A single hand puts
        // it beside the bet instead; for example, a cardSlotWidth of 100 gives 105 pixels.
        if(hands.size() > 1)
            offsetY = 1.1f * TableLayout.cardSlotHeight;
        else
            offsetX = 1.05f * TableLayout.cardSlotWidth;

        if(position == 1)
            GameTableController.addAtTopLeft(hand.getSplitBetView(), (int)(hand.getBetView().getX() + offsetX), (int)(hand.getBetView().getY() - offsetY), -2, -2, activity.getViewHolder().chipsLayer);
        else
            GameTableController.addAtTopRight(hand.getSplitBetView(), (int)(TableLayout.screenWidth - hand.getBetView().getRight() + offsetX), (int)(hand.getBetView().getY() - offsetY), -2, -2, 1.0f, activity.getViewHolder().chipsLayer);

        return animateBetToStack(hand.getBetView(), bet, chipCache, hand.getSplitBetView(), duration, textDuration);
    }

    /**
     * Creates an animation that fades and slides bet chips out of a bet view.
     */
    public Animator animateChipsOut(final BetView betView, final long bet, final long duration, final long textDuration)
    {
        Animator animator;

        // Fade out the bet chips when the hand is cleared.
        if(duration >= 0)
        {
            animator = ObjectAnimator.ofPropertyValuesHolder(betView, fadeOut, slideOutX, slideOutY);
            animator.setDuration(duration);
        }
        else
        {
            animator = ValueAnimator.ofFloat(0.0f);
        }

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(duration >= 0)
                    betView.getBetText().setVisibility(View.INVISIBLE);

                if(textDuration >= 0)
                    GameTableController.createFloatingText(activity, new PointF(betView.getLeft() + betView.getNormalStack().getLeft(), betView.getTop()), "-" + NumberFormatter.formatCount(bet), Color.BLACK, Color.RED, TableLayout.floatingTextSizes[hands.size() - 1], TableLayout.floatingTextStrokeWidth, ThemeManager.titleFont, -TableLayout.floatingTextRise).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(duration >= 0)
                {
                    // Translation is cleared once the view is hidden, so the next slide-in or
                    // reuse starts from the original spot.
                    betView.setTranslationX(0);
                    betView.setTranslationY(0);
                    betView.setVisibility(View.INVISIBLE);
                }
            }
        });

        return animator;
    }

    public Animator animateChipsOutAt(int index, long bet, long duration, long textDuration)
    {
        // The hand's main bet view slides out, not its split bet view.
        return animateChipsOut(hands.get(index).getBetView(), bet, duration, textDuration);
    }

    public Animator animateBetAt(int index, long bet, ChipCache chipCache, long duration, long textDuration)
    {
        return animateBetForHand(hands.get(index), bet, chipCache, duration, textDuration);
    }

    /**
     * Creates an animation to center all scaled hands for settlement.
     */
    public Animator moveHandsToCenter(long duration)
    {
        List<Animator> animators = new ArrayList<Animator>();

        for(int i = 0; i < hands.size(); i++)
        {
            HandView hand = hands.get(i);

            // Every scaled hand moves, including the active one, to the horizontal centre and down
            // by cardSpacingY, which undoes the lift from moveInactiveHands.
            if(hand.isScaled())
            {
                PointF position = hand.getArcEnd();
                position.x = TableLayout.screenWidth * 0.5f;
                position.y = position.y + cardSpacingY;

                Animator handTo = hand.animateTo(duration, position);
                animators.add(handTo);
            }
        }

        // Start all moves together for a unified settle pass.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);

        return set;
    }

    /**
     * Creates an animation to settle all hands and show the final score.
     */
    public Animator animateSettle(Score result, long duration)
    {
        AnimatorSet set = new AnimatorSet();
        // Order of play: fade the active score, centre the hands, then show the final score. The
        // set's interpolator is applied to each child.
        set.playSequentially(getActiveHand().animateScoreFadeOut(200), moveHandsToCenter(duration), getActiveHand().animateScore(result, true, false, false, 200));
        set.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        return set;
    }

    /**
     * Creates an animation to reflow the active hand and show the final score.
     */
    public Animator animateSettleQuick(Score result, long duration)
    {
        AnimatorSet set = new AnimatorSet();
        // Unlike animateSettle, only the active hand reflows and the other hands stay where they
        // are.
        set.playSequentially(getActiveHand().animateScoreFadeOut(200), getActiveHand().animateReflow(duration), getActiveHand().animateScore(result, true, false, false, 200));
        return set;
    }

    /**
     * Creates the hand-clear animation and reflows the active hand.
     */
    public Animator animateHandClear(Score result, boolean bust, long duration)
    {
        AnimatorSet set = new AnimatorSet();

        // Anchor/elevate the active hand if more than one hand exists.
        if(hands.size() > 1)
        {
            // Each cleared hand takes the next higher free anchor in the order 2, 1, 0. For
            // example, the first clear with three hands uses cardPoints[2].
            getActiveHand().anchorAt(cardPoints[pointIndex]);
            getActiveHand().bringAllToFront();
            pointIndex--;
        }

        // Animate the hand back to its base and show the final score.
        set.playSequentially(getActiveHand().animateScoreFadeOut(200), getActiveHand().animateToBase(duration), getActiveHand().animateBackScore(result, true, false, bust, 200));

        return set;
    }

    /**
     * Anchors the given hand at the next free card point when several hands exist.
     */
    public void removeHand(int index)
    {
        // Only anchor for multi-hand layouts to keep views positioned.
        if(hands.size() > 1)
        {
            // Anchors the given hand, but brings the active hand to the front. Like
            // animateHandClear, it uses up one anchor slot.
            getHand(index).anchorAt(cardPoints[pointIndex]);
            getActiveHand().bringAllToFront();
            pointIndex--;
        }
    }

    /**
     * Creates the score animation for a specific hand.
     */
    public Animator animateHandScore(int i, Score result, boolean bust)
    {
        AnimatorSet set = new AnimatorSet();
        // animateToBase(0) snaps the hand back instantly between the score fade-out and the new
        // score.
        set.playSequentially(getHand(i).animateScoreFadeOut(200), getHand(i).animateToBase(0), getHand(i).animateBackScore(result, true, false, bust, 200));
        return set;
    }

    /**
     * Places a split hand in its designated position and animates the bet.
     */
    public void placeHand(int index, long bet, ChipCache chipCache)
    {
        // The bet slot equals the hand index, so index must be 0 to 2. The chip animation starts
        // at once, without haptic feedback.
        getHand(index).placeBet(betPositions[index]);
        getHand(index).getBetView().animateSetChips(bet, chipCache, false, false).start();
    }

    /**
     * Animates the seat's insurance chips out.
     */
    public Animator animateInsuranceOut(long bet)
    {
        // Fixed timing: a 300 ms slide with the floating "-amount" text turned on.
        return animateChipsOut(insuranceBet, bet, 300, 1500);
    }

    private Animator animateNewBet(long bet, ChipCache chipCache)
    {
        // Create a temporary pending bet view for the new bet animation.
        pendingBet = new BetView(activity, position);

        // The payout sits 1.1 card slots beside the insurance stack, to the left for seat 0 and to
        // the right for seat 1.
        float offset = position == 0 ? -TableLayout.cardSlotWidth * 1.1f : TableLayout.cardSlotWidth * 1.1f;

        // Both seats use addAtTopLeft with insuranceBet's left x, so seat 0 needs no right-edge
        // conversion here.
        GameTableController.addAtTopLeft(pendingBet, (int)(insuranceBet.getX() + offset), (int)(insuranceBet.getY()), -2, -2, activity.getViewHolder().chipsLayer);

        return animateBetToStack(insuranceBet, bet, chipCache, pendingBet, 300, 1500);
    }

    public Animator animateInsuranceWin(Result result, ChipCache chipCache, final boolean playVoice)
    {
        // Only an insurance win adds chips. Any other result returns a zero-length animator.
        if(result.getType() == ResultType.INS_WIN)
        {
            Animator insWin = animateNewBet(result.getWinValue(), chipCache);
            insWin.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(playVoice)
                        activity.getVoice().playInsurancePays();
                }
            });
            return insWin;
        }
        return ValueAnimator.ofFloat(0.0f).setDuration(0);
    }

    public Animator animateResultChips(Result result, long duration)
    {
        AnimatorSet set = new AnimatorSet();

        // Without a pending payout the returned set is empty. With one, the payout shows its
        // result before the insurance stack does.
        if(pendingBet != null)
            set.playSequentially(pendingBet.createResultAnimator(result.getType(), duration), insuranceBet.createResultAnimator(result.getType(), duration));

        return set;
    }

    public Animator animateFirstHandChipsFromZero(long amount, ChipCache chipCache, boolean hapticFeedback)
    {
        // Same as the four-argument animateFirstHandChips, but the clear button is always shown.
        return getHand(0).getBetView().animateSetChips(amount, chipCache, true, hapticFeedback);
    }
}
