package com.yx.basic.model.http.api.gold.response;

import androidx.annotation.Keep;

/**
 * Stock-pick summary of a stock; no view reads it yet.
 */
@Keep
public class StockPickBriefResponse {
}
