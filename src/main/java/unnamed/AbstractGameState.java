package unnamed;

import android.animation.Animator;
import android.content.Intent;

/**
 * Base of the game state machine. Every hook is a no-op and every animator callback only logs, so
 * a subclass overrides just the events it handles.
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

    public void onDeal(int seatIndex) {}
    public void onDestroy() {}
    public void onEnter() {}
    public void onExit() {}
    public void onInput(int buttonId) {}
    public void onInsuranceOffered() {}
    public void onLeave(int newState) {}

    public void onPause() {}
    public void onResume() {}
    public void onSelect(int seatIndex) {}
    public void onUpdate() {}
}
