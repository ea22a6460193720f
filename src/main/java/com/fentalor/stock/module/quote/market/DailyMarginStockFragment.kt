package com.fentalor.stock.module.quote.market

import android.os.Bundle

/**
 * One market's page of DailyMarginStockActivity: the rank of its daily-margin stocks (plate
 * DAYMARGIN_ALL, as MarginStockActivity lists MARGIN_ALL).
 */
class DailyMarginStockFragment : StockRankListFragment() {

    companion object {
        @JvmStatic
        fun newInstance(market: String): DailyMarginStockFragment {
            val fragment = DailyMarginStockFragment()
            fragment.arguments = Bundle().apply {
                putString("key_market", market)
                putString("platecode", "DAYMARGIN_ALL")
            }
            return fragment
        }
    }
}
