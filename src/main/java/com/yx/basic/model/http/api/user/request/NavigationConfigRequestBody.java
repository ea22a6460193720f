package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Filters of list-broker-function; null fields ask for everything.
 */
@Keep
public class NavigationConfigRequestBody {
    private String brokerCode;
    private String functionCode;

    public NavigationConfigRequestBody(String brokerCode, String functionCode) {
        this.brokerCode = brokerCode;
        this.functionCode = functionCode;
    }
}
