package unnamed;

import android.animation.Animator;
import android.content.Intent;

/**
 * Base of the game state machine. Every player action is a no-op and every animator callback only
 * logs, so a subclass overrides just the actions and events it handles. GameController.actionHandler
 * is the current state's handler, and GameActivity sends the taps to it.
 */
public abstract class AbstractGameState implements Animator.AnimatorListener {

    protected GameController engine;

    public AbstractGameState(GameController engine) {
        this.engine = engine;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onAnimationCancel(Animator animation) {
        DebugLog.logInfo("gameEngine", "GameState onAnimationCancel");
    }

    public void onAnimationEnd(Animator animation) {
        DebugLog.logInfo("gameEngine", "GameState onAnimationEnd");
    }

    public void onAnimationRepeat(Animator animation) {
        DebugLog.logInfo("gameEngine", "GameState onAnimationRepeat");
    }

    public void onAnimationStart(Animator animation) {
        DebugLog.logInfo("gameEngine", "GameState onAnimationStart");
    }

    public void onInsurance(int seatIndex) {}
    public void onSurrender() {}
    public void onDeal() {}
    public void onStand() {}
    public void onBetAdded(int seatIndex) {}
    public void onDeclineInsurance() {}
    public void onClearBet(int seatIndex) {}

    public void onSplit() {}
    public void onDouble() {}
    public void onSeatSelected(int seatIndex) {}
    public void onHit() {}
}
