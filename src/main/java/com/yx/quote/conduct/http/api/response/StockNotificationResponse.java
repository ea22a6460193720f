package com.yx.quote.conduct.http.api.response;

/**
 * A HK parallel trading period: the original code, the temporary code trading beside it, and
 * the notice text naming them.
 */
public class StockNotificationResponse {
    private String originCode;
    private String tempCode;
    private String text;

    public String getOriginCode() {
        return originCode;
    }

    public String getTempCode() {
        return tempCode;
    }

    public String getText() {
        return text;
    }
}
