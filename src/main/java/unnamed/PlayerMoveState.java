package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Card;

/**
 * Drives one player's actions. Every action runs only while no animation is running, and
 * onAnimationEnd chooses what follows once an animation finishes.
 */
public class PlayerMoveState extends AbstractGameState {
    public PlayerMoveState(GameController engine) {
        super(engine);
    }

    @Override
    public void onResume() {
        // Taps that arrive during an animation are dropped because the current animator has
        // already started.
        if (!engine.getCurrentAnimator().isStarted() && engine.getGame().canSplit()) {
            DebugLog.logInfo("gameEngine", "Double Card....");
            // The hand is split before its animators are built, so they are created from the game
            // state after the split.
            engine.getGame().splitCurrentHand();
            final Animator chipsAnim = engine.tableAnimator.animateChipsCollect(engine.getGame());
            final Animator anim = createDoubleAnimation();
            engine.playAnimation(engine.sequential(chipsAnim, anim));
        }
    }

    private Animator createDoubleAnimation() {
        // Best values are read before and after drawing one card for the achievement check. For
        // example, 20 before and 21 after unlocks it.
        final int before = engine.getGame().getCurrentPlayer().getCurrentHand().getScore().getBestValue();
        final Card card = engine.getGame().getDeck().draw();
        engine.getGame().getCurrentPlayer().addCard(card);
        final int after = engine.getGame().getCurrentPlayer().getCurrentHand().getScore().getBestValue();
        final Animator cardAnim = engine.tableAnimator.animateCardDeal(engine.getGame(), engine.getGame().getCurrentPlayer().getSeat(), engine.getGame().getCurrentPlayer().current_hand, card, false, 450L);
        cardAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                engine.getAchievements().unlock(R.string.unlock_get_21_after_20, before == 20 && after == 21);
                // The listener removes itself, so the achievement check runs at most once for this
                // animator.
                animation.removeListener(this);
            }
        });

        return engine.parallel(cardAnim);
    }

    @Override
    public void onUpdate() {
        // A card is drawn only while the current hand is not bust.
        if (!engine.getCurrentAnimator().isStarted() && !engine.getGame().getCurrentPlayer().isCurrentBust()) {
            final Animator anim = createDoubleAnimation();
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onDestroy() {
        // Surrender resets the table and then moves the turn on after a 270 delay.
        if (!engine.getCurrentAnimator().isStarted() && engine.getGame().getCurrentPlayer().canSurrender()) {
            engine.getGame().surrender(engine.getGame().getCurrentPlayer().getSeat());
            final Animator resetTable = engine.tableAnimator.animateNewRound(engine.getGame());
            Animator anim = engine.sequential(engine.tableAnimator.animateDelay(engine.getGame(), 270L), resetTable, engine.advanceTurn());
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onExit() {
        if (!engine.getCurrentAnimator().isStarted()) {
            Animator anim = engine.parallel(engine.tableAnimator.animateDelay(engine.getGame(), 270L), engine.advanceTurn());
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onPause() {
        if (!engine.getCurrentAnimator().isStarted() && engine.getGame().canDoubleDown()) {
            engine.getGame().doubleBet();
            Animator anim = engine.tableAnimator.animateInsuranceReveal(engine.getGame());
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This listener is detached first, so the animations started below do not call back into
        // it through this animator.
        animation.removeListener(this);
        // The checks run in this order: bust, then a doubled hand, then 21. Only the first match
        // runs.
        if (engine.getGame().getCurrentPlayer().isCurrentBust()) {
            engine.getGame().bust();
            final Animator anim = engine.sequential(engine.tableAnimator.animateDelay(engine.getGame(), 270L), engine.tableAnimator.animateCardsFlyIn(engine.getGame()), engine.advanceTurn());
            engine.playAnimation(anim);
        } else if (engine.getGame().getCurrentPlayer().hasDouble) {
            final Animator anim = engine.sequential(engine.tableAnimator.animateDelay(engine.getGame(), 270L), engine.advanceTurn());
            engine.playAnimation(anim);
        } else if (engine.getGame().getCurrentPlayer().isCurrentTwentyOne()) {
            final Animator anim = engine.sequential(engine.tableAnimator.animateTableReset(engine.getGame()), engine.tableAnimator.animateDelay(engine.getGame(), 270L), engine.advanceTurn());
            engine.playAnimation(anim);
        } else {
            // The hand is cleared only when the engine state is Insurance or Bet.
            if (engine.getState() == States.Insurance || engine.getState() == States.Bet) {
                engine.tableAnimator.animateStateChange(engine.getGame(), engine.getGame().getCurrentPlayer().getSeat(), States.PlayerTurn, true, false).start();
            } else {
                engine.tableAnimator.animateStateChange(engine.getGame(), engine.getGame().getCurrentPlayer().getSeat(), States.PlayerTurn, false, false).start();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
