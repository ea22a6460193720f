package com.yx.basic.model.http.api.market.request;

import androidx.annotation.Keep;

/**
 * An intraday rise/fall guess; no screen builds one yet.
 */
@Keep
public class GuessIntradayStockRequest {
}
