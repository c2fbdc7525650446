/*
 * One seat's state for a round: its bets, option flags and a list of hands, the first made at
 * construction and the rest added by split. Cards enter through addCard or addCardTo, which update
 * the hand's two running totals before appending. current_hand indexes the hand being played, and
 * stand moves it forward. Checks such as canSplit, canDouble, hasSuitedPair and isFinished read
 * these flags and the cards. reset returns the round to a single empty hand while keeping seat,
 * initial_bet and the lock.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Player implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * Upper bound on hands after splits; canSplit refuses once this many exist.
     */
    public static int maxHands = 3;
    public long initial_bet;
    public long side_bet;
    public long insurance;
    public boolean isLocked;
    public boolean hasSplit = false;
    public boolean hasDouble = false;
    /**
     * Index where the latest split inserted its new hand, one past the hand that was split.
     */
    public int splitIndex = 0;
    public boolean isSurrender;
    public int current_hand = 0;
    public boolean hasEvenMoney;
    public long experience_to_increase;
    private int seat;
    private Result sideResult;
    private Result insResult;
    private List<Hand> handArray;

    public Player(int seat) {
        this.seat = seat;
        this.hasSplit = false;
        this.hasDouble = false;
        this.hasEvenMoney = false;
        sideResult = new Result();
        insResult = new Result();
        handArray = new ArrayList<>();
        resetHands();
    }

    public int getSeat() {
        return seat;
    }


    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    private void resetHands() {
        handArray.clear();
        Hand hand = new Hand();
        handArray.add(hand);

    }

    public void resetFirstHandBet() {
        handArray.get(0).setBet(0L);
    }

    private void applyCardValue(Card card, Hand hand) {
        // first_value takes value[0] for every card. second_value differs only for the first ace,
        // which adds value[1], so the two totals differ by that ace's value[1] minus value[0].
        // Later aces add value[0] to both because firstAce is then set.
        if (card.figure != Figures.A || hand.firstAce) {
            hand.score.first_value += card.value[0];
            hand.score.second_value += card.value[0];
        } else {
            hand.score.first_value += card.value[0];
            hand.score.second_value += card.value[1];
            hand.firstAce = true;
        }

    }

    public void reset() {
        // Clears the per-round fields and replaces both side results; initial_bet, isLocked and
        // seat are kept.
        current_hand = 0;
        insurance = 0L;
        hasSplit = false;
        hasDouble = false;
        side_bet = 0L;
        isSurrender = false;
        hasEvenMoney = false;
        splitIndex = 0;
        sideResult = new Result();
        insResult = new Result();
        experience_to_increase = 0;
        resetHands();
    }

    public Score getScore(int hand) {
        return handArray.get(hand).score;
    }

    public Score getCurrentScore() {
        return handArray.get(current_hand).score;
    }

    public Hand getCurrentHand() {
        return handArray.get(current_hand);
    }

    public Hand getHand(int hand) {
        return handArray.get(hand);
    }

    public boolean isBust(int hand) {
        Score score = getScore(hand);
        // A hand busts only when both totals exceed 21; for example, totals 22 and 32 bust, but 12
        // and 22 do not.
        return score.first_value > 21 && score.second_value > 21;
    }

    public boolean isNaturalBlackjack() {
        Score score = getScore(0);
        // Needs exactly two cards in an unsplit first hand, with the first total at 11 and the
        // second total at 21.
        return score.first_value == 11 && score.second_value == 21 && (isSplit() == false)
                && getHand(0).getCards().size() == 2;
    }

    public void addCard(Card card) {

        // The score is updated before the card is appended.
        List<Card> cards = getCurrentHand().getCards();
        applyCardValue(card, getHand(current_hand));
        cards.add(card);

    }

    public void addCardTo(Card card, Hand hand) {
        applyCardValue(card, hand);
        hand.getCards().add(card);
    }

    public boolean canSplit() {

        // Both cards must share value[0] (figures may differ), no double may have happened, and
        // fewer than maxHands hands may exist; with 3 hands no further split is allowed.
        return !
                hasDouble && handArray.get(current_hand).getCards().size() == 2 &&
                handArray.get(current_hand).getCards().get(0).value[0]
                        == handArray.get(current_hand).getCards().get(1).value[0]

                && handArray.size() < maxHands;
    }

    public boolean canDouble() {
        // Only the first hand can double, and only while it has two cards and no split has
        // happened.
        return !hasSplit && !hasDouble && handArray.get(0).getCards().size() == 2;
    }

    public void split(Deck deck) {
        // The card at index 1 stays in the split hand and the card at index 0 moves to a new hand
        // inserted right after it, shifting later hands up by one. Totals and firstAce are cleared
        // first so the single remaining card is rescored from scratch.
        splitIndex = current_hand + 1;
        Card card = handArray.get(current_hand).getCards().remove(1);
        Card firstCard = handArray.get(current_hand).getCards().remove(0);
        handArray.get(current_hand).firstAce = false;
        handArray.get(current_hand).score.first_value = 0;
        handArray.get(current_hand).score.second_value = 0;
        Hand nextHand = new Hand();
        handArray.add(splitIndex, nextHand);
        applyCardValue(card, handArray.get(current_hand));
        applyCardValue(firstCard, nextHand);

        handArray.get(splitIndex).getCards().add(firstCard);
        handArray.get(current_hand).getCards().add(card);
        hasSplit = true;

        // The new hand takes the same bet as the hand that was split.
        handArray.get(splitIndex).bet = handArray.get(current_hand).bet;

        // Each of the two hands then gets one card from the deck, the current hand first.
        addCardTo(deck.draw(), getCurrentHand());
        addCardTo(deck.draw(), nextHand);

    }

    public void stand() {
        handArray.get(current_hand).isStand = true;
        // On the last hand current_hand stays where it is, so callers detect the end of the turn
        // through hasNextHand or isFinished rather than through the index.
        if (hasNextHand()) {
            current_hand++;
        }

    }

    public boolean isSplit() {
        return this.hasSplit;
    }

    public void doubleDown() {
        // Adds hand 0's bet to itself; the player-wide hasDouble then makes isFinished true.
        this.handArray.get(0).bet += this.handArray.get(0).bet;
        hasDouble = true;
    }

    public boolean hasSuitedPair() {

        // Requires a placed side bet, no split or double, and the first two cards of hand 0
        // sharing one suit.
        return !hasSplit && !hasDouble && this.handArray.get(0).getCards().size() > 1 && this.side_bet > 0 &&
                this.handArray.get(0).getCards().get(0).suit == this.handArray.get(0).getCards().get(1).suit;
    }

    public boolean hasRoyalMatch() {
        if (hasSuitedPair()) {


            // A suited queen and king in either order.
            boolean qk = this.handArray.get(0).getCards().get(0).figure == Figures.Q
                    && this.handArray.get(0).getCards().get(1).figure == Figures.K;
            boolean kq = this.handArray.get(0).getCards().get(1).figure == Figures.Q
                    && this.handArray.get(0).getCards().get(0).figure == Figures.K;

            return qk || kq;
        }
        return false;
    }

    public boolean hasInsurance() {
        return this.insurance > 0;
    }

    public boolean hasSideBet() {
        return this.side_bet > 0;
    }


    public boolean isCurrentBust() {
        return isBust(current_hand);
    }


    public Result getNormalResult(int hand) {
        return this.handArray.get(hand).normalResult;
    }


    public void setSideResult(Result side_result) {
        this.sideResult = side_result;
    }


    public Result getInsResult() {
        return insResult;
    }


    public void setInsResult(Result insResult) {
        this.insResult = insResult;
    }


    public void setNormalResult(Result result, int hand) {
        this.handArray.get(hand).normalResult = result;
    }

    public boolean hasNextHand() {
        return current_hand < handArray.size() - 1;
    }

    public boolean canSurrender() {
        // Allowed only while the first hand has its first two cards and never after a split.
        return handArray.get(0).getCards().size() == 2 && !hasSplit;
    }

    public boolean isCurrentTwentyOne() {
        Score score = getScore(current_hand);
        // Either total at 21 counts, so a hand whose alternate total reaches 21 also ends the turn
        // through isFinished.
        return score.second_value == 21 || score.first_value == 21;
    }

    public int getSplitHandIndex() {
        return splitIndex;
    }

    /**
     * The current hand takes no more actions: it stood, doubled, surrendered or reached 21, the
     * same cases in which the turn moves on by itself.
     */
    public boolean isFinished() {
        return getCurrentHand().isStand || hasDouble || isSurrender || isCurrentTwentyOne();
    }

    public List<Hand> getHandArray() {
        return handArray;
    }

}
