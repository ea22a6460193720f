package com.fentalor.stock.module.trade.views

import android.content.Context
import android.view.View
import app.util.UiUtil
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.yx.basic.common.ServerUrls
import com.yx.quote.domainmodel.model.Stock

/**
 * Popups of the trade screens: picking a stock of the same market (the crypto order records use
 * it), and the smart order types of a market, each opening its rules page.
 */
class TradeViewUtils(private val context: Context) {

    private var showHeader = false

    /**
     * Whether the stock picker offers "all stocks" at its top.
     */
    fun setShowHeader(show: Boolean) {
        showHeader = show
    }

    /**
     * Picks a stock of stock's market below anchor; the choice is posted as a StockSelectEvent.
     */
    fun showForStock(anchor: View, stock: Stock?, showKeyboard: Boolean) {
        val markets = stock?.market?.let { arrayOf(it) }
        val popup = StockSearchPopup(stock, context, showHeader, markets, null)
        popup.adjustHeight(context, anchor)
        popup.showAsDropDown(anchor, 0, UiUtil.dpToPx(1f))
        if (showKeyboard) {
            popup.containerView.postDelayed({ popup.showKeyboard() }, KEYBOARD_DELAY)
        }
    }

    fun showSmartOrderPopup(anchor: View, stock: Stock) {
        val smartTypes = OrderTypePopup.buildOrderTypes(stock.market, 0, false, false).filter { it.isSmartOrder }
        if (smartTypes.isEmpty()) return
        val popup = OrderTypePopup(context)
        popup.setData(smartTypes)
        popup.setCallback { _, type ->
            CommonWebViewActivity.openWithTitle(context, type.label, ServerUrls.buildApiUrl(type.url))
        }
        popup.showAsDropDown(anchor)
    }

    companion object {
        private const val KEYBOARD_DELAY = 180L
    }
}
