/*
 * The four suits; Player compares them to detect a suited pair.
 */
package com.brisaro.offlineblackjack.model;

public enum Suits {
    HEARTS, DIAMONDS, CLUBS, SPADES
}
