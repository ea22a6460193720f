package com.yx.basic.model.http.api.market.response;

import androidx.annotation.Keep;

/**
 * Intraday stock infos.
 */
@Keep
public class IntradayStockResponse {
    /**
     * Guess information of one stock.
     */
    @Keep
    public static class StockInfosBean {
    }
}
