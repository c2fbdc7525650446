/*
 * Card ranks: NUMBER covers every numbered card, and the others have one letter each.
 */
package com.brisaro.offlineblackjack.model;

public enum Figures {
    NUMBER(0), A(11), J(12), Q(13), K(14);

    private Figures(int value) {
        this.value = value;
    }

    private int value;
}
