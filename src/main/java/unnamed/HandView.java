/*
 * Lays out and animates one blackjack hand at a seat: its fanned card views, a score plate with a
 * result icon, an optional badge and the bet chips. Cards sit on circular arcs; each CardView
 * keeps its polar angle in rotationAngle, pointOnArc turns an arc and an angle into a view
 * position, and the animate methods move every card from the arc held in currentArc to a new arc.
 * Every method returns an unstarted Animator for the caller to run, while text, visibility,
 * background and z-order changes happen in onAnimationStart listeners, so nothing is shown before
 * the animation starts. Several methods replace currentArc while building their animator, so the
 * next animator reads its start points from the new arc. anchorAt must run before any call that
 * reads baseArc, and release nulls the views that the animate methods use.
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
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Result;
import com.brisaro.offlineblackjack.model.ResultType;
import com.brisaro.offlineblackjack.model.Score;
import com.brisaro.offlineblackjack.views.in_game.BetView;
import com.brisaro.offlineblackjack.views.in_game.CardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ActivityHolder; the constructor sets its activity field, which supplies the view holder
 * layers, resources and music player used throughout.
 */
public class HandView extends ActivityHolder {
    //@formatter:off
    protected TextView scoreView;
    /**
     * Resting arc for this seat, built by anchorAt. It is null until then, so dealCard without
     * rearrange, animateToBase and animateBadge need anchorAt to have run first.
     */
    protected ArcLayout baseArc;
    /**
     * Sized to the plate width plus the width of the first win icon. It holds scoreView and
     * resultIcon with the same gravity, so the icon starts under the plate and animateResult
     * slides it out beside the plate.
     */
    FrameLayout container;
    /**
     * Right|Top for seat 0 and Left|Top for every other seat; shared by the score, icon and
     * container layout params in setupViews.
     */
    private int gravity;
    /**
     * Top-left position of the container while animateBackScore shows it; anchorAt fills it for
     * each seat.
     */
    PointF backScorePos = new PointF();
    /**
     * Fan order: index i gets the base angle plus i steps, so index 0 sits leftmost and dealCard
     * appends the newest card last. Public and mutable; splitCards moves an entry into another
     * hand through getCards.
     */
    public ArrayList<CardView> cards = new ArrayList<>();
    protected ImageView resultIcon;
    /**
     * Arc the cards currently lie on. The animate methods read each card's start point from it, so
     * it must match where the cards are when the next animator is built.
     */
    protected ArcLayout currentArc;
    protected ViewGroup overlayLayer;
    protected ViewGroup handLayer;
    protected int seat;
    private BetView splitBetView;
    private PointF startPosition;
    private ImageView badgeView;
    private BetView betView;
    /**
     * Set by animateBadge and cleared by release; when true, animateFade also fades the badge and
     * a TIE result shows 21.
     */
    private boolean badgeShown;
    /**
     * Static, so it is shared by every hand: the card scale on the arcs from arcForCount and
     * animateTo, and the divisor of the anchor radii in anchorAt.
     */
    public static float cardScale = 1.65f;

    /**
     * handLayer and activity are assigned before setupViews, because setupViews builds its views
     * with the activity and adds the container to handLayer. The first currentArc is a unit arc at
     * the origin that anchorAt or the animate methods replace.
     */
    public HandView(int seat, GameActivity activity) {
        this.handLayer = activity.getViewHolder().cardsLayer;
        this.overlayLayer = activity.getViewHolder().freeChipsLayer;
        this.activity = activity;
        this.seat = seat;
        setupViews();
        badgeShown = false;
        this.currentArc = new ArcLayout(new PointF(0, 0), 1.0f, (float) Math.toRadians(10.0f),
                1.0f, (float) Math.toRadians(10.0f));
        startPosition = new PointF();

        // Example with screen width W = 1080, plate width S = 200 and icon width I = 100. Seat 1
        // gives x = 540 - 100 = 440, so the plate spans 440–640 and is centred. Other seats give x
        // = 540 - 300 + 100 = 340. For seat 0 the right gravity puts the plate at 340 + I = 440,
        // which is centred too.
        int totalScoreWidth = App.getGameThread().pointsTableBitmap.getWidth()
                + App.getGameThread().winDrawables[0].getIntrinsicWidth();
        if (seat == 1) {
            startPosition.x = TableLayout.screenWidth * 0.5f - App.getGameThread().pointsTableBitmap.getWidth
                    () * 0.5f;
        } else {
            startPosition.x = TableLayout.screenWidth * 0.5f
                    - totalScoreWidth + App.getGameThread().pointsTableBitmap.getWidth() * 0.5f;

        }
        // With W = 1080 the container top sits 615.6 px above the bottom of the screen.
        startPosition.y = TableLayout.screenHeight - TableLayout.screenWidth * 0.57f;
    }

    public BetView getBetView() {
        return betView;
    }

    /**
     * The frame holding the score and the result icon.
     */
    public FrameLayout getContainer() {
        return container;
    }

    public boolean hasCards() {
        return !cards.isEmpty();
    }

    /**
     * A played hand: its bet loses the highlight, as focusHand does when play moves on.
     */
    public void markDone() {
        betView.unhighlight();
    }

    public BetView getSplitBetView() {
        return splitBetView;
    }

    public void setSplitBetView(BetView splitBetView) {
        this.splitBetView = splitBetView;
    }

    /**
     * Stores this seat's resting arc and back-score spot around the anchor p. Each arc centre is
     * one radius below p, so the top of the arc is p. With W = 1080, seats 0 and 1 use a radius of
     * 1080 × 0.18 / 1.65 ≈ 117.8 px and seat 2 uses 1080 × 0.5 / 1.65 ≈ 327.3 px. The arcs differ
     * in angle step (14° or 8°) and rotation (10°, 0° or -10°).
     */
    public void anchorAt(final Point p) {
        float radius = (float) TableLayout.screenWidth * 0.18f / cardScale;
        if (seat == 0) {
            baseArc = new ArcLayout(new PointF(p.x,
                    p.y + radius), radius,
                    (float) Math.toRadians(14), 1.0f, (float) Math.toRadians
                    (10));
            // The container is right-aligned for seat 0, so the plate's left edge is x + I = p.x -
            // S + 0.12W and its right edge lands at p.x + 0.12W. The y value puts the plate's
            // centre one card height above p.
            backScorePos.x = p.x - App.getGameThread().pointsTableBitmap.getWidth() -
                    App.getGameThread().winDrawables[0].getIntrinsicWidth()
                    + TableLayout.screenWidth * 0.12f;
            backScorePos.y = p.y - TableLayout.cardViewHeight
                    - App.getGameThread().pointsTableBitmap.getHeight() *
                    0.5f;
        } else if (seat == 2) {
            float right_radius = (float) TableLayout.screenWidth * 0.5f / cardScale;
            // For seat 2 the plate is centred on p both horizontally and vertically.
            backScorePos.x =
                    p.x - App.getGameThread().pointsTableBitmap.getWidth() * 0.5f;
            backScorePos.y = (p.y - App.getGameThread().pointsTableBitmap.getHeight() * 0.5f);
            baseArc = new ArcLayout(new PointF(p.x,
                    p.y + right_radius), right_radius,
                    (float) Math.toRadians(8), 1.0f, (float) Math.toRadians(0));
        } else {
            // Mirror of seat 0: the container's left edge is 0.12W left of p, and the plate is
            // again centred one card height above p.
            backScorePos.x =
                    p.x - TableLayout.screenWidth * 0.12f;
            baseArc = new ArcLayout(new PointF(p.x,
                    p.y + radius), radius,
                    (float) Math.toRadians(14), 1.0f, (float) Math.toRadians
                    (-10));
            backScorePos.y = (p.y - TableLayout.cardViewHeight - App.getGameThread().pointsTableBitmap.getHeight() * 0.5f);
        }
    }

    /**
     * Re-lays every card from arc from onto arc to, centring the fan on angle -PI/2 - to.rotation:
     * card i gets that angle plus (i - (n-1)/2) steps. Example: 3 cards, a 14° step and rotation 0
     * give -104°, -90° and -76°, that is view rotations of 14°, 0° and -14°. Unlike animateReflow,
     * it leaves currentArc unchanged, so the caller must store the new arc itself.
     */
    protected Animator animateArc(final ArcLayout from, final ArcLayout to, long duration) {
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            final CardView cardView = cards.get(i);
            float lastAngle = cardView.rotationAngle;
            // The start point and start rotation come from the old angle, so both must be read
            // before rotationAngle is overwritten on the next line.
            PointF lastP = pointOnArc(from, cardView.rotationAngle);
            cardView.rotationAngle = (float) (-Math.PI / 2 - to.rotation - (cards.size() - 1)
                    * to.angleStep * 0.5f +
                    to.angleStep * i);
            PointF nextP = pointOnArc(to, cardView.rotationAngle);
            Animator moveAnimator2 = cardView
                    .createTransformAnimator(
                            // position
                            lastP.x,
                            lastP.y,
                            nextP.x,
                            nextP.y,
                            // scale
                            from.scale,
                            to.scale,
                            // rotation
                            (float) Math.toDegrees((float) (-lastAngle - Math.PI / 2)),
                            (float) Math.toDegrees((float) (-cardView.rotationAngle - Math.PI / 2)),
                            duration);
            // Raising each card at the start, in index order, leaves the last card on top.
            moveAnimator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    cardView.bringToFront();
                }
            });
            animators.add(moveAnimator2);
        }
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(animators);
        // AnimatorSet.setInterpolator applies this ease-out to every child card move.
        set2.setInterpolator(new CubicEaseInterpolator(1.0f, 0.0f, 1.0f, EaseInterpolator
                .InterpolatorType
                .EASE_OUT));
        return set2;
    }

    /**
     * Empties the card list and detaches the bet, split-bet and badge views and the container's
     * children, then nulls them. The card views leave the list but are not removed from handLayer
     * here, and the container itself stays in handLayer. Afterwards every method that touches
     * these fields hits null.
     */
    public void release() {
        cards.clear();
        badgeShown = false;
        activity.getViewHolder().chipsLayer.removeView(betView);
        activity.getViewHolder().chipsLayer.removeView(splitBetView);
        activity.getViewHolder().freeChipsLayer.removeView(badgeView);
        container.removeView(scoreView);
        container.removeView(resultIcon);
        resultIcon = null;
        scoreView = null;
        container = null;
        splitBetView = null;
        betView = null;
        badgeView = null;
    }

    /**
     * An angle of -PI/2 is the top of the circle, because screen y grows downward: cos = 0 and sin
     * = -1 give (center.x, center.y - radius). The result is moved left by half of cardViewWidth
     * and up by cardViewHeight, the same two values createCardView passes when it adds the card view.
     */
    public PointF pointOnArc(ArcLayout arc, float rotation) {
        // Together with a card's rotationAngle, this offset gives the top-left position that every
        // createTransformAnimator call and animateCollect move the card to or from.
        return new PointF((float) (arc.center.x
                + arc.radius * Math.cos(rotation) - TableLayout.cardViewWidth * 0.5f),
                (float) (arc.center.y
                        + arc.radius * Math.sin(rotation) - TableLayout.cardViewHeight));
    }

    /**
     * The id is the card's uid and the tag is the Card itself, so code holding the view can get
     * the model back. The view stays GONE until dealCard's start listener shows it.
     */
    protected CardView createCardView(Card card) {
        CardView v = new CardView(App.getInstance(), card.resourceId);
        v.setId(card.uid);
        v.setTag(card);
        v.setVisibility(View.GONE);
        GameTableController.addAtTopLeft(v, 0, 0, TableLayout.cardViewWidth,
                TableLayout.cardViewHeight, handLayer);
        return v;
    }

    /**
     * Counts below 2 keep the two-card defaults. Higher counts get a smaller radius and a wider
     * step: 2 cards give 4.26W and 1.6°, 6 cards give 1.68W and 3.11°. From 7 cards on, 45 /
     * (cardCount + 1) is integer division before toRadians, so 7 and 8 cards both get 5° and 10
     * cards get 4°. The scale is cardScale and the rotation 0.
     */
    public ArcLayout arcForCount(int cardCount, float baseX) {
        float radius = TableLayout.screenWidth * 4.26f;
        float angle = (float) Math.toRadians(1.6f);
        if (cardCount == 2) {
            radius = TableLayout.screenWidth * 4.26f;
            angle = (float) Math.toRadians(1.6f);
        } else if (cardCount == 3) {
            radius = 3.5f * TableLayout.screenWidth;
            angle = (float) Math.toRadians(1.9f);
        } else if (cardCount == 4) {
            radius = 2.94f * TableLayout.screenWidth;
            angle = (float) Math.toRadians(2.22f);
        } else if (cardCount == 5) {
            radius = 2.33f * TableLayout.screenWidth;
            angle = (float) Math.toRadians(2.63);
        } else if (cardCount == 6) {
            radius = 1.68f * TableLayout.screenWidth;
            angle = (float) Math.toRadians(3.11);
        } else if (cardCount >= 7) {
            radius = 0.96f * TableLayout.screenWidth;
            angle = (float) Math.toRadians(45 / (cardCount + 1));
        }
        PointF pt = new PointF(baseX, baseY(radius));

        return new ArcLayout(pt, radius, angle, cardScale, 0);
    }

    private float baseY(final float rad) {
        // Puts the centre one radius below (screenHeight - handArcTopFromBottom). The top of the arc
        // therefore sits at that height whatever radius is chosen.
        return TableLayout.screenHeight + rad - TableLayout.handArcTopFromBottom;
    }

    /**
     * Top point of the current arc. Unlike pointOnArc it has no card-size offset.
     */
    public PointF getArcEnd() {
        return new PointF(currentArc.center.x, currentArc.center.y - currentArc.radius);
    }

    /**
     * Centres on cards.size(), not size() - 1, because dealCard calls this before appending the
     * new card. The n old cards take slots -n/2 … n/2 - 1 steps around the centre, and the new
     * card at last angle + step fills slot +n/2, so all n + 1 cards end up centred. The cards are
     * raised in index order while the animator is built, not when it starts.
     */
    protected Animator animateRearrange(long duration, ArcLayout lastArc, ArcLayout currentArc) {
        ArrayList<Animator> animators2 = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            CardView cardView = cards.get(i);
            float lastAngle = cardView.rotationAngle;
            PointF lastP = pointOnArc(lastArc, cardView.rotationAngle);
            cardView.rotationAngle = (float) (-Math.PI / 2 - currentArc.rotation - (cards.size())
                    * currentArc.angleStep * 0.5f + currentArc.angleStep * i);
            PointF nextP = pointOnArc(currentArc, cardView.rotationAngle);
            Animator moveAnimator2 = cardView
                    .createTransformAnimator(
                            // position
                            lastP.x,
                            lastP.y,
                            nextP.x,
                            nextP.y,
                            // scale
                            lastArc.scale,
                            currentArc.scale,
                            // rotation
                            (float) Math.toDegrees((float) (-lastAngle - Math.PI / 2)),
                            (float) Math.toDegrees((float) (-cardView.rotationAngle - Math.PI / 2)),
                            duration);
            animators2.add(moveAnimator2);
            cardView.bringToFront();
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators2);
        return set;
    }

    /**
     * Builds the new card's view and returns one animator that both re-fans the existing cards and
     * brings in the new one. holeCard skips the flip and mirrors the final rotation. rearrange
     * chooses between an arc sized by arcForCount at the current centre x and the resting baseArc.
     */
    public Animator dealCard(Card card, boolean holeCard, boolean rearrange, long duration) {
        int cardCount = cards.size() ;
        final CardView cardView = createCardView(card);
        final ArcLayout lastArc;
        Animator moveRearrange;
        AnimatorSet flipRearrange = new AnimatorSet();
        float faceDirection = -1;
        if (!holeCard) {
            faceDirection = 1;
            Animator flipAnimator = cardView.createFlipAnimator(true, duration);
            flipAnimator.setInterpolator(new CubicBezierInterpolator(1f, 0.0f, 1.0f, EaseInterpolator.InterpolatorType.EASE_OUT));
            // The flip starts after a fifth of the duration, e.g. 100 ms into a 500 ms deal.
            flipAnimator.setStartDelay((long) (duration * 0.2f)); // delay when flipping
            flipRearrange.play(flipAnimator);
        }
        // currentPlayer arc rearrange
        if (rearrange) {
            lastArc = currentArc;
            // cardCount is the size before the new card is added, so dealing the third card uses
            // arcForCount's two-card values.
            currentArc = arcForCount(cardCount, currentArc.center.x);
            moveRearrange = animateRearrange(
                    duration, lastArc, currentArc);
            cardView.bringToFront();
            container.bringToFront();
        } else {
            // baseArc is both the start and the end arc, so the existing cards re-centre on the
            // resting arc, with their start points also read from baseArc.
            moveRearrange = animateRearrange(duration, baseArc, baseArc);
            currentArc = baseArc;
            cardView.bringToFront();
            container.bringToFront();
        }
        // The container is raised last, so the score plate stays above every card, the new one
        // included.
        container.bringToFront();

        // The new card goes one step past the previous last card. The first card goes to -PI/2 -
        // rotation, the arc's centre slot.
        if (cards.size() > 0) {
            cardView.rotationAngle = cards.get(cards.size() - 1).rotationAngle
                    + currentArc.angleStep;
        } else {
            cardView.rotationAngle = (float) (-Math.PI / 2 - currentArc.rotation);
        }
        // Both points are the same, so the card does not travel. It appears in place, shrinks from
        // scale 2.0 to the arc scale and turns from 0° to its arc rotation, with faceDirection -1
        // mirroring that rotation for a hole card.
        PointF nextP = pointOnArc(currentArc, cardView.rotationAngle);
        PointF lastP = pointOnArc(currentArc, cardView.rotationAngle);
        Animator moveAnimator = cardView.createTransformAnimator(
                // position
                lastP.x, lastP.y, nextP.x, nextP.y,
                // scale
                2.0f,
                currentArc.scale,
                // rotation
                0.0f,
                faceDirection * (float) Math.toDegrees(-cardView.rotationAngle - Math.PI / 2), duration);
        moveAnimator.setInterpolator(new CubicEaseInOutInterpolator(1f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));

        AnimatorSet combined = new AnimatorSet();
        combined.playTogether(moveAnimator, flipRearrange);
        // The card changes from GONE to VISIBLE only when the deal starts. A zero duration skips
        // the sound.
        combined.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cardView.setVisibility(View.VISIBLE);
                if (duration > 0)
                    activity.getMusicPlayer().playSound(59);
            }
        });
        AnimatorSet entire = new AnimatorSet();
        // AnimatorSet.setDuration applies to every child, so this duration replaces the durations
        // set on the children. The flip keeps its start delay of 0.2 × duration.
        entire.setDuration(duration);
        entire.playTogether(combined, moveRearrange);
        // The card is appended only after all animators are built, so the rearrange loop above
        // sees only the old cards.
        cards.add(cardView);
        return entire;
    }

    /**
     * Re-fans all cards on arcForCount(cards.size()) centred at the middle of the screen, using
     * the (n-1)/2 centring of animateArc and moving the scale from currentArc's to the new arc's.
     */
    public Animator animateReflow(long duration) {
        ArcLayout nextArc = arcForCount(cards.size(), TableLayout.screenWidth * 0.5f);
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            final CardView cardView = cards.get(i);
            float lastAngle = cardView.rotationAngle;
            PointF lastP = pointOnArc(currentArc, cardView.rotationAngle);
            cardView.rotationAngle = (float) (-Math.PI / 2 - nextArc.rotation - (cards.size() - 1)
                    * nextArc.angleStep *
                    0.5f + nextArc.angleStep * i);
            PointF nextP = pointOnArc(nextArc, cardView.rotationAngle);
            Animator moveAnimator = cardView
                    .createTransformAnimator(
                            // position
                            lastP.x,
                            lastP.y,
                            nextP.x,
                            nextP.y,
                            // scale
                            currentArc.scale,
                            nextArc.scale,
                            // rotation
                            (float) Math.toDegrees((float) (-lastAngle - Math.PI / 2)),
                            (float) Math.toDegrees((float) (-cardView.rotationAngle - Math.PI / 2)),
                            duration);
            moveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    cardView.bringToFront();
                }
            });
            animators.add(moveAnimator);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(new CubicEaseInterpolator(1.0f, 0.0f, 1.0f, EaseInterpolator
                .InterpolatorType
                .EASE_OUT));
        // Assigned when the animator is built, not when it plays, so another animate call built
        // before this one runs reads its start points from nextArc.
        currentArc = nextArc;
        return set;
    }

    /**
     * Moves the fan onto an arc with arcForCount's two-card values, centred one radius below
     * destPoint so that the arc top is destPoint, with scale cardScale.
     */
    public Animator animateTo(long duration, PointF destPoint) {
        float radius = TableLayout.screenWidth * 4.26f;
        float angle = (float) Math.toRadians(1.6f);
        ArcLayout toArc = new ArcLayout(new PointF(destPoint.x,
                destPoint.y + radius), radius, angle, cardScale, (float) Math.toRadians(0));
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            CardView cardView = cards.get(i);
            float lastAngle = cardView.rotationAngle;
            PointF lastP = pointOnArc(currentArc, cardView.rotationAngle);
            cardView.rotationAngle = (float) (-Math.PI / 2 - toArc.rotation - (cards.size() - 1)
                    * toArc.angleStep * 0.5f + toArc.angleStep * i);
            PointF nextP = pointOnArc(toArc, cardView.rotationAngle);
            Animator moveAnimator = cardView.createTransformAnimator(
                    // position
                    lastP.x, lastP.y, nextP.x, nextP.y,
                    // scale
                    currentArc.scale, toArc.scale,
                    // rotation
                    (float) Math.toDegrees((float) (-lastAngle - Math.PI / 2)),
                    (float) Math.toDegrees((float) (-cardView.rotationAngle - Math.PI / 2)),
                    duration);
            animators.add(moveAnimator);
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(new CubicEaseInterpolator(1.0f, 0.0f, 1.0f, EaseInterpolator
                .InterpolatorType
                .EASE_OUT));
        currentArc = toArc;
        return set;
    }

    /**
     * Returns the cards to the resting arc from anchorAt, scaling them from currentArc.scale to
     * baseArc.scale, which anchorAt sets to 1.0.
     */
    public Animator animateToBase(long duration) {
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            CardView cardView = cards.get(i);
            float lastAngle = cardView.rotationAngle;
            PointF lastP = pointOnArc(currentArc, cardView.rotationAngle);
            cardView.rotationAngle = (float) (-Math.PI / 2 - baseArc.rotation - (cards.size() - 1)
                    * baseArc.angleStep *
                    0.5f + baseArc.angleStep * i);
            PointF nextP = pointOnArc(baseArc, cardView.rotationAngle);
            Animator moveAnimator = cardView.createTransformAnimator(
                    // position
                    lastP.x, lastP.y, nextP.x, nextP.y,
                    // scale
                    currentArc.scale, baseArc.scale,
                    // rotation
                    (float) Math.toDegrees((float) (-lastAngle - Math.PI / 2)),
                    (float) Math.toDegrees((float) (-cardView.rotationAngle - Math.PI / 2)),
                    duration);
            animators.add(moveAnimator);
        }
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new CubicEaseInterpolator(1.0f, 0f, 1.0f, EaseInterpolator
                .InterpolatorType
                .EASE_OUT));
        set.playTogether(animators);
        currentArc = baseArc;
        return set;
    }

    public List<CardView> getCards() {
        return cards;
    }

    /**
     * Needs at least two cards, otherwise ArrayList.get throws. The first card moves to an arc
     * centred at 0.75W and stays in this hand; the second moves to an arc at 0.25W and joins
     * handLeft. Any cards after index 1 stay in this hand.
     */
    public Animator splitCards(HandView handLeft, long duration) {
        CardView card1 = cards.get(0);
        CardView card2 = cards.get(1);
        // Both arcs copy currentArc's centre y, radius, step and scale, but use rotation 0.
        ArcLayout arcA = new ArcLayout(new PointF(TableLayout.screenWidth * 0.75f,
                currentArc.center.y), currentArc.radius, currentArc.angleStep, currentArc.scale,
                0.0f);
        ArcLayout arcB = new ArcLayout(new PointF(TableLayout.screenWidth * 0.25f,
                currentArc.center.y), currentArc.radius, currentArc.angleStep, currentArc.scale,
                0.0f);
        currentArc = arcA;
        // Per animateArc's formula, -PI/2 - step/2 is the left slot of a two-card fan on a
        // rotation-0 arc. Both cards use this same angle, each on its own arc.
        card1.rotationAngle = (float) (-Math.PI / 2 - currentArc.angleStep * 0.5f);
        card2.rotationAngle = card1.rotationAngle;
        PointF p2 = pointOnArc(arcA, card1.rotationAngle);
        // createMoveAnimator only animates position; rotation and scale stay as they are.
        ObjectAnimator transform1 = card1.createMoveAnimator(card1.getX(),
                card1.getY(), p2.x, p2.y, duration);
        // handLeft's later animators start from arcB, which is where card2 lands.
        handLeft.setCurrentArc(arcB);
        card1.bringToFront();
        card2.bringToFront();
        PointF p3 = pointOnArc(arcB, card1.rotationAngle);
        ObjectAnimator transform2 = card2.createMoveAnimator(card2.getX(),
                card2.getY(), p3.x, p3.y, duration);
        // The card moves between the lists while the animator is built, not when it ends.
        handLeft.getCards().add(card2);
        getCards().remove(card2);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Played only when duration is above zero, as in dealCard.
                if (duration > 0)
                    activity.getMusicPlayer().playSound(60);
            }
        });
        set.setInterpolator(new CubicEaseInterpolator(1.0f, 0.0f, 1.0f, EaseInterpolator
                .InterpolatorType
                .EASE_OUT));
        set.playTogether(transform1, transform2);
        return set;
    }

    /**
     * With W = 1080, S = 200 and I = 100, the container is 300 px wide. For seat 0 the plate sits
     * right-aligned at 100–300, otherwise left-aligned at 0–200.
     */
    public void setupViews() {
        gravity = Gravity.LEFT | Gravity.TOP;
        if (seat == 0) {
            gravity = Gravity.RIGHT | Gravity.TOP;
        }

        scoreView = new TextView(activity);
        scoreView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(App.getGameThread().pointsTableBitmap.getWidth(),
                App.getGameThread().pointsTableBitmap.getHeight(),
                gravity);
        scoreView.setSingleLine(true);
        scoreView.setTextColor(Color.WHITE);
        scoreView.setGravity(Gravity.CENTER);
        scoreView.setTypeface(ThemeManager.titleFont);
        scoreView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), App.getGameThread().pointsTableBitmap));
        scoreView.setLayoutParams(params);

        resultIcon = new ImageView(activity);
        resultIcon.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                gravity);
        resultIcon.setLayoutParams(iconParams);
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) (
                App.getGameThread().pointsTableBitmap.getWidth()
                        + App.getGameThread().winDrawables[0].getIntrinsicWidth()),
                App.getGameThread().pointsTableBitmap.getHeight(), gravity);
        container.setLayoutParams(containerParams);
        container.addView(scoreView);
        container.addView(resultIcon);
        // The pivot is the plate's centre: I + S/2 = 200 for seat 0, S/2 = 100 otherwise. The
        // scale from scoreAnimation therefore grows the container around the plate's centre.
        if (seat == 0)
            container.setPivotX(App.getGameThread().pointsTableBitmap.getWidth()
                    * 0.5f + App.getGameThread().winDrawables[0].getIntrinsicWidth());
        else
            container.setPivotX(App.getGameThread().pointsTableBitmap.getWidth()
                    * 0.5f);

        // The container shares handLayer with the card views, which is why bringToFront on it
        // decides whether the plate covers the cards.
        handLayer.addView(container);
    }

    /**
     * Fades only scoreView; the result icon and the container keep their alpha.
     */
    public Animator animateScoreFadeOut(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(scoreView, "alpha", 1.0f, 0.0f);
        animator.setInterpolator(new CubicBezierInterpolator(1f, 0.0f, 1.0f, EaseInterpolator
                .InterpolatorType.EASE_OUT));
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Builds the animation that shows the score text. The text, text size, plate background and
     * container scale are all applied in the start listener, so the old score stays until the
     * animation starts.
     */
    protected Animator scoreAnimation(final Score score, long duration, final float scale,
                          boolean willFadeIn, final boolean blackjack, final
                          boolean bust) {
        final String txt = GameTableController.describeScore(score, blackjack);
        float scoreStartV, scaleStartSize;
        // When willFadeIn is true, the score starts fully opaque at 1.17× and settles to 1×.
        // Otherwise it grows from 0.2× and alpha 0.
        if (willFadeIn) {
            scoreStartV = 1.0f;
            scaleStartSize = 1.17f;
        } else {
            scoreStartV = 0.0f;
            scaleStartSize = 0.2f;
        }
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(scoreView, "alpha", scoreStartV, 1.0f)
                .setDuration(duration);
        fadeAnim.setInterpolator(new CubicBezierInterpolator(1f, scoreStartV, 1.0f,
                EaseInterpolator
                        .InterpolatorType.EASE_OUT));

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scaleStartSize, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scaleStartSize, 1.0f);
        Animator scoreAnimation = ObjectAnimator.ofPropertyValuesHolder(scoreView, scaleX, scaleY)
                .setDuration(duration);
        scoreAnimation.setInterpolator(new BackEaseInterpolator(1.0f, 0.0f, 1.0f, EaseInterpolator
                .InterpolatorType
                .EASE_OUT));
        AnimatorSet anim2 = new AnimatorSet();
        anim2.playTogether(fadeAnim, scoreAnimation);
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                container.setScaleX(scale);
                container.setScaleY(scale);
                // bust shows the score on the lose background instead of the plain score
                // background.
                if (bust) {
                    scoreView.setBackgroundDrawable(new BitmapDrawable(activity.getResources() ,
                            App.getGameThread().pointsLoseBitmap));
                } else {
                    scoreView.setBackgroundDrawable(new BitmapDrawable(activity.getResources() , App
                            .getGameThread().pointsTableBitmap));
                }
                int padding = 0;
                // Texts longer than two characters use 0.025W with no padding. Shorter ones use
                // 0.04W with 0.02W side padding: with W = 1080 that is 27 px text, or 43.2 px text
                // with 21 px padding.
                if (txt.length() > 2) {
                    scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) TableLayout
                            .screenWidth * 0.025f);
                } else {
                    padding = (int) ((float) TableLayout.screenWidth * 0.02f);
                    scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) TableLayout
                            .screenWidth * 0.04f);
                }
                scoreView.setText(txt);
                scoreView.setPadding(padding, 0, padding, 0);
                scoreView.setVisibility(View.VISIBLE);
            }
        });
        // Wrapping the pair in an outer set means the listeners that animateScore and
        // animateBackScore add go on the wrapper, separate from the inner start listener.
        AnimatorSet anim3 = new AnimatorSet();
        anim3.playSequentially(anim2);
        return anim3;
    }

    /**
     * Shows the score with the container scaled 1.3× at startPosition; the score sits horizontally
     * centred for seats 0 and 1.
     */
    public Animator animateScore(final Score score, boolean willFadeIn, final boolean blackjack, boolean bust, long duration) {
        Animator animation = scoreAnimation(score, duration, 1.3f, willFadeIn, blackjack, bust);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setX(startPosition.x);
                container.setY(startPosition.y);
                bringAllToFront();
            }
        });
        return animation;
    }

    public void setCurrentArc(ArcLayout arc) {
        currentArc = arc;
    }
    /**
     * Raises the cards in index order and then the container, so the plate stays above the newest
     * card.
     */
    public void bringAllToFront() {
        for (int j = 0; j < cards.size(); j++) {
            cards.get(j).bringToFront();
        }
        container.bringToFront();

    }


    /**
     * Removes any earlier badge first, so repeated calls leave only one badge in freeChipsLayer.
     */
    public Animator animateBadge(long duration) {
        badgeShown = true;
        activity.getViewHolder().freeChipsLayer.removeView(badgeView);
        badgeView = new ImageView(activity);
        badgeView.setImageBitmap(App.gameThread.badgeBitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        int sAdjust = 0;
        if (seat == 0) {
            sAdjust = -App.gameThread.badgeBitmap.getWidth();
        }
        // The left margin puts the badge's left edge at the base arc's centre x; for seat 0 the
        // shift by the badge width puts its right edge there instead. The top margin is the arc
        // top minus 0.7 of the badge height, so 30% of the badge hangs below the arc top.
        params.setMargins((int) baseArc.center.x + sAdjust,
                (int) ((int) baseArc.center.y - baseArc.radius - (App.gameThread.badgeBitmap.getHeight()
                        * 0.7f)), 0, 0);
        badgeView.setLayoutParams(params);
        badgeView.setVisibility(View.INVISIBLE);
        activity.getViewHolder().freeChipsLayer.addView(badgeView);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(badgeView, "alpha", 0, 1f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(badgeView,
                PropertyValuesHolder.ofFloat("scaleX", 1.7f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.7f, 1.0f));
        // Fixed at 1000 ms. The returned set has no setDuration, so each child keeps its own
        // length.
        alphaAnim.setDuration(1000);
        scaleAnim.setDuration(1000);
        alphaAnim.setInterpolator(new CubicBezierInterpolator(1f, 0f, 1.0f, EaseInterpolator
                .InterpolatorType.EASE_OUT));
        scaleAnim.setInterpolator(new ExpoEaseInterpolator(1f, 0f, 1.0f, EaseInterpolator
                .InterpolatorType.EASE_OUT));

        // briefly tints the badge white
        ValueAnimator whiteDelayAnim = ValueAnimator.ofFloat(0.0f)
                .setDuration(83);
        // Acts as a timer for the white flash: from 350 ms to 433 ms a white SRC_IN filter paints
        // every opaque pixel of the badge white, and the end listener removes it.
        whiteDelayAnim.setStartDelay(350);
        whiteDelayAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                badgeView.setColorFilter(null);
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                badgeView.setColorFilter(Color.argb(255, 255, 255, 255), PorterDuff.Mode.SRC_IN);
            }
        });
        AnimatorSet badgeAnimationSet = new AnimatorSet();
        badgeAnimationSet.playTogether(alphaAnim, scaleAnim, whiteDelayAnim);
        badgeAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                badgeView.setVisibility(View.VISIBLE);
                badgeView.bringToFront();

            }
        });
        return badgeAnimationSet;
    }

    /**
     * Same as animateScore, but at scale 1.0 and at backScorePos, which anchorAt filled for this
     * seat.
     */
    public Animator animateBackScore(final Score score, boolean willFadeIn, final boolean blackjack, boolean bust, long duration) {
        DebugLog.logDebug("zoom", "showBackScore");
        Animator animation = scoreAnimation(score, duration, 1.0f, willFadeIn, blackjack, bust);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setX(backScorePos.x);
                container.setY(backScorePos.y);
                bringAllToFront();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        return animation;
    }

    /**
     * Shows the outcome: the plate pops from 1.3× to 1× on the outcome background, then the seat's
     * result icon slides out from under the plate. Win results end with particles.
     */
    public Animator animateResult(Result result, long duration) {
        ResultType resultType = result.getType();
        // apply result
        String armText = null;
        BitmapDrawable background;
        BitmapDrawable resultIconBitmap;

        // NORMAL_WIN and BJ share the win icon and background, BUST uses the lose background with
        // the bust icon, and any other type keeps the plain plate and sets no icon.
        switch (resultType) {
            case NORMAL_WIN:
                resultIconBitmap = App.gameThread.winDrawables[seat];
                background = new BitmapDrawable(activity.getResources() ,
                        App.getGameThread().pointsWinBitmap);
                break;
            case NORMAL_LOSE:
                resultIconBitmap = App.gameThread.loseDrawables[seat];
                background = new BitmapDrawable(activity.getResources() ,
                        App.getGameThread().pointsLoseBitmap);
                break;
            case BJ:
                resultIconBitmap = App.gameThread.winDrawables[seat];
                background = new BitmapDrawable(activity.getResources() ,
                        App.getGameThread().pointsWinBitmap);
                break;
            case TIE:
                if (badgeShown) {
                    armText = "21";
                }
                resultIconBitmap = App.gameThread.pushDrawables[seat];
                background = new BitmapDrawable(activity.getResources() ,
                        App.getGameThread().pointsPushBitmap);
                break;
            case BUST:
                resultIconBitmap = App.gameThread.bustDrawables[seat];
                background = new BitmapDrawable(activity.getResources() ,
                        App.getGameThread().pointsLoseBitmap);
                break;
            default:
                background = new BitmapDrawable(activity.getResources() ,
                        App.getGameThread().pointsTableBitmap);
                resultIconBitmap = null;
                break;
        }
        // The icon slides by the background width less 1% of W. With W = 1080 and a 200 px
        // background that is -189.2 px for seat 0, which is right-aligned, and +189.2 px for the
        // other seats.
        float sAdj = TableLayout.screenWidth * 0.01f;
        float constantNext = seat == 0 ? -background.getIntrinsicWidth() + sAdj : background
                .getIntrinsicWidth() - sAdj;

        PropertyValuesHolder pvh_sX = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
         PropertyValuesHolder pvh_sY =  PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator resultScaleAnim = ObjectAnimator.ofPropertyValuesHolder(scoreView,
                pvh_sX,
                pvh_sY);

        // The 333 ms set here is replaced by set.setDuration(duration) below. The 666 ms start
        // delay of the slide is not, so the icon moves only after the pop.
        resultScaleAnim.setDuration(333);
        resultScaleAnim.setInterpolator(new BackEaseInterpolator(1f, 0.0f, 1.0f, EaseInterpolator
                .InterpolatorType
                .EASE_OUT));
        final BitmapDrawable finalBackground = background;
        resultScaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewUtils.enableClipping(scoreView);
                scoreView.setBackgroundDrawable(finalBackground);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.disableClipping(scoreView);
            }
        });
        resultScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For NORMAL_WIN only, the background is painted white between 50% and 80% of the
                // pop. An animator update always comes at its end with fraction 1, which clears
                // the filter.
                if (resultType == ResultType.NORMAL_WIN) {

                    if (animation.getAnimatedFraction() > 0.5f) {
                        scoreView.getBackground().setColorFilter(Color.argb(255, 255, 255, 255),
                                PorterDuff.Mode.SRC_IN);
                    }
                    if (animation.getAnimatedFraction() > 0.80f) {
                        scoreView.getBackground().setColorFilter(null);
                    }
                }
            }
        });
        // The slide is 333 ms with a 666 ms start delay, but set.setDuration(duration) below
        // replaces the 333 ms.
        ObjectAnimator resultTransAnim = ObjectAnimator.ofFloat(resultIcon, "translationX", 0.0f,
                constantNext);
        resultTransAnim.setDuration(333);
        resultTransAnim.setStartDelay(666);
        resultTransAnim.setInterpolator(new CubicEaseInOutInterpolator(1f, 0.0f, 1.0f,
                EaseInterpolator
                        .InterpolatorType.EASE_OUT));
        final BitmapDrawable finalResultIconBitmap = resultIconBitmap;
        // The container clips its children only while the icon slides. The icon image is replaced
        // only when this result type has one, so a default result shows whatever the icon held
        // before.
        resultTransAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                container.setClipToPadding(true);
                container.setClipChildren(true);
                if (finalResultIconBitmap != null) {
                    resultIcon.setImageDrawable(finalResultIconBitmap);
                }
                resultIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 25 particles are emitted from the plate after the slide, for BJ and NORMAL_WIN
                // only.
                if (resultType == ResultType.BJ || resultType == ResultType.NORMAL_WIN) {
                    ParticleEmitter p = new ParticleEmitter(activity, 25, R.drawable
                            .particle_pixel, 800);
                    p.setSpeedAndAngleRange(-0.0001f, 0.0001f, 0, 360).setScaleRange(0.1f, 1.0f)
                            .setRotationSpeedRange(100f, 200f).setFadeOut(800)
                            .emit(scoreView, 25, 0, new LinearInterpolator());
                }
                container.setClipToPadding(false);
                container.setClipChildren(false);
            }
        });
        final String finalArmText = armText;
        // A TIE after the badge was shown replaces the text with 21. The plate is raised after the
        // icon, so the icon starts hidden behind it.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (finalArmText != null) {
                    scoreView.setText(finalArmText);
                }
                resultIcon.bringToFront();
                scoreView.bringToFront();
            }


        });
        set.playTogether(resultScaleAnim, resultTransAnim);
        // Sets every child's duration to duration; start delays are kept.
        set.setDuration(duration);

        return set;
    }

    /**
     * True on the arcs from arcForCount and animateTo, which use cardScale 1.65. False on the
     * anchorAt arcs and the starting arc, which use 1.0.
     */
    public boolean isScaled() {
        return currentArc.scale > 1.0f;
    }

    /**
     * Replaces any previous bet view, so each hand has at most one. It is added INVISIBLE. Seat 1
     * anchors it by its bottom-left corner at p, other seats by its bottom-right corner.
     */
    public void placeBet(final PointF p) {
        activity.getViewHolder().chipsLayer.removeView(betView);
        betView = new BetView(activity, seat);
        betView.setVisibility(View.INVISIBLE);
        if (seat == 1)
            GameTableController.addAtBottomLeft(betView, p.x, p.y, -2, -2, 1.0f,
                    activity.getViewHolder().chipsLayer);
        else
            GameTableController.addAtBottomRight(betView, p.x, p.y, -2, -2, 1.0f,
                    activity.getViewHolder().chipsLayer);
    }

    /**
     * Each card's translation runs from its arc point back to zero, its layout position, while its
     * alpha falls to 0. Unlike dealCard, the sound plays even when duration is 0.
     */
    public Animator animateCollect(long duration) {

        ArrayList<Animator> animators = new ArrayList<>();
        for (CardView cardView : cards) {
            PointF p = pointOnArc(currentArc, cardView.rotationAngle);

            ObjectAnimator colAnim = ObjectAnimator.ofPropertyValuesHolder(cardView,
                    PropertyValuesHolder.ofFloat("translationX", p.x, 0),
                    PropertyValuesHolder.ofFloat("translationY", p.y, 0),
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
            animators.add(colAnim);
        }

        AnimatorSet colAnimSet = new AnimatorSet();
        colAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                activity.getMusicPlayer().playSound(60);
            }
        });
        colAnimSet.setDuration(duration);
        colAnimSet.playTogether(animators);
        return colAnimSet;
    }

    /**
     * Fades the score and the result icon, and the badge too when animateBadge has run since the
     * last release.
     */
    public Animator animateFade(long duration) {
        ArrayList<Animator> fadeAnimations = new ArrayList<>();
        PropertyValuesHolder pvh_alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        if (badgeShown) {
            set.playTogether(
                    ObjectAnimator.ofPropertyValuesHolder(scoreView, pvh_alpha),
                    ObjectAnimator.ofPropertyValuesHolder(resultIcon, pvh_alpha),
                    ObjectAnimator.ofPropertyValuesHolder(badgeView, pvh_alpha));
        } else {
            set.playTogether(ObjectAnimator.ofPropertyValuesHolder(scoreView, pvh_alpha),
                    ObjectAnimator.ofPropertyValuesHolder(resultIcon, pvh_alpha));
        }
        return set;
    }

    //@formatter:on
}
