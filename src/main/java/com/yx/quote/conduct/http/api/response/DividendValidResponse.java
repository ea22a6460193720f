package com.yx.quote.conduct.http.api.response;

/**
 * Whether a security has a dividend in effect.
 */
public class DividendValidResponse {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
