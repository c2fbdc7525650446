/*
 * Turns a card code, a suit letter followed by a rank, into a suit, a figure and blackjack values.
 * resourceId comes from the caller, and uid is left for the caller to set.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;

public class Card implements Serializable {
    private static final long serialVersionUID = 0L;
    public Suits suit;
    public Figures figure;
    public int resourceId;
    public int uid;
    public int value[];
    public String code;

    /**
     * Constructs a card from its code: a suit letter followed by the rank
     */
    public Card(String code_name, int id) {
        resourceId = id;
        code = code_name;


        // One value slot by default; only the ace case replaces it with the pair 1 and 11.
        value = new int[1];
        suit = parseSuit(code_name);

        char rank = code_name.charAt(1);
        switch (rank) {
            case 'a':
                figure = Figures.A;
                value = new int[2];
                value[0] = 1;
                value[1] = 11;
                break;
            case 'q':
                figure = Figures.Q;
                value[0] = 10;
                break;
            case 'k':
                figure = Figures.K;
                value[0] = 10;
                break;

            case 'j':
                figure = Figures.J;
                value[0] = 10;
                break;

            // Any rank other than a, q, k or j is read as a number from every character after the
            // suit, so "h10" gives 10 and "c7" gives 7. A non-numeric rank makes Integer.parseInt
            // throw NumberFormatException.
            default:
                figure = Figures.NUMBER;
                StringBuilder rankDigits = new StringBuilder();
                for (int j = 1; j < code_name.length(); j++)
                    rankDigits.append(code_name.charAt(j));
                value[0] = Integer.parseInt(rankDigits.toString());
                break;
        }
    }

    private Suits parseSuit(String code_name) {

        char suitLetter = code_name.charAt(0);
        switch (suitLetter) {
            case 's':
                return Suits.SPADES;
            case 'd':
                return Suits.DIAMONDS;
            case 'c':
                return Suits.CLUBS;
            // Any letter other than s, d or c maps to hearts, including h.
            default:
                return Suits.HEARTS;

        }
    }

}
