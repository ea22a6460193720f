package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;

/**
 * The chip distribution of the requested days.
 */
public class ChipDistributionResponse extends ChipDistributionData {
}
