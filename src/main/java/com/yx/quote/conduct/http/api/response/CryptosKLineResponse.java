package com.yx.quote.conduct.http.api.response;

/**
 * The candles of a coin.
 */
public class CryptosKLineResponse extends KLineResponse {
}
