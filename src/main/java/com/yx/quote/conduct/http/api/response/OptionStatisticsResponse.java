/*
 * Holds four counters for a security's options, volume and open interest each split into calls and
 * puts; as long fields they read 0 when never filled.
 */
package com.yx.quote.conduct.http.api.response;

/**
 * A security's option volume and open interest, calls and puts.
 */
public class OptionStatisticsResponse {
    private long callVolume;
    private long putVolume;
    private long callOpenInterest;
    private long putOpenInterest;

    public long getCallVolume() {
        return callVolume;
    }

    public long getPutVolume() {
        return putVolume;
    }

    public long getCallOpenInterest() {
        return callOpenInterest;
    }

    public long getPutOpenInterest() {
        return putOpenInterest;
    }
}
