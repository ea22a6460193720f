/*
 * Carries coin quotes as a QuoteInfo list that the class never assigns, so it stays null unless
 * set from outside the class.
 */
package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import java.util.List;

/**
 * The quotes of coins.
 */
public class CryptosRealtimeResponse {
    private List<QuoteInfo> list;

    public List<QuoteInfo> getList() {
        return list;
    }
}
