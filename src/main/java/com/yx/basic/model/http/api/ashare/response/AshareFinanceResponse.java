package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

/**
 * Finance indicators of an A share; no screen reads them yet.
 */
@Keep
public class AshareFinanceResponse {
}
