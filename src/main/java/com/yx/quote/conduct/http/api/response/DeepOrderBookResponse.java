package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData;
import com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData;

/**
 * The depth book (depthorderbook) or the depth curve (depthchart) of a security.
 */
public class DeepOrderBookResponse {
    private DeepOrderQuoteData deepOrderData;
    private DepthChartQuoteData depthChartData;

    public DeepOrderQuoteData getDeepOrderData() {
        return deepOrderData;
    }

    public DepthChartQuoteData getDepthChartData() {
        return depthChartData;
    }
}
