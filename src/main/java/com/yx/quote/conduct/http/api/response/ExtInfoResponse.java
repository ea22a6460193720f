package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData;

/**
 * The quotes of a share's other listings: its A/H pair and its ADR/H pair.
 */
public class ExtInfoResponse {
    private AHStockData ahStockData;
    private ADRHStockData adrhStockData;

    public AHStockData getAhStockData() {
        return ahStockData;
    }

    public ADRHStockData getAdrhStockData() {
        return adrhStockData;
    }
}
