package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.DealStaticsData;

/**
 * The trade statistics of a day by exchange.
 */
public class DealStaticsExchangeResponse extends DealStaticsData {
}
