package com.fentalor.stock.module.quote.stockquote.views

import android.app.Activity
import android.view.View
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock

/**
 * Clicks of StockChipView's level guide: signed-in users go to the quote upgrade page, others to
 * sign-in (as ChipDistributionLayout's level prompt does).
 */
class ChipHandlers {
    var stock: Stock? = null
        private set

    fun bindStock(stock: Stock) {
        this.stock = stock
    }

    fun onActionClick(view: View) {
        if (SingleManager.getUserInfo().isLogin) {
            (view.context as? Activity)?.let { YxUtils.openMarketingQuotes(it) }
        } else {
            LoginActivity.start(view.context)
        }
    }
}
