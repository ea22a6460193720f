package com.fentalor.stock.module.trade

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.RequestCallbackHelper
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.gone
import com.fentalor.stock.utils.invisible
import com.fentalor.stock.utils.visible
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.util.DateUtil
import app.dialog.DialogUtils
import app.feature2.TradeFeature
import java.util.ArrayList
import java.util.Date
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import app.trade.countDecimals
import app.trade.formatDefaultFixed
import threading.RxSchedulers
import app.feature.isAllFeaturesEnabled
import tradeinfo.ModifyOrderInfo
import tradeinfo.TradeConfig

/**
 * Shared order-form logic for trade fragments, covering pre/after-hours rules, quick quantities,
 * expiry date and holding summaries.
 */
abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), ITradeOrderView,
    IQuoteAware {
    private var todayOrderFragment: TodayOrderContainerFragment? = null

    private val allowPreAfter: Boolean
    private var tradeConfig: TradeConfig? = null

    // -1: pre/after-hours row hidden, 0: not allowed, 1: allowed
    private var allowFlag = -1
    private var orderState: OrderTypePopup.OrderType? = null
    private var quoteInfo: QuoteInfo? = null
    private var modifyOrder: ModifyOrderInfo? = null
    private var holdingInfo: ConditionSelector.HoldingInfo? = null
    private var modifyRange: ModifyRangeResponse? = null
    private val tabTitles: MutableList<String> = ArrayList()
    private var conditionOrderFragment: ConditionOrderFragment? = null
    private var hideExpireDate = false
    private var expireDate: String? = null

    companion object {
        /**
         * Returns the same fragment it was given, with its arguments replaced. The modify order
         * and trade config may be null.
         */
        fun <T : BaseTradeOrderFragment<*>> newInstance(
            stock: Stock,
            actionType: Int,
            modifyOrder: ModifyOrderInfo?,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", actionType)
            bundle.putParcelable("DATA_MODIFY_ORDER", modifyOrder)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only US stocks (market matched case-insensitively) have a pre/after-hours row. Branch order
     * matters: a market order wins over modify data, and modify data wins over both feature-flag
     * rules.
     */
    private fun updatePreAfterView() {
        if (!"us".equals(stock.market, true)) return

        isMarketHalted(quoteInfo)
        val marketTrading = isMarketTrading(quoteInfo)
        val opening = isMarketOpening(quoteInfo)

        val isMarketOrder = orderState?.isMarketOrder() ?: false
        val useModifyData = modifyOrder != null
        val isAfterLimitEnabled =
            isAllFeaturesEnabled(TradeFeature.ORDER_BAN_AFTER_LIMIT_US)
        val isSmartBeforeAfter =
            isAllFeaturesEnabled(TradeFeature.ORDER_SMART_BEFORE_AFTER_LIMIT_US)
        val isConditionOrder = orderState?.isCondition() ?: false


        // The title is set before the early return, so it follows the flag even when the row ends
        // up hidden.
        tradeOrderBinding.tvPreAfterTitle.text = getString(
            if (isAfterLimitEnabled) R.string.pre_hours else R.string.pre_after_stall
        )


        // Hiding the row sets the flag to -1, which is distinct from an explicit "not allowed".
        if (!allowPreAfter || isConditionOrder) {
            tradeOrderBinding.layoutPreAfter.gone()
            allowFlag = -1
            return
        }

        when {
            isMarketOrder -> {
                tradeOrderBinding.layoutPreAfter.invisible()
                tradeOrderBinding.tvModifyPreAfter.invisible()
                tradeOrderBinding.tvModifyPreAfter.text = ResUtils.getAppString(R.string.not_allow)
                tradeOrderBinding.rgAllow.gone()
                allowFlag = 0
            }

            // When modifying, the original order's choice is shown read-only and the radio group
            // is removed.
            useModifyData -> {
                tradeOrderBinding.layoutPreAfter.invisible()
                tradeOrderBinding.rgAllow.gone()
                // The non-null assertion rests on useModifyData being true only when modifyOrder
                // is set.
                allowFlag = if (modifyOrder!!.isAllowPreAfter) 1 else 0
                tradeOrderBinding.tvModifyPreAfter.invisible()
                tradeOrderBinding.tvModifyPreAfter.text =
                    if (allowFlag == 1) getString(R.string.allow) else getString(R.string.not_allow)
            }

            // With smart before/after enabled, pre/after hours is forced off while the market
            // status counts as trading.
            isSmartBeforeAfter && marketTrading -> {
                tradeOrderBinding.layoutPreAfter.invisible()
                tradeOrderBinding.tvModifyPreAfter.invisible()
                tradeOrderBinding.tvModifyPreAfter.text = ResUtils.getAppString(R.string.not_allow)
                tradeOrderBinding.rgAllow.gone()
                allowFlag = 0
            }

            // With the after-limit flag, the choice is locked to "not allowed" during trading or
            // opening. Otherwise it defaults to allowed.
            isAfterLimitEnabled -> {
                if (marketTrading || opening) {
                    tradeOrderBinding.layoutPreAfter.invisible()
                    tradeOrderBinding.tvModifyPreAfter.invisible()
                    tradeOrderBinding.tvModifyPreAfter.text = ResUtils.getAppString(R.string.not_allow)
                    tradeOrderBinding.rgAllow.gone()
                    allowFlag = 0
                } else {
                    tradeOrderBinding.layoutPreAfter.invisible()
                    tradeOrderBinding.tvModifyPreAfter.gone()
                    tradeOrderBinding.rgAllow.invisible()
                    tradeOrderBinding.rgAllow.check(R.id.rb_allow)
                    allowFlag = 1
                }
            }

            else -> {
                tradeOrderBinding.layoutPreAfter.invisible()
                tradeOrderBinding.tvModifyPreAfter.gone()
                tradeOrderBinding.rgAllow.invisible()
                tradeOrderBinding.rgAllow.check(R.id.rb_allow)
                allowFlag = 1
            }
        }
    }

    private fun showStopSurplusHelp(fragment: BaseTradeOrderFragment<*>, view: View) {
        DialogUtils.showToast(
            fragment.requireActivity(),
            fragment.getString(R.string.stop_surplus_trigger_price_help)
        )
    }

    private fun fillEntrustAmount() {
        if (modifyOrder != null) {
            tradeOrderBinding.tradeCountInput.setCount(modifyOrder!!.entrustAmount.toDoubleOrNull())
        }
    }

    private fun onCustomQuantityPicked(
        fragment: BaseTradeOrderFragment<*>,
        position: Int,
        item: OrderTypePopup.OrderType?
    ) {
        fragment.applyOrderType(item)
    }

    private fun onAllowChanged(fragment: BaseTradeOrderFragment<*>, group: RadioGroup, id: Int) {
        // The old tip is cleared before the form refresh, so a stale message is not left next to
        // the new choice.
        fragment.tradeOrderBinding.tvPreAfterTip.setText("")
        fragment.refreshOrderForm()
    }

    private fun updateCustomQuantity() {
        // Crypto coins never show the quick-quantity row.
        if (stock.isCryptosCoin) {
            tradeOrderBinding.layoutCustomQuantity.layoutRootCustomQuantity.gone()
            return
        }
        val defaultConfig = CustomQuantityActivity.defaultConfig
        val views = arrayOf<TextView>(
            tradeOrderBinding.layoutCustomQuantity.tvQuantity1,
            tradeOrderBinding.layoutCustomQuantity.tvQuantity2,
            tradeOrderBinding.layoutCustomQuantity.tvQuantity3,
            tradeOrderBinding.layoutCustomQuantity.tvQuantity4
        )
        var quantities: LongArray? = null
        when {
            stock.market == "hk" -> {
                quantities = defaultConfig.hkQuantity
            }

            stock.market == "us" -> {
                quantities = defaultConfig.usQuantity
            }

            stock.market == "hs" || stock.market == "sh" || stock.market == "sz" -> {
                quantities = defaultConfig.hsQuantity
            }
        }
        // US options override the market-level choice, since that check runs after the market
        // match.
        if (stock.isUSStockOpt) {
            quantities = defaultConfig.usOptionQuantity
        }
        if (quantities != null) {
            for (i in quantities.indices) {
                val value = quantities[i]
                views[i].text = formatDefaultFixed(value.toDouble())
                // A slot whose configured quantity is zero or below is hidden rather than shown as
                // 0.
                views[i].visibility = if (value > 0) View.VISIBLE else View.GONE
            }
        }
        // Counts only the positive quantities, which are the visible slots.
        val enabledSize = if (quantities != null) {
            val enabled = ArrayList<Long>()
            for (q in quantities) {
                if (q > 0) {
                    enabled.add(q)
                }
            }
            enabled.size
        } else 0
        val noMoreSlot = enabledSize < 4
        tradeOrderBinding.layoutCustomQuantity.ivAddCustomQuantity.visible(!noMoreSlot)
    }

    private fun onRangeDropdownClick(fragment: BaseTradeOrderFragment<*>, view: View?) {
        fragment.positionPopup.setOnSelectListener(PositionSelectListener(fragment))
        val popup = fragment.positionPopup
        popup.showAsDropDown(view!!)
    }

    private fun updateExpireDate() {
        // Smart orders show the expiry label without the tip icon.
        if (orderState?.isSmartOrder() == true) {
            tradeOrderBinding.tvExpireDateLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            tradeOrderBinding.tvExpireDateLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tip_normal, 0)
        }
        // When expiry does not apply, both the stored date and the row visibility are left
        // untouched.
        if (!expiryPopup.isExpireDateEnabled(stock.market, orderState, isGreyHkStock(), hideExpireDate)) {
            return
        }
        val option = if (modifyOrder != null) ExpiryDatePopup.ExpiryOption.from(modifyOrder?.expireType)
        else ExpiryDatePopup.defaultOption(stock.market, orderState, isGreyHkStock())
        // The default expiry is the next day. For example, an order placed on a Monday defaults to
        // Tuesday, written as yyyy-MM-dd.
        val date = DateUtil.offsetDate(1, Date())
        if (modifyOrder != null) {
            // A modified order keeps its own expiry date and falls back to the next day when it
            // has none.
            expireDate = modifyOrder?.expireDate ?: DateUtil.formatDate(date, "yyyy-MM-dd")
            tradeOrderBinding.tvExpireDate.text = expireDate
        } else {
            expireDate = DateUtil.formatDate(date, "yyyy-MM-dd")
            tradeOrderBinding.tvExpireDate.text = expireDate
        }
        updatePriceInfo(option)
        // The date is still computed before the row is hidden, so expireDate stays filled for
        // crypto or hidden-expiry cases.
        if (stock.isCryptosCoin || hideExpireDate) {
            tradeOrderBinding.trExpireDate.gone()
        }
    }

    private fun showTouchIdChangeDialog() {
        // The dialog needs an Activity. Any other context shows nothing. Confirming retries.
        if (context !is Activity) return
        val context = context as Activity
        DialogUtils.showTitledDialog(
            context,
            getString(R.string.tips_title),
            getString(R.string.face_touch_id_have_change_tips_1)
        ) {
            onRetryClick(this)
        }
    }

    private fun updateSummary(holding: ConditionSelector.HoldingInfo?) {
        // A null holding is ignored, and the previous summary stays in place.
        if (holding == null) return
        this.holdingInfo = holding
        tradeOrderBinding.tvConditionLabel.text = holdingInfo?.label
        updateHoldingViews()
        updateEstimateViews()
        updateTradeFlags()
        updateSubmitEnabled()
        // Runs after the flags and holding views, because the pre/after-hours rules read
        // orderState and quoteInfo.
        updatePreAfterView()
        updateExpireDate()
    }


    private fun <T> observeRxEvent(type: Class<T>, callback: (T) -> Unit) {
        // Events are bound to this fragment's lifecycle and delivered on the main thread, so
        // callbacks may touch views.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, type)
            ?.observeOn(RxSchedulers.mainThread())
            ?.subscribe(callback)
    }

    private fun fillPriceIfEmpty(price: Double) {
        val priceText = formatPrice(price)
        val orderBinding = tradeOrderBinding
        val text = orderBinding.etPrice.text
        // Never overwrites a price the user has typed. It fills the price only for a smart order
        // whose holding is a market order.
        if (text == null || text.length == 0) {
            if (orderState?.isSmartOrder() == true && holdingInfo?.isMarketOrder == true) {
                orderBinding.etPrice.setText(priceText)
            }
        }
    }

    private fun getCryptosStepScale(): Int {
        // Returns 0 when the stock is not crypto or when any part of the quote chain or step size
        // is missing or unparsable.
        if (!stock.isCryptosCoin) return 0
        val info = quoteInfo ?: return 0
        val data = info.cryptos_quote_data ?: return 0
        val base = data.quoteBasic ?: return 0
        val step = base.stepSize ?: return 0
        val double = step.toDoubleOrNull()
        return double?.countDecimals() ?: 0
    }

    private fun getHoldCostPrice(): Double? {
        // A preset default price means the cost comes from the trade config, with 0.0 when its
        // text does not parse.
        if (tradeConfig?.defaultPrice?.length ?: 0 > 0) return tradeConfig?.costPriceText?.toDoubleOrNull()
            ?: 0.0

        // The holding is matched by symbol against the stock code, ignoring case.
        val holdInfos = assetsModel.assetsLiveData.value?.holdInfos
        val holdInfoBean = holdInfos?.firstOrNull {
            it.symbol?.equals(
                stock.code, true
            ) == true
        }

        // Reload the assets when nothing is loaded yet or they belong to another market
        if (assetsModel.assetsLiveData.value == null || assetsModel.getMarket2() != stock.market) {
            // The reload runs after the lookup, so this call returns the cost from the assets
            // already loaded, possibly null.
            assetsModel.setMarket(stock.market)
            assetsModel.loadAccountAssets()
        }
        return holdInfoBean?.costPrice
    }

    private fun verifyAndSubmit2() {
        // Submission continues only through onSuccess. Failures and toasts are routed through
        // RequestCallbackHelper.
        AccountHelper.verifyTradeToken(requireActivity(),
            object : AccountHelper.TradeCallback {
                override fun onSuccess() {
                    onTradeVerified()
                }

                override fun onTradeTokenSucceeded(response: BaseResponse?) {
                    RequestCallbackHelper.onResponse(this, response)
                }

                override fun onFailed(code: Int, message: String?) {
                    RequestCallbackHelper.onFail(this, code, message)
                }

                override fun shouldShowErrorToast(): Boolean {
                    return RequestCallbackHelper.shouldHandle(this)
                }
            })
    }


    private fun onModeDropdownClick(fragment: BaseTradeOrderFragment<*>, anchor: View) {
        fragment.camViewModel.setCallback { value, item ->
            fragment.onOrderTypePicked(fragment, value, item)
        }
        fragment.camViewModel.showAsDropDown(anchor)
    }


    private fun onQuantityDropdownClick(fragment: BaseTradeOrderFragment<*>, anchor: View) {
        fragment.quantityPopup.setCallback { value, item ->
            fragment.onCustomQuantityPicked(fragment, value, item)
        }
        fragment.quantityPopup.showAsDropDown(anchor)
    }

    private fun isMarketTrading(info: QuoteInfo?): Boolean {
        // A missing status counts as 0, so it is treated as not trading. Statuses 2 to 6 count as
        // trading.
        val status = quoteInfo?.market_status_info?.status ?: 0
        return status in 2..6
    }


    private fun showOutsideDescription(fragment: BaseTradeOrderFragment<*>, anchor: View) {
        val dialog = DialogUtils.createCustomDialog(
            fragment.requireActivity(),
            if (isAllFeaturesEnabled(TradeFeature.ORDER_BAN_AFTER_LIMIT_US)) R.layout.dialog_outside_description_only_pre else R.layout.dialog_outside_description,
            false
        )
        dialog.findViewById<View>(R.id.tv_confirm)
            .setOnClickListener { view1: View ->
                fragment.dismissDialog(dialog, view1)
            }
        dialog.show()
    }

}
