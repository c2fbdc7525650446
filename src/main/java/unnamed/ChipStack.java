/*
 * Dealer hand built on HandView for seat 2, positioned only by its anchor point. Each method
 * returns an AnimatorSet that the caller starts. The turn-start set hides the score and spreads
 * the cards. The turn-end set hides the score, returns the cards and shows the score again beside
 * them. The discard set slides every card up and off. All three work on HandView's shared cards,
 * container, scoreView and backScorePos.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;

import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.views.in_game.CardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealer's hand: a HandView for seat 2, whose flat fan is centred on the anchor point.
 * DealerTable builds it. Besides the hand animations it brings the hand forward for the dealer's
 * turn, sends it back to its place afterwards, and discards the cards at the end of a round.
 */
public class ChipStack extends HandView {
    /**
     * The seat-2 fan of HandView.anchorAt is flat and centred, so rotation and spacing are taken
     * for the caller's layout only; the hand is placed by the anchor alone.
     */
    public ChipStack(Point anchor, float rotation, int spacing, GameActivity activity) {
        // Seat index 2 selects HandView's dealer layout; anchorAt runs after super, once HandView
        // has set itself up for that seat.
        super(2, activity);
        anchorAt(anchor);
    }

    /**
     * The dealer's turn: the score fades, then the cards spread out at the table centre, where
     * the hits land (dealCard with rearrange uses the same centred arcs).
     */
    public Animator animateDealerTurnStart(long duration) {
        AnimatorSet set = new AnimatorSet();
        // Played in sequence, so the score is fully hidden after 200 ms before the reflow starts;
        // the whole set takes 200 + duration ms.
        set.playSequentially(animateScoreFadeOut(200), animateReflow(duration));
        return set;
    }

    /**
     * The end of the dealer's turn: the score fades, the cards go back to the dealer's place and
     * the score shows again beside them.
     */
    public Animator animateDealerTurnEnd(long duration) {
        // The fade starts from alpha 0 explicitly, matching the 0 the earlier fade-out ends at.
        Animator showScore = ObjectAnimator.ofFloat(scoreView, "alpha", 0.0f, 1.0f).setDuration(200);
        showScore.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Placing and unscaling the container here runs only when the fade-in starts,
                // after animateToBase has finished, so the score appears at backScorePos at full
                // size.
                container.setX(backScorePos.x);
                container.setY(backScorePos.y);
                container.setScaleX(1.0f);
                container.setScaleY(1.0f);
                bringAllToFront();
            }
        });
        AnimatorSet set = new AnimatorSet();
        // The whole sequence takes 200 + duration + 200 ms.
        set.playSequentially(animateScoreFadeOut(200), animateToBase(duration), showScore);
        return set;
    }

    /**
     * The cards slide off the top of the table and fade. They stay in the layer until the table
     * is cleared.
     */
    public Animator animateDiscard(long duration) {
        List<Animator> animators = new ArrayList<>();
        for (CardView cardView : cards) {
            // Y is an absolute target: every card ends two card heights above the layer's top
            // edge, wherever it started.
            animators.add(ObjectAnimator.ofPropertyValuesHolder(cardView,
                    PropertyValuesHolder.ofFloat("Y", -TableLayout.cardViewHeight * 2.0f),
                    PropertyValuesHolder.ofFloat("alpha", 0.0f)));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // The set's duration overrides each child's, so all cards leave at the same pace.
        set.setDuration(duration);
        // With duration 1, start 0 and change 1, the animator's 0 to 1 fraction goes straight into
        // 1+(t-1)^3: the cards leave fast and slow down at the end.
        set.setInterpolator(new CubicEaseInterpolator(1.0f, 0.0f, 1.0f, EaseInterpolator.InterpolatorType.EASE_OUT));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // An empty hand still runs the set but plays no sound.
                if (!cards.isEmpty()) {
                    activity.getMusicPlayer().playSound(60);
                }
            }
        });
        return set;
    }
}
