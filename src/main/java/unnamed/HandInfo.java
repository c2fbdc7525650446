package unnamed;

import com.brisaro.offlineblackjack.model.ResultType;

import java.util.ArrayList;

/**
 * Per-hand record of bets, actions and result. The setters store values without checks.
 */
public class HandInfo {
    private int hits = 0;
    private int doubles = 0;
    private int insurances = 0;
    private int index;
    private int doubleBet = 0;
    private int splitBet = 0;
    private int splitCount;
    private int bonus = 0;
    private int pushes = 0;
    /**
     * Starts as EMPTY until a result is set.
     */
    private ResultType result = ResultType.EMPTY; //track hand result
    /**
     * bet is a long, while payout, doubleBet and splitBet are ints.
     */
    private long bet;
    private int payout;
    private ArrayList<Integer> cardValues;
    private int handValue;
    private boolean finished = false;
    private ArrayList<Integer> validValues;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public void setSplitBet(int splitBet) {
        this.splitBet = splitBet;
    }

    public int getDoubleBet() {
        return doubleBet;
    }

    public void setDoubleBet(int doubleBet) {
        this.doubleBet = doubleBet;
    }

    public int getHandValue() {
        return handValue;
    }

    public void setHandValue(int handValue) {
        this.handValue = handValue;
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

    public int getDoubles() {
        return doubles;
    }

    public void setDoubles(int doubles) {
        this.doubles = doubles;
    }

    public void setInsurances(int insurances) {
        this.insurances = insurances;
    }

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType type) {
        result = type;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getHits() {
        return hits;
    }

    public void setPushes(int pushes) {
        this.pushes = pushes;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setValidValues(ArrayList<Integer> validValues) {
        this.validValues = validValues;
    }

    /**
     * setValidValues must be called first, or size() throws NullPointerException. Each stored
     * Integer is unboxed, so the comparison is numeric.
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
     * Returns the same field as getSplitCount.
     */
    public int getTotalSplits() {
        return splitCount;
    }

    /**
     * One-way flag, with no method that clears it.
     */
    public void markFinished() {
        finished = true;
    }
}
