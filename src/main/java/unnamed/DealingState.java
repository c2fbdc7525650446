/*
 * Handles the insurance step after the deal, while the dealt hands wait. When the deal animation
 * ends, onAnimationEnd shows each seat either the even-money or the insurance control. onInsurance
 * records one seat's insurance and animates it, and calls onDeclineInsurance once the other seat
 * has no decision left. onDeclineInsurance hides the controls and chains the rest of the round
 * onto one sequence: results on a dealer blackjack, otherwise clearing insurance and the next
 * turn.
 */
package unnamed;

import android.animation.Animator;

import com.brisaro.offlineblackjack.controllers.States;

public class DealingState extends AbstractGameState {


    public DealingState(GameController engine) {
        super(engine);
    }

    @Override
    public void onInsurance(int seatIndex) {
        // A second tap on an already insured seat is ignored, so the insurance is never taken
        // twice.
        if (engine.getGame().getPlayer(seatIndex).hasInsurance()) return;

        engine.getGame().takeInsurance(seatIndex);
        Animator anim;

        // A blackjack takes even money; otherwise the insurance chips are placed.
        if (engine.getGame().getPlayer(seatIndex).isNaturalBlackjack())
            anim = engine.tableAnimator.animateEvenMoney(engine.getGame(), engine.getGame().getPlayer(seatIndex));
        else
            anim = engine.tableAnimator.animateInsurance(engine.getGame(), engine.getGame().getPlayer(seatIndex));

        anim.start();
        // When the other seat has no insurance decision left, the decision round is over.
        if (!isHandPlayable(engine.flipIndex(seatIndex))) {
            onDeclineInsurance();
            return;
        }
    }

    /**
     * A seat still has an insurance decision when it is unlocked, not yet insured and has a bet.
     * It must also afford half its first hand's bet, or hold a blackjack. Example: with a bet of
     * 100, insurance needs a current total of at least 50.
     */
    private boolean isHandPlayable(int index) {
        return !engine.getGame().getPlayer(index).isLocked && !engine.getGame().getPlayer(index).hasInsurance() && (engine.getGame().getPlayer(index).getHand(0).getBet() * 0.5f <= engine.getGame().getGameStats().getCurrentTotal() || engine.getGame().getPlayer(index).isNaturalBlackjack()) && engine.getGame().getPlayer(index).getHand(0).getBet() > 0;
    }

    @Override
    public void onDeclineInsurance() {
        engine.tableAnimator.animateHideControls(engine.getGame(), true, States.Insurance).start();
        // This animator leads both sequences, so the hidden controls and the round-end step run
        // before whatever follows.
        Animator empty = engine.tableAnimator.animateRoundEnd();
        // A dealer blackjack goes straight to results. Otherwise the lost insurance is collected,
        // then the next turn plays.
        if (engine.getGame().getDealer().isNaturalBlackjack()) {
            engine.playAnimation(engine.sequential(empty, engine.buildResultAnimation()));
        } else {
            engine.playAnimation(engine.sequential(new Animator[]{empty, engine.tableAnimator.animateClearInsurance(engine.getGame()), engine.buildNextTurnAnimation()}));
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // The state detaches itself here, so later animations in the round no longer call back
        // into this handler.
        animation.removeListener(this);
        engine.getSoundPlayer().playInsurance();

        // This loop uses the same affordability rule as isHandPlayable, but it does not check
        // locked or insured seats; a seat that can't afford insurance and has no blackjack gets no
        // control.
        for(int i = 0; i < engine.getGame().getPlayableSeatCount(); i++) {
            if(engine.getGame().getPlayerAtSeat(i).isNaturalBlackjack()) {
                engine.tableAnimator.animateShowControls(engine.getGame(), engine.getGame().getPlayerAtSeat(i).getSeat(), States.EvenMatch, true, false).start();
            } else if(engine.getGame().getPlayerAtSeat(i).getHand(0).getBet() * 0.5f <= engine.getGame().getGameStats().getCurrentTotal()) {
                engine.tableAnimator.animateShowControls(engine.getGame(), engine.getGame().getPlayerAtSeat(i).getSeat(), States.Insurance, true, false).start();
            }
        }
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
