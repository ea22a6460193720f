package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

/**
 * Recently traded stocks; no screen reads them yet.
 */
@Keep
public class RecentTradeStockResponse {
}
