/*
 * Two running totals for a hand, filled by Player card by card. getValue uses second_value unless
 * it exceeds 21, then falls back to first_value; for example, totals 7 and 17 give 17, and 12 and
 * 22 give 12.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;

public class Score implements Serializable,Cloneable {
    private static final long serialVersionUID = 0L;
    public int first_value;
    public int second_value;
    public boolean isBJ;

    public Score(int first_value, int second_value, boolean isBJ) {
        this.first_value = first_value;
        this.second_value = second_value;
        this.isBJ = isBJ;
    }

    public int getValue(){
        if(second_value>21){
            return first_value;
        }
        return second_value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
