package com.fentalor.stock.module.quote.stockquote.api.request;

import com.yx.basic.model.http.api.stock.remind.request.AddStockRemindRequestBody;

/**
 * Body of the stock alert rule that NewsHttpLoader.stockWarning posts: the same rule as an added
 * price reminder, sent to the same endpoint.
 */
public class StockWarningRequestBody extends AddStockRemindRequestBody {
}
