package com.yx.quote.conduct.http.api.response;

/**
 * A page of a coin's trades.
 */
public class CryptosTickResponse extends TickResponse {
}
