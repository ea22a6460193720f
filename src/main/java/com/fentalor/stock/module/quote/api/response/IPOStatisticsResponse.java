/*
 * Holds three counts as read-only ints; each reads 0 when unfilled, so a zero count and a missing
 * one look alike.
 */
package com.fentalor.stock.module.quote.api.response;

/**
 * Today's IPO counts: subscribing, grey trading and listing.
 */
public class IPOStatisticsResponse {
    private int subscribeCount;
    private int greyCount;
    private int listedCount;

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public int getGreyCount() {
        return greyCount;
    }

    public int getListedCount() {
        return listedCount;
    }
}
