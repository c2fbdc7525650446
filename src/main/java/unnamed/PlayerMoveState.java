/*
 * Handles the current player's double, hit, surrender, stand and split during their turn. Each
 * action is ignored while the engine's current animator is started. An accepted action changes the
 * game model first, then builds animators from the updated state for the engine to play. When an
 * animation this state listens to ends, it picks the follow-up from the hand: a bust or a double
 * closes the turn, 21 closes it after a pause, and anything else shows the turn controls again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Card;

public class PlayerMoveState extends AbstractGameState {
    public PlayerMoveState(GameController engine) {
        super(engine);
    }

    @Override
    public void onDouble() {
        if (!engine.getCurrentAnimator().isStarted() && engine.getGame().canDoubleDown()) {
            DebugLog.logInfo("gameEngine", "Double Card....");
            // The bet is doubled before its animators are built, so they are created from the game
            // state after the double.
            engine.getGame().doubleBet();
            final Animator chipsAnim = engine.tableAnimator.animateDouble(engine.getGame());
            final Animator anim = createDrawCardAnimation();
            engine.playAnimation(engine.sequential(chipsAnim, anim));
        }
    }

    /**
     * The card is drawn and added to the hand before the animation runs, so the score is read on
     * both sides of the add. The listener passes before == 20 && after == 21 as the unlock
     * condition, then removes itself so it fires once.
     */
    private Animator createDrawCardAnimation() {
        final int before = engine.getGame().getCurrentPlayer().getCurrentHand().getScore().getValue();
        final Card card = engine.getGame().getDeck().draw();
        engine.getGame().getCurrentPlayer().addCard(card);
        final int after = engine.getGame().getCurrentPlayer().getCurrentHand().getScore().getValue();
        final Animator cardAnim = engine.tableAnimator.animateHit(engine.getGame(), engine.getGame().getCurrentPlayer().getSeat(), engine.getGame().getCurrentPlayer().current_hand, card, false, 450L);
        cardAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                engine.getAchievements().unlockAchievement(R.string.unlock_get_21_after_20, before == 20 && after == 21);
                animation.removeListener(this);
            }
        });

        return engine.parallel(cardAnim);
    }

    @Override
    public void onHit() {
        // Hitting is refused once the current hand is bust.
        if (!engine.getCurrentAnimator().isStarted() && !engine.getGame().getCurrentPlayer().isCurrentBust()) {
            final Animator anim = createDrawCardAnimation();
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onSurrender() {
        // Surrender returns part of the bet and then moves the turn on after a 270 delay.
        if (!engine.getCurrentAnimator().isStarted() && engine.getGame().getCurrentPlayer().canSurrender()) {
            // The surrender is applied to the model before the animators are built, so they see
            // the surrendered hand.
            engine.getGame().surrender(engine.getGame().getCurrentPlayer().getSeat());
            final Animator resetTable = engine.tableAnimator.animateSurrender(engine.getGame());
            Animator anim = engine.sequential(engine.tableAnimator.animateHandScore(engine.getGame(), 270L), resetTable, engine.advanceTurn());
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onStand() {
        if (!engine.getCurrentAnimator().isStarted()) {
            // Standing has no game-side check beyond the animator guard. The score shows with a
            // 270 delay, and then the turn advances.
            Animator anim = engine.sequential(engine.tableAnimator.animateHandScore(engine.getGame(), 270L), engine.advanceTurn());
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onSplit() {
        if (!engine.getCurrentAnimator().isStarted() && engine.getGame().canSplit()) {
            // The split happens in the model first, so animateSplit sees the hand already split.
            engine.getGame().splitCurrentHand();
            Animator anim = engine.tableAnimator.animateSplit(engine.getGame());
            engine.playAnimation(anim);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removes itself so that one ended animation triggers one follow-up. Bust is checked
        // before the double flag, so a doubled hand that busts takes the bust path with
        // animateDoubleResult. A doubled hand that does not bust ends the turn even at 21.
        animation.removeListener(this);
        if (engine.getGame().getCurrentPlayer().isCurrentBust()) {
            // Marks the bust in the game before the score and turn-advance animations are built.
            engine.getGame().bust();
            final Animator anim = engine.sequential(engine.tableAnimator.animateHandScore(engine.getGame(), 270L), engine.tableAnimator.animateDoubleResult(engine.getGame()), engine.advanceTurn());
            engine.playAnimation(anim);
        } else if (engine.getGame().getCurrentPlayer().hasDouble) {
            final Animator anim = engine.sequential(engine.tableAnimator.animateHandScore(engine.getGame(), 270L), engine.advanceTurn());
            engine.playAnimation(anim);
        } else if (engine.getGame().getCurrentPlayer().isCurrentTwentyOne()) {
            final Animator anim = engine.sequential(engine.tableAnimator.animatePause(engine.getGame()), engine.tableAnimator.animateHandScore(engine.getGame(), 270L), engine.advanceTurn());
            engine.playAnimation(anim);
        } else {
            // The controls come back with clearHand true while the engine is still in the
            // Insurance or Bet state, and with false otherwise.
            if (engine.getState() == States.Insurance || engine.getState() == States.Bet) {
                engine.tableAnimator.animateShowControls(engine.getGame(), engine.getGame().getCurrentPlayer().getSeat(), States.PlayerTurn, true, false).start();
            } else {
                engine.tableAnimator.animateShowControls(engine.getGame(), engine.getGame().getCurrentPlayer().getSeat(), States.PlayerTurn, false, false).start();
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
