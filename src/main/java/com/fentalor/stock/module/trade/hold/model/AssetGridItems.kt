/*
 * Builds the GridItem cells of an asset summary grid for one context and market, creating every
 * cell eagerly in the constructor with its title already set. The market only affects the market
 * value cell's title. The max buy power cell opens an explanation dialog through the companion
 * helper when its about control is clicked.
 */
package com.fentalor.stock.module.trade.hold.model

import android.content.Context
import android.view.Gravity
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.hold.view.GridItem
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseApplication
import app.dialog.DialogUtils

class AssetGridItems constructor(private val context : Context, private val market: String) {
    private val tag = "IndexModel"
    val desirableCashItem =
        GridItem(context).setTitle(R.string.desirable_cash)
    val availableCashItem =
        GridItem(context).setTitle(R.string.available_cash)
    val frozenCapitalItem =
        GridItem(context).setTitle(R.string.frozen_capital)
    /**
     * Crypto markets label this cell as position market value, and every other market labels it as
     * stock market value.
     */
    val marketValueItem = GridItem(context)
        .setTitle(if (MarketTypeChecker.isCryptoMarket(market)) R.string.position_market_value else R.string.stock_market_value)
    /**
     * The about control is created hidden (GONE) but already has its listener, so the tip only
     * opens once a caller makes the control visible.
     */
    val maxBuyPowerItem = GridItem(context)
        .setTitle(R.string.max_buy_power)
        .setAboutVisibility(View.GONE)
        .setAboutClickListener { AssetGridItems.showMaxBuyPowerTip(it) }

    private val riskLevelItem = GridItem(context)
        .setTitle(R.string.risk_level)
        .setAboutVisibility(View.VISIBLE)

    val debtAmountItem =  GridItem(context)
        .setTitle(R.string.debt_amount)

    companion object {
        /**
         * 可最大购买
         */
        private fun showMaxBuyPowerTip(view: View) {
            // The dialog is attached to the current top activity, with its text and button label
            // read from app resources and its content centred.
            DialogUtils.showFullDialog(
                BaseApplication.getTopActivity(), null, ResUtils.getAppString(R.string.max_buy_power_desc),
                ResUtils.getAppString(R.string.i_know), null, "", null, View.VISIBLE, false,
                Gravity.CENTER
            )
        }
    }
}
