package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The day's net inflow into bulls and bears minute by minute.
 */
public class WarrantInflowTimeLine {
    private int priceBase;
    private List<Point> list;

    public int getPriceBase() {
        return priceBase;
    }

    public List<Point> getList() {
        return list;
    }

    /**
     * One minute (time yyyyMMddHHmm) of net inflow.
     */
    public static class Point {
        private long time;
        private double bullNetInflow;
        private double bearNetInflow;

        public long getTime() {
            return time;
        }

        public double getBullNetInflow() {
            return bullNetInflow;
        }

        public double getBearNetInflow() {
            return bearNetInflow;
        }
    }
}
