package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.trade.views.OrderTypeView
import com.fentalor.stock.module.trade.views.TradePositionPopup
import com.fentalor.stock.module.trade.views.TradeViewUtils
import com.fentalor.stock.utils.setEnabledAlpha
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.trade.currentPrice
import io.reactivex.rxjava3.core.ObservableEmitter
import tjj.ConditionCountEvent
import tjj.HoldEvent
import tjj.SmartOrderEvent
import tjj.TodayOrderEvent
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig
import trade.order.IQuoteAware
import trade.order.ITradeOrderView

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), ITradeOrderView,
    IQuoteAware {
    companion object {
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
            // The modify order and trade config may be null. A null modify order means a new
            // order.
            bundle.putParcelable("DATA_MODIFY_ORDER", modifyOrder)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val entrustControllerLazy: Lazy<EntrustController>
    private val tradePositionPopupLazy: Lazy<TradePositionPopup>
    private val tradeViewUtilsLazy: Lazy<TradeViewUtils>

    protected lateinit var nestedScrollView: NestedScrollView
    protected lateinit var tabLayout: YxSlidingTabLayout
    private var selectionSignal: ObservableEmitter<Int>? = null
    private lateinit var mHoldRecordFragment: HoldRecordFragment
    private lateinit var mSmartOrderFragment: SmartOrderFragment
    private var stallFragment: StallFragment? = null
    private var orderState: OrderTypeView.OrderTypeInfo? = null
    private var inputState: EntrustController.InputState = EntrustController.InputState.of("")
    private var tradeQuantity: TradeQuantityResponse? = null
    private var modifyRange: ModifyRangeResponse? = null
    private var disposable: Disposable? = null
    private var modifyOrder: ModifyOrderInfo? = null
    private var holdingInfo: ConditionSelector.Condition? = null
    private var quoteInfo: QuoteInfo? = null

    private val tradePositionPopup: TradePositionPopup
        get() = tradePositionPopupLazy.value

    private val entrustController: EntrustController
        get() = entrustControllerLazy.value

    private val tradeViewUtils: TradeViewUtils
        get() = tradeViewUtilsLazy.value

    private val multiplier: Int
        get() = stock.optionInfo?.multiplier ?: 1

    private fun onGroupChecked(group: RadioGroup, checkedId: Int) {
        updateTradeType()
    }

    private fun updateAccessEnabled(
        cashEnabled: Boolean,
        marginEnabled: Boolean
    ) {
        // While the user is not trade-logged-in, both account buttons stay enabled whatever the
        // flags say. The unlock row's alpha follows the login state.
        val isLoggedIn = userInfo.isTradeLogin
        orderBinding.cashButton.isEnabled = cashEnabled || !isLoggedIn
        orderBinding.marginButton.isEnabled = marginEnabled || !isLoggedIn
        orderBinding.layoutUnlock.setEnabledAlpha(isLoggedIn)
    }

    private fun onOrderTypeSelected(index: Int, view: OrderTypeView.OrderTypeInfo) {
        selectOrderType(view)
    }

    private fun onSubmitClick(view: View) {
        verifyAndSubmit()
    }

    private fun onPriceChangedTrigger(it: ObservableEmitter<Int>) {
        // Until this is set, title changes are stored but do not signal a refresh.
        this.selectionSignal = it
    }

    private fun onHoldNavClick(view: View) {
        // Routes through the hold nav button so that both entry points run the same click
        // handling.
        orderBinding.holdNavButton.performClick()
    }

    private fun onCustomQuantityClick(view: View) {
        startActivityForResult(
            CustomQuantityActivity.createIntent(requireContext()),
            88
        )
    }

    private fun onQuickQtyClick(v: View) {
        if (v is TextView) {
            // Thousands separators are stripped first, so "1,000" becomes 1000.0. Text that does
            // not parse falls back to 1.0.
            var qty =
                v.text.toString().replace(",", "").toDoubleOrNull() ?: 1.0

            val range = modifyRange
            // When a modify range is loaded, a quick quantity below its lower bound is raised to
            // that bound.
            if (range != null && qty < range.modifiedLowerQty) {
                qty = modifyRange!!.modifiedLowerQty
                orderBinding.quantityInput.setCount(qty)
                return
            }

            orderBinding.quantityInput.setCount(qty)
        }
    }

    // Price passed with the entrust order: either typed directly or derived as a percentage offset
    private fun computeOrderQuantity(): Double {
        // Code "13" skips the reference price: the typed value is returned as is, or divided by
        // 100 when percent is checked (5 becomes 0.05).
        val isMargin = orderState?.code == "13"
        if (isMargin) {
            return if (orderBinding.percentCheck.isChecked) {
                (orderBinding.triggerInput.text.toDoubleOrNull() ?: 0.0) / 100
            } else (orderBinding.triggerInput.text.toDoubleOrNull() ?: 0.0)
        }

        // Codes "1" and "2" take the reference price as the base, and every other code takes the
        // current quote. A missing price becomes 0.0.
        val triggerPrice = with(orderState?.code) {
            if (this in arrayOf("1", "2")) {
                referencePrice() ?: 0.0
            } else {
                quoteInfo.currentPrice() ?: 0.0
            }
        }

        if (orderBinding.percentCheck.isChecked) {
            val ratio = (orderBinding.triggerInput.text.toDoubleOrNull() ?: 0.0) / 100

            // A zero or unparseable ratio returns 0.0 rather than the unchanged base price.
            if (ratio == 0.0) {
                return 0.0
            }

            // Up triggers add the ratio and all others subtract it. With a base of 10.0 and 5%, up
            // gives 10.5 and down gives 9.5.
            val base = if (orderState?.isUpTrigger == true) {
                1 + ratio
            } else {
                1 - ratio
            }
            // The factor is clamped at zero, so a 150% downward offset yields 0.0 instead of a
            // negative price.
            return triggerPrice * Math.max(0.0, base)
        }

        return orderBinding.triggerInput.text.toDoubleOrNull() ?: 0.0
    }

    private fun onItemPicked(
        inputView: TradeInputViewV3,
        index: Int,
        view: EntrustController.InputState?
    ) {
        inputView.editText.clearFocus()
        // The picked state must not be null.
        updateInputState(view!!)
    }

    private fun updateInputState(state: EntrustController.InputState) {
        // The state is stored and pushed to the controller before the inputs refresh, so
        // refreshInputs and onEntrustChanged read the new state.
        inputState = state
        entrustController.setState(state)
        orderBinding.priceInput.clearFocus()
        refreshInputs()
        onEntrustChanged()
    }

    // Keeps the tab titles in sync with the order counts of the current market
    private fun observeEvents() {
        // Events for another market are ignored. The signal fires only when a title text actually
        // changes.
        observeRxEvent(HoldEvent::class.java) { event ->
            if (event.market != stock.market) return@observeRxEvent

            val index = fragments.indexOf(mHoldRecordFragment)
            val string = if (event.count == 0) getString(
                R.string.stock_hold
            ) else getString(
                R.string.hold_amount,
                event.count
            )
            if (tabTitles[index] != string) {
                tabTitles[index] = string
                selectionSignal?.onNext(1)
            }
        }

        observeRxEvent(TodayOrderEvent::class.java) { event ->
            if (event.market != stock.market) return@observeRxEvent

            val index = fragments.indexOf(mTodayOrderFragment)
            if (index < 0) return@observeRxEvent
            val string = if (event.count == 0) getString(
                R.string.today_order
            ) else getString(
                R.string.today_order_amount,
                event.buyCount,
                event.count
            )
            if (tabTitles[index] != string) {
                tabTitles[index] = string
                selectionSignal?.onNext(1)
            }
        }

        observeRxEvent(ConditionCountEvent::class.java) { event ->
            if (event.market != stock.market) return@observeRxEvent

            val index = fragments.indexOf(mConditionOrderFragment)
            val string = if (event.count == 0) {
                getString(R.string.condition_order)
            } else {
                getString(R.string.condition_order_amount, event.count)
            }
            if (tabTitles[index] != string) {
                tabTitles[index] = string
                selectionSignal?.onNext(1)
            }
        }

        observeRxEvent(SmartOrderEvent::class.java) { event ->
            if (event.market != stock.market) return@observeRxEvent

            val index = fragments.indexOf(mSmartOrderFragment)
            val string = if (event.count == 0) {
                getString(R.string.title_smart_order)
            } else {
                String.format(
                    "%s(%s)", getString(
                        R.string.title_smart_order
                    ), event.count
                )
            }
            if (tabTitles[index] != string) {
                tabTitles[index] = string
                selectionSignal?.onNext(1)
            }
        }
    }

    private fun updateQuantityFromCount() {
        val count = orderBinding.amountInput.count
        val price = orderBinding.priceInput.text.toDoubleOrNull() ?: 0.0
        // A zero price or count clears the quantity, which also keeps the division from running on
        // a zero price.
        if (price == 0.0 || count == 0.0) {
            orderBinding.quantityInput.setText("")
            return
        }

        // Converts an amount into whole units by truncating toward zero. For example, 1000 / 3.0
        // gives 333, and anything below one unit clears the field.
        val qty = (count / price).toInt().toDouble()
        if (qty != 0.0) {
            orderBinding.quantityInput.setCount(qty)
        } else {
            orderBinding.quantityInput.setText("")
        }
    }

    private fun updateSubmitPrice() {
        // Modifying an existing order drops the cached quantity and never requests a new
        // calculation.
        if (modifyOrder != null) {
            tradeQuantity = null
            updateQuantityViews()
            return
        }

        var priceText = if (orderState != null && orderState!!.isAuctionOrMarket) {
            quoteInfo?.currentPrice()?.toString()
        } else if (orderState != null && orderState!!.isSmartOrder) {
            if (holdingInfo?.isLimitOrder ?: false) {
                orderBinding.limitPriceInput.text.toString()
            } else {
                orderBinding.priceInput.text.toString()
            }
        } else {
            orderBinding.priceInput.text.toString()
        }

        // Quote-price orders always use the live price, overriding the text chosen above. A
        // missing quote is sent as "0.0".
        if (isQuotePriceOrder()) {
            priceText = with(quoteInfo.currentPrice()) {
                this ?: 0.0
            }.toString()
        }

        // Expects orderState to be set by now. Smart orders and "ODD" orders are always calculated
        // as "LMT".
        activityCallback.calculate(
            priceText, if (orderState!!.isSmartOrder || orderState!!.code == "ODD") {
                "LMT"
            } else orderState!!.code, stock, quoteInfo
        )
    }
}
