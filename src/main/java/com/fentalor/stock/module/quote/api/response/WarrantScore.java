package com.fentalor.stock.module.quote.api.response;

/**
 * The warrant score of an underlying and what it says.
 */
public class WarrantScore {
    private int score;
    private String desc;

    public int getScore() {
        return score;
    }

    public String getDesc() {
        return desc;
    }
}
