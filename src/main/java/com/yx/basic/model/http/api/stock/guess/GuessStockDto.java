package com.yx.basic.model.http.api.stock.guess;

import androidx.annotation.Keep;

/**
 * A page of rise/fall guess stocks; no screen reads it yet.
 */
@Keep
public class GuessStockDto {
}
