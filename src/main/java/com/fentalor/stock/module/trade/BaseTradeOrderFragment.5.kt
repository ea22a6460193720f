package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.TradePositionPopup
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.secu.info.BaseInfo
import displayutil.DisplayUtils
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig
import quoteutil.QuoteDataUtils

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(),
    ITradeOrderView, IQuoteAware {

    private var orderState: OrderTypePopup.OrderType? = null
    private var modifyOrder: ModifyOrderInfo? = null
    private var icebergInfo: TradePositionPopup.PositionItem? = null
    private lateinit var holdRecordFragment: HoldRecordFragment
    private lateinit var smartOrderFragment: SmartOrderFragment
    private var keyboardState: ExpiryDatePopup.ExpiryOption? = null
    private var tradeConfig: TradeConfig? = null
    private lateinit var conditionOrderFragment: ConditionOrderFragment
    private lateinit var stallFragment: StallFragment
    private lateinit var todayOrderFragment: TodayOrderContainerFragment
    private val tabTitles = mutableListOf<String>()
    private val fragments = mutableListOf<BaseFragment>()
    private var inputState: EntrustController.InputState =
        EntrustController.InputState.of("")
    private val camViewModel: OrderTypePopup by lazy { OrderTypePopup() }
    private val orderViewModel: ConditionSelector by lazy { ConditionSelector() }

    companion object {
        /**
         * Stores the arguments on the given instance and returns that same instance, so each
         * subclass supplies its own fragment; a null modifyOrder or tradeConfig is stored as a
         * null parcelable under its key.
         */
        fun <T : BaseTradeOrderFragment<*>> newInstance2(
            stock: Stock,
            actionType: Int,
            modifyOrder: ModifyOrderInfo?,
            tradeConfig: TradeConfig?,
            fragment: T,
        ): T {
            return fragment.apply {
                Bundle().also {
                    it.putParcelable("DATA_STOCK", stock)
                    it.putInt("DATA_ACTION_TYPE", actionType)
                    it.putParcelable("DATA_MODIFY_ORDER", modifyOrder)
                    it.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
                    arguments = it
                }
            }
        }
    }

    private fun updateMoneyTypeViews() {
        getTradeOrderBinding().run {
            val isMoney = cbMoneyMode.isChecked
            trMoneyType.isVisible = !isMoney
            trUnitType.isVisible = isMoney
            tvMoneyUnit.text = "(${getCurrencyUnit()})"
            tvCountTitle.text = getString(if (isMoney) R.string.money else R.string.amount)
            tvEstimateUnit.text = if (isMoney) "(${getCurrencyUnit()})" else getString(R.string.estimate)
            layoutMaxQuantity.root.isVisible = isMoney
            tvTotalPrice.isVisible = isMoney
            tvTotalCount.isVisible = !isMoney
            // Entering money mode resets the count to one unit; leaving it clears the money amount
            // so no stale value shows.
            if (isMoney) {
                countInputView.setCount(countInputView.unit)
            } else {
                tvMoneyAmount.text = ""
            }
            // Runs after the labels and visibility above, so the estimates use the current mode.
            updateEstimateViews()
        }
    }

    private fun onMaxBuyClick(binding: IncludeTradeOrderBinding, view: View) {
        // A fixed quantity must not be overwritten by the max-buy shortcut.
        if (binding.cbFixedQuantity.isChecked) {
            return
        }
        // getChildAt(0) returns null when the container has no child, and the resulting exception
        // is swallowed here, so the tap then does nothing.
        runCatching {
            if (binding.layoutMaxQuantity.trMaxBuy.isVisible) {
                binding.layoutMaxQuantity.maxBuyContainer.getChildAt(0).performClick()
            }
        }
    }

    private fun checkTradeAccess() {
        AccountHelper.showTradeLoginEntry(requireActivity(), RequestCallback(this))
    }

    private fun setupTabs() {
        // An order being modified, or a config carrying an order id, hides the hold and order tabs
        val isModify = modifyOrder != null || !tradeConfig?.getOrderId().isNullOrEmpty()
        // The stall tab needs quote permission, or the stock's grey flag in its place.
        val isPermit =
            QuoteDataUtils.hasQuotePermission(getQuotePermission()) || getStock().isGrey_flag
        if (isPermit) {
            tabTitles.add(getString(R.string.stall))
        }
        if (!isModify) {
            tabTitles.add(getString(R.string.stock_hold))
            tabTitles.add(getString(R.string.today_order))
        }
        // Titles and fragments are built in two separate passes, so any change to one condition
        // must be made in both for the tab labels to stay in line with their pages.
        val isCondition =
            SingleManager.getFeatureStrategy().isConditionEnabled(getStock().market)
        val isIsAcc =
            SingleManager.getFeatureStrategy().isSmartEnabled(getStock().market)
        if (isCondition) {
            tabTitles.add(getString(R.string.condition_order))
        }
        if (isIsAcc) {
            tabTitles.add(ResUtils.getAppString(R.string.title_smart_order))
        }

        stallFragment = StallFragment.newInstance(getStock())
        holdRecordFragment = HoldRecordFragment.newInstance(
            DisplayUtils.dip2px(49.0f),
            1,
            getStock().market
        )
        todayOrderFragment = TodayOrderContainerFragment().also {
            it.setMarket(getStock().market)
        }
        conditionOrderFragment = ConditionOrderFragment.newInstance(getStock().market)
        smartOrderFragment = SmartOrderFragment.create(getStock().market)

        if (isPermit) {
            fragments.add(stallFragment)
        }
        if (!isModify) {
            fragments.add(holdRecordFragment)
            fragments.add(todayOrderFragment)
            if (isCondition) {
                fragments.add(conditionOrderFragment)
            }
            if (isIsAcc) {
                fragments.add(smartOrderFragment)
            }
        }

        // With more than three pages, equal spacing would squeeze the titles, so each tab gets a
        // fixed width of 100 instead.
        if (fragments.size > 3) {
            getTabLayout().setTabSpaceEqual(false)
            getTabLayout().setTabWidth(100f)
        }
    }

    private fun updateExpiryType(option: ExpiryDatePopup.ExpiryOption?) {
        // A null option leaves the current expiry state and views unchanged.
        if (option == null) {
            return
        }
        // Assigned before the date checks below, which read keyboardState and so see this new
        // option.
        keyboardState = option
        val tvExpiryType = getTradeOrderBinding().tvExpiryType
        tvExpiryType.text = option.getName()
        // The expiry type is only selectable when not modifying an order and the popup offers more
        // than one choice; the drop-down arrow is shown only then.
        tvExpiryType.isEnabled = modifyOrder == null && expiryPopup().getItemCount() > 1
        tvExpiryType.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            if (tvExpiryType.isEnabled) ResUtils.getAppDrawable(R.drawable.ic_arrow_drop_down_price_v2) else null,
            null
        )
        // The date row appears only for the "GTD" code, and the date can only be edited when no
        // order is being modified.
        getTradeOrderBinding().layoutExpiryDate.isVisible = option.getCode() == "GTD"
        val tvExpiryDate = getTradeOrderBinding().tvExpiryDate
        tvExpiryDate.isEnabled = modifyOrder == null && keyboardState?.getCode() == "GTD"
        tvExpiryDate.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            if (tvExpiryDate.isEnabled) ResUtils.getAppDrawable(R.drawable.ic_expiry_date_calendar) else null,
            null
        )
    }

    private fun onMaxQuantityLabelClick(view: View) {
        getTradeOrderBinding().layoutMaxQuantity.btnMaxQuantity.performClick()
    }

    private fun updateUnitHints() {
        val unit = getCurrencyUnit()
        getTradeOrderBinding().run {
            tvPriceUnit.text = "($unit)"
            tvTriggerPriceUnit.text = "($unit)"
            tvStopPriceUnit.text = "($unit)"
            tvLimitPriceUnit.text = "($unit)"
            tvEstimateUnit.text = "($unit)"
            tvTotalUnit.text = unit
            tvAvailableUnit.text = unit
            layoutStopProfitLoss.tvProfitUnit.text = unit
            layoutStopProfitLoss.tvLossUnit.text = unit
            layoutStopProfitLoss.tvCostUnit.text = unit
        }
    }

    private fun updateTriggerUi() {
        // Stop-loss orders stack the trigger row vertically under their own title; other types use
        // the input state's title.
        if (orderState?.isStopLoss() == true) {
            getTradeOrderBinding().layoutTriggerPrice.orientation = LinearLayout.VERTICAL
            getTradeOrderBinding().tvTriggerTitle.text = getString(R.string.stop_loss_price)
        } else {
            getTradeOrderBinding().layoutTriggerPrice.orientation = LinearLayout.HORIZONTAL
            getTradeOrderBinding().tvTriggerTitle.text = inputState.getTitle()
        }
        if (orderState?.isConditionOrder() == true) {
            val code = orderState?.getCode()
            val isPercent = getTradeOrderBinding().cbPercent.isChecked
            val info: BaseInfo? = getStock().info
            // A stock without info falls back to currency 0 for the unit name.
            val currencyName = getCurrencyFormatter().getCurrencyName(info?.currency ?: 0, getStock().market)
            val percentUnit = "(%)"
            if (isPercent) {
                // Code "13" is the tracking type: its value is a ratio or an amount rather than a
                // price, which changes the hint, the type label and the value title.
                if (code == "13") {
                    getTradeOrderBinding().etTriggerValue.hint =
                        ResUtils.getAppString(R.string.input_percent) + "(%)"
                } else {
                    val isUp = orderState?.isUpward() == true
                    getTradeOrderBinding().etTriggerValue.hint = getString(
                        if (isUp) R.string.input_up_percent else R.string.input_down_percent
                    )
                }
            } else if (code == "13") {
                getTradeOrderBinding().etTriggerValue.hint = getString(R.string.input_sub_price)
            } else {
                getTradeOrderBinding().etTriggerValue.hint = getString(R.string.please_input_price)
            }
            getTradeOrderBinding().tvTriggerUnit.text = if (!isPercent) "($currencyName)" else percentUnit
            getTradeOrderBinding().tvTriggerType.text =
                if (code == "13") getString(R.string.tracking_type)
                else ResUtils.getAppString(R.string.trigger_type)
            getTradeOrderBinding().tvTriggerValueTitle.text =
                if (code == "13") getString(R.string.money) else getString(R.string.price)
            // The "(%)" suffix is stripped from these labels because tvTriggerUnit already shows
            // the unit; codes "4" and "8" share the same wording, and any other code clears the
            // label.
            getTradeOrderBinding().tvTriggerCondition.text = when (code) {
                "1" -> if (isPercent) ResUtils.getAppString(R.string.from_cost_price_up)
                else ResUtils.getAppString(R.string.price_up_to)
                "2" -> if (isPercent) ResUtils.getAppString(R.string.from_cost_price_down)
                else ResUtils.getAppString(R.string.price_down_to)
                "3" -> if (isPercent) getString(R.string.up_percent).replace("(%)", "")
                else getString(R.string.up_price)
                "4", "8" -> if (isPercent) getString(R.string.down_percent).replace("(%)", "")
                else getString(R.string.down_price)
                "11" -> if (isPercent) getString(R.string.up_percent).replace("(%)", "")
                else getString(R.string.price_breakout)
                "13" -> if (isPercent) getString(R.string.tracking_ratio)
                else getString(R.string.tracking_amount)
                else -> ""
            }
        }
    }

    private fun onMaxSellClick(binding: IncludeTradeOrderBinding, view: View) {
        // A fixed quantity must not be overwritten by the max-sell shortcut.
        if (binding.cbFixedQuantity.isChecked) {
            return
        }
        // As on the buy side, an empty container makes getChildAt(0) null, and the exception is
        // swallowed.
        runCatching {
            if (binding.layoutMaxQuantity.trMaxSell.isVisible) {
                binding.layoutMaxQuantity.maxSellContainer.getChildAt(0).performClick()
            }
        }
    }
}
