package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * status 1 means the trade session is logged in.
 */
@Keep
public class TradeStatusResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
