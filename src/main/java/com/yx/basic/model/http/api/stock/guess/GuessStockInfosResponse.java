package com.yx.basic.model.http.api.stock.guess;

import androidx.annotation.Keep;

/**
 * Batch guess infos; no screen reads it yet.
 */
@Keep
public class GuessStockInfosResponse {
}
