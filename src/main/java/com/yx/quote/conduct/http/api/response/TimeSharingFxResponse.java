package com.yx.quote.conduct.http.api.response;

/**
 * The time-sharing minutes of a currency pair.
 */
public class TimeSharingFxResponse extends TimeSharingResponse {
}
