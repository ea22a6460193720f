/*
 * Supplies TradeLoader.get() as the lazy initializer for SmartOrderFragment's loader.
 */
package com.fentalor.stock.module.trade.order

import com.fentalor.stock.module.trade.api.TradeLoader

internal object TradeLoaderProvider : () -> TradeLoader {
    override fun invoke() = TradeLoader.get()
}
