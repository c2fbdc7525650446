/*
 * One hand's cards, running Score, stand flag, first-ace flag, result and bet; the fields are
 * package-private so Player updates them directly while appending cards.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Hand implements Serializable {

    private static final long serialVersionUID = 0L;

    List<Card> cards = new ArrayList<>();
    Result normalResult = new Result();
    boolean isStand = false;
    /**
     * Set once an ace has added its alternate value, so later aces add value[0] to both totals.
     */
    boolean firstAce = false;
    Score score = new Score(0, 0, false);
    long bet = 0L;

    public Score getScore() {
        return score;
    }

    public Result getNormalResult() {
        return normalResult;
    }

    public List<Card> getCards() {
        return cards;
    }

    public long getBet() {
        return bet;
    }

    public void setBet(long bet) {
        this.bet = bet;
    }

}
