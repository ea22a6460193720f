package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Asset and holding query: the display currency for the multi-asset page, or the market for one
 * account's page. Either may be null.
 */
@Keep
data class AssetsRequest(val currency: String?, val market: String?)
