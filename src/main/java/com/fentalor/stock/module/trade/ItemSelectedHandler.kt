/*
 * Callback for a position picked in the position popup. The fragment first stores it as hold info,
 * then the xjb label shows icebergInfo's title, which is read afterwards and is empty when
 * icebergInfo is null.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.module.trade.views.TradePositionPopup

class ItemSelectedHandler(
    private val fragment: BaseTradeOrderFragment<*>,
) : Function1<TradePositionPopup.PositionItem, Unit> {

    override fun invoke(item: TradePositionPopup.PositionItem) {
        onItemChanged(item)
    }

    /**
     * Handle position item selection change.
     */
    fun onItemChanged(item: TradePositionPopup.PositionItem) {
        fragment.setStockHoldInfo(item)
        fragment.tradeOrderBinding.xjb.text = fragment.icebergInfo?.title
    }
}
