package com.yx.basic.model.http.api.market.request;

import androidx.annotation.Keep;

/**
 * Request of intraday stock infos; no screen builds one yet.
 */
@Keep
public class IntradayStockRequest {
}
