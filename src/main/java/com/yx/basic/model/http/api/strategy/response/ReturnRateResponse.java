package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

/**
 * Return rate series of a strategy; no screen reads it yet.
 */
@Keep
public class ReturnRateResponse {
}
