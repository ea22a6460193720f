package com.yx.quote.conduct.http.api.response;

/**
 * The quotes of the most watched currency pairs.
 */
public class HotCurrencyResponse extends RealtimeResponse {
}
