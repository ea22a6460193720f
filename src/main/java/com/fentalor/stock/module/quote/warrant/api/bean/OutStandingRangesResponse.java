package com.fentalor.stock.module.quote.warrant.api.bean;

import java.util.List;

/**
 * What the outstanding (street stock) distribution of an underlying can be cut by: the price
 * ranges (scaled by 10^priceBase) and the dates (yyyyMMddHHmmss as digits), newest first.
 */
public class OutStandingRangesResponse {
    public List<Integer> range;
    public List<Long> date;
    public int priceBase;

    public List<Integer> getRange() {
        return range;
    }

    public List<Long> getDate() {
        return date;
    }

    public int getPriceBase() {
        return priceBase;
    }
}
