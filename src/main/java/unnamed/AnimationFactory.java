package unnamed;

import android.animation.Animator;

import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.model.Player;
import com.brisaro.offlineblackjack.model.Score;

import java.util.ArrayList;

/**
 * Builds the table animators. States combine them with sequential or parallel and play them.
 * Methods returning void change the table directly.
 */
public interface AnimationFactory {

    Animator animateTableReset(Game game);

    Animator animateClearHand(Game game, int seat);

    /**
     * handIndex selects a hand within the seat. PlayerMoveState passes current_hand, dealer false
     * and 450 for duration.
     */
    Animator animateCardDeal(Game game, int seat, int handIndex, Card card, boolean dealer, long duration);

    Animator animateHandMove(Game game, int seat, long duration);

    Animator animateHandMoveFlip(Game game, int seat, long duration, boolean dealer);

    /**
     * PlayerMoveState passes clearHand true only when leaving the Insurance or Bet state.
     */
    Animator animateStateChange(Game game, int seat, States states, boolean clearHand, boolean horizontal);

    Animator animateChipsMove(Game game, long bet);

    Animator animateChipsMoveFlip(Game game, long bet, boolean dealer);

    Animator animatePlayerCards(Game game, Player player);

    Animator animatePlayerCardsDelayed(Game game, Player player, long delay);

    Animator animateScoreReveal(Game game, Player player, ArrayList<Score> scores, Score activeScore);

    Animator animateHandResult(Game game, HandInfo hand, long delay, long duration);

    Animator animateTransition(Game game, boolean b, States tableState);

    void bindChips(Game game, ChipCache chipCache);

    Animator animateDealerTurn(Game game);

    /**
     * The states in this set pass 270 as the delay between steps.
     */
    Animator animateDelay(Game game, long cardDealDelay);

    Animator animateDealerCards(Game game, Player player);

    Animator animateDealerCardsDelayed(Game game, Player dealer, long delayedCard);

    void setHandCount(Game game, int handCount);

    Animator animateNewRound(Game game);

    Animator animatePayout(Game game, Player player);

    Animator animateHandSwitch(Game game, int seat);

    Animator createEmptyAnimation();

    Animator animateChipsCollect(Game game);

    Animator animateCardsFlyIn(Game game);

    Animator animateInsuranceReveal(Game game);

    Animator animateCardsSlideOut(Game game);

    void dealHandCard(Game game);

    void resetCards(Game game);

    Animator animateSplit(Game game);

    Animator animateDoubleDown(Game game);
}
