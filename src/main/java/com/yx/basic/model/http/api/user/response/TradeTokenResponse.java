package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * The trade token handed to the web page after the trade password was checked.
 */
@Keep
public class TradeTokenResponse {
    private String tradeToken;

    public String getTradeToken() {
        return tradeToken;
    }
}
