/*
 * Supplies cards from numOfDecks copies of a 52-code list. cardCodes holds the codes in order,
 * shuffledCards holds a permutation of their indices, and frontCardIndex marks the next one to
 * draw. draw builds a fresh Card each time and reshuffles from the start once every code has been
 * drawn. When fixedCards is set, draw cycles through it instead.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.GameUtils;

public class Deck implements Serializable {
    private static final long serialVersionUID = 0L;
    private int[] shuffledCards;
    /**
     * Transient fields are not serialized, so after deserialization cardCodes, baseCards and
     * fixedCards are null and initCards has to run again before draw. shuffledCards and
     * frontCardIndex survive.
     */
    private transient String[] cardCodes;
    private transient ArrayList<String> baseCards;
    private int frontCardIndex;
    private transient String fixedCards[];



    public Deck(int numOfDecks) {
        initCards(numOfDecks);
        // The permutation starts as the identity, so cards come out in list order until reset or
        // shuffle runs.
        shuffledCards = new int[cardCodes.length];
        for (int i = 0; i < cardCodes.length; ++i) {
            shuffledCards[i] = i;

        }
    }

    public void initCards(int numOfDecks) {
        baseCards = new ArrayList<>();
        baseCards.add("c2");
        baseCards.add("d2");
        baseCards.add("h2");
        baseCards.add("s2");

        baseCards.add("c3");
        baseCards.add("d3");
        baseCards.add("h3");
        baseCards.add("s3");

        baseCards.add("c4");
        baseCards.add("d4");
        baseCards.add("h4");
        baseCards.add("s4");

        baseCards.add("c5");
        baseCards.add("d5");
        baseCards.add("h5");
        baseCards.add("s5");

        baseCards.add("c6");
        baseCards.add("d6");
        baseCards.add("h6");
        baseCards.add("s6");

        baseCards.add("c7");
        baseCards.add("d7");
        baseCards.add("h7");
        baseCards.add("s7");

        baseCards.add("c8");
        baseCards.add("d8");
        baseCards.add("h8");
        baseCards.add("s8");


        baseCards.add("c9");
        baseCards.add("d9");
        baseCards.add("h9");
        baseCards.add("s9");

        baseCards.add("c10");
        baseCards.add("d10");
        baseCards.add("h10");
        baseCards.add("s10");

        baseCards.add("cj");
        baseCards.add("dj");
        baseCards.add("hj");
        baseCards.add("sj");

        baseCards.add("cq");
        baseCards.add("dq");
        baseCards.add("hq");
        baseCards.add("sq");

        baseCards.add("ck");
        baseCards.add("dk");
        baseCards.add("hk");
        baseCards.add("sk");


        baseCards.add("ca");
        baseCards.add("da");
        baseCards.add("ha");
        baseCards.add("sa");

        // Each code repeats once per deck: with 2 decks the array has 104 entries, and entry 52 is
        // "c2" again through i % 52.
        cardCodes = new String[baseCards.size() * numOfDecks];
        Object[] baseArr = baseCards.toArray();
        for (int i = 0; i < cardCodes.length; ++i) {
            String baseCardName = (String) baseArr[i % baseCards.size()];
            cardCodes[i] = baseCardName;
        }
    }

    public void reset() {
        frontCardIndex = 0;
        shuffle();
    }


    /**
     * Shuffles the cards using the Durstenfeld variant of the Fisher-Yates algorithm
     */
    public void shuffle() {
        for (int i = shuffledCards.length - 1; i > 0; --i) {
            // Math.random() lies in [0, 1), so the cast yields an index from 0 to i inclusive,
            // which lets a card stay in place.
            int nextCardIndex = (int) (Math.random() * (i + 1));
            int tmp = shuffledCards[i];
            shuffledCards[i] = shuffledCards[nextCardIndex];
            shuffledCards[nextCardIndex] = tmp;
        }
    }



    private Card drawShuffled() {


        String code_name = cardCodes[shuffledCards[frontCardIndex]];
        frontCardIndex += 1;
        // The resource id is the code's position among the 52 base codes, so copies from different
        // decks share it.
        Card card = new Card(code_name, baseCards.indexOf(code_name));
        card.uid = GameUtils.nextId();
        return card;
    }

    public Card draw() {

        if (fixedCards != null)
            return drawFixed();
        if (frontCardIndex < cardCodes.length)
            return drawShuffled();
        // When the shoe is exhausted, reset sets the front back to 0 and reshuffles the same codes
        // before drawing.
        reset();
        return drawShuffled();

    }


    private Card drawFixed() {
        // Fixed codes wrap around, so a list of three returns its first code again on the fourth
        // draw.
        if (frontCardIndex >= fixedCards.length)
            frontCardIndex = 0;

        String code_name = fixedCards[frontCardIndex];
        frontCardIndex += 1;
        Card card = new Card(code_name, baseCards.indexOf(code_name));
        card.uid = GameUtils.nextId();

        return card;
    }


}
