/*
 * Outcome of one bet: its ResultType, starting as EMPTY, and the amount won. index is transient,
 * so it is not stored and reads 0 after deserialization.
 */
package com.brisaro.offlineblackjack.model;

import java.io.Serializable;

public class Result implements Serializable {
    private static final long serialVersionUID = 0L;
    private transient int index;

    private ResultType type = ResultType.EMPTY;
    private long winValue;
    private Result otherResult;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public ResultType getType() {
        return type;
    }

    public void setType(ResultType type) {
        this.type = type;
    }

    public long getWinValue() {
        return winValue;
    }

    public void setWinValue(long winValue) {
        this.winValue = winValue;
    }


}
