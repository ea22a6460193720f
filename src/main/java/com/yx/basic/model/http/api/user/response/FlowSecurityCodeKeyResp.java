package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * The soft token bound for the security code and its secret.
 */
@Keep
public class FlowSecurityCodeKeyResp {
    private String swToken;
    private String swTokenSecret;

    public String getSwToken() {
        return swToken;
    }

    public String getSwTokenSecret() {
        return swTokenSecret;
    }
}
