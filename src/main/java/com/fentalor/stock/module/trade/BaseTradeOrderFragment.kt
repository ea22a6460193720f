package com.fentalor.stock.module.trade

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import app.trade.formatScaledDefault
import app.trade.formatWithPattern
import io.reactivex.rxjava3.disposables.Disposable
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.hold.model.AssetsModel
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.order.TradeFragmentPagerAdapter
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.OrderTypeSelector
import com.fentalor.stock.module.trade.views.TradePositionPopup
import com.fentalor.stock.module.trade.views.TradeViewUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import io.reactivex.rxjava3.core.ObservableEmitter
import java.math.RoundingMode
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), ITradeOrderView,
    IQuoteAware {
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    private var entrustSide = "B"

    private var allowFlag: Int = -1
    /**
     * The lazy init reads requireContext() and stock, so first access must come after attach and
     * after stock is set.
     */
    private val entrustController = lazy { EntrustController(requireContext(), stock.market) }
    private var inputState: EntrustController.InputState =
        EntrustController.InputState.fromType("")


    private val accountRepository by lazy {
        ViewModelProvider(requireActivity()).get(AssetsModel::class.java)
    }

    private val camViewModel = lazy {
        OrderTypePopup(requireContext())
    }

    private val quoteRepository = lazy { TradePositionPopup(requireContext()) }

    private val orderRepository = lazy { ExpiryDatePopup(requireContext()) }

    private var orderState: OrderTypePopup.OrderType? = null

    /**
     * The feature flags are read once, when the fragment is constructed.
     */
    private val isSmartOrderEnabled = isAllFeaturesEnabled(TradeFeature.ORDER_HIDE_POSITION_US)
    private val allowPreAfter =
        isAnyFeatureEnabled(
            TradeFeature.ORDER_BEFORE_AFTER_LIMIT_US,
            TradeFeature.ORDER_SMART_BEFORE_AFTER_LIMIT_US,
            TradeFeature.ORDER_BAN_AFTER_LIMIT_US
        )
    private var icebergInfo: TradePositionPopup.PositionItem? = null

    private var orderAccount: String = ""

    private var holdingInfo: ConditionSelector.ConditionItem? = null
    private var tradeQuantity: TradeQuantityResponse? = null
    private var modifyOrder: ModifyOrderInfo? = null
    private var modifyRange: ModifyRangeResponse? = null
    private lateinit var disposable: Disposable
    private lateinit var keyboardPriceTypeView: KeyboardPriceTypeView
    private lateinit var bmpQuoteView: KeyboardBmpQuoteView
    private lateinit var marginRatio: MarginRatio
    private lateinit var keyboardState: ExpiryDatePopup.ExpiryOption
    private var tradeConfig: TradeConfig? = null
    private var expiryEnabled = false

    private var actionType2 = 0
    private val tradeViewUtils by lazy {
        TradeViewUtils(requireContext())
    }

    protected lateinit var tradeOrderBinding: IncludeTradeOrderBinding

    protected lateinit var nestedScrollView: NestedScrollView
    protected lateinit var appBarLayout: AppBarLayout
    protected lateinit var tabLayout: YxSlidingTabLayout
    private val tabTitles = java.util.ArrayList<String>()
    private val fragments = java.util.ArrayList<BaseFragment>()
    protected lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: TradeFragmentPagerAdapter
    private lateinit var conditionOrderFragment: ConditionOrderFragment
    private lateinit var smartOrderFragment: SmartOrderFragment
    private lateinit var todayOrderFragment: TodayOrderContainerFragment
    private lateinit var holdRecordFragment: HoldRecordFragment
    private lateinit var mStallFragment: StallFragment
    private lateinit var quoteInfo: QuoteInfo
    private var actionType = 0
    protected lateinit var stock: Stock
    private lateinit var selectionSignal: ObservableEmitter<Int>

    private fun applyStockAction(stock: Stock, newAction: Int) {
        // Only a change of action resets the form. A call with the same action value returns here,
        // leaving the stock, side and inputs as they were.
        if (actionType2 == newAction) return
        // This must be computed before this.stock is replaced below, or the comparison would
        // always see the new stock.
        val isSameStock = this.stock.market == stock.market && this.stock.code == stock.code
        this.stock = stock
        this.modifyOrder = null
        this.actionType2 = newAction
        // Action 2 sells; every other action value, including 0, buys.
        this.entrustSide = if (newAction == 2) "S" else "B"
        this.tradeQuantity = null
        tradeOrderBinding.uke.setText("")
        tradeOrderBinding.hho.setText("")
        tradeOrderBinding.tzw.setText("")
        tradeOrderBinding.qns.setText("")
        tradeOrderBinding.zl.setText("")
        tradeOrderBinding.uke.editText.clearFocus()
        tradeOrderBinding.hho.editText.clearFocus()
        // The stall fragment is re-pointed only when market or code differ, so a side switch on
        // the same stock keeps its data.
        if (!isSameStock) refreshStallFragment()
        updateAllViews()
        updateSubmitButtons()
        ViewUtils.setAppBarOffset(appBarLayout, 0)
    }

    companion object {
        fun <T : BaseTradeOrderFragment<*>> newInstance(
            stock: Stock,
            actionType: Int,
            modifyOrder: ModifyOrderInfo?,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            // Arguments are attached to the fragment the caller passes in. Both the modify order
            // and the config may be stored as null.
            return fragment.apply {
                this.arguments = Bundle().apply {
                    putParcelable("DATA_STOCK", stock)
                    putInt("DATA_ACTION_TYPE", actionType)
                    putParcelable("DATA_MODIFY_ORDER", modifyOrder)
                    putParcelable("DATA_TRADE_CONFIG", tradeConfig)
                }
            }
        }
    }

    private fun updateInputTexts(d: Double) {
        val formatPrice = formatPrice(d)
        if (tradeOrderBinding.tzw.text.isNullOrEmpty()) tradeOrderBinding.tzw.setText(formatPrice)
        if (tradeOrderBinding.qns.text.isNullOrEmpty()) tradeOrderBinding.qns.setText(formatPrice)
        if (tradeOrderBinding.zl.text.isNullOrEmpty()) tradeOrderBinding.zl.setText(formatPrice)
        // The other three fields are filled only while empty. This field follows the price on
        // every update unless the user is editing it, so typing is never overwritten.
        if (tradeOrderBinding.hho.text != formatPrice && !tradeOrderBinding.hho.editText.hasFocus()) {
            tradeOrderBinding.hho.setText(formatPrice)
        }
    }

    private fun updateTitle() {
        val title = when {
            modifyOrder != null -> getString(R.string.modify_order)
            actionType == 1 -> getString(R.string.trade_buy)
            actionType == 2 -> getString(R.string.trade_sell)
            else -> getString(R.string.trade)
        }
        forwardToActivity(title)
    }

    /**
     * A stock without info is formatted with currency 0.
     */
    private val currencyLabel get() = activityCallback.formatCurrency(stock.info?.currency ?: 0, stock.market)

    private fun refreshStallFragment() {
        if (fragments.contains(mStallFragment)) mStallFragment.setStock(stock)
    }

    private fun formatPrice(d: Double): String {
        // US prices above 1 are cut, not rounded, to at most two decimals, so 12.349 becomes
        // "12.34". Prices at or below 1 keep the default scaled format.
        return if (stock.isUSStock() && d > 1) formatWithPattern(d, "0.##", RoundingMode.DOWN) else formatScaledDefault(
            d
        )
    }

    private fun getTradeRepository() = tradeRepository.value
    private val tradeRepository = lazy {
        OrderTypeSelector(requireContext())
    }

    private fun restoreFromTradeConfig() {
        tradeConfig?.let {
            // The saved config applies only to the same market and code, compared ignoring case,
            // and never while modifying an existing order.
            if (!it.market.equals(stock.market, true)
                || !it.stockCode.equals(stock.code, true)
                || modifyOrder != null
            ) return
            val type: OrderTypePopup.OrderType?
            if (it.conditionCode.isNotEmpty()) {
                // If no item matches the saved condition code, the first condition type is used
                // instead.
                type =
                    getCamViewModel().getData()
                        .firstOrNull { condition -> condition.conditionCode == it.conditionCode }
                        ?: getCamViewModel().getData()
                            .firstOrNull { condition -> condition.isCondition }
                // This writes the order code into the item taken from the popup's own data, so the
                // popup sees the change as well.
                type?.code = it.orderCode
                bindOrderState(type)
                if (it.price != 0.0) tradeOrderBinding.tzw.setText(formatPrice(it.price))
                if (it.stopPrice != 0.0) tradeOrderBinding.zl.setText(formatPrice(it.stopPrice))
                if (it.limitPrice != 0.0) tradeOrderBinding.qns.setText(formatPrice(it.limitPrice))
                if (it.quantity != 0L) tradeOrderBinding.uke.setCount(it.quantity.toDouble())
            } else if (it.orderCode.isNotEmpty()) {
                type = getCamViewModel().getData().firstOrNull { condition -> condition.code == it.orderCode }
                bindOrderState(type)
                if (type != null && type.isSmartOrder()) {
                    val tag =
                        ConditionSelector.ConditionItem.of(it.conditionLabel)
                    updateSummary(tag)
                    // Exactly one of the two boxes ends up checked: "1" selects ime, and any other
                    // flag selects kzz.
                    tradeOrderBinding.kzz.isChecked = it.limitFlag != "1"
                    tradeOrderBinding.ime.isChecked = it.limitFlag == "1"
                    tradeOrderBinding.cdp.setText(it.note)
                    if (it.quantity != 0L) tradeOrderBinding.uke.setCount(it.quantity.toDouble())
                    if (tag.isLimitOrder) tradeOrderBinding.eom.text = it.displayName
                    updatePriceInfo(
                        ExpiryDatePopup.ExpiryOption.of(it.validity)
                    )
                }
            }
            // This runs after either branch above, so a GTD validity is restored even when no
            // order type matched.
            if ("GTD" == it.validity) {
                if (it.expiryDate.isNotEmpty()) {
                    // Dates are compared as digit-only integers with dashes removed. An empty or
                    // unparsable value counts as 0, so any saved date replaces an empty
                    // orderAccount.
                    val time = orderAccount.replace("-", "").toIntOrNull() ?: 0
                    val t =
                        it.expiryDate.replace("-", "").toIntOrNull() ?: 0
                    // A saved expiry is kept only if it is not earlier than the current one.
                    if (t >= time) {
                        orderAccount = it.expiryDate
                    }
                }
                updatePriceInfo(
                    ExpiryDatePopup.ExpiryOption.of(it.validity)
                )
            }
        }
    }

    private fun onHelpClick(view: View) {
        DialogUtils.showSingleButtonDialog(requireActivity())
    }

    private fun onToggleClick(view: View) {
        view.isSelected = !view.isSelected
        // The child views are enabled only while the toggle is not selected.
        ViewUtils.setRootEnabled(tradeOrderBinding.qgt.root, !view.isSelected)
    }

    /**
     * 是否是有效
     */
    private fun isOrderTypeValid(): Boolean {
        // orderState must be set before this is called. Smart orders count as valid unless the
        // chosen condition is a limit order.
        return orderState!!.isAuctionOrMarket || (orderState?.isSmartOrder == true && holdingInfo?.isLimitOrder != true)
    }

    /**
     * 冰山单选项行
     */
    private fun updateIcebergRow() {
        // The iceberg row appears only when the feature is on, the stock is a US stock, and the
        // order is not a condition order.
        if (isSmartOrderEnabled && stock.isUSStock && orderState?.isCondition != true) {
            tradeOrderBinding.exd.visibility = View.VISIBLE
            if (modifyOrder != null) {
                // When modifying, the iceberg value comes from the allowed range. The drop-down
                // arrow is removed and the row is disabled below.
                modifyRange?.let {
                    icebergInfo = TradePositionPopup.PositionItem.fromCode(it.icebergMaxFloor)
                }
                tradeOrderBinding.xjb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                // A new order starts on the first popup item, or null if the popup has none.
                icebergInfo = getPositionPopup().items.firstOrNull()
                val drawable: Drawable =
                    ResUtils.getAppDrawable(R.drawable.ic_arrow_drop_down_price_v2)
                tradeOrderBinding.xjb.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
            tradeOrderBinding.xjb.setText(icebergInfo?.title)
            tradeOrderBinding.xjb.isEnabled = modifyOrder == null
            getPositionPopup().selectItem(icebergInfo)
        } else {
            icebergInfo = null
            tradeOrderBinding.exd.visibility = View.GONE
        }
    }

    private fun refreshOrderViews() {
        getEntrustController().setMarket(stock.market)
        // Modifying an order prefills the price from that order and resets the input state before
        // submitModifyOrder runs.
        modifyOrder?.let {
            tradeOrderBinding.hho.setText(formatScaledDefault(it.price))
            applyInputState(EntrustController.InputState.fromType(""))
            submitModifyOrder()
        } ?: run {
            if (orderState?.isCondition == true ||
                actionType2 == 1 ||
                actionType2 == 2
            ) {
                applyInputState(EntrustController.InputState.fromType(""))
            }
        }
        // The state is pushed after the branches above so that any reset they made takes effect.
        getEntrustController().setState(inputState)
        updateTriggerUi()
        updateRowVisibility()
    }

    private fun getExpiryPopup() = orderRepository.value

}
