package com.fentalor.stock.module.trade

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.addChild
import com.fentalor.stock.utils.setGone
import com.fentalor.stock.utils.setInvisible
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import app.parse.NumberParser
import app.trade.formatDefaultFixed
import app.util.CommonUtils
import kotlin.math.absoluteValue
import ordermodel.ModifyOrderInfo
import trade.order.IQuoteAware
import trade.order.ITradeOrderView

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(),
    ITradeOrderView, IQuoteAware {

    protected lateinit var tradeOrderBinding: IncludeTradeOrderBinding

    protected lateinit var tabLayout: YxSlidingTabLayout

    /**
     * "B" buy, "S" sell
     */
    private var entrustSide = "B"

    private var orderState: OrderTypePopup.OrderType? = null

    private var modifyOrder: ModifyOrderInfo? = null

    private var modifyRange: ModifyRangeResponse? = null

    private var actionType2 = 0

    private var tradeQuantity: TradeQuantityResponse? = null

    private var expiryEnabled: Boolean = false

    open fun updateQuantityViews() {
        val isShortSellingStock = isShortSellingStock()

        // The absolute value is used, so a negative short close quantity still counts as a
        // positive amount to close.
        val shortCloseQty = (tradeQuantity?.shortCloseQty ?: 0.0).toDouble().absoluteValue

        // Close-short mode applies only to short-sellable stocks, when there is a short position,
        // a short order being modified, or a US short account.
        val needCloseShortSelling = if (isShortSellingStock) {
            shortCloseQty > 0.0 ||
                    (modifyOrder?.isShortOrder() ?: false) ||
                    userInfo().currentIsUSShortAccount()
        } else {
            false
        }

        val isTwoWinLimit = orderState?.isTwowayLimit() == true

        tradeOrderBinding.qgt.root.setVisible(isTwoWinLimit || tradeOrderBinding.ccj.isChecked)

        //最大可平 / 最大可买
        if (needCloseShortSelling) {
            tradeOrderBinding.qgt.cam.text = getString(R.string.max_close)
            tradeOrderBinding.tqa.qns.text = getString(R.string.max_close)
        } else {
            tradeOrderBinding.qgt.cam.text = getString(R.string.max_buy)
            tradeOrderBinding.tqa.qns.text = getString(R.string.max_buy)
        }

        tradeOrderBinding.tqa.root.setVisible(modifyOrder != null || isTwoWinLimit)

        // While an order is being modified, all three maxima use the modification's upper
        // quantity; a missing range gives 0.
        val maxBuyQty = if (modifyOrder != null)
            modifyRange?.modifiedUpperQty ?: 0.0
        else if (!needCloseShortSelling)
            (tradeQuantity?.maxBuyQty ?: 0.0).toDouble()
        else
            shortCloseQty

        val maxSellQty = if (modifyOrder != null)
            modifyRange?.modifiedUpperQty ?: 0.0
        else if (orderState?.code != "ODD")
            (tradeQuantity?.maxSellQty ?: 0.0).toDouble().coerceAtLeast(0.0)
        else
            oddLotSellQty() ?: 0.0
        val maxShortSellQty = if (modifyOrder != null)
            modifyRange?.modifiedUpperQty ?: 0.0
        else (tradeQuantity?.shortSellQty ?: 0.0).toDouble().coerceAtLeast(0.0)

        val unit = tradeOrderBinding.uke.unit
        // Divisors for the full, half, third and quarter presets; each preset row must hold at
        // most four children, because types[index] is read before the TextView check.
        val types = intArrayOf(1, 2, 3, 4)

        tradeOrderBinding.qgt.uke.children.forEachIndexed { index, view ->
            val count = types[index]
            if (view !is TextView) {
                return@forEachIndexed
            }
            var qty = maxBuyQty / count

            // Rounds down to a whole multiple of unit, e.g. 1050 / 2 = 525 with unit 100 gives
            // 500, so a preset never exceeds the maximum.
            qty = (qty / unit).toInt() * unit
            val value = qty.formatDefaultFixed(getCryptosStepScale())
            view.text = value
        }
        tradeOrderBinding.qgt.phy.children.forEachIndexed { index, view ->
            val count = types[index]
            if (view !is TextView) {
                return@forEachIndexed
            }
            var qty = maxSellQty / count

            qty = (qty / unit).toInt() * unit
            val value = qty.formatDefaultFixed(getCryptosStepScale())
            view.text = value
        }

        tradeOrderBinding.qgt.hho.children.forEachIndexed { index, view ->
            val count = types[index]
            if (view !is TextView) {
                return@forEachIndexed
            }
            var qty = maxShortSellQty / count

            qty = (qty / unit).toInt() * unit
            val value = qty.formatDefaultFixed(getCryptosStepScale())
            view.text = value
        }

        //最大可买
        tradeOrderBinding.tqa.run {

            if (tradeQuantity == null) {
                cdp.text = "--"
                cam.text = "--"
                tlx.text = "--"
                qgt.text = "--"
                hpr.text = "--"
                tzw.text = "--"
            } else {
                // Crypto coins show 8 decimals, other stocks whole numbers.
                val scale = if (stock().isCryptosCoin) 8 else 0

                // The maximum buy is shown only when the quote has a positive request price.
                cdp.text = if ((tradeQuantity?.requestPrice ?: 0.0).toDouble() > 0.0) {
                    maxBuyQty.formatDefaultFixed(scale)
                } else
                    "--"

                //最大可卖
                cam.text = if ((tradeQuantity?.maxSellQty ?: -1.0).toDouble() >= 0.0) {
                    if (orderState?.isOddLot == true) {
                        //碎股下单
                        (oddLotSellQty() ?: 0.0).formatDefaultFixed(scale)
                    } else {
                        tradeQuantity!!.maxSellQty.formatDefaultFixed(scale)
                    }
                } else
                    "--"
                //购买力
                tlx.text = if ((tradeQuantity?.purchasePower
                        ?: -1.0).toDouble() >= 0.0
                ) tradeQuantity!!.purchasePower.formatDefaultFixed(2) else "--"

                //初始数量
                if (tradeOrderBinding.uke.text.isEmpty() && actionType2 == 2 && !tradeOrderBinding.ccj.isChecked) {
                    // Reads back the text of cam set just above, so this must run after it; "--"
                    // or unparsable text falls back to 0.
                    val maxSellQty = NumberParser.parseDouble(cam.text.toString()) ?: .0
                    val qty = if ((orderState?.isOddLot) == true) {
                        maxSellQty
                    } else {
                        val lot = lotSize()
                        // Rounds down to whole lots, e.g. 250 with lot 100 gives 200; odd-lot
                        // orders keep the exact quantity.
                        val qty = (maxSellQty / lot).toInt() * lot
                        qty
                    }
                    // A zero result leaves the quantity field empty.
                    if (qty != .0) tradeOrderBinding.uke.setCount(qty)
                }

                //最多卖空
                qgt.text = CommonUtils.formatNumber(scale, tradeQuantity!!.shortSellQty ?: .0)
                //卖空需要保证金
                hpr.text = CommonUtils.formatBoxed(tradeQuantity!!.shortPurchasePower ?: .0)
                //最多买入
                tzw.text = tlx.text
            }
        }

        // The simple fragment switches on the order side; the others switch on actionType2, and
        // other values leave visibility unchanged.
        when (this) {
            is TradeOrderSimpleFragment -> when {
                //买入
                entrustSide == "B" -> {
                    tradeOrderBinding.qgt.cdp.setInvisible()
                    tradeOrderBinding.qgt.qns.setGone()
                    tradeOrderBinding.qgt.zl.setGone()
                }
                entrustSide == "S" -> {
                    tradeOrderBinding.qgt.cdp.setGone()

                    // A modified short order in close-short mode hides the short-sell presets.
                    if (modifyOrder?.isShortOrder() == true && needCloseShortSelling) {
                        tradeOrderBinding.qgt.qns.setGone()
                    } else {
                        tradeOrderBinding.qgt.qns.setVisible(userInfo().currentIsUSShortAccount())
                    }
                    tradeOrderBinding.qgt.zl.setVisible(!isShortSellingStock)
                }
            }
            else -> when (actionType2) {
                0 -> {
                    if (modifyOrder == null) {
                        tradeOrderBinding.qgt.cdp.setInvisible()
                        tradeOrderBinding.qgt.qns.setVisible(userInfo().currentIsUSShortAccount())
                        if (isShortSellingStock) {
                            tradeOrderBinding.qgt.zl.setInvisible()
                        } else {
                            tradeOrderBinding.qgt.zl.setGone()
                        }
                    } else {
                        tradeOrderBinding.qgt.cdp.setVisible("B" != modifyOrder!!.side)
                        if ("S" == modifyOrder!!.side) {
                            if (isShortSellingStock && needCloseShortSelling) {
                                tradeOrderBinding.qgt.qns.setGone()
                                tradeOrderBinding.qgt.zl.setInvisible()
                            } else {
                                tradeOrderBinding.qgt.qns.setVisible(userInfo().currentIsUSShortAccount())
                                tradeOrderBinding.qgt.zl.setGone()
                            }
                        }
                    }
                }

                1, 2 -> {
                    tradeOrderBinding.qgt.cdp.setVisible(actionType2 != 1)
                    tradeOrderBinding.qgt.qns.setVisible(actionType2 != 2 || userInfo().currentIsUSShortAccount())
                    if (isShortSellingStock) {
                        tradeOrderBinding.qgt.zl.setVisible(actionType2 != 2)
                    } else {
                        tradeOrderBinding.qgt.zl.setGone()
                    }
                }

                else -> {

                }
            }
        }

        tradeOrderBinding.tqa.run {
            val views = arrayOf(ckq, uke, hho, phy, eom, xy)
            // Any other actionType2 keeps the previous visibility, and the grid is still rebuilt
            // from it.
            when (actionType2) {
                0 -> {
                    ckq.setInvisible()
                    phy.setVisible(userInfo().currentIsUSShortAccount())
                    uke.setVisible(userInfo().currentIsUSShortAccount() || expiryEnabled)
                    hho.setVisible(!isShortSellingStock)
                    eom.setVisible(!isShortSellingStock)
                    xy.setVisible(!expiryEnabled)
                }
                1 -> {
                    ckq.setInvisible()
                    phy.setGone()
                    uke.setVisible(userInfo().currentIsUSShortAccount() || expiryEnabled)
                    hho.setGone()
                    eom.setGone()
                    xy.setVisible(!expiryEnabled)
                }
                2 -> {
                    ckq.setGone()
                    phy.setVisible(userInfo().currentIsUSShortAccount())
                    uke.setGone()
                    hho.setVisible(!isShortSellingStock)
                    eom.setVisible(!isShortSellingStock)
                    xy.setGone()
                }
            }
            // Rebuilds the grid from scratch so that hidden items leave no gaps and the visible
            // ones keep the order of the views array.
            root.removeAllViews()
            // visible items are re-added in order; the short-sell power and daily margin items take two columns
            for (i in views.indices) {
                val view = views[i]
                // Items that are invisible or gone are both left out of the grid.
                if (view!!.visibility == View.VISIBLE) {
                    // eom and xy span two columns; every other item takes one.
                    val column = if (view === eom || view === xy) 2 else 1
                    root.addChild(view, column)
                }
            }
        }
    }

    protected val quotePermission get() = userInfo().getQuotePermission(stock().market)
}
