package com.yx.quote.conduct.http.api.response;

/**
 * The chart events of one kind.
 */
public class QuoteEventsResponseV2 extends QuoteEventsResponse {
}
