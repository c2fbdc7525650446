/*
 * Declares the animations a blackjack table supplies for each step of a round: betting, dealing,
 * player actions, the dealer's turn, payout and clearing the table. Most methods build and return
 * an Animator for the caller to sequence and start, as PlayerMoveState and ResetToBetState do by
 * chaining them. setupChips, unlockSeat, onNewRound and restoreTable return void. Every method
 * except animateRoundEnd receives the Game, and PlayerMoveState changes the Game before building,
 * so its animators are built from the updated model.
 */
package unnamed;

import android.animation.Animator;

import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.model.Player;
import com.brisaro.offlineblackjack.model.Score;

import java.util.ArrayList;

public interface AnimationFactory {

    Animator animatePause(Game game);

    Animator animateClearBet(Game game, int seat);

    /**
     * PlayerMoveState calls this when a player draws, passing dealer false, the current hand index
     * and a duration of 450, after the card is already in the hand.
     */
    Animator animateHit(Game game, int seat, int handIndex, Card card, boolean dealer, long duration);

    Animator animateRebet(Game game, int seat, long bank);

    Animator animateBet(Game game, int seat, long bank, boolean initialSetup);

    Animator animateShowControls(Game game, int seat, States states, boolean clearHand, boolean horizontal);

    Animator animateDeal(Game game, long timeout);

    Animator animateReward(Game game, long total, boolean first);

    Animator animateEvenMoney(Game game, Player player);

    Animator animateStand(Game game, Player player, long delay);

    Animator animateDealerTurn(Game game, Player player, ArrayList<Score> scores, Score activeScore);

    Animator animateResults(Game game, HandInfo hand, long delay, long duration);

    Animator animateHideControls(Game game, boolean roundEnded, States tableState);

    void setupChips(Game game, ChipCache chipCache);

    Animator animateCollect(Game game);

    Animator animateHandScore(Game game, long cardDealDelay);

    Animator animateInsurance(Game game, Player player);

    Animator animatePlayerTurn(Game game, Player player, long delay);

    void unlockSeat(Game game, int seat);

    Animator animateSurrender(Game game);

    Animator animatePayout(Game game, Player player);

    Animator animateSelectSeat(Game game, int seat);

    Animator animateRoundEnd();

    Animator animateDouble(Game game);

    Animator animateDoubleResult(Game game);

    Animator animateSplit(Game game);

    Animator animateClearTable(Game game);

    void onNewRound(Game game);

    void restoreTable(Game game);

    Animator animateClearInsurance(Game game);

    Animator animateConfetti(Game game);
}
