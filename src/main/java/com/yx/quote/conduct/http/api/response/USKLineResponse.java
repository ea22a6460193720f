package com.yx.quote.conduct.http.api.response;

/**
 * The candles of a US security.
 */
public class USKLineResponse extends KLineResponse {
}
