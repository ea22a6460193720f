package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.CapFlowData;

/**
 * The day's capital flow of a security.
 */
public class CapFlowResponse extends CapFlowData {
}
