package com.yx.quote.conduct.http.api.response;

/**
 * Whether the user may see trading signals.
 */
public class SignalRightResponse {
    public boolean hasRight;

    public SignalRightResponse(boolean hasRight) {
        this.hasRight = hasRight;
    }
}
