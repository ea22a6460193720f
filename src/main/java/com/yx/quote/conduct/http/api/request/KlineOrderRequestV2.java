package com.yx.quote.conduct.http.api.request;

/**
 * Asks for a security's chart events of one kind (type) since a time.
 */
public class KlineOrderRequestV2 {
    private String market;
    private String code;
    private String type;
    private long startTime;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
