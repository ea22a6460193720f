package com.yx.basic.model.http.api.stock.guess;

import androidx.annotation.Keep;

/**
 * Batch request of guess infos; no screen builds one yet.
 */
@Keep
public class GuessStockInfosRequest {
}
