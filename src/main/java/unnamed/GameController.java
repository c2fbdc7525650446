/*
 * Drives a blackjack round as a state machine over the Game model: changeState writes the game's
 * state label and points actionHandler at the handler that receives player taps and animation
 * events. Round steps are built as Animator chains here and in tableAnimator, the activity cast to
 * AnimationFactory, and playAnimation starts one with the current handler attached so the handler
 * reacts when it ends. restoreGame must run first, since it sets game and the first state that
 * most other methods rely on. After settling a round the controller saves the game and a
 * preference backup, and it also routes rewarded-ad requests, chip awards, level-ups and
 * achievements.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.AdType;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.model.Player;
import com.brisaro.offlineblackjack.model.Score;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * The game state controller. It switches between managers
 *
 */
public class GameController {

    /**
     * The current state's handler: the player's actions (taps in GameActivity) and the animator
     * events go to it. changeState swaps it.
     */
    public AbstractGameState actionHandler;


    /**
     * The four handlers are built once in the constructor and reused; changeState only switches
     * which one actionHandler points at.
     */
    public BetHandler betHandler;
    public PlayerMoveState playerTurnHandler;
    public DealingState insuranceHandler;
    public ResetToBetState resultHandler;

    private RewardAdController adManager;
    private FreeChipsAd freeChipsAd;

    public boolean isNewGame;
    public Activity activity;
    /**
     * Holds the set started by playAnimation; resetAnimator strips its listeners, including the
     * handler, so a stale animation ending later reaches no handler.
     */
    private Animator currentAnimator;
    public int seatIndex;
    private ChipCache chipCounter;
    /**
     * The state whose transition animation last finished, unlike the game's label, which changes
     * as soon as changeState is called; playAnimation passes it to animateHideControls as the
     * previous state.
     */
    private States state;
    private GameSoundPlayer soundPlayer;
    private MusicPlayer musicPlayer;
    private GoogleGamesManager achievements;
    private LocalPushScheduler pushScheduler;
    private AnalyticsLogger analytics;
    public AnimationFactory tableAnimator;
    /**
     * Null until buildResultAnimation settles the first round; maybeAskRating and the result
     * listener read it.
     */
    private HandInfo roundResult;

    Game game;
    /**
     * restoreGame resets startingChips to 5000 and unlockLevel to 3 each time it runs.
     */
    public static long startingChips = 5000;
    public static int startingLevel = 1;
    public static int unlockLevel;
    public static String usersLabel;
    /**
     * Static, so the count carries across controller instances; each ad request sends the current
     * value and then increments it, starting at 1.
     */
    static int mediationOrdinal = 1;

    /**
     * The activity must be a GameActivity that also implements AnimationFactory, as it is cast to
     * both. freeChipsAd is created after this.activity is set, because the FreeChipsAd constructor
     * reads controller.activity.
     */
    public GameController(Activity activity) {
        analytics = new AnalyticsLogger(activity);
        adManager = new RewardAdController((GameActivity) activity);
        betHandler = new BetHandler(this);
        playerTurnHandler = new PlayerMoveState(this);
        insuranceHandler = new DealingState(this);
        resultHandler = new ResetToBetState(this);
        tableAnimator = (AnimationFactory) activity;
        isNewGame = false;
        this.activity = activity;
        chipCounter = new ChipCache((GameActivity) activity);
        currentAnimator = new AnimatorSet();
        achievements = new GoogleGamesManager(this);
        pushScheduler = new LocalPushScheduler((GameActivity) this.activity);
        freeChipsAd = new FreeChipsAd(this);
    }

    public RewardAdController getAdManager() {
        return adManager;
    }

    public FreeChipsAd getFreeChipsAd() {
        return freeChipsAd;
    }

    public AnalyticsLogger getAnalytics() {
        return analytics;
    }

    public HandInfo getRoundResult() {
        return roundResult;
    }

    public Game getGame() {
        return game;
    }

    public ChipCache getChipCounter() {
        return chipCounter;
    }

    /**
     * Loads a saved game, or rebuilds one from the backup preferences when savedGame is null. It then
     * resumes a live round, or restarts at Bet when the save stopped in Bet or Result.
     */
    public void restoreGame(Game savedGame, Bundle bundle) {
        game = savedGame;

        if (App.androidId != null) {
            // hashCode can be negative, and then an odd hash gives -1 rather than 0: hash -3 goes
            // to usersB, hash -4 to usersA, and a null id always gets usersA.
            if (App.androidId.hashCode() % 2 == 0) {
                usersLabel = activity.getResources().getString(R.string.usersA);
            }
            else {
                usersLabel = activity.getResources().getString(R.string.usersB);
            }
        }
        else {
            usersLabel = activity.getResources().getString(R.string.usersA);
        }

        unlockLevel = 3;
        startingChips = 5000;
        // Each backup value falls back to its default when its key is missing: startingChips, the
        // XP for startingLevel, startingLevel, and the fresh Game's own counters for the stats.
        if (game == null) // backup
        {
            game = new Game();
            App.currentGame = game;
            long chips = App.getInstance().getPreferences().getLong(activity.getString(R.string.backup_total), startingChips);
            long progress = App.getInstance().getPreferences().getLong(activity.getString(R.string.backup_xp), GameUtils.xpForLevel(startingLevel));
            int level = App.getInstance().getPreferences().getInt(activity.getString(R.string.backup_lvl), startingLevel);
            getGame().getGameStats().setHandCounter(App.getInstance().getPreferences().getInt(activity.getString(R.string.backup_hands), getGame().getGameStats().getHandCounter()));
            getGame().getGameStats().setNumOfWins(App.getInstance().getPreferences().getInt(activity.getString(R.string.backup_wins), getGame().getGameStats().getNumOfWins()));
            getGame().getGameStats().setNumOfLoses(App.getInstance().getPreferences().getInt(activity.getString(R.string.backup_loses), getGame().getGameStats().getNumOfLoses()));
            getGame().getGameStats().setNumOfWinAfterDouble(App.getInstance().getPreferences().getInt(activity.getString(R.string.backup_wins_doubles), getGame().getGameStats().getNumOfWinAfterDouble()));
            getGame().getGameStats().setNumOfWinAfterSplit(App.getInstance().getPreferences().getInt(activity.getString(R.string.backup_wins_splits), getGame().getGameStats().getNumOfWinAfterSplit()));
            getGame().getGameStats().setNumOfBj(App.getInstance().getPreferences().getInt(activity.getString(R.string.backup_bjs), getGame().getGameStats().getNumOfBj()));
            game.getGameStats().setCurrentTotal(chips);
            game.getGameStats().setLevel(level);
            game.getGameStats().setExperience(progress);
            game.getDeck().reset();
            // The second seat is locked below unlockLevel, so a restored level 2 keeps it locked
            // and level 3 opens it.
            game.getPlayer(1).isLocked = game.getGameStats().getLevel() < unlockLevel;
            isNewGame = true;
            game.getGameStats().setLastTimeThatSawAds(System.currentTimeMillis());
            // The level-up event sent here uses startingLevel, not the level read back from the
            // backup.
            getAnalytics().logLevelUp(startingLevel);
        } else // all good
        {
            // The card codes are not saved, so they are rebuilt for the loaded shoe.
            game.getDeck().initCards(GameUtils.deckCount);
            isNewGame = false;
            // The remembered bet is copied into betHandler so a repeated bet starts from the saved
            // value.
            betHandler.lastBet = getGame().getGameStats().getLastBet();
        }
        App.getInstance().saveInt("Version Number", App.versionCode, false);

        achievements.setStats(game.getGameStats());
        achievements.restoreState(bundle);
        // A save taken in Bet or Result does not resume its animation; the round is reset instead.
        // In Bet the stake on each player's first hand goes back into the total before
        // resetFirstHandBet clears it, so 900 with 100 on the table restores to 1000. In Result
        // the stakes are already settled, so nothing is refunded.
        if (game.getStateLabel() == States.Result || game.getStateLabel() == States.Bet) {

            for (Player p : game.getPlayers()) {
                if (game.getStateLabel() == States.Bet)
                    game.getGameStats().setCurrentTotal(game.getGameStats().getCurrentTotal() + p.getHand(0).getBet()); // return the pending bet to the total

                p.resetFirstHandBet();
            }

            game.resetForNewRound();
            changeState(States.Bet);
            // state is set directly because no transition animation runs on restore to set it.
            state = States.Bet;
        } else {
            changeState(game.getStateLabel());
            state = game.getStateLabel();
        }

        // The table is drawn only after the state is chosen, so it reflects the resumed or reset
        // round.
        tableAnimator.restoreTable(game);
    }

    public void resetAnimator() {
        if (currentAnimator != null) {
            currentAnimator.removeAllListeners();
            currentAnimator = new AnimatorSet();
        }
    }


    /**
     * Plays the state transition animation together with the given one
     */
    public void playAnimation(Animator animator) {
        // The hide-controls animation receives whether the new label is Result or Bet, plus the
        // previous state field, which still holds the last finished state until this set ends.
        currentAnimator = parallel(tableAnimator.animateHideControls(getGame(), getGame().getStateLabel() == States.Result || getGame().getStateLabel() == States.Bet, state), animator);
        // The handler attached is whichever actionHandler holds now, so a later changeState does
        // not redirect this animation's end; the second listener then records the label as state.
        currentAnimator.addListener(actionHandler);
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = getGame().getStateLabel();
            }
        });
        currentAnimator.start();
    }

    /**
     * Runs animations in sequence
     */
    public Animator sequential(Animator... list) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(list);

        return set;
    }

    /**
     * Runs animations in parallel
     */
    public Animator parallel(Animator... list) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);

        return set;
    }

    /**
     * Runs animations in sequence
     */
    public Animator sequentialList(List<Animator> list) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(list);

        return set;
    }


    /**
     * Settles the round and builds the result animation
     */
    public Animator buildResultAnimation() {
        // The label switches to Result before anything is animated, so actionHandler is
        // resultHandler from here on.
        changeState(States.Result);
        List<Animator> list = new ArrayList<>();
        if (game.getCurrentPlayer() != null) {

            // The hand-score animation is added only when a player is current.
            list.add(tableAnimator.animateHandScore(game, 270L));
        }
        // The dealer plays only when hasPendingActions holds; each drawn card's score is cloned
        // into dealerScores so the reveal can show every step. Example: a dealer on 12 draws a 4
        // to 16 and a 5 to 21, leaving two snapshots.
        if (game.hasPendingActions()) {
            int value = game.getDealer().getHand(0).getScore().getValue();
            ArrayList<Score> dealerScores = new ArrayList<>();

            Score initialScore = null;
            // If cloning fails, initialScore stays null and the reveal starts from no snapshot.
            try {
                initialScore = (Score) game.getDealer().getHand(0).getScore().clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // The dealer draws while under 17 and stops at 17 or more; a hand already on 17 or
            // above draws nothing and dealerScores stays empty.
            while (value < 17) {
                Card card = game.getDeck().draw();
                game.getDealer().addCard(card);
                value = game.getDealer().getHand(0).getScore().getValue();
                try {
                    dealerScores.add((Score) game.getDealer().getHand(0).getScore().clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }


            }
            list.add(tableAnimator.animateDealerTurn(game, game.getDealer(), dealerScores, initialScore));
        }

        // Settlement and payouts happen here, before any animation plays; the returned animation
        // only shows the outcome.
        roundResult = game.settleRound();
        LongPair bonus = game.applyRoundResults(roundResult);
        getAnalytics().logChipEarnings(roundResult.getBet(), false);
        // A positive bonus.second is handled as a level-up: the new level and that bonus are
        // logged as reward earnings.
        if (bonus.second > 0) {
            getAnalytics().logLevelUp(game.getGameStats().getLevel());
            getAnalytics().logChipEarnings(bonus.second, true);
        }

        // The preference backup is written only while both the chip total and the round's bet fit
        // in an int, so 3000000000 chips skips it; saveGame runs either way.
        if (game.getChips() <= Integer.MAX_VALUE && roundResult.getBet() <= Integer.MAX_VALUE) {
            saveProgress();
        }
        saveGame();

        Animator resultAnimation = tableAnimator.animateResults(game, roundResult, bonus.first, bonus.second);
        // The listener removes itself on the first end, so replaying the same animator does not
        // repeat achievements or offers.
        resultAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                achievements.incrementAchievement(R.string.unlock_100_hands, roundResult.getHandCount());
                achievements.incrementAchievement(R.string.unlock_500_hands, roundResult.getHandCount());
                achievements.incrementAchievement(R.string.unlock_1000_hands, roundResult.getHandCount());
                achievements.incrementAchievement(R.string.unlock_100_wins, roundResult.getHits());
                achievements.tryUnlockAchievement(R.string.unlock_win_3_in_a_row);
                achievements.tryUnlockAchievement(R.string.unlock_win_5_in_a_row);
                achievements.tryUnlockAchievement(R.string.unlock_win_10_in_a_row);
                achievements.tryUnlockAchievement(R.string.unlock_lose_5_in_a_row);
                achievements.unlockAchievement(R.string.unlock_level_10, game.getGameStats().getLevel() >= 10);
                achievements.unlockAchievement(R.string.unlock_level_40, game.getGameStats().getLevel() >= 40);
                achievements.unlockAchievement(R.string.unlock_level_50, game.getGameStats().getLevel() >= 50);
                achievements.unlockAchievement(R.string.unlock_level_90, game.getGameStats().getLevel() >= 90);
                achievements.unlockAchievement(R.string.unlock_second_seat, game.getGameStats().getLevel() >= 5);
                achievements.unlockAchievement(R.string.unlock_first_win, game.getGameStats().getNumOfWins() > 0);
                achievements.unlockAchievement(R.string.unlock_win_with_5_cards, roundResult.containsValue(5));
                achievements.unlockAchievement(R.string.unlock_win_with_6_cards, roundResult.containsValue(6));
                achievements.unlockAchievement(R.string.unlock_win_with_7_cards, roundResult.containsValue(7));
                achievements.unlockAchievement(R.string.unlock_win_with_8_cards, roundResult.containsValue(8));

                achievements.submitWins();
                // Offers are queued only after the achievement calls above have run.
                resultHandler.queueOffers(roundResult);

                if (activity.isFinishing())
                    return;
            }
        });
        list.add(resultAnimation);

        return sequentialList(list);
    }

    /**
     * Writes exactly the keys that restoreGame reads in its backup branch; a key added to one must
     * be added to the other.
     */
    public void saveProgress() {
        App.getInstance().saveLong(activity.getString(R.string.backup_total), getGame().getChips(), false);
        App.getInstance().saveLong(activity.getString(R.string.backup_xp), getGame().getGameStats().getExperience(), false);
        App.getInstance().saveInt(activity.getString(R.string.backup_lvl), getGame().getGameStats().getLevel(), false);
        App.getInstance().saveInt(activity.getString(R.string.backup_hands), getGame().getGameStats().getHandCounter(), false);
        App.getInstance().saveInt(activity.getString(R.string.backup_wins), getGame().getGameStats().getNumOfWins(), false);
        App.getInstance().saveInt(activity.getString(R.string.backup_loses), getGame().getGameStats().getNumOfLoses(), false);
        App.getInstance().saveInt(activity.getString(R.string.backup_wins_doubles), getGame().getGameStats().getNumOfWinAfterDouble(), false);
        App.getInstance().saveInt(activity.getString(R.string.backup_wins_splits), getGame().getGameStats().getNumOfWinAfterSplit(), false);
        App.getInstance().saveInt(activity.getString(R.string.backup_bjs), getGame().getGameStats().getNumOfBj(), false);
    }

    public void maybeAskRating() {
        // Shown only when toDays of now differs from toDays of the last stored show time, after
        // more than two total wins, when the last round had at least one hit, and unless the
        // do-not-show preference is true. Needs roundResult, so call it after a round has been
        // settled.
        if (ViewUtils.toDays(System.currentTimeMillis()) != ViewUtils.toDays(game.getGameStats().getLastTimeThatShowRateDialog())
                && game.getGameStats().getNumOfWins() > 2
                && getRoundResult().getHits() > 0
                && !activity.getSharedPreferences(activity.getResources().getString(R.string.shared), Context.MODE_PRIVATE).getBoolean(activity.getResources().getString(R.string.rate_game_should_not_be_shown_preference_key), false)) {
            // show dialog
            final RateUsDialog dialog = new RateUsDialog(activity);
            dialog.addListener(new RateDialogListener() {
                @Override
                public void onNotNow() {
                    getAnalytics().logButtonPress(R.string.not_rate_now_btn_id, 0);
                    // Only not now stores the time; the other two choices leave the last show time
                    // unchanged.
                    game.getGameStats().setLastTimeThatShowRateDialog(System.currentTimeMillis());
                    dialog.clearListeners();
                }

                @Override
                public void onAlreadyRated() {
                    getAnalytics().logButtonPress(R.string.already_rated_btn_id, 0);
                    dialog.clearListeners();
                }

                @Override
                public void onRateNow() {
                    getAnalytics().logButtonPress(R.string.rate_now_btn_id, 0);
                    dialog.clearListeners();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds animation to display next turn
     */
    public Animator buildNextTurnAnimation() {
        List<Animator> list = new ArrayList<>();


        // Example with three playable seats starting at 0: seat 0 has a natural without even
        // money, so its payout is queued and the index moves to 1; seat 1 is a plain hand, so the
        // loop stops there.
        int nextIndex = game.getNextPlayableSeat();

        // skip seats with a natural blackjack, paying them out unless they took even money
        while (nextIndex < game.getPlayableSeatCount()) {
            Player player = game.getPlayerAtSeat(nextIndex);
            if (player.isNaturalBlackjack()) {
                if (!player.hasEvenMoney)
                    list.add(tableAnimator.animatePayout(game, player));
                nextIndex++;
            } else {
                break;
            }
        }
        // The index is stored even when every seat was skipped and it equals the playable seat
        // count.
        game.setNextPlayableSeat(nextIndex);
        if (game.hasNextPlayer()) {
            // The label changes before advanceToNextPlayer, so the player-turn animation is built
            // with PlayerTurn already set.
            changeState(States.PlayerTurn);
            game.advanceToNextPlayer();
            list.add(tableAnimator.animatePlayerTurn(game, game.getCurrentPlayer(), 270L));
        } else {
            // With no player left the result animation is built inline, which settles the round
            // immediately.
            list.add(buildResultAnimation());
        }

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(list);
        return set;
    }

    /**
     * Performs game state change
     */
    public void changeState(States nextState) {
        // The label is written for every state; any state not in the switch leaves actionHandler
        // as it was.
        game.setStateLabel(nextState);

        switch (nextState) {
            case Bet:
                actionHandler = betHandler;
                break;
            case PlayerTurn:
                actionHandler = playerTurnHandler;
                break;
            // Insurance and EvenMatch share insuranceHandler, as both come from the same offer.
            case Insurance:
                actionHandler = insuranceHandler;
                break;
            case EvenMatch:
                actionHandler = insuranceHandler;
                break;
            case Result:
                actionHandler = resultHandler;
                break;

        }
    }

    public Animator getCurrentAnimator() {
        return currentAnimator;
    }

    /**
     * Returns the seat selected for betting
     */
    public int getSelectedSeat() {
        return game.getSelectedSeat();
    }


    public Animator advanceTurn() {
        // in the play state we handle standing
        if (getGame().getCurrentPlayer().hasNextHand()) {
            changeState(States.PlayerTurn);
            getGame().getCurrentPlayer().stand();
            return tableAnimator.animateStand(getGame(), getGame().getCurrentPlayer(), 270L);

        } else {
            return buildNextTurnAnimation();
        }
    }

    /**
     * Saves a copy of game
     */
    public void saveGame() {

        // SecureStorage writes the whole game under the file name from resources;
        // buildResultAnimation calls this after every settled round.
        SecureStorage.saveObject(activity, activity.getResources().getString(R.string.fileName), game);
    }

    /**
     * Saves the achievement state into the bundle
     */
    public void saveToBundle(Bundle bundle) {
        achievements.saveState(bundle);
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // Both receivers get every result; each one checks the request code itself.
        achievements.onActivityResult(requestCode, resultCode, data);

        betHandler.onActivityResult(requestCode, resultCode, data);
    }


    public void startRound() {
        // A new game has no chip history, so the selector is built for 10000 and starts at chip
        // index 2; otherwise both follow the current total.
        if (!isNewGame) {
            chipCounter.updateSelection(game.getChips());
            game.setFirstVisibleChip(chipCounter.indexForBet(game.getChips()));
        } else {
            chipCounter.updateSelection(10000L);
            game.setFirstVisibleChip(2);
        }

        tableAnimator.setupChips(game, chipCounter);
    }

    public States getState() {
        return state;
    }

    public GameSoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public void setSoundPlayer(GameSoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public void setMusicPlayer(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    public GoogleGamesManager getAchievements() {
        return achievements;
    }

    /**
     * The free-chips threshold is checked against game.getChipsWithStakes().
     */
    public long getChipBalance() {
        return getGame().getChipsWithStakes();
    }

    public LocalPushScheduler getPushScheduler() {
        return pushScheduler;
    }

    public void levelUp() {
        // Experience is set from xpToNextLevel of the level before it is raised.
        getGame().getGameStats().setExperience(GameUtils.xpToNextLevel(getGame().getGameStats().getLevel()));

        // At maxLevel the level stays the same, but the class bonus for that level is still added
        // below.
        if (getGame().getGameStats().getLevel() < GameUtils.maxLevel)
            getGame().getGameStats().setLevel(getGame().getGameStats().getLevel() + 1);

        // add class bonus for new level
        long bonus = GameUtils.getClassBonus(getGame().getGameStats().getLevel());
        getGame().getGameStats().setCurrentTotal(getGame().getGameStats().getCurrentTotal() + bonus);
        // Reaching unlockLevel opens the second seat; nothing here locks it again.
        if (getGame().getGameStats().getLevel() >= unlockLevel) { // unlock the second seat
            getGame().getPlayer(1).isLocked = false;
        }

        getAnalytics().logLevelUp(getGame().getGameStats().getLevel());

        Animator levelUpAnimation = ((GameActivity) activity).getViewHolder().topBar.createEffectAnimation(bonus);
        // The top bar's total, level and experience are refreshed only when the bonus effect has
        // finished.
        levelUpAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((GameActivity) activity).getViewHolder().topBar.setTotal(game.getChips());
                ((GameActivity) activity).getViewHolder().topBar.setLevel(getGame().getGameStats().getLevel());
                ((GameActivity) activity).getViewHolder().topBar.setExperience(game.getProgress());
            }
        });
        levelUpAnimation.start();
    }

    /**
     * The balance is read before the award. In Bet, when isBelowMinimumPerSeat(totalChips) holds, the
     * bets are placed again after the chip animation. Each seat's initial_bet is reused when all
     * bets are affordable. Otherwise the total is split evenly, so 1000 chips over 3 seats gives
     * 333 each and leaves 1 in the total.
     */
    public void awardChips(double amount) {
        long totalChips = getChipBalance();
        // animateChips raises the balance at once; only the on-screen transfer waits 500 ms.
        Animator anim = animateChips((long) amount, 500, false);
        List<Animator> queue = new ArrayList<>();
        queue.add(anim);
        if (game.getStateLabel() == States.Bet && game.isBelowMinimumPerSeat(totalChips))
        {
            DebugLog.logDebug("free chips", "rebet");
            if (getGame().canAffordAllBets(1L))
            {
                for (int i = 0; i < getGame().getPlayableSeatCount(); i++) {
                    Player p = getGame().getPlayerAtSeat(i);
                    // Each seat's initial_bet is taken back out of the total and put on its first
                    // hand, with one rebet animation per seat played after the chip animation.
                    getGame().getGameStats().setCurrentTotal(getGame().getGameStats().getCurrentTotal() - p.initial_bet);
                    p.getHand(0).setBet(p.initial_bet);
                    queue.add(tableAnimator.animateRebet(getGame(), p.getSeat(), p.getHand(0).getBet()));
                }
            }
            else
            {
                long portion = getGame().getGameStats().getCurrentTotal() / getGame().getPlayableSeatCount();
                for (int i = 0; i < getGame().getPlayableSeatCount(); i++) {
                    Player p = getGame().getPlayerAtSeat(i);
                    p.initial_bet = portion;
                    p.getHand(0).setBet(p.initial_bet);
                    getGame().getGameStats().setCurrentTotal(getGame().getGameStats().getCurrentTotal() - p.initial_bet);
                    queue.add(tableAnimator.animateRebet(getGame(), p.getSeat(), p.getHand(0).getBet()));
                }
            }

        }

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(queue);
        set.start();
    }

    public Animator animateChips(final long amount, long delay, boolean flip) {
        // Zero or negative amounts log nothing, leave the balance alone and return an empty
        // ValueAnimator, so callers can queue or start the result without a null check.
        if (amount > 0) {
            getAnalytics().logChipEarnings(amount, true);

            // The balance changes before the animation runs, so a save made during it already
            // holds the award.
            game.setChips(game.getChips() + amount);
            Animator chipTx = tableAnimator.animateReward(game, amount, flip);
            chipTx.setStartDelay(delay);

            chipTx.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The chip counter is rebuilt when the animation starts and laid out again on
                    // the table when it ends.
                    getChipCounter().updateSelection(game.getChipsWithStakes() + amount);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tableAnimator.setupChips(game, getChipCounter());
                }
            });

            return chipTx;
        }
        return ValueAnimator.ofFloat(0);
    }

    public void playChipAnimation(long amount) {
        // Starts at once with no delay and the flipped variant of the reward animation.
        animateChips(amount, 0, true).start();
    }

    void showRewardedAd(final AdCallback callback) {
        // The wait starts on this controller's FreeChipsAd whichever callback is passed, and each
        // call arms a fresh timeout.
        getFreeChipsAd().beginAdWait();

        PlayerMetaData playerMetaData = new PlayerMetaData(activity);
        playerMetaData.setServerId("rikshot");
        playerMetaData.commit();

        MediationMetaData mediationMetaData = new MediationMetaData(activity);
        // Post-increment: the first request sends ordinal 1, the next 2.
        mediationMetaData.setOrdinal(mediationOrdinal++);
        mediationMetaData.commit();

        // onReadyChanged is posted for every request before the placement is checked, so music is
        // paused even when no ad follows; showNoAdAvailable resumes it.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onReadyChanged(UnityMonetization.isReady("rewardedVideo"));
                }
            });

        final PlacementContent placementContent = UnityMonetization.getPlacementContent("rewardedVideo");
        // The ad is shown only when the placement is READY and is a show-ad placement; otherwise
        // the callback receives the placement state instead.
        if (placementContent.getState() == UnityMonetization.PlacementContentState.READY && placementContent instanceof ShowAdPlacementContent) {
            ((ShowAdPlacementContent) placementContent).show(activity, new ShowAdListenerAdapter() {
                @Override
                public void onAdStarted(String placementId) {
                    // The wait ends as soon as the ad starts, before onAdStarted reaches the
                    // callback.
                    getFreeChipsAd().endAdWait();
                    getAnalytics().logAd(false, AdType.VIDEO);
                    if (activity != null)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAdStarted();
                            }
                        });

                }

                @Override
                public void onAdFinished(String placementId, final UnityAds.FinishState state) {
                    // The finish state is handed on unchanged, on the UI thread.
                    if (activity != null)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAdFinished(state);
                            }
                        });
                }
            });

        } else if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPlacementContentReady(placementContent.getState());
                }
            });
        }
    }

    void showInterstitial(final AdCallback callback) {

        PlayerMetaData playerMetaData = new PlayerMetaData(activity);
        playerMetaData.setServerId("rikshot");
        playerMetaData.commit();

        MediationMetaData mediationMetaData = new MediationMetaData(activity);
        mediationMetaData.setOrdinal(mediationOrdinal++);
        mediationMetaData.commit();

        // Unlike showRewardedAd, onReadyChanged is called directly on the calling thread, and show
        // runs whatever readiness was reported.
        callback.onReadyChanged(UnityMonetization.isReady("interstitial"));
        UnityAds.show(activity, "interstitial");
    }

    public void addChips(long amount) {
        awardChips(amount);
    }

    /**
     * Flips an index between 0 and 1
     */
    public int flipIndex(int index) {
        // Any index other than 0 maps to 0, so 2 also gives 0.
        return index == 0 ? 1 : 0;
    }

    /**
     * Connects the sign-in client, so that achievements and wins are sent once it is connected.
     */
    public void onResume() {
        achievements.start();
    }

    public void onPause() {
    }
}
