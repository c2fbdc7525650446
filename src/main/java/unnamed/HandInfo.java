/*
 * Holds one hand's outcome and counters, such as hits, busts, losses, streaks, bet, payout and
 * result, as plain settable fields. ResetToBetState.queueOffers reads the bet and queues a reward
 * dialog only when it is non-zero.
 */
package unnamed;

import com.brisaro.offlineblackjack.model.ResultType;

import java.util.ArrayList;

public class HandInfo {
    private int hits = 0;
    private int losses = 0;
    private int pushes = 0;
    private int blackjacksInRow;
    private int busts = 0;
    private int naturalBlackjacks = 0;
    private int winsInRow;
    private int winsAfterSplit = 0;
    private int winsAfterDouble = 0;
    private ResultType result = ResultType.EMPTY; //track hand result
    /**
     * bet is a long, while payout, busts and naturalBlackjacks are ints.
     */
    private long bet;
    private int payout;
    private ArrayList<Integer> cardValues;
    private int handCount;
    private boolean finished = false;
    private ArrayList<Integer> validValues;

    public void setBlackjacksInRow(int blackjacksInRow) {
        this.blackjacksInRow = blackjacksInRow;
    }

    public int getBlackjacksInRow() {
        return blackjacksInRow;
    }

    public int getWinsInRow() {
        return winsInRow;
    }

    public void setWinsInRow(int winsInRow) {
        this.winsInRow = winsInRow;
    }

    public void setNaturalBlackjacks(int naturalBlackjacks) {
        this.naturalBlackjacks = naturalBlackjacks;
    }

    public int getBusts() {
        return busts;
    }

    public void setBusts(int busts) {
        this.busts = busts;
    }

    public int getHandCount() {
        return handCount;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public long getBet() {
        return bet;
    }

    public void setBet(long bet) {
        this.bet = bet;
    }

    public void setCardValues(ArrayList<Integer> cardValues) {
        this.cardValues = cardValues;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public void setPushes(int pushes) {
        this.pushes = pushes;
    }

    public ResultType getResult() {
        return result;
    }

    /**
     * Replaces the EMPTY default that result starts with.
     */
    public void setResult(ResultType type) {
        result = type;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getHits() {
        return hits;
    }

    public void setWinsAfterDouble(int winsAfterDouble) {
        this.winsAfterDouble = winsAfterDouble;
    }

    public void setWinsAfterSplit(int winsAfterSplit) {
        this.winsAfterSplit = winsAfterSplit;
    }

    /**
     * Keeps the caller's list rather than a copy, so containsValue sees any changes the caller
     * makes later.
     */
    public void setValidValues(ArrayList<Integer> validValues) {
        this.validValues = validValues;
    }

    /**
     * Scans validValues in order. Each Integer element is unboxed, so the comparison is by value.
     * setValidValues must have been called first, or the scan hits a null list. An empty list
     * returns false.
     */
    public boolean containsValue(int value) {
        for (int i = 0; i < validValues.size(); i++) {
            if (validValues.get(i) == value) {
                return true;
            }
        }
        return false;
    }

    public int getPayout() {
        return payout;
    }

    public void setPayout(int payout) {
        this.payout = payout;
    }

    /**
     * Returns the same field as getWinsInRow.
     */
    public int getTotalSplits() {
        return winsInRow;
    }

    /**
     * One-way: the flag starts false and no method here sets it back.
     */
    public void markFinished() {
        finished = true;
    }
}
