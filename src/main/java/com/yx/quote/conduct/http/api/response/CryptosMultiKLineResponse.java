package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * The candles of several coins.
 */
public class CryptosMultiKLineResponse {
    private List<KLineResponse> list;

    public List<KLineResponse> getList() {
        return list;
    }
}
