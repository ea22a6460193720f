package com.yx.quote.conduct.http.api.response;

/**
 * A security's option volume and open interest, calls and puts.
 */
public class OptionStatisticsResponse {
    private long callVolume;
    private long putVolume;
    private long callOpenInterest;
    private long putOpenInterest;
}
