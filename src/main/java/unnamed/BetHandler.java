/*
 * Reacts to betting taps by changing the Game model first and then starting a table animation that
 * shows the change. Every tap is dropped while the controller's current animator is started, so
 * the model never changes mid-animation. onDeal picks the animation chain for the round and hands
 * it to the controller. onAnimationEnd runs as the listener of the reset animation: it starts the
 * next round and places the previous bets again through rebet. lastBet carries the chip value
 * across deals and reloads.
 */
package unnamed;

import android.animation.Animator;

import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the Bet state: chips added to a seat, seat selection, clearing a seat's bet and the
 * deal. Taps are ignored while the controller's animation runs. Its animation end is the end of
 * the reset to betting, when the Bet controls come back.
 */
public class BetHandler extends AbstractGameState {
    /**
     * The chip value in use at the last deal. It is saved in GameStats and restored on load,
     * because Game's current bet is not saved.
     */
    public long lastBet;

    public BetHandler(GameController engine) {
        super(engine);
    }

    /**
     * Places the chip value chosen last (Game's current bet) on an unlocked seat, or every chip
     * left when they are fewer.
     */
    @Override
    public void onBetAdded(int seatIndex) {
        final Game game = engine.getGame();
        // Three guards: an animation in progress, a locked seat, or no chips left. With 0 chips a
        // tap does nothing; the test expects a second chip tap after going all in to change
        // neither the bet nor the chips.
        if (engine.getCurrentAnimator().isStarted() || game.getPlayer(seatIndex).isLocked() || game.getChips() <= 0) {
            return;
        }
        game.placeBet(seatIndex);
        // The animation gets the hand's bet as read after placeBet, so the view shows the seat's
        // new total rather than the single chip.
        engine.tableAnimator.animateBet(game, seatIndex, game.getPlayer(seatIndex).getHand(0).getBet(), false).start();
    }

    /**
     * Makes an unlocked seat the one that takes the next chips. A locked seat is left to
     * GameActivity, which shows its unlock level.
     */
    @Override
    public void onSeatSelected(int seatIndex) {
        final Game game = engine.getGame();
        if (engine.getCurrentAnimator().isStarted() || game.getPlayer(seatIndex).isLocked()) {
            return;
        }
        game.setSelectedSeat(seatIndex);
        engine.tableAnimator.animateSelectSeat(game, seatIndex).start();
    }

    /**
     * Returns the seat's bet (and side bet) to the chips.
     */
    @Override
    public void onClearBet(int seatIndex) {
        final Game game = engine.getGame();
        // A seat with nothing staked is ignored, so a clear tap there starts no animation.
        if (engine.getCurrentAnimator().isStarted() || game.getPlayer(seatIndex).getHand(0).getBet() <= 0) {
            return;
        }
        game.refundBets(seatIndex);
        engine.tableAnimator.animateClearBet(game, seatIndex).start();
    }

    /**
     * With bets on the table the cards are dealt. The round then goes to insurance when the dealer
     * shows an ace that can be insured, straight to the results on a dealer blackjack, and
     * otherwise to the first player's turn. With no bet on the table the deal is refused (the deal
     * button is hidden then).
     */
    @Override
    public void onDeal() {
        final Game game = engine.getGame();
        // A deal with nothing staked is refused here; the test taps the hidden button and expects
        // the state to stay Bet with no dealer cards.
        if (engine.getCurrentAnimator().isStarted() || !game.hasAnyBet()) {
            return;
        }

        // The chip value is recorded before dealing, both here and in the saved stats, so rebet
        // can restore it when Game's current bet is 0 after a reload.
        lastBet = game.getCurrentBet();
        game.getGameStats().setLastBet(lastBet);
        engine.getAnalytics().logLastTimeDeal();

        game.dealInitialCards();
        final Animator deal = engine.tableAnimator.animateDeal(game, 450L);
        // The insurance check comes first, so an insurable ace is offered insurance before any
        // dealer blackjack is acted on.
        if (game.canOfferInsurance()) {
            // The insurance handler hears the end of the deal and offers the buttons.
            engine.changeState(States.Insurance);
            engine.playAnimation(deal);
        } else if (game.getDealer().isNaturalBlackjack()) {
            engine.playAnimation(engine.sequential(deal, engine.buildResultAnimation()));
        } else {
            // sequential plays the deal first, so the turn animation starts only once the cards
            // are out.
            engine.playAnimation(engine.sequential(deal, engine.buildNextTurnAnimation()));
        }
    }

    /**
     * Places the last round's bet (Player.initial_bet) again on each seat that played it, where
     * Game.canRebet allows it and the chips cover it. After a reload the chip value comes back
     * from lastBet.
     */
    private void rebet(Game game) {
        // A current bet of 0 or less means no chip value is set, so lastBet fills it and later
        // chip taps have a value to place.
        if (game.getCurrentBet() <= 0) {
            game.setCurrentBet(lastBet);
        }
        final List<Animator> bets = new ArrayList<>();
        for (int i = 0; i < game.getPlayableSeatCount(); i++) {
            final Player player = game.getPlayerAtSeat(i);
            // A seat is bet again only if it played last round, the chips cover the whole amount
            // and the game allows it. There is no partial rebet: with 30 chips and a last bet of
            // 50 the seat stays empty.
            if (player.initial_bet > 0 && player.initial_bet <= game.getChips() && game.canRebet(player.getSeat())) {
                // Chips are taken before the next seat is checked, so each seat is tested against
                // what is left. With 100 chips and two seats at 60, only the first is bet again.
                game.setChips(game.getChips() - player.initial_bet);
                // The bet is written straight to hand 0, so each seat gets its own initial_bet
                // rather than the current chip value.
                player.getHand(0).setBet(player.initial_bet);
                bets.add(engine.tableAnimator.animateRebet(game, player.getSeat(), player.initial_bet));
            }
        }
        // All rebet chips move together; when no seat qualifies, no set is built or started.
        if (!bets.isEmpty()) {
            engine.parallel(bets.toArray(new Animator[0])).start();
        }
    }

    /**
     * The table has been reset for betting: the chips are refreshed for the new total, seat 1 is
     * shown unlocked once the level allows it, the Bet controls come back with the last round's
     * bets placed again, and the rating dialog may be offered now that the round is settled.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is removed first, so this handler does not react again if the same animator
        // is played later.
        animation.removeListener(this);
        final Game game = engine.getGame();
        // startRound runs before the views are refreshed, so unlockSeat and onNewRound see the new
        // round.
        engine.startRound();
        // Seat 1 is checked on every reset; the test expects it to show as unlocked in the reset
        // after a round that reaches level 3.
        if (!game.getPlayer(1).isLocked()) {
            engine.tableAnimator.unlockSeat(game, 1);
        }
        engine.tableAnimator.onNewRound(game);
        // rebet runs last, after the table views have been set up for the new round.
        rebet(game);
        // A null round result means no round has been settled, so the rating prompt is considered
        // only after one has.
        if (engine.getRoundResult() != null) {
            engine.maybeAskRating();
        }
    }
}
