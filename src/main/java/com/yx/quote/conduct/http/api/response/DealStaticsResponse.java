package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.DealStaticsData;

/**
 * The trade statistics of the requested day.
 */
public class DealStaticsResponse extends DealStaticsData {
}
