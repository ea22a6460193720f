package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

/**
 * Cash flow statement items of an A share; no screen reads them yet.
 */
@Keep
public class AShareFinanceCashListResponse {
}
