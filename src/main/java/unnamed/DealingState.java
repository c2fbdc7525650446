package unnamed;

import android.animation.Animator;

import com.brisaro.offlineblackjack.controllers.States;

public class DealingState extends AbstractGameState {


    public DealingState(GameController engine) {
        super(engine);
    }

    /**
     * A seat that is already insured is skipped, so each seat is handled at most once.
     */
    public void onDeal(int seatIndex) {
        if (engine.getGame().getPlayer(seatIndex).isInsured()) return;

        engine.getGame().takeInsurance(seatIndex);
        Animator anim;

        // A blackjack animates the player's cards; otherwise the dealer's cards are animated.
        if (engine.getGame().getPlayer(seatIndex).hasBlackjack())
            anim = engine.tableAnimator.animatePlayerCards(engine.getGame(), engine.getGame().getPlayer(seatIndex));
        else
            anim = engine.tableAnimator.animateDealerCards(engine.getGame(), engine.getGame().getPlayer(seatIndex));

        anim.start();
        if (!isHandPlayable(engine.getPlayerSeat(seatIndex))) {
            onInsuranceOffered();
            return;
        }
    }

    private boolean isHandPlayable(int index) {
        // Playable means unlocked, not insured, a positive bet, and either half the bet covered by
        // the current total or a blackjack. For example, a 200 bet needs a total of at least 100.
        return !engine.getGame().getPlayer(index).isLocked && !engine.getGame().getPlayer(index).isInsured() && (engine.getGame().getPlayer(index).getHand(0).getBet() * 0.5f <= engine.getGame().getGameStats().getCurrentTotal() || engine.getGame().getPlayer(index).hasBlackjack()) && engine.getGame().getPlayer(index).getHand(0).getBet() > 0;
    }

    public void onInsuranceOffered() {
        engine.tableAnimator.animateTransition(engine.getGame(), true, States.Insurance).start();
        Animator empty = engine.tableAnimator.createEmptyAnimation();
        // A dealer blackjack goes straight to results. Otherwise the split animation plays, then
        // the next turn.
        if (engine.getGame().getDealer().hasBlackjack()) {
            engine.playAnimation(engine.sequential(empty, engine.buildResultAnimation()));
        } else {
            engine.playAnimation(engine.sequential(new Animator[]{empty, engine.tableAnimator.animateSplit(engine.getGame()), engine.buildNextTurnAnimation()}));
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // Removed first so this handler runs once per animation.
        animation.removeListener(this);
        engine.getChipListener().onRoundFinished();

        for(int i = 0; i < engine.getGame().getPlayableSeatCount(); i++) {
            // A blackjack is offered even money. Otherwise insurance is offered only when half the
            // bet is affordable.
            if(engine.getGame().getPlayerAtSeat(i).hasBlackjack()) {
                engine.tableAnimator.animateStateChange(engine.getGame(), engine.getGame().getPlayerAtSeat(i).getSeatIndex(), States.EvenMatch, true, false).start();
            } else if(engine.getGame().getPlayerAtSeat(i).getHand(0).getBet() * 0.5f <= engine.getGame().getGameStats().getCurrentTotal()) {
                engine.tableAnimator.animateStateChange(engine.getGame(), engine.getGame().getPlayerAtSeat(i).getSeatIndex(), States.Insurance, true, false).start();
            }
        }
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
