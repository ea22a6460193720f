package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

/**
 * Balance sheet chart series of an A share; no screen reads them yet.
 */
@Keep
public class AshareFinanceLiabilityChartResponse {
}
