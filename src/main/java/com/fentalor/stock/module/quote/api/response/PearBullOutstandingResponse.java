package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The outstanding bull and bear contracts of an underlying by call price band; index tells
 * whether the underlying is an index (set by the screen).
 */
public class PearBullOutstandingResponse {
    private int priceBase;
    private long bullRatio;
    private long bearRatio;
    private List<Cell> bullCell;
    private List<Cell> bearCell;
    private boolean index;

    public int getPriceBase() {
        return priceBase;
    }

    public long getBullRatio() {
        return bullRatio;
    }

    public long getBearRatio() {
        return bearRatio;
    }

    public List<Cell> getBullCell() {
        return bullCell;
    }

    public List<Cell> getBearCell() {
        return bearCell;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    /**
     * One call price band and the contracts outstanding in it.
     */
    public static class Cell {
        private double price;
        private long outstanding;

        public double getPrice() {
            return price;
        }

        public long getOutstanding() {
            return outstanding;
        }
    }
}
