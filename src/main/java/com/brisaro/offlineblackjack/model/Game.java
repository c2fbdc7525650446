/*
 * Runs the chip and card bookkeeping of a blackjack table with two seats and a dealer, keeping the
 * chip total, experience, level and streaks in GameStats. A round goes as follows: placeBet moves
 * chips into each seat's first hand, and dealInitialCards lists the seats with bets in
 * playable_seats and deals. advanceToNextPlayer walks those seats while doubleBet,
 * splitCurrentHand, surrender, bust and takeInsurance change the current player. settleRound
 * scores every hand and returns a HandInfo, applyRoundResults pays it out and adds experience, and
 * resetForNewRound clears the hands. Seat-position methods read playable_seats, so they depend on
 * dealInitialCards having run.
 */
package com.brisaro.offlineblackjack.model;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.controllers.States;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.GameController;
import unnamed.ChipCache;
import unnamed.HandInfo;
import unnamed.LongPair;
import unnamed.DebugLog;
import unnamed.GameUtils;

/**
 * Contains information about current game state
 */
public class Game implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Not serialized, so it is 0 after the game is restored, and canRebet then refuses until a bet
     * amount is set again.
     */
    private transient long currentBet;


    private int firstVisibleChip;
    private int selectedSeat;
    private States stateLabel;
    /*
     Stats
     */
    private final GameStats gameStats;

    /**
     * Position in playable_seats of the seat that advanceToNextPlayer will take next; it is reset
     * to 0 each round.
     */
    private int nextPlayableSeat;
    /**
     * Seat numbers, in ascending order, whose first hand held a bet when dealInitialCards ran.
     */
    private ArrayList<Integer> playable_seats;
    private Player playersModel[];
    private Player dealer;
    private Deck deck;
    /**
     * Seat number into playersModel, not a position in playable_seats.
     */
    private int currentPlayer;


    public Game() {

        gameStats = new GameStats();
        this.playersModel = new Player[2];

        // Seats 0 and 1 are players; seat 2 is the dealer, which dealInitialCards recognises by
        // that number.
        playersModel[0] = new Player(0);
        playersModel[1] = new Player(1);
        dealer = new Player(2);



        playable_seats = new ArrayList<>();
        nextPlayableSeat = 0;

        playersModel[0].setLocked(false);
        playersModel[1].setLocked(false);

        deck = new Deck(GameUtils.deckCount);

        stateLabel = States.Bet;
    }

    public long getCurrentBet() {
        return currentBet;
    }

    public void setCurrentBet(long currentBet) {
        this.currentBet = currentBet;
        // Any amount above ChipCache.chipValues[0] is replaced by 50.
        if (currentBet > ChipCache.chipValues[0]) {
            this.currentBet = 50L;
        }
    }

    public int getNextPlayableSeat() {
        return nextPlayableSeat;
    }

    public void setNextPlayableSeat(int nextPlayableSeat) {
        this.nextPlayableSeat = nextPlayableSeat;
    }

    public boolean isBelowMinimumPerSeat(long amount) {
        // Integer division per seat: 150 over two seats gives 75, which is compared with minChips.
        // With no seats in play the answer is false.
        if (getPlayableSeatCount() > 0)
            return amount / getPlayableSeatCount() < GameUtils.minChips;
        return false;
    }

    public int getFirstVisibleChip() {
        return firstVisibleChip;
    }

    public void setFirstVisibleChip(int firstVisibleChip) {
        this.firstVisibleChip = firstVisibleChip;
    }

    /**
     * Computes the amount paid back to the player for the given result
     */
    public long computePayout(Player currentPlayer, Result result, int index) {

        // Returns what goes back to the chip total, stake included. A won hand with bet 100 and
        // win value 100 returns 200, a tie returns the 100 stake, and a surrender returns only its
        // refund. Wins and ties also add the level payout to the player's experience_to_increase.
        // Even money, lost insurance, losses and busts return 0; even money does so because
        // takeInsurance already credited it.
        long payout = 0;
        if (result.getType() == ResultType.SURRENDER)
            payout += result.getWinValue();
        else if (result.getType() == ResultType.NORMAL_WIN
                || result.getType() == ResultType.BJ) {
            payout += currentPlayer.getHand(index).bet;
            payout += result.getWinValue();
            currentPlayer.experience_to_increase += GameUtils.getLevelClass(gameStats.getLevel()).getPayout(gameStats.getLevel());
        } else if (result.getType() == ResultType.ROYAL_MATCH
                || result.getType() == ResultType.EASY_MATCH) {
            payout += currentPlayer.side_bet;
            payout += result.getWinValue();
        } else if (result.getType() == ResultType.INS_WIN) {
            payout += currentPlayer.insurance;
            payout += result.getWinValue();
        } else if (result.getType() == ResultType.TIE) {
            payout += currentPlayer.getHand(index).bet;
            payout += result.getWinValue();
            currentPlayer.experience_to_increase += GameUtils.getLevelClass(gameStats.getLevel()).getPayout(gameStats.getLevel());
        }

        return payout;

    }

    public Player getCurrentPlayer() {
        return playersModel[currentPlayer];
    }

    public boolean canSplit() {
        // Splitting or doubling needs enough chips to cover another stake equal to the first
        // hand's bet.
        return gameStats.getCurrentTotal() >= getCurrentPlayer().getHand(0).bet
                && getCurrentPlayer().canSplit();
    }

    public boolean canDoubleDown() {
        return gameStats.getCurrentTotal() >= getCurrentPlayer().getHand(0).bet
                && getCurrentPlayer().canDouble();
    }

    public void takeInsurance(int seat) {
        // insurance is set before evaluateSideBet because the win value is computed from it; half
        // of a bet of 25 truncates to 12.
        playersModel[seat].insurance = (long) (playersModel[seat].getHand(0).bet * 0.5f);
        playersModel[seat].setInsResult(evaluateSideBet(playersModel[seat], SideBet.INSURANCE));
        gameStats.setCurrentTotal(gameStats.getCurrentTotal()
                - playersModel[seat].insurance);
        // When the player holds a natural, the insurance stake, its win value and the hand's bet
        // go back at once. hasEvenMoney then makes evaluateHand return a fresh Result without
        // setting its type.
        if (playersModel[seat].isNaturalBlackjack()) {
            playersModel[seat].hasEvenMoney = true;
            gameStats.setCurrentTotal(gameStats.getCurrentTotal() + playersModel[seat].insurance + playersModel[seat].getInsResult().getWinValue() + playersModel[seat].getCurrentHand().bet);
        }
    }

    public Player getPlayerAtSeat(int i) {
        // i is a position in playable_seats, so getPlayerAtSeat(0) is the first seat with a bet.
        // getPlayer, by contrast, takes a seat number.
        return playersModel[playable_seats.get(i)];
    }

    public Player getPlayer(int i) {
        return playersModel[i];
    }

    public int getPlayableSeatCount() {
        return playable_seats.size();
    }

    public void advanceToNextPlayer() {
        // Precondition: hasNextPlayer() is true; otherwise the list lookup throws
        // IndexOutOfBoundsException.
        currentPlayer = playable_seats.get(nextPlayableSeat);
        nextPlayableSeat += 1;
    }

    public boolean hasNextPlayer() {
        return nextPlayableSeat < playable_seats.size();
    }

    public void resetForNewRound() {
        dealer.reset();

        for (Player p : playersModel)
            p.reset();
        // playable_seats is left as it is; dealInitialCards rebuilds it for the next round.
        nextPlayableSeat = 0;
    }

    public boolean isPeriodicRound() {
        // True whenever the round count is a multiple of roundsPerShuffle, including a count of 0.
        return gameStats.getRounds() % GameUtils.roundsPerShuffle == 0;
    }

    /**
     * Get players participating in the current round with dealer at the end
     */
    public ArrayList<Player> getAllPlayersWithDealer() {
        // Players follow playable_seats order, so settleRound can index this list with the same
        // positions as getPlayerAtSeat.
        ArrayList<Player> playersWithDealer = new ArrayList<>();

        for (int idx = 0; idx < playable_seats.size(); idx++)
            playersWithDealer.add(playersModel[playable_seats.get(idx)]);
        playersWithDealer.add(dealer);

        return playersWithDealer;
    }

    /**
     * refunds bet and side bets
     */
    public void refundBets(int seat_id) {
        // Only the first hand's bet is returned, followed by the side bet through refundSideBet.
        // Both stakes are zeroed, so a second call adds nothing.
        gameStats.setCurrentTotal(gameStats.getCurrentTotal()
                + playersModel[seat_id].getHand(0).bet);
        playersModel[seat_id].getHand(0).bet = 0;
        refundSideBet(seat_id);

    }

    public void refundSideBet(int seat_id) {
        gameStats.setCurrentTotal(gameStats.getCurrentTotal()
                + playersModel[seat_id].side_bet);
        playersModel[seat_id].side_bet = 0;
    }


    public long getChips() {
        return gameStats.getCurrentTotal();
    }

    public Result evaluateSideBet(Player player, SideBet type) {
        // With no insurance or side bet, the Result comes back without a type set. A natural
        // blackjack takes even money before the dealer's hand is checked, and a royal match is
        // tested before a suited pair. Win values are the stake times the payout factor, truncated
        // to long.
        Result result = new Result();
        switch (type) {
            case INSURANCE:
                if (player.hasInsurance()) {
                    if (player.isNaturalBlackjack()) {
                        result.setType(ResultType.EVEN_MONEY);
                        result.setWinValue((long) (player.insurance * GameUtils.evenMoneyPayout));
                    } else if (dealer.isNaturalBlackjack()) {
                        result.setType(ResultType.INS_WIN);
                        result.setWinValue((long) (player.insurance * GameUtils.insurancePayout));
                    } else {
                        result.setType(ResultType.INS_LOSE);
                        result.setWinValue(0);
                    }
                }
                break;
            case SIDE_BET:
                if (player.hasSideBet()) {
                    if (player.hasRoyalMatch()) {
                        result.setType(ResultType.ROYAL_MATCH);
                        result.setWinValue((long) (player.side_bet * GameUtils.royalMatchPayout));
                    } else if (player.hasSuitedPair()) {
                        result.setType(ResultType.EASY_MATCH);
                        result.setWinValue((long) (player.side_bet * GameUtils.easyMatchPayout));
                    } else {
                        result.setType(ResultType.SIDE_LOSE);
                        result.setWinValue(0);
                    }
                }
                break;
        }
        return result;
    }

    public void surrender(int seat_id) {
        Result result = new Result();
        result.setType(ResultType.SURRENDER);
        // Surrender returns bet × surrenderRefund. computePayout adds only this value, not the stake.
        result.setWinValue((long) (getPlayer(seat_id).getHand(0).bet * GameUtils.surrenderRefund));
        // The refund is recorded as the first hand's result, and isSurrender makes settleRound and
        // hasPendingActions skip this player's hands.
        getPlayer(seat_id).isSurrender = true;
        getPlayer(seat_id).setNormalResult(result, 0);
    }

    public void bust() {
        Result result = new Result();
        result.setType(ResultType.BUST);
        result.setWinValue(0);

        // The bust is stored at current_hand, so after a split it marks only the hand being
        // played.
        getCurrentPlayer().setNormalResult(result,
                getCurrentPlayer().current_hand);

    }

    /**
     * Evaluates the result of the given hand against the dealer
     */

    public Result evaluateHand(Player player, int hand_index) {
        // The player's natural is checked for the player as a whole, not per hand, and only after
        // the bust check, so a busted hand loses even when the dealer also busts. When the dealer
        // holds a natural, only a player natural ties. A win pays the bet once, and a blackjack
        // pays bet × blackjackPayout truncated to long.
        Result result = new Result();
        if (player.hasEvenMoney) {
            return result;
        }

        if (getDealer().isNaturalBlackjack()) {
            if (player.isNaturalBlackjack()) {
                result.setType(ResultType.TIE);
                result.setWinValue(0);
            } else {
                result.setType(ResultType.NORMAL_LOSE);
                result.setWinValue(0);
            }
        } else {
            int playerScore = player.getScore(hand_index).getValue();
            int dealerScore = getDealer().getHand(0).score.getValue();
            if (player.isBust(hand_index)) {

                result.setType(ResultType.BUST);
                result.setWinValue(0);
            } else if (player.isNaturalBlackjack()) {
                result.setType(ResultType.BJ);
                result.setWinValue((long) (player.getHand(hand_index).bet * GameUtils.blackjackPayout));
            } else if (dealerScore > 21 || playerScore > dealerScore) {
                result.setType(ResultType.NORMAL_WIN);
                result.setWinValue(player.getHand(hand_index).bet);
            } else if (playerScore < dealerScore) {
                result.setType(ResultType.NORMAL_LOSE);
                result.setWinValue(0);
            } else {
                result.setType(ResultType.TIE);
                result.setWinValue(0);
            }
        }

        return result;
    }

    public boolean canAffordAllBets(long scale) {
        long total = gameStats.getCurrentTotal();
        for (int idx = 0; idx < playable_seats.size(); ++idx) {
            Player player = getPlayerAtSeat(idx);
            // Deducts initial_bet × scale for each seat in play. For example, 500 chips, two bets
            // of 100 and scale 2 leave 100 to compare with minChips.
            total -= player.initial_bet * scale;
        }
        return total >= GameUtils.minChips;
    }

    /**
     * Returns true as soon as any seat's first-hand bet × fraction fits in the chip total; with no
     * seats it returns false.
     */
    public boolean canAffordBetFraction(float fraction) {
        for (int idx = 0; idx < playable_seats.size(); ++idx) {
            Player player = getPlayerAtSeat(idx);
            if (player.getHand(0).bet * fraction <= gameStats.getCurrentTotal()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAnyBet() {
        // Scans every seat rather than playable_seats, so it works before dealInitialCards has
        // built that list.
        for (int idx = 0; idx < playersModel.length; ++idx) {
            if (playersModel[idx].getHand(0).bet > 0)
                return true;
        }
        return false;
    }

    public boolean canOfferInsurance() {
        // The dealer's first card must be an ace, so the dealer needs at least one card before
        // this is called.
        return getDealer().getHand(0).getCards().get(0).figure == Figures.A
                && canAffordBetFraction(0.5f);
    }


    public Player getDealer() {
        return dealer;
    }

    public Deck getDeck() {
        return deck;
    }

    /**
     * Settles all hands of the round and collects the round's stats
     */
    public HandInfo settleRound() {


        // playersWithDealer ends with the dealer, but the loop stops at getPlayableSeatCount, so
        // the dealer is never settled here.
        ArrayList<Player> playersWithDealer = getAllPlayersWithDealer();
        // Card counts of winning hands go to validValues, and those of plainly lost hands go to
        // cardValues.
        ArrayList<Integer> validValues = new ArrayList<>();
        ArrayList<Integer> cardValues = new ArrayList<>();
        HandInfo handInfo = new HandInfo();
        // The four streak achievements are looked up by their localized names; each use below
        // checks for null.
        Achievement winThree =  gameStats.getOrCreateAchievement(App.getInstance().getResources().getString(R.string.unlock_win_3_in_a_row), AchievementType.DIRECT);
        Achievement winFive =  gameStats.getOrCreateAchievement( App.getInstance().getResources().getString(R.string.unlock_win_5_in_a_row), AchievementType.DIRECT);
        Achievement winTen =  gameStats.getOrCreateAchievement( App.getInstance().getResources().getString(R.string.unlock_win_10_in_a_row), AchievementType.DIRECT);
        Achievement loseFive =   gameStats.getOrCreateAchievement( App.getInstance().getResources().getString(R.string.unlock_lose_5_in_a_row), AchievementType.DIRECT);

        // Net chip change of the round
        long bet = 0;
        // Per-round counters: hits counts wins including blackjacks, while loses counts only
        // NORMAL_LOSE. busts is kept apart, but both loses and busts feed the loss total.
        int hits = 0, doubles = 0, loses = 0, busts = 0, pushes = 0, splits = 0, nblackjacks = 0;
        int hands_counter = 0;
        // Keeps the last consumeWinStreak result. It carries over to later hands until the next
        // loss, tie or surrender overwrites it.
        boolean winStreakEnded = false;
        for (int i = 0; i < getPlayableSeatCount(); i++) {
            Player player = playersWithDealer.get(i);

            if (!player.isSurrender) {
                // Insurance feeds the net first. An insurance or even-money win adds its win
                // value, and a lost insurance subtracts half the first hand's bet, with the
                // compound assignment truncating the float result back to long.
                if (player.getInsResult().getType() == ResultType.INS_WIN
                        || player.getInsResult().getType() == ResultType.EVEN_MONEY)

                    bet += player.getInsResult().getWinValue();
                else if (player.getInsResult().getType() == ResultType.INS_LOSE)
                    bet -= player.getHand(0).getBet() * 0.5f;

                // Iterate through all player hands
                for (int idx = 0; idx < player.getHandArray().size(); idx++) {
                    // Every hand is scored again here, including one already given a result while
                    // dealing.
                    Result result = evaluateHand(player, idx);
                    player.setNormalResult(result, idx);

                    ResultType type = result.getType();

                    // Each of these adds one level payout of experience: a split hand of exactly
                    // two cards totalling 21, an unsplit doubled hand at 21, and, separately, any
                    // unbusted five-card hand.
                    if(player.hasSplit) {
                        if (player.getHand(idx).cards.size() == 2 && player.getHand(idx).getScore().getValue() == 21)
                            handInfo.setPayout(GameUtils.getLevelClass(gameStats.getLevel()).getPayout(gameStats.getLevel()) + handInfo.getPayout());

                    }
                    else if (player.hasDouble
                            && player.getHand(idx).getScore().getValue() == 21)
                        handInfo.setPayout(GameUtils.getLevelClass(gameStats.getLevel()).getPayout(gameStats.getLevel()) + handInfo.getPayout());


                    if (player.getHand(idx).getCards().size() == 5)
                        if (!player.isBust(idx))
                            handInfo.setPayout(GameUtils.getLevelClass(gameStats.getLevel()).getPayout(gameStats.getLevel()) + handInfo.getPayout());


                    // A win raises the win streak and ends the loss streak, and a win without a
                    // natural also ends the blackjack streak. The win value adds to the net.
                    if (type == ResultType.NORMAL_WIN
                            || type == ResultType.BJ) {
                        ++hits;


                        gameStats.incrementWinsInRow();
                        gameStats.resetLosesInRow();
                        bet += result.getWinValue();

                        if (player.isNaturalBlackjack()) {
                            ++nblackjacks;
                        } else {
                            gameStats.resetBjsInRow();
                        }

                        if (player.hasSplit)
                            ++splits;

                        if (player.hasDouble)
                            ++doubles;
                        validValues.add(player.getHand(idx).getCards().size());
                    } else if (type == ResultType.NORMAL_LOSE) {
                        // A loss adds to the loss streak, ends the win streak and takes the hand's
                        // bet from the net.
                        gameStats.incrementLosesInRow();
                        winStreakEnded = gameStats.consumeWinStreak();

                        ++loses;
                        bet -= player.getHand(idx).getBet();
                        cardValues.add(player.getHand(idx).getCards().size());
                    } else if (type == ResultType.TIE) {
                        // A push ends both the loss streak and the win streak but leaves the net
                        // unchanged.
                        ++pushes;
                        gameStats.resetLosesInRow();
                        winStreakEnded = gameStats.consumeWinStreak();


                        if (player.isNaturalBlackjack())
                            ++nblackjacks;

                    } else if (type == ResultType.BUST) {
                        // A bust is handled like a loss but counted in busts.
                        gameStats.incrementLosesInRow();
                        winStreakEnded = gameStats.consumeWinStreak();
                        ++busts;
                        bet -= player.getHand(idx).getBet();
                    }
                    // Exact counts are tested after every hand, so a streak running through 3, 5
                    // and 10 unlocks each achievement as it reaches that number.
                    if (gameStats.getWinsInRow() == 3) {
                        if (winThree != null) winThree.unlock();
                    } else if (gameStats.getWinsInRow() == 5) {
                        if (winFive != null) winFive.unlock();
                    } else if (gameStats.getWinsInRow() == 10 && winTen != null) {
                        winTen.unlock();
                    }

                    if(gameStats.getLosesInRow() >= 5) if(loseFive!= null) loseFive.unlock();

                    if (gameStats.getBjsInRow() >= 2)
                        handInfo.setBlackjacksInRow(gameStats.getBjsInRow());


                    // From three wins on, the streak length is written as this hand's result index
                    // and the previous hand's index is cleared. The previous hand is either the
                    // same player's earlier hand or the last hand of the previous seat, so only
                    // the newest hand shows the count. Example: a third straight win on seat 1's
                    // only hand sets its index to 3 and zeroes seat 0's last hand.
                    if (gameStats.getWinsInRow() >= 3) {
                        handInfo.setWinsInRow(gameStats.getWinsInRow());
                        player.getNormalResult(idx).setIndex(gameStats.getWinsInRow());
                        if (idx - 1 >= 0)
                            player.getNormalResult(idx - 1).setIndex(0);
                        else if (i - 1 >= 0)
                            playersWithDealer.get(i - 1).getNormalResult(playersWithDealer.get(i - 1).getHandArray().size() - 1).setIndex(0);

                    }
                    if (winStreakEnded)
                        handInfo.markFinished();
                }
            } else {
                // A surrender also ends the loss streak, and the net drops by bet × surrenderRefund.
                gameStats.resetLosesInRow();
                winStreakEnded = gameStats.consumeWinStreak();
                if (winStreakEnded)
                    handInfo.markFinished();
                bet -= player.getHand(0).getBet() * GameUtils.surrenderRefund;
            }
            // Surrendered players' hands count too.
            hands_counter += player.getHandArray().size();
        }


        if (dealer.isBust(0))
            gameStats.incrementNumOfDealerBust();

        // Streak bonuses use the streak beyond its threshold: 5 wins in a row look up
        // getBonusPayout with 2, and 3 blackjacks in a row look up getSideBetPayout with 1.
        if (handInfo.getWinsInRow() >= 3)
            handInfo.setPayout(GameUtils.getLevelClass(gameStats.getLevel()).getBonusPayout(handInfo.getWinsInRow() - 3, gameStats.getLevel()) + handInfo.getPayout());


        if (handInfo.getBlackjacksInRow() >= 2) {
            handInfo.setPayout(GameUtils.getLevelClass(gameStats.getLevel()).getSideBetPayout(handInfo.getBlackjacksInRow() - 2, gameStats.getLevel()) + handInfo.getPayout());
        }
        gameStats.addNumOfWins(hits);
        gameStats.addNumOfLoses(loses + busts);
        gameStats.addNumOfBj(nblackjacks);
        gameStats.addNumOfWinAfterDouble(doubles);
        gameStats.addNumOfWinAfterSplit(splits);
        gameStats.setHandCounter(gameStats.getHandCounter() + hands_counter);

        handInfo.setHits(hits);
        handInfo.setLosses(loses);
        handInfo.setPushes(pushes);
        handInfo.setBusts(busts);
        handInfo.setWinsAfterDouble(doubles);
        handInfo.setWinsAfterSplit(splits);
        handInfo.setHandCount(hands_counter);
        handInfo.setCardValues(cardValues);
        handInfo.setValidValues(validValues);
        handInfo.setNaturalBlackjacks(nblackjacks);
        handInfo.setBet(bet);
        // A single seat with a single hand returns before an overall result is set, so WIN_ALL,
        // LOSE_ALL and PUSH_ALL apply only to several hands.
        if (this.getPlayableSeatCount() == 1 && getPlayerAtSeat(0).getHandArray().size() == 1)
            return handInfo;
        // Busts are left out of these tests, so one win plus one bust still gives WIN_ALL.
        if (hits > 0 && loses == 0 && pushes == 0) {
            handInfo.setResult(ResultType.WIN_ALL);
        }
        if (loses > 0 && hits == 0 && pushes == 0) {
            handInfo.setResult(ResultType.LOSE_ALL);
        }
        if (pushes > 0 && hits == 0 && loses == 0) {
            handInfo.setResult(ResultType.PUSH_ALL);
        }
        return handInfo;
    }

    public LongPair applyRoundResults(HandInfo handInfo) {
        long levelBonus = 0;
        long bet = 0;
        long experience = 0;
        for (int idx = 0; idx < playable_seats.size(); ++idx) {
            // Insurance is paid through the result at hand index 0, followed by every hand's
            // result. computePayout also raises experience_to_increase, which is why experience is
            // read after these calls.
            Player player = getPlayerAtSeat(idx);
            // Compute insurance result
            bet += computePayout(player, player.getInsResult(), 0);
            // Compute normal result
            for (int jdx = 0; jdx < player.getHandArray().size(); jdx++) {
                bet += computePayout(player, player.getNormalResult(jdx), jdx);
            }

            experience += player.experience_to_increase;
        }


        // The summed payout credits the chip total in one step.
        gameStats.setCurrentTotal(gameStats.getCurrentTotal() + bet);


        experience += handInfo.getPayout();

        gameStats.setExperience(gameStats.getExperience() + experience);

        int calc_level = GameUtils.levelForXp(gameStats.getExperience());
        // A level-up pays a single bonus chosen by the old level, even when the experience skips
        // several levels, and the level jumps straight to the computed one.
        if (calc_level - gameStats.getLevel() > 0) {
            levelBonus = GameUtils.getClassBonus(gameStats.getLevel());

            gameStats.setCurrentTotal(gameStats.getCurrentTotal() + levelBonus);
            gameStats.setLevel(calc_level);
        }

        // Reaching unlockLevel unlocks seat 1.
        if (gameStats.getLevel() >= GameController.unlockLevel) {
            playersModel[1].isLocked = false;
        }

        // Returns the experience gained this round and the level bonus, which is 0 without a
        // level-up.
        return new LongPair(experience, levelBonus);
    }

    /**
     * Whether the round still has hands to be settled against the dealer
     */

    public boolean hasPendingActions() {

        boolean hasPending = false;

        // With a dealer natural, nothing remains pending unless some seat went without even money.
        if (dealer.isNaturalBlackjack()) {
            boolean allReceivedEvenMoney = true;
            for (int idx = 0; idx < playable_seats.size(); ++idx) {
                Player player = getPlayerAtSeat(idx);
                if (!player.hasEvenMoney)
                    allReceivedEvenMoney = false;
            }
            hasPending = !allReceivedEvenMoney;

        } else {
            for (int idx = 0; idx < playable_seats.size(); ++idx) {
                Player player = getPlayerAtSeat(idx);
                // Otherwise hands up to current_hand are checked. Any hand that is not busted, on
                // a player without a natural or a surrender, means the dealer's hand still
                // matters.
                for (int jdx = 0; jdx <= player.current_hand; jdx++) {

                    if (!player.isBust(jdx) && !player.isNaturalBlackjack() && !player.isSurrender) {
                        hasPending = true;
                    }
                }
                if (hasPending)
                    break;
            }
        }
        return hasPending;
    }

    public boolean canRebet(int seat_id) {
        // currentBet is 0 after a restore, so a re-bet also needs a bet amount set again.
        return gameStats.getCurrentTotal() >= GameUtils.minChips
                && !playersModel[seat_id].isLocked() && currentBet > 0;
    }

    public boolean placeBet(int seat_id) {

        // When the bet exceeds the chips, every remaining chip goes in and true is returned: with
        // 30 chips and a bet of 50, the hand gets 30 and the total drops to 0. Otherwise the full
        // bet is moved and false is returned. Bets add to what the hand already holds, and
        // initial_bet follows the new hand total.
        if (currentBet > gameStats.getCurrentTotal()) {
            playersModel[seat_id].getHand(0).bet += gameStats.getCurrentTotal();
            gameStats.setCurrentTotal(0);
            playersModel[seat_id].initial_bet = playersModel[seat_id]
                    .getHand(0).bet;

            return true;
        }

        playersModel[seat_id].getHand(0).bet += currentBet;
        gameStats
                .setCurrentTotal(gameStats.getCurrentTotal() - currentBet);
        playersModel[seat_id].initial_bet = playersModel[seat_id].getHand(0).bet;
        return false;
    }

    public void doubleBet() {
        // The added stake is read from the first hand before doubleDown runs; it is both added to
        // the round's total bet and taken from the chips.
        gameStats.addTotalBet(getCurrentPlayer().getHand(0).bet);
        gameStats.setCurrentTotal(gameStats.getCurrentTotal() - getCurrentPlayer().getHand(0).bet);
        getCurrentPlayer().doubleDown();
    }

    public void splitCurrentHand() {

        // The split runs before the deduction, so the stake charged is the first hand's bet as it
        // stands after splitting.
        getCurrentPlayer().split(deck);
        gameStats.addTotalBet(getCurrentPlayer().getHand(0).bet);
        gameStats.setCurrentTotal(gameStats.getCurrentTotal() - getCurrentPlayer().getHand(0).bet);

    }


    public void dealInitialCards() {
        gameStats.incrementRounds();
        // Playable seats are rebuilt, in seat order, from the seats whose first hand holds a bet.
        playable_seats.clear();

        for (int idx = 0; idx < playersModel.length; idx++) {

            if (playersModel[idx].getHand(0).getBet() > 0) {
                playable_seats.add(playersModel[idx].getSeat());
            }

        }

        ArrayList<Player> players = getAllPlayersWithDealer();

        Player player;
        // Two passes each deal one card to every seat in order and then to the dealer, the way
        // cards are dealt at a table.
        for (int idx = 0; idx < 2; idx++) {

            for (int jdx = 0; jdx < players.size(); jdx++) {
                player = players.get(jdx);
                player.addCard(getDeck().draw());
                if (player.getSeat() != 2) {
                    // After the second card, a player natural extends the blackjack streak and is
                    // scored at once; streak lengths from 1 to 3 go into the result index.
                    if (idx == 1 && player.isNaturalBlackjack()) {
                        gameStats.incrementBjsInRow();
                        Result result = evaluateHand(player, 0);
                        if (gameStats.getBjsInRow() > 0
                                && gameStats.getBjsInRow() <= 3) {
                            DebugLog.logDebug("bjrow",
                                    gameStats.getBjsInRow() + "");
                            result.setIndex(gameStats.getBjsInRow());
                        }
                        player.setNormalResult(result, 0);


                    }
                    // The side bet is scored after each card, so the second pass sets it again
                    // from two cards after the one-card result.
                    if (player.hasSideBet()) {
                        player.setSideResult(evaluateSideBet(player, SideBet.SIDE_BET));

                    }
                }

            }
        }
        // Each playing seat's first-hand bet is added to the round's total bet.
        for (int idx = 0; idx < getPlayableSeatCount(); ++idx) {
            Player seatPlayer = getPlayerAtSeat(idx);

            gameStats.addTotalBet(seatPlayer.getHand(0).getBet());
        }
    }


    public float getProgress() {
        long last_experience = GameUtils.xpForLevel(gameStats.getLevel());
        long next_experience = GameUtils.xpToNextLevel(gameStats.getLevel());

        // Share of the way from the current level's experience to the next level's: with bounds of
        // 1000 and 2000, an experience of 1500 gives 0.5.
        return (float) (gameStats.getExperience() - last_experience)
                / (next_experience - last_experience);

    }
    public void setChips(long val) {
        gameStats.setCurrentTotal(val);
    }

    public GameStats getGameStats() {
        return gameStats;
    }

    public int getSelectedSeat() {
        return selectedSeat;
    }

    public void setSelectedSeat(int selectedSeat) {
        this.selectedSeat = selectedSeat;
    }

    public States getStateLabel() {
        return stateLabel;
    }

    public void setStateLabel(States stateLabel) {
        this.stateLabel = stateLabel;
    }

    public Player[] getPlayers() {
        return playersModel;
    }

    public long getChipsWithStakes() {
        // Adds the insurance and every hand's bet of the seats in play and the dealer to the free
        // chips.
        long total = getChips();

        ArrayList<Player> players = getAllPlayersWithDealer();
        for (int i = 0; i < players.size(); ++i) {
            Player player = players.get(i);
            total += player.insurance;
            List<Hand> handArray = player.getHandArray();
            for (int j = 0; j < handArray.size(); ++j) {
                Hand hand = handArray.get(j);
                total += hand.bet;
            }
        }
        return total;
    }
}
