package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.brisaro.offlineblackjack.controllers.States;

/**
 * Ends a round and returns the table to betting.
 */
public class ResetToBetState extends AbstractGameState {
    private final ActionQueue actionQueue;

    public ResetToBetState(GameController engine) {
        super(engine);
        actionQueue = new ActionQueue(this);
    }

    /**
     * The state changes to Bet before the animators are built. The dealer turn, chip clearing and
     * table reset then play in sequence.
     */
    public void enterBetState() {
        engine.changeState(States.Bet);
        final Animator dealerAnimator = engine.tableAnimator.animateCollect(engine.getGame());
        final Animator clearChipsAnimation = clearChipsAnimation();
        final Animator tableReset = resetTable();

        engine.playAnimation(engine.sequential(dealerAnimator, clearChipsAnimation, tableReset));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
        // Achievements are committed each time an animation ends here.
        engine.getAchievements().syncAchievements();
        // The round's end returns the table to betting first, so the offers can be taken (no ad
        // plays while this handler is active). Queued post-round actions then play one by one;
        // each ends here again.
        if (engine.getGame().getStateLabel() == States.Result) {
            enterBetState();
        }
        final Animator nextAction = actionQueue.poll();
        if (nextAction != null) {
            nextAction.start();
        }
    }

    /**
     * Queues the post-round offers: after a won or lost round the reward dialog for its result,
     * then the rewarded-ad capsules for chips and an extra level.
     */
    public void queueOffers(HandInfo result) {
        if (result.getBet() != 0) {
            actionQueue.add(engine.getAdManager().showRewardDialog(result.getBet()));
        }
        actionQueue.add(engine.getAdManager().showChipsButton());
        actionQueue.add(engine.getAdManager().showExtraLevelButton());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private Animator resetTable() {
        final Animator slideout = engine.tableAnimator.animateClearTable(engine.getGame());

        // Chips are recorded, and the slide-out animator created, before resetForNewRound runs.
        engine.getAnalytics().logRoundEnd(engine.game.getChips());
        engine.getGame().resetForNewRound();
        return slideout;
    }

    private Animator clearChipsAnimation() {
        // Outside a periodic round this single-value animator is returned. In a periodic round the
        // deck is shuffled and another animator is returned.
        Animator animator = ValueAnimator.ofFloat(0.0f);
        if (engine.getGame().isPeriodicRound()) {
            engine.getGame().getDeck().shuffle();
            animator = engine.tableAnimator.animateConfetti(engine.getGame());
        }
        return animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
