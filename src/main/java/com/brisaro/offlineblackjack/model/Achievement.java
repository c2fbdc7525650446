/*
 * Records one achievement's progress: a locked flag that unlock clears, a step counter that
 * addIncrementSteps raises, and an uploaded flag. A new achievement is locked, has zero steps and
 * id -1, and counts as uploaded. markNotUploaded flags pending progress, and resetProgress zeroes
 * the steps and sets the flag back to uploaded.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;

public class Achievement implements Serializable {
    private static final long serialVersionUID = 0L;
    String name;
    boolean isLocked;
    boolean isUploaded;
    int incrementSteps;
    int id;

    AchievementType type;


    public Achievement(String name, AchievementType type) {
        this.name = name;
        this.incrementSteps = 0;
        this.isLocked = true;
        isUploaded = true;
        this.id=-1;
        this.type = type;
    }

    public AchievementType getType() { return type; }



    public boolean isLocked() {
        return isLocked;
    }

    public boolean isUploaded() {
        return isUploaded;
    }


    public void unlock() {
        this.isLocked = false;
    }

    public void addIncrementSteps(int increment) {
        this.incrementSteps += increment;
    }

    public void markNotUploaded() {
        this.isUploaded = false;
    }

    public void resetProgress() {
        this.incrementSteps = 0;
        isUploaded = true;

    }

    public int getIncrementSteps() {
        return incrementSteps;
    }

    public String getName() {
        return name;
    }
}
