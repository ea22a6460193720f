/*
 * Describes one asset account for display: an integer type code picks the labels, and currency
 * supplies the label text for codes that have no fixed currency. The three getters are recomputed
 * on every read, so they follow later changes to currency and to the string resources. Because
 * this is a data class, the var fields such as assetDetail and tabIndexLocal take part in equals
 * and hashCode, so changing them changes equality.
 */
package com.fentalor.stock.module.trade.hold.model

import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils

/**
 * 資產帳號
 */
data class AssetAccount(
    val type: Int,
    var currency: String,
    var market: String,
    val icon: Int,
    var assetDetail: AssetsResponse.HoldAssetItem? = null,
    val showTodayProfit: Boolean = true,
    var tabIndexLocal: Int = 0,
    /** False for the asset kinds that are not a market's own account (crypto, fund, bond, B shares, other). */
    val isMainMarket: Boolean = true,
) {
    /**
     * Builds "label(currency)"; for type 10 this gives the us_stock_account string followed by the
     * us_dollar string in parentheses. Codes that are not listed, including -1, give an empty
     * string.
     */
    val title: String
        get() = when (type) {
            30 -> {
                "%s(%s)".format(ResUtils.getString(R.string.hk_stock_account), ResUtils.getString(R.string.hk_dollar))
            }

            10 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.us_stock_account),
                    ResUtils.getString(R.string.us_dollar))
            }

            11 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.account_type_us_option),
                    ResUtils.getString(R.string.us_dollar))
            }

            50 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.virtual_asset),
                    ResUtils.getString(R.string.us_dollar))
            }

            40 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.hs_stock_account),
                    ResUtils.getString(R.string.chinese_yuan))
            }

            // From here on the bracketed part comes from getMarketName(currency), so the title
            // changes when currency is reassigned.
            41 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.b_stock_account),
                    TradeDisplayUtils.getMarketName(currency))
            }

            60 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.fund_account),
                    TradeDisplayUtils.getMarketName(currency))
            }

            61 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.bond_account),
                    TradeDisplayUtils.getMarketName(currency))
            }

            999 -> {
                "%s(%s)".format(
                    ResUtils.getString(R.string.other_account),
                    TradeDisplayUtils.getMarketName(currency))
            }

            else -> ""
        }

    /**
     * Gives the label without a currency; unlike title it covers -1 (all_account), but it returns
     * empty for 41, 60 and 999.
     */
    val typeName: String
        get() = when (type) {
            30 -> {
                ResUtils.getString(R.string.hk_stock_account)
            }

            10 -> {
                ResUtils.getString(R.string.us_stock_account)
            }

            11 -> {
                ResUtils.getString(R.string.account_type_us_option)
            }

            50 -> {
                ResUtils.getString(R.string.virtual_asset)
            }

            40 -> {
                ResUtils.getString(R.string.hs_stock_account)
            }

            61 -> {
                ResUtils.getString(R.string.bond_account)
            }

            -1 -> {
                ResUtils.getString(R.string.all_account)
            }

            else -> ""
        }

    /**
     * Gives the currency text only: fixed for codes 30, 40, 10, 11 and 50, and otherwise derived
     * from currency, so codes unknown to title still get text here.
     */
    val currencyName2: String
        get() = when (type) {
            30 -> ResUtils.getString(R.string.hk_dollar)
            40 -> ResUtils.getString(R.string.chinese_yuan)
            10 -> ResUtils.getString(R.string.us_dollar)
            11 -> ResUtils.getString(R.string.us_dollar)
            50 -> ResUtils.getString(R.string.us_dollar)
            else -> TradeDisplayUtils.getMarketName(currency)
        }
}
