/*
 * Bet kinds, each holding a fixed int code in value.
 */
package com.brisaro.offlineblackjack.model;

public enum SideBet {
    INSURANCE(0), NONE(1), SIDE_BET(2);

    private int value;

    SideBet(int value) {
        this.value = value;
    }


}
