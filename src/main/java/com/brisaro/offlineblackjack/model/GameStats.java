/*
 * Persistent per-player record of win, loss and blackjack counts, streaks, rounds, experience,
 * level, balance and last chosen bet, plus achievements keyed by id. Callers feed results in
 * through the add, increment and set methods and read rates and streaks back. Being Serializable,
 * the whole record is stored and restored as one object. Streak counters rise by one per increment
 * and return to zero through consumeWinStreak, resetLosesInRow and resetBjsInRow.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameStats implements Serializable {
    /**
     * Fixed so stored records still match this class when deserialized, as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 0L;
    private int numOfWins;
    private int numOfLoses;
    private int numOfBj;
    private long totalBet;
    private int numOfWinAfterDouble;
    private int numOfWinAfterSplit;
    /**
     * Denominator for getWinRate and getLoseRate; it is set from outside through setHandCounter
     * rather than counted here.
     */
    private int handCounter;
    private int numOfLosesInRow;
    private long lastTimeThatSawAds;

    private int numOfDealerBust;
    /**
     * Null until getOrCreateAchievement or getAchievements first runs; both create the map on
     * demand, so callers never see null.
     */
    private HashMap<String, Achievement> achievements;
    private int rounds;
    private long experience;
    private int level;
    private long currentTotal;
    private int numOfWinsInRow;
    private int numOfBjsInRow;
    private long lastTimeThatShowRateDialog;
    /**
     * The bet per seat at the last deal, kept so the chip selection survives a reload.
     */
    private long lastBet;

    public long getLastBet() {
        return lastBet;
    }

    public void setLastBet(long lastBet) {
        this.lastBet = lastBet;
    }

    public int getWinsInRow() {
        return numOfWinsInRow;
    }

    public int getLosesInRow() {
        return numOfLosesInRow;
    }

    public void incrementLosesInRow() {
        numOfLosesInRow++;
    }

    public void incrementWinsInRow() {
        numOfWinsInRow++;
    }

    public int getBjsInRow() {
        return numOfBjsInRow;
    }

    public void incrementBjsInRow() {
        numOfBjsInRow++;
    }

    /**
     * Reports whether at least three wins came in a row, and clears both the win and blackjack
     * streaks whatever the answer, so a second call right after returns false; the loss streak is
     * left alone. Example: with numOfWinsInRow at 3 it returns true and both counters become 0.
     */
    public boolean consumeWinStreak() {
        boolean achievement = numOfWinsInRow >= 3;
        numOfWinsInRow = 0;
        numOfBjsInRow = 0;
        return achievement;

    }

    public void resetLosesInRow() {
        numOfLosesInRow = 0;
    }

    /**
     * Returns the stored achievement for id, or creates and stores one of the given type on first
     * request; on later calls with the same id the type argument is ignored and the existing entry
     * comes back.
     */
    public Achievement getOrCreateAchievement(String id, AchievementType type) {
        if (achievements == null) {
            achievements = new HashMap<>();
        }
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id, type);
            achievements.put(id, achievement);
        }
        return achievement;
    }

    public List<Achievement> getAchievements() {
        if (achievements == null) {
            achievements = new HashMap<>();
        }
        // A fresh list of the values, so adding or removing on it leaves the map unchanged;
        // HashMap gives no stable order.
        return new ArrayList<>(achievements.values());
    }

    public long getLastTimeThatShowRateDialog() {
        return lastTimeThatShowRateDialog;
    }

    public void setLastTimeThatShowRateDialog(long lastTimeThatShowRateDialog) {
        this.lastTimeThatShowRateDialog = lastTimeThatShowRateDialog;
    }

    public int getRounds() {
        return rounds;
    }

    public int getNumOfWins() {
        return numOfWins;
    }

    public void setNumOfWins(int numOfWins) {
        this.numOfWins = numOfWins;
    }

    public int getNumOfLoses() {
        return numOfLoses;
    }

    public void setNumOfLoses(int numOfLoses) {
        this.numOfLoses = numOfLoses;
    }

    public int getNumOfBj() {
        return numOfBj;
    }

    public void setNumOfBj(int numOfBj) {
        this.numOfBj = numOfBj;
    }

    /**
     * Accumulates onto the running total rather than replacing it, unlike the setters.
     */
    public void addTotalBet(long totalBet) {
        this.totalBet += totalBet;
    }

    public int getNumOfWinAfterDouble() {
        return numOfWinAfterDouble;
    }

    public void setNumOfWinAfterDouble(int numOfWinAfterDouble) {
        this.numOfWinAfterDouble = numOfWinAfterDouble;
    }

    public int getNumOfWinAfterSplit() {
        return numOfWinAfterSplit;
    }

    public void setNumOfWinAfterSplit(int numOfWinAfterSplit) {
        this.numOfWinAfterSplit = numOfWinAfterSplit;
    }

    public void addNumOfWins(int numOfWins) {
        this.numOfWins += numOfWins;
    }

    public void addNumOfLoses(int numOfLoses) {
        this.numOfLoses += numOfLoses;
    }

    public void addNumOfBj(int numOfBj) {
        this.numOfBj += numOfBj;
    }

    public void incrementNumOfDealerBust() {
        numOfDealerBust++;
    }

    public int getHandCounter() {
        return handCounter;
    }

    public void setHandCounter(int handCounter) {
        this.handCounter = handCounter;
    }

    public void incrementRounds() {
        rounds++;
    }

    public void addNumOfWinAfterDouble(int numOfWinAfterDouble) {
        this.numOfWinAfterDouble += numOfWinAfterDouble;
    }

    public void addNumOfWinAfterSplit(int numOfWinAfterSplit) {
        this.numOfWinAfterSplit += numOfWinAfterSplit;
    }

    /**
     * The share of hands won; 0 before the first hand (the stats dialog showed "NaN%" then).
     */
    public float getWinRate() {
        // Example: 3 wins over 4 hands gives 0.75; the float cast keeps integer division from
        // truncating it to 0.
        return handCounter == 0 ? 0 : ((float) numOfWins) / handCounter;
    }

    public float getLoseRate() {
        // Same zero guard as getWinRate; for example, 1 loss over 4 hands gives 0.25.
        return handCounter == 0 ? 0 : ((float) numOfLoses) / handCounter;
    }

    public void setLastTimeThatSawAds(long lastTimeThatSawAds) {
        this.lastTimeThatSawAds = lastTimeThatSawAds;
    }

    public long getExperience() {
        return experience;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCurrentTotal() {
        return currentTotal;
    }

    public void setCurrentTotal(long currentTotal) {
        this.currentTotal = currentTotal;
    }

    public void resetBjsInRow() {
        numOfBjsInRow = 0;
    }
}
