package com.fentalor.stock.module.trade

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RadioGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest
import com.fentalor.stock.module.trade.hold.model.AssetsModel
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.CountdownConfig
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.setRowVisible
import com.fentalor.stock.utils.showTip
import com.fentalor.stock.utils.showTipWarning
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.dialog.DialogUtils
import app.trade.TradeDialogs
import app.trade.formatFixed
import helper.getQuotePrice
import order.ModifyOrderInfo
import order.TradeConfig
import popup.CommonDialog
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import java.math.BigDecimal
import kotlin.math.max

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), ITradeOrderView, IQuoteAware {

    companion object {
        private const val DATA_ACTION_TYPE = "DATA_ACTION_TYPE"
        private const val DATA_STOCK = "DATA_STOCK"
        private const val DATA_MODIFY_ORDER = "DATA_MODIFY_ORDER"
        private const val DATA_TRADE_CONFIG = "DATA_TRADE_CONFIG"

        @JvmStatic
        fun <T : BaseTradeOrderFragment<*>> newInstance2(stock: Stock, actionType: Int, modifyOrder: ModifyOrderInfo?, config: TradeConfig?, t: T): T {
            val arg = Bundle()
            arg.putParcelable(DATA_STOCK, stock)
            arg.putInt(DATA_ACTION_TYPE, actionType)
            arg.putParcelable(DATA_MODIFY_ORDER, modifyOrder)
            arg.putParcelable(DATA_TRADE_CONFIG, config)
            // Replaces any arguments already set on t. The order to modify and the config may be
            // null.
            t.arguments = arg
            return t
        }
    }

    protected lateinit var appBarLayout: AppBarLayout
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    protected lateinit var tradeOrderBinding: IncludeTradeOrderBinding
    protected lateinit var viewPager: ViewPager
    private var smartOrderFragment: SmartOrderFragment? = null

    private var orderState: OrderTypePopup.OrderType? = null
    private var keyboardState: ExpiryDatePopup.ExpiryOption? = null
    private var entrustSide = "B"
    private var quoteInfo: QuoteInfo? = null
    private var bmpQuoteView: KeyboardBmpQuoteView? = null
    private var holdingInfo: ConditionSelector.HoldingInfo? = null
    private var tradeConfig: TradeConfig? = null
    private var orderAccount: String? = null
    private var modifyOrder: ModifyOrderInfo? = null

    /**
     * 允许（0 不允许 1 允许）
     */
    private var allowFlag = -1

    private val assetsModel: AssetsModel by lazy { AssetsModel() }

    /**
     * Only non-market orders on the "hk" market get price checks. All other cases only call
     * showTip(true).
     */
    private fun updatePriceCheckTip() {
        //市价交易不显示
        if (!isMarketPriceMode() && getStock3().market == "hk") {
            tradeOrderBinding.tvPriceCheckTip.showTip(true)
            val prices = tradeOrderBinding.afterSearchLayout.text
            if (TextUtils.isEmpty(prices)) {
                return
            }
            // Scales the typed price by 10000 into a whole number, so 1.00 becomes 10000 and
            // "1.05" becomes 10500, which is over the inline warrant limit.
            val price = BigDecimal(prices).multiply(BigDecimal("10000")).toLong()
            //港股窝轮价格大于1
            if (getStock3().isInlineWarrant() && (price > 10000)) {
                tradeOrderBinding.tvPriceCheckTip.showTipWarning(true)
                tradeOrderBinding.tvPriceCheckTip.setText(R.string.inline_warrant_price_rule)
                // An inline warrant priced above 1 is reset to the cap "1" and the warning is left
                // showing; the range checks below are skipped for this pass.
                tradeOrderBinding.afterSearchLayout.setText("1")
                return
            }
            if (orderState?.isOddLot() == true) {
                // For odd-lot orders the tip is visible only while isPriceWithinRange(97) holds.
                // Its text is the odd-lot notice and not the 5% warning.
                tradeOrderBinding.tvPriceCheckTip.visibility = if (isPriceWithinRange(97)) View.VISIBLE else View.GONE
                tradeOrderBinding.tvPriceCheckTip.setText(R.string.fragmentary_tip)
            } else if (isPriceWithinRange(105, 95)) {
                tradeOrderBinding.tvPriceCheckTip.showTipWarning(true)
                val isCondition = (orderState?.isCondition() == true)
                tradeOrderBinding.tvPriceCheckTip.setText(if (isCondition) R.string.trading_price_over_five_percent_condition else R.string.trading_price_over_five_percent)
                // Any side other than "S" takes the buy colour.
                val curColor = when (entrustSide) {
                    "B" -> {
                        ResUtils.getAppColor(R.color.buy)
                    }
                    "S" -> {
                        ResUtils.getAppColor(R.color.sell)
                    }
                    else -> {
                        ResUtils.getAppColor(R.color.buy)
                    }
                }
                tradeOrderBinding.tvPriceCheckTip.setTextColor(curColor)
            }
        } else {
            tradeOrderBinding.tvPriceCheckTip.showTip(true)
        }

    }

    /**
     * Trigger tips apply to smart orders only.
     */
    private fun updateTriggerPriceTip() {
        if (orderState?.isSmartOrder() != true) {
            return
        }

        // Empty or non-numeric input counts as 0.0, so it fails every "greater than zero" check.
        val triggerPrice = tradeOrderBinding.triggerChkTriggerPrice.text.toString().toDoubleOrNull() ?: 0.0
        val afterPrice = tradeOrderBinding.etAfterPrice.text.toString().toDoubleOrNull() ?: 0.0
        val isTrigger = tradeOrderBinding.triggerSwitch.isChecked
        val isHold = holdingInfo?.isHold() == true
        var isTriggerReasonable: Boolean
        // With the trigger switch on, a conditional order always passes; an up trigger must be at
        // or above the quote and any other trigger at or below it. A missing quote counts as 0.0.
        // With the switch off, any positive trigger passes.
        isTriggerReasonable = if (isTrigger) {
            if (orderState?.isConditionalOrder() == true) {
                true
            } else if (orderState?.isUpTrigger() == true) {
                triggerPrice >= (quoteInfo?.getQuotePrice() ?: 0.0)
            } else {
                triggerPrice <= (quoteInfo?.getQuotePrice() ?: 0.0)
            }
        } else {
            triggerPrice > 0
        }
        // When holding, the after price must also be positive.
        isTriggerReasonable = if (isHold) {
            isTriggerReasonable && afterPrice > 0
        } else {
            isTriggerReasonable
        }

        if (orderState?.isConditionalOrder() == true) {
            // For code "13" with a non-empty trade 2FA password, no hold cost is looked up, so it
            // shows as "--".
            val holdCostPrice = if (TextUtils.equals(orderState?.code, "13") && tradeConfig?.tradePassword2fa.orEmpty().length > 0) {
                0.0
            } else {
                getHoldCostPrice() ?: 0.0
            }

            val holdCost = if (holdCostPrice == 0.0) "--" else (holdCostPrice.formatFixed(3))
            val entrustDiff = getPriceDiff()
            val triggerText = if (TextUtils.equals(orderState?.code, "13")) {
                val priceDiff = getPriceDiff()
                val isPercent: Boolean = tradeOrderBinding.percentSwitch.isChecked
                val marketPrice = quoteInfo.getQuotePrice() ?: 0.0
                val historyMaxPrice = tradeConfig?.historyHighPrice?.let {
                    it.toDoubleOrNull()
                }
                // The stop is measured from the higher of the live quote and the history high. In
                // percent mode priceDiff is a fraction: base 10.0 with 0.05 gives 9.500; in
                // absolute mode 0.5 gives the same 9.500.
                val newMarketPrice = max(marketPrice, historyMaxPrice ?: 0.0)
                // While no trigger price has been entered, the stop price shows "--" rather than a
                // value computed from the base.
                if (triggerPrice != 0.0) {
                    if (isPercent) {
                        (newMarketPrice * (1 - priceDiff)).formatFixed(3)
                    } else {
                        (newMarketPrice - priceDiff).formatFixed(3)
                    }
                } else {
                    "--"
                }
            } else {
                if (entrustDiff != 0.0) {
                    entrustDiff.formatFixed(3)
                } else {
                    "--"
                }
            }
            // A non-empty trade 2FA password leaves the hold-cost part out of every tip text
            // below.
            val isQuickSell = TextUtils.isEmpty(tradeConfig?.tradePassword2fa.orEmpty()).not()
            tradeOrderBinding.tvSmartTriggerPriceTip.visibility = View.VISIBLE
            tradeOrderBinding.tvSmartTriggerPriceTip.setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
            val conCode = orderState?.code
            tradeOrderBinding.tvSmartTriggerPriceTip.text = when (conCode) {
                "13" -> {
                    if (isQuickSell) {
                        ResUtils.getAppString(R.string.current_stop_price) + triggerText + getCurrencyText()
                    } else {
                        ResUtils.getAppString(R.string.current_hold_price) + holdCost + "," + ResUtils.getAppString(R.string.current_stop_price) + triggerText + getCurrencyText()
                    }
                }
                "2" -> {
                    if (isQuickSell) {
                        ResUtils.getAppString(R.string.price_down_to) + triggerText + getCurrencyText()
                    } else {
                        ResUtils.getAppString(R.string.current_hold_price) + holdCost + "," + ResUtils.getAppString(R.string.price_down_to) + triggerText + getCurrencyText()
                    }
                }
                "1" -> {
                    if (isQuickSell) {
                        ResUtils.getAppString(R.string.price_up_to) + triggerText + getCurrencyText()
                    } else {
                        ResUtils.getAppString(R.string.current_hold_price) + holdCost + "," + ResUtils.getAppString(R.string.price_up_to) + triggerText + getCurrencyText()
                    }
                }
                else -> "--"
            }
        } else if (isTrigger) {
            val weChatColor = if (isTriggerReasonable) R.color.textColorDefault else R.color.text_color_tips
            // The warning appears only when the trigger fails the check and the field is not
            // empty, so an empty field shows nothing.
            tradeOrderBinding.tvSmartTriggerPriceTip.visibility = if (isTriggerReasonable.not() && tradeOrderBinding.triggerChkTriggerPrice.text.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            tradeOrderBinding.tvSmartTriggerPriceTip.setTextColor(ResUtils.getAppColor(weChatColor))
            // An up trigger that fails the check was below the quote, so it gets the "lower than
            // now price" text, and the other case gets the reverse.
            tradeOrderBinding.tvSmartTriggerPriceTip.text = if (orderState?.isUpTrigger() == true) {
                getString(R.string.trigger_price_lower_than_now_price)
            } else {
                getString(R.string.trigger_price_higher_than_now_price)
            }
        } else {
            val priceDiff = getPriceDiff()

            val currency = getActivityCallback().getCurrencyLabel(getStock3().info?.currency ?: 0, getStock3().market)
            // A zero difference shows as "--" and is not formatted.
            val price = if (priceDiff == 0.0) "--" else (priceDiff.formatFixed(3))
            val holdInfo = if (orderState?.isUpTrigger() == true) String.format("%s%s%s", getString(R.string.price_up_to), price, currency) else String.format("%s%s%s", getString(R.string.price_down_to), price, currency)

            tradeOrderBinding.tvSmartTriggerPriceTip.text = holdInfo
            tradeOrderBinding.tvSmartTriggerPriceTip.visibility = View.VISIBLE
            tradeOrderBinding.tvSmartTriggerPriceTip.setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
        }
    }


    /**
     * 初始化输入数据
     */
    private fun refreshOrderForm() {
        onDataReady()
        updateTriggerUi()
        // Keeps the trigger price row's checked state equal to the switch.
        tradeOrderBinding.triggerChkTriggerPrice.setChecked(tradeOrderBinding.triggerSwitch.isChecked)
        updateSubmitEnabled()

        if (tradeOrderBinding.triggerSwitch.isChecked) {
            // With no quote yet, the price is not prefilled. Otherwise an empty price is filled
            // from the market price, which is 0.0 when absent.
            val quote = quoteInfo ?: return
            val marketPrice = quote.getQuotePrice() ?: 0.0
            fillPriceIfEmpty(marketPrice)
        }
    }

    private fun updatePreAfterLayout() {
        if ("us".equals(getStock3().market, ignoreCase = true)) {
            updatePreAfterView()
        } else {
            tradeOrderBinding.layoutPreAfter.setRowVisible()
            // Outside the US market, -1 means no pre/after-hours choice has been made.
            allowFlag = -1
        }
    }

    private val currency2: Int
        /**
         * 股票币种，无信息时为 0
         */
        get() = if (getStock3().info == null) {
            // Falls back to 0 when the stock has no info.
            0
        } else getStock3().info!!.currency

    private fun onTimeInForceClick(v: View) {
        DialogUtils.showFullDialog(
                requireActivity(), ResUtils.getAppString(R.string.time_in_force),
                ResUtils.getAppString(R.string.gtc_gtd_expiry_date_tips),
                ResUtils.getAppString(R.string.get_it), {
        }, null, null, 0, true, Gravity.START
        )
    }

    private fun onLookupClick(view: View) {
        var time = CountdownConfig.getCountdown()
        // A countdown that is zero or negative falls back to 180.
        if (time <= 0) { //兜底
            time = 180
        }
        TradeDialogs.show(requireActivity(), orderAccount, time) {
        }
    }

    /**
     * 允许点击
     */
    private fun onAllowRadioChanged(radioGroup: RadioGroup, i: Int) {
        // Any checked id other than rb_allow is stored as 0, "not allowed".
        allowFlag = if (i == R.id.rb_allow) {
            1
        } else {
            0
        }
    }

    private fun forwardToActivity(s: String) {
        val activity = requireActivity()
        // The title changes only when the host is a TradeOrderActivity. Other hosts ignore it.
        if (activity is TradeOrderActivity) {
            activity.updateTitle(s)
        }
    }

    private fun requestTradeLogin2FA(code: String, callback: (Boolean, Int, String) -> Unit) {
        UserLoader().tradeLogin2FA(code).compose(bindToLifecycle())
            .compose(ActivityObserver<BaseResponse<Any>>(requireActivity())).subscribe({ response ->
                if (response.isSuccess) {
                    // The unlock time and the trade-login flag are recorded only on success.
                    // Errors reach the callback as code -1 with the throwable message, or an empty
                    // one.
                    SecureManager.recordUnlockTime()
                    getUserInfo().tradeLogin = true
                }
                callback(response.isSuccess, response.code, response.msg)
            }, { throwable ->
                callback(false, -1, throwable.message.orEmpty())
            })

    }

    /**
     * 提交改单
     */
    private fun requestModifyOrder(isFinancing: Long, dialog: CommonDialog) {
        val request = ModifyOrderRequest()
        val modifyOrder = this.modifyOrder
        // Requires modifyOrder to be set. Without it this line throws.
        request.orderId = modifyOrder!!.orderId
        // In market-price mode no entrust price is sent.
        if (!isMarketPriceMode()) {
            request.entrustPrice = tradeOrderBinding.afterSearchLayout.text.toDouble()
        }
        // A quantity that cannot be parsed is sent as 0.0.
        request.entrustQty = tradeOrderBinding.etQuantity.text.toDoubleOrNull() ?: 0.0
        getActivityCallback().submitModify(isFinancing, getStock3(), request, dialog)
    }

}
