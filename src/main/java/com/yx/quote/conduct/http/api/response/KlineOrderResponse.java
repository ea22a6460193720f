package com.yx.quote.conduct.http.api.response;

/**
 * The user's trades to mark on a chart.
 */
public class KlineOrderResponse extends QuoteEventsResponse {
}
