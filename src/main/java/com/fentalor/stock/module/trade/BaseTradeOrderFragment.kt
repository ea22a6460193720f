package com.fentalor.stock.module.trade

import account.AccountTypeConfig
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import app.parse.NumberParser
import app.trade.QuotePriceUtils
import app.trade.TradeDialogs
import app.trade.countDecimals
import app.trade.formatDefaultFixed
import app.trade.formatDisplay
import app.trade.formatFixed
import app.trade.formatPrice
import app.trade.formatScaledDefault
import app.trade.formatWithPattern
import app.util.CommonUtils
import app.util.DateUtil
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.option.OptionChainActivity
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity
import com.fentalor.stock.module.quote.search.SearchActivity
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest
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
import com.fentalor.stock.module.trade.views.ConditionSelector.ConditionItem
import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.ExpiryDatePopup.ExpiryOption
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.OrderTypePopup.OrderType
import com.fentalor.stock.module.trade.views.OrderTypeSelector
import com.fentalor.stock.module.trade.views.TradePositionPopup
import com.fentalor.stock.module.trade.views.TradeViewUtils
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.AccountHelper

import com.fentalor.stock.utils.RequestCallbackHelper
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.addChild
import com.fentalor.stock.utils.gone
import com.fentalor.stock.utils.linkText
import com.fentalor.stock.utils.setEnabledAlpha
import com.fentalor.stock.utils.setGone
import com.fentalor.stock.utils.setInvisible
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.utils.showTip
import com.fentalor.stock.utils.showTipWarning
import com.fentalor.stock.utils.visible
import com.fentalor.stock.views.SimpleTextWatcher
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.YxSlidingTabLayout
import com.fentalor.stock.views.keyboard.Keyboard
import com.fentalor.stock.views.keyboard.KeyboardLayout
import com.fentalor.stock.views.keyboard.KeyboardManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.http.api.user.response.TradeTokenResponse
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.secu.info.BaseInfo
import draw.DensityUtils
import event.ConditionCountEvent
import event.SmartOrderEvent
import event.StockSelectEvent
import event.TodayOrderCountEvent
import events.HoldCountEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig
import dialog.CommonDialog
import quote.QuoteDataUtils
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import trade.order.TradeCalculator

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), ITradeOrderView,
    IQuoteAware {
    /**
     * Assigned by the subclass. While an order is being modified, initBaseView raises its minimum
     * height to half the screen and pins nestedScrollView inside it.
     */
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    /**
     * Side of the form, "B" or "S". initBaseView and applyStockAction derive it from the action
     * type (2 gives "S"), updateAllViews replaces it with the modified order's side, and
     * updateSubmitState shows only that side's button and wires btnSubmit to its enabled state.
     */
    private var entrustSide = "B"

    /**
     * Pre/after-hours choice: -1 while the session row is hidden (non-US stocks, condition orders,
     * feature off), 0 when not allowed, 1 when allowed. submitEntrust sends trade period "AB" only
     * for 1, and the confirm dialog receives allowFlag != -1 as "row shown" and allowFlag == 1 as
     * "allowed".
     */
    private var allowFlag: Int = -1
    /**
     * Lazy, so the controller is built with the market of the stock at its first use;
     * refreshOrderViews reloads its items for the current market on every call, which keeps it
     * right after the stock changes.
     */
    private val entrustController = lazy { EntrustController(requireContext(), stock.market) }
    /**
     * Price-input mode picked from the entrust controller. onQuoteUpdated acts on its code: ""
     * fills the price only while it is empty, "5" writes the quote price on every tick, "1" and
     * "3" write the first bid and ask price.
     */
    private var inputState: EntrustController.InputState =
        EntrustController.InputState.fromType("")


    /**
     * Scoped to the activity through ViewModelProvider, so other fragments of the same activity
     * see the same AssetsModel; getHoldCostPrice reads the holdings from it and starts a load when
     * they are missing or belong to another market.
     */
    private val accountRepository by lazy {
        ViewModelProvider(requireActivity()).get(AssetsModel::class.java)
    }

    /**
     * Order-type popup; its data list is what initViews, restoreFromTradeConfig and
     * updatePriceTypeText pick from, and onModeDropdownClick shows it with bindOrderState as the
     * pick handler.
     */
    private val camViewModel = lazy {
        OrderTypePopup(requireContext())
    }

    /**
     * Iceberg choice popup; updateIcebergRow reads its first item as the default and
     * onRangeDropdownClick shows it under xjb.
     */
    private val quoteRepository = lazy { TradePositionPopup(requireContext()) }

    /**
     * Time-in-force popup. updateExpireDate refreshes its options for the order type, and both
     * tvPriceType and tvExpiryType open it through showPriceTypeMenu.
     */
    private val orderRepository = lazy { ExpiryDatePopup(requireContext()) }

    /**
     * Current order type, null until initViews binds the first one. Assigned only in
     * bindOrderState (applyOrderType rewrites its code in place), and several helpers dereference
     * it with !!, so they must not run before a type is bound.
     */
    private var orderState: OrderTypePopup.OrderType? = null

    /**
     * Read once when the fragment is constructed; gates the iceberg row in updateIcebergRow and
     * the iceberg floor that submitEntrust sends for US orders.
     */
    private val isSmartOrderEnabled = isAllFeaturesEnabled(TradeFeature.ORDER_HIDE_POSITION_US)
    /**
     * True when any of the three pre/after-hours features is on. Without it updatePreAfterView
     * hides the session row and onQuoteUpdated skips detecting a change of trading session.
     */
    private val allowPreAfter =
        isAnyFeatureEnabled(
            TradeFeature.ORDER_BEFORE_AFTER_LIMIT_US,
            TradeFeature.ORDER_SMART_BEFORE_AFTER_LIMIT_US,
            TradeFeature.ORDER_BAN_AFTER_LIMIT_US
        )
    /**
     * Selected iceberg choice; set to null whenever the row is hidden. While modifying it is
     * rebuilt from the modify range's icebergMaxFloor instead of the popup's first item.
     */
    internal var icebergInfo: TradePositionPopup.PositionItem? = null

    /**
     * Expiry date for GTD orders as yyyy-MM-dd text. updateExpireDate resets it to tomorrow or the
     * modified order's date, the date picker in onLookupClick overwrites it, and submitEntrust
     * sends it only when the validity code is "GTD".
     */
    private var orderAccount: String = ""

    /**
     * Smart order's sub-type from the condition selector; its isLimitOrder flag decides whether
     * etSmartEntrustPrice is the entrust price. checkAndSubmit returns without submitting while it
     * is null, and initSmartPriceType fills the market default when the selector accepts the
     * market.
     */
    private var holdingInfo: ConditionSelector.ConditionItem? = null
    /**
     * Latest max buy/sell/short answer from the presenter. applyStockAction and updateSubmitPrice
     * (in modify mode) set it back to null, and canShortSell, maxSellRemainder and
     * updateQuantityViews read it.
     */
    private var tradeQuantity: TradeQuantityResponse? = null
    private var modifyOrder: ModifyOrderInfo? = null
    /**
     * Allowed quantity range of the order under modification. submitModifyOrder clears it before
     * each query and setModifyRange stores the answer, so it is null while a query is pending.
     */
    private var modifyRange: ModifyRangeResponse? = null
    /**
     * Subscription of the debounced tab-strip refresh built in initBaseView; onDestroyView
     * disposes it.
     */
    private var disposable: Disposable? = null
    /**
     * Keyboard extension views created in setupKeyboard's onBind; both are set back to null when
     * the keyboard hides or closes, which stops onQuoteUpdated from feeding keyboardPriceTypeView.
     */
    private var keyboardPriceTypeView: KeyboardPriceTypeView? = null
    private var bmpQuoteView: KeyboardBmpQuoteView? = null
    /**
     * Leverage from updateMargin, stored only when the answer carries a leverageRatio.
     * checkAndSubmit will not submit while expiryEnabled is set and this is still null.
     */
    private var marginRatio: MarginRatio? = null
    /**
     * Selected time in force, written by updateExpiryType. submitEntrust and the confirm dialog
     * fall back to "DAY" while it is null.
     */
    private var keyboardState: ExpiryDatePopup.ExpiryOption? = null
    /**
     * Saved order settings from the arguments. restoreFromTradeConfig applies them only when the
     * market and symbol match the stock and no order is being modified; a non-empty orderId also
     * locks the price type and hides the hold and order tabs.
     */
    private var tradeConfig: TradeConfig? = null
    /**
     * Set from currentIsHKDailyMarginAccount in initBaseView. It turns on the margin ratio query
     * and rows in updateAllViews, hides trTotalPriceOrUnit, filters the order types, and makes
     * checkAndSubmit wait for marginRatio.
     */
    private var expiryEnabled = false

    /**
     * Side the form is on now: starts as actionType and is changed by applyStockAction (1 is the
     * buy title, 2 the sell title in updateTitle). actionType keeps the value from the arguments,
     * so bindOrderState can switch back to it for plain types.
     */
    private var actionType2 = 0
    private val tradeViewUtils by lazy {
        TradeViewUtils(requireContext())
    }

    /**
     * Binding of the shared order form; lateinit, so the subclass must assign it in setupViews,
     * before initBaseView reaches the code that wires the listeners.
     */
    internal lateinit var tradeOrderBinding: IncludeTradeOrderBinding

    protected lateinit var nestedScrollView: NestedScrollView
    protected lateinit var appBarLayout: AppBarLayout
    protected lateinit var tabLayout: YxSlidingTabLayout
    /**
     * Parallel to fragments for the pages that exist: index i titles fragments[i]. The count
     * observers rewrite entries in place by the fragment's index and ping selectionSignal so the
     * tab strip redraws.
     */
    private val tabTitles = java.util.ArrayList<String>()
    private val fragments = java.util.ArrayList<BaseFragment>()
    protected lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: TradeFragmentPagerAdapter
    private lateinit var conditionOrderFragment: ConditionOrderFragment
    private lateinit var smartOrderFragment: SmartOrderFragment
    private lateinit var todayOrderFragment: TodayOrderContainerFragment
    private lateinit var holdRecordFragment: HoldRecordFragment
    private lateinit var mStallFragment: StallFragment
    /**
     * Latest quote; null until the first onQuoteUpdated, and while it is null price checks return
     * false, market prices fall back to 0 and isGreyHkStock is false.
     */
    private var quoteInfo: QuoteInfo? = null
    private var actionType = 0
    /**
     * Replaced by applyStockAction and by every quote in onQuoteUpdated, so the getters built on
     * it (currencyLabel, stepSize, multiplier, quotePermission) always read the latest stock.
     */
    internal lateinit var stock: Stock
    /**
     * Emitter of the debounced tab refresh stream created in initBaseView; any onNext asks for
     * updateViewPager after the quiet period, and releaseResources drops it.
     */
    private var selectionSignal: ObservableEmitter<Int>? = null


    /**
     * Moves the form to side newAction for the given stock and clears every input of the old side.
     * It returns at once when actionType2 already equals newAction, so rebinding a type of the
     * same side keeps the typed values. E.g. picking a two-way limit calls this with 2:
     * entrustSide becomes "S", the modified order and max quantities are dropped, and price,
     * quantity, tzw, qns and zl are emptied.
     */
    private fun applyStockAction(stock: Stock, newAction: Int) {
        if (actionType2 == newAction) return
        // Compared before this.stock is overwritten; after the assignment both sides would be the
        // same object.
        val isSameStock = this.stock.market == stock.market && this.stock.code == stock.code
        this.stock = stock
        // A side change leaves modify mode, so the modified order no longer drives price, quantity
        // or the modify panel.
        this.modifyOrder = null
        this.actionType2 = newAction
        this.entrustSide = if (newAction == 2) "S" else "B"
        // Max quantities depend on the side, so the old answer is dropped until updateSubmitPrice
        // queries again.
        this.tradeQuantity = null
        tradeOrderBinding.inputQuantity.text = ""
        tradeOrderBinding.inputPrice.setText("")
        tradeOrderBinding.tzw.setText("")
        tradeOrderBinding.qns.setText("")
        tradeOrderBinding.zl.setText("")
        // Clearing focus lets the next quote refill these fields: updateInputTexts skips a focused
        // price field and onQuoteUpdated skips a focused quantity field.
        tradeOrderBinding.inputQuantity.editText.clearFocus()
        tradeOrderBinding.inputPrice.editText.clearFocus()
        // The order book page only needs the new stock when the stock itself changed.
        if (!isSameStock) refreshStallFragment()
        updateAllViews()
        updateSubmitButtons()
        ViewUtils.setAppBarOffset(appBarLayout, 0)
    }

    /**
     * Argument keys; newInstance writes the same strings as literals and initBaseView reads them
     * back through these constants.
     */
    companion object {
        private const val DATA_MODIFY_ORDER = "DATA_MODIFY_ORDER"
        private const val DATA_STOCK = "DATA_STOCK"
        private const val DATA_ACTION_TYPE = "DATA_ACTION_TYPE"
        private const val DATA_TRADE_CONFIG = "DATA_TRADE_CONFIG"

        /**
         * Fills the arguments of the passed instance (stock, action type, order under
         * modification, trade config) and returns that same instance, so subclasses are created by
         * the caller and configured here.
         */
        fun <T : BaseTradeOrderFragment<*>> newInstance(
            stock: Stock,
            actionType: Int,
            modifyOrder: ModifyOrderInfo?,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            return fragment.apply {
                this.arguments = Bundle().apply {
                    putParcelable("DATA_STOCK", stock)
                    putInt("DATA_ACTION_TYPE", actionType)
                    putParcelable("DATA_MODIFY_ORDER", modifyOrder)
                    putParcelable("DATA_TRADE_CONFIG", tradeConfig)
                }
            }
        }

        /**
         * Static entry to the private requestTradeLogin2FA; verifySecurity calls it with the
         * stored 2FA password after a biometric success.
         */
        @JvmStatic
        fun forwardShowCallback(
            fragment: BaseTradeOrderFragment<*>,
            it: String,
            callback2: (Boolean, Int, String) -> Unit
        ) = fragment.requestTradeLogin2FA(it, callback2)

        /**
         * Shows the price-mode dropdown under a price input's setting icon. Focus is cleared
         * first, so the price watcher's focused-typing reset does not fire on the text the chosen
         * mode writes; the pick goes to onItemPicked for the same input.
         */
        private fun onShowDropdownClick(
            inputView: TradeInputViewV3,
            fragment: BaseTradeOrderFragment<*>,
            it: View
        ) {
            inputView.editText.clearFocus()
            fragment.getEntrustController().setCallback { position, item ->
                fragment.onItemPicked(inputView, position, item)
            }
            fragment.getEntrustController().showAsDropDown(it)

        }
    }

    /**
     * Writes a quote-derived price into the form: tzw, qns and zl get it only while empty, the
     * main price whenever its text differs. E.g. a US quote of 12.349 becomes "12.34" in all empty
     * fields.
     */
    private fun updateInputTexts(d: Double) {
        val formatPrice = formatPrice(d)
        if (tradeOrderBinding.tzw.text.isNullOrEmpty()) tradeOrderBinding.tzw.setText(formatPrice)
        if (tradeOrderBinding.qns.text.isNullOrEmpty()) tradeOrderBinding.qns.setText(formatPrice)
        if (tradeOrderBinding.zl.text.isNullOrEmpty()) tradeOrderBinding.zl.setText(formatPrice)
        // A focused price field is left alone so a quote tick never overwrites what the user is
        // typing.
        if (tradeOrderBinding.inputPrice.text != formatPrice && !tradeOrderBinding.inputPrice.editText.hasFocus()) {
            tradeOrderBinding.inputPrice.setText(formatPrice)
        }
    }

    /**
     * An order under modification gets the modify title whatever the action type; otherwise 1 and
     * 2 pick buy and sell titles and any other value the plain trade title.
     */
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
     * A getter, so it follows the stock replaced by onQuoteUpdated; currency 0 is passed while the
     * stock has no info.
     */
    private val currencyLabel get() = activityCallback.getCurrencyName(stock.info?.currency ?: 0, stock.market)

    /**
     * mStallFragment is always created in setupTabs but becomes a page only with quote permission
     * or a grey stock; setStock is skipped when it is not one.
     */
    private fun refreshStallFragment() {
        if (fragments.contains(mStallFragment)) mStallFragment.setStock(stock)
    }

    /**
     * US prices above 1 are cut, not rounded, to at most two decimals ("0.##" with
     * RoundingMode.DOWN, e.g. 12.349 gives "12.34"); US prices up to 1 and every other market use
     * formatScaledDefault.
     */
    private fun formatPrice(d: Double): String {
        return if (stock.isUSStock() && d > 1) formatWithPattern(d, "0.##", RoundingMode.DOWN) else formatScaledDefault(
            d
        )
    }

    /**
     * The getter reads the lazy below at call time, so the order of the two declarations does not
     * matter.
     */
    private fun getTradeRepository() = tradeRepository.value
    private val tradeRepository = lazy {
        OrderTypeSelector(requireContext())
    }

    /**
     * Refills the form from the saved tradeConfig; nothing is restored for another market or
     * symbol (compared ignoring case) or while modifying. A condition type restores that
     * condition, or the first condition type when its code is unknown, with its prices and
     * quantity; otherwise entrustProp picks a plain or smart type, and a smart one also restores
     * its sub-type, trigger kind and value, quantity, limit price text and expiry.
     */
    private fun restoreFromTradeConfig() {
        tradeConfig?.let {
            if (!it.market.equals(stock.market, true)
                || !it.symbol.equals(stock.code, true)
                || modifyOrder != null
            ) return
            val type: OrderTypePopup.OrderType?
            if (it.conditionType.isNotEmpty()) {
                type =
                    getCamViewModel().getData()
                        .firstOrNull { condition -> condition.conditionCode == it.conditionType }
                        ?: getCamViewModel().getData()
                            .firstOrNull { condition -> condition.isCondition }
                // The restored condition type carries the saved entrustProp as its code before it
                // is bound, so bindOrderState and later reads of orderState see that code.
                type?.code = it.entrustProp
                bindOrderState(type)
                // A zero price or quantity means the config did not save it, so the field keeps
                // its current text.
                if (it.price != 0.0) tradeOrderBinding.tzw.setText(formatPrice(it.price))
                if (it.stopPrice != 0.0) tradeOrderBinding.zl.setText(formatPrice(it.stopPrice))
                if (it.limitPrice != 0.0) tradeOrderBinding.qns.setText(formatPrice(it.limitPrice))
                if (it.entrustQty != 0L) tradeOrderBinding.inputQuantity.setCount(it.entrustQty.toDouble())
            } else if (it.entrustProp.isNotEmpty()) {
                type = getCamViewModel().getData().firstOrNull { condition -> condition.code == it.entrustProp }
                bindOrderState(type)
                if (type != null && type.isSmartOrder()) {
                    val tag =
                        ConditionSelector.ConditionItem.of(it.conditionLabel)
                    updateSummary(tag)
                    // The trigger type and value: "1" selects the percent trigger, any other flag the price.
                    tradeOrderBinding.rgTriggerPriceType.check(if (it.limitFlag == "1") R.id.rb_percent_trigger else R.id.rb_price_trigger)
                    tradeOrderBinding.etPricePercent.setText(it.note)
                    if (it.entrustQty != 0L) tradeOrderBinding.inputQuantity.setCount(it.entrustQty.toDouble())
                    if (tag.isLimitOrder) tradeOrderBinding.eom.text = it.displayName
                    updateExpiryType(
                        ExpiryDatePopup.ExpiryOption.of(it.orderValidity)
                    )
                }
            }
            // A GTD config restores its expiry date and then the GTD option itself, for condition,
            // plain and smart types alike.
            if ("GTD" == it.orderValidity) {
                if (it.orderExpiryDate.isNotEmpty()) {
                    // Dates are compared as the digits of yyyy-MM-dd read as one integer, so the
                    // later day is the larger number; unparsable text counts as 0. orderAccount
                    // here holds whatever expiry bindOrderState's updateExpireDate left, and a
                    // saved date earlier than it is dropped.
                    val currentDate = orderAccount.replace("-", "").toIntOrNull() ?: 0
                    val savedDate =
                        it.orderExpiryDate.replace("-", "").toIntOrNull() ?: 0
                    if (savedDate >= currentDate) {
                        orderAccount = it.orderExpiryDate
                    }
                }
                updateExpiryType(
                    ExpiryDatePopup.ExpiryOption.of(it.orderValidity)
                )
            }
        }
    }

    private fun onHelpClick(view: View) {
        DialogUtils.showSingleButtonDialog(requireActivity())
    }

    /**
     * Toggles the row's selected state and disables the whole qgt panel while it is selected.
     */
    private fun onToggleClick(view: View) {
        view.isSelected = !view.isSelected
        ViewUtils.setRootEnabled(tradeOrderBinding.qgt.root, !view.isSelected)
    }

    /**
     * 是否是有效
     */
    private fun isOrderTypeValid(): Boolean {
        return orderState!!.isAuctionOrMarket || (orderState?.isSmartOrder == true && holdingInfo?.isLimitOrder != true)
    }

    /**
     * 冰山单选项行
     */
    private fun updateIcebergRow() {
        // Shown only for US stocks on non-condition types with the iceberg feature on; every other
        // case hides the row and clears icebergInfo so submitEntrust sends no floor from an old
        // choice.
        if (isSmartOrderEnabled && stock.isUSStock && orderState?.isCondition != true) {
            tradeOrderBinding.exd.visibility = View.VISIBLE
            // While modifying, the choice comes from the modify range and cannot change: the arrow
            // is removed and xjb is disabled. Before the range arrives the previous icebergInfo
            // stays.
            if (modifyOrder != null) {
                modifyRange?.let {
                    icebergInfo = TradePositionPopup.PositionItem.fromCode(it.icebergMaxFloor.orEmpty())
                }
                tradeOrderBinding.xjb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                // For new orders every call resets the choice to the popup's first item, so a
                // refresh through updateAllViews drops an earlier pick.
                icebergInfo = getPositionPopup().getItems().firstOrNull()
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

    /**
     * Reloads the price-mode items for the market and decides the price mode. A modified order
     * gets its own entrust price, the typed mode and a range query; otherwise condition orders and
     * forms on action 1 or 2 return to typed mode and action 0 keeps its mode. The mode is then
     * re-applied to the controller and the trigger labels and rows re-laid.
     */
    internal fun refreshOrderViews() {
        getEntrustController().loadItems(stock.market)
        modifyOrder?.let {
            tradeOrderBinding.inputPrice.setText(formatScaledDefault(it.entrustPrice))
            updateInputState(EntrustController.InputState.fromType(""))
            submitModifyOrder()
        } ?: run {
            if (orderState?.isCondition == true ||
                actionType2 == 1 ||
                actionType2 == 2
            ) {
                updateInputState(EntrustController.InputState.fromType(""))
            }
        }
        getEntrustController().setState(inputState)
        updateTriggerUi()
        updateRowVisibility()
    }

    private fun getExpiryPopup() = orderRepository.value

    private fun getCamViewModel() = camViewModel.value

    private fun getEntrustController() = entrustController.value

    private fun getPositionPopup() = quoteRepository.value

    /**
     * False while no order type is bound, so price handling then treats the order as priced.
     */
    private fun isMarketOrder() = orderState?.isMarketOrder() == true

    /**
     * Submits on the current side; the helpers call this once their check has passed.
     */
    internal fun submitOrder() = submitOrder(entrustSide)

    /**
     * Stores the iceberg choice only; xjb's label is set from icebergInfo by updateIcebergRow.
     */
    internal fun setStockHoldInfo(item: TradePositionPopup.PositionItem) {
        icebergInfo = item
    }



    /**
     * The order types of the market and side, the first one selected, then what a saved trade
     * config restores.
     */
    private fun initViews() {
        // The first list ignores the grey-market and daily-margin filters (both false);
        // updatePriceTypeText rebuilds it with them once updateAllViews or a quote reaches
        // updateGreyMarketTip.
        getCamViewModel().refreshOrderTypes(stock.market, actionType2, false, false)
        bindOrderState(getCamViewModel().getData().firstOrNull())
        restoreFromTradeConfig()
    }

    private fun openFundAllocation(v: View) {

        FundAllocationActivity.start(requireContext(), stock.market)
    }

    /**
     * Opens the time-in-force popup; the picked option goes through onPriceMenuSelected to
     * updateExpiryType.
     */
    private fun showPriceTypeMenu(view: View) {
        getExpiryPopup().setCallback { index, option -> onPriceMenuSelected(index, option) }
        getExpiryPopup().showAsDropDown(view)
    }

    /**
     * Fills holdingInfo with the market's default condition only while it is null, so an earlier
     * pick or a restored sub-type is kept; nothing happens when setMarket rejects the market.
     */
    private fun initSmartPriceType() {
        if (!orderViewModel.setMarket(stock.market)) return
        if (holdingInfo == null) {
            holdingInfo = ConditionSelector.defaultCondition(stock.market)
        }
    }

    private fun openTermsWebView(v: View) {
        // The terms page belongs to the bound order type; a type without a url leaves the click
        // without effect.
        val url = orderState?.url
        if (url.isNullOrEmpty()) return
        CommonWebViewActivity.openWithTitle(
            requireContext(),
            "",
            ServerUrls.buildApiUrl(url)
        )
    }
    

    /**
     * 切换交易类型
     */
    private fun applyOrderType(orderType: OrderType?) {
        // Reached for condition types from bindOrderState and for picks in the quantity dropdown.
        // It copies only the picked code into the current orderState, so the bound type's other
        // flags stay, and then refreshes price mode, estimates, max quantities, buttons, session
        // row and expiry.
        if (orderType == null) return

        //1. 初始化条件选择数据
        orderViewModel.setMarket(stock.market)

        //2. 设置交易类型
        orderState?.code = orderType.code

        // The label comes from OrderType.ofCode for the picked code, not from the picked object.
        tradeOrderBinding.tvOrderType.text = OrderType.ofCode(orderType.code).label

        refreshOrderViews()
        updateEstimateViews()
        updateSubmitPrice()
        updateSubmitEnabled()
        updatePreAfterView()
        updateExpireDate()
    }

    /**
     * 暗盘提示
     */
    private fun updateGreyMarketTip() {
        // Runs from updateAllViews and every quote. It refreshes the expiry options first, then
        // for non-grey stocks hides the tip and rebuilds the price types; a grey HK stock rebuilds
        // them only when the current type is not a limit order and shows the tip whose text
        // depends on grey_flag being 1.
        updateExpireDate()
        if (!isGreyHkStock()) {
            tradeOrderBinding.tvNightPlateTimeTip.gone()

            updatePriceTypeText()
            return
        }
        orderState?.let {
            if (!it.isLimitOrder()) {
                updatePriceTypeText()
            }
        }
        
        tradeOrderBinding.tvNightPlateTimeTip.visible()
        
        tradeOrderBinding.tvNightPlateTimeTip.text = if (stock.grey_flag == 1) {
            getString(R.string.grey_mkt_order_tip)
        } else {
            getString(R.string.grey_mkt_order_tip2)
        }
    }

    private fun updatePriceTypeText() {
        // Rebuilds the order types with the grey-market and daily-margin filters and stops when
        // refreshOrderTypes returns false. Otherwise the default type is bound: the modified
        // order's entrustProp, else the market default.
        if (!getCamViewModel().refreshOrderTypes(stock.market, actionType2, isGreyHkStock(), expiryEnabled)) return
        val defaultOrderType = if (modifyOrder != null) {
            // 修改订单
            OrderType.ofCode(modifyOrder?.entrustProp)
        } else {
            OrderTypePopup.defaultOrderType(stock.market, isGreyHkStock(), expiryEnabled)
        }
        // No rebind when the default already has the current code; besides keeping the pick, this
        // ends the loop where bindOrderState calls updateAllViews, which reaches this method
        // again.
        if (defaultOrderType.code == orderState?.code) return
        bindOrderState(defaultOrderType)

        tradeOrderBinding.tvPriceType.text = orderState?.label

        
        // 根据 CAM 的 items 数量设置 PriceType 的可用性和图标
        val isPriceTypeClickable = modifyOrder == null && 
            getCamViewModel().getItemCount() > 1 &&
            tradeConfig?.orderId.isNullOrEmpty()
        
        tradeOrderBinding.tvPriceType.isEnabled = isPriceTypeClickable
        
        val endIcon = if (tradeOrderBinding.tvPriceType.isEnabled) {
            ResUtils.getAppDrawable(R.drawable.ic_arrow_drop_down_price_v2)
        } else {
            null
        }
        tradeOrderBinding.tvPriceType.setCompoundDrawablesWithIntrinsicBounds(null, null, endIcon, null)
    }

    /**
     * 是否支持做空
     * buy/sell
     */
    private fun canShortSell(tradeType: String): Boolean {
        // A US short account flags every order as short. Otherwise a sell is short only when
        // nothing can be sold (maxSellQty 0) yet shortSellQty is positive, and a buy only when
        // there is a short position to close (shortCloseQty nonzero, either sign), both also
        // needing isShortSellingEnabled. E.g. "S" with maxSellQty 0 and shortSellQty 100 on a US
        // stock with the short feature gives true.
        val userInfo = userInfo
        if (userInfo.currentIsUSShortAccount()) {
            return true
        }
        var isCanShortSell = false

        if ("S".equals(tradeType, true)) {
            isCanShortSell = (tradeQuantity?.maxSellQty ?: 0.0) == 0.0 &&
                    (tradeQuantity?.shortSellQty ?: 0.0) > 0

        }
        if ("B".equals(tradeType, true)) {
            isCanShortSell = abs(tradeQuantity?.shortCloseQty ?: 0.0) > 0
        }
        return isShortSellingEnabled() && isCanShortSell
    }

    /**
     * 提交
     */
    private fun submitOrder(tradeType: String) {
        // A modified HK order whose typed price needs a warning goes through the best-price
        // dialog, which continues to checkAndSubmit. On every other path the grey-market
        // disclaimer (until confirmed) and the derivative risk dialog also continue to
        // checkAndSubmit from their button, so the hold-cost and code "13" checks below run only
        // when neither dialog is shown.
        if (modifyOrder != null && shouldConfirmPrice(tradeType)) {
            showConfirmDialog(tradeType)
        } else {
            // 暗盘风险提示
            if (isGreyHkStock() && !userInfo.isConfirmGrey()) {
                DialogUtils.showDisclaimerDialog(requireActivity()) { checkAndSubmit(tradeType) }
                return
            }
            // 衍生品风险提示
            val isDerivative = QuoteDataUtils.isDerivative(stock)
            val riskEnabled = isDerivative && isAllFeaturesEnabled(TradeFeature.ORDER_DERIVATIVES_RISK_ALERTS)
            val vaRiskEnabled = TradeConfigManager.hasVaDerivative(stock.market, stock.code) &&
                    isAllFeaturesEnabled(TradeFeature.ORDER_DERIVATIVES_RISK_ALERTS_VA)
            if (riskEnabled || vaRiskEnabled) {
                DialogUtils.showConfirmWithCallback(requireActivity()) { checkAndSubmit(tradeType) }
                return
            }

            // 没有平仓价时不允许提交
            if (arrayOf("1", "2").contains(orderState?.code) && getHoldCostPrice() == null) {
                DialogUtils.showTip(
                    requireActivity(),
                    getString(R.string.smart_sell_count_tip_zero)
                )
            } else if (orderState?.code == "13") {
                if ((tradeQuantity?.maxSellQty ?: 0.0) == 0.0) {
                    DialogUtils.showTip(
                        requireActivity(),
                        getString(R.string.smart_sell_count_tip_zero)
                    )
                    return
                }
                checkAndSubmit(tradeType)
            } else {
                checkAndSubmit(tradeType)
            }
        }
    }

    /**
     * 校验
     */
    private fun checkAndSubmit(tradeType: String) {
        // Final gate. It returns silently while no order type or smart sub-type is bound, or while
        // a daily-margin account still waits for its ratio. When the double-check preference is
        // on, submitOrderRequest shows the confirm dialog; otherwise a fresh snowflake id becomes
        // the order id and the request goes out at once.
        if (orderState == null || holdingInfo == null) return
        if (expiryEnabled && marginRatio == null)
            return
        if (orderState!!.isOddLot()) {
            // Odd lots need the remainder beyond whole lots: no answer or quote yet returns
            // silently, a zero remainder shows the zero tip, and a quantity above it shows the
            // beyond-unit tip. E.g. maxSellQty 1250 with a step of 100 leaves 50, so 60 is
            // refused.
            val maxAmount = maxSellRemainder ?: return
            val entrustQty =
                tradeOrderBinding.inputQuantity.text.toDoubleOrNull() ?: 0.0


            if (maxAmount == 0.0) {
                DialogUtils.showTip(requireActivity(), getString(R.string.odd_count_tip_zero))
                return
            }
            if (entrustQty > maxAmount) {
                DialogUtils.showTip(requireActivity(), getString(R.string.beyond_odd_unit_tip))
                return
            }
        }
        if (modifyOrder != null) {
            if (TradeDialogs.isModifyDoubleCheck()) {
                submitOrderRequest(tradeType)
            } else {
                // requestModifyOrder's first parameter carries this id.
                requestModifyOrder(SingleManager.getSnowflakeIdTools().nextId())
            }
        } else {
            if (TradeDialogs.isOrderDoubleCheck()) {
                submitOrderRequest(tradeType)
            } else {
                submitEntrust(tradeType, SingleManager.getSnowflakeIdTools().nextId())
            }
        }
    }

    /**
     * 新建订单
     */
    private fun submitEntrust(
        tradeType: String,
        orderId: Long,
        dialog: CommonDialog? = null,
        lastPrice: Double = 0.0,
        remainQty: Double = 0.0
    ) {
        // Builds an EntrustOrderRequest from the form and hands it to the presenter. lastPrice and
        // remainQty are nonzero only on the confirm-dialog path: lastPrice is the hold cost or
        // quote price and remainQty the trigger value from computeOrderQuantity; the direct path
        // from checkAndSubmit sends 0 for both.
        val entrustOrderRequest = EntrustOrderRequest()
        // Grey-market stocks trade in period "G" whatever the session row says; otherwise "AB" is
        // sent only when pre/after hours is allowed (allowFlag 1), and no period at all in other
        // cases.
        if (isGreyHkStock()) {
            entrustOrderRequest.setTradePeriod("G")
        } else if (allowFlag == 1) {
            entrustOrderRequest.setTradePeriod("AB")
        }
        entrustOrderRequest.setEntrustQty(tradeOrderBinding.inputQuantity.text)
        // 市价 无价格
        if (!isMarketOrder()) {
            // 智能委托止损限价单价格
            val entrustPrice =
                if (orderState?.isSmartOrder() == true && holdingInfo?.isLimitOrder() == true) {
                    tradeOrderBinding.etSmartEntrustPrice.text.toString().toDouble()

                } else {
                    tradeOrderBinding.inputPrice.text.toDouble()
                }
            entrustOrderRequest.setEntrustPrice(entrustPrice)
        }

        // 做空标致
        if (canShortSell(tradeType)) {
            entrustOrderRequest.setShortSell("Y")
        }
        // 订单类型
        entrustOrderRequest.setEntrustProp(orderState!!.code)

        entrustOrderRequest.setEntrustSide(tradeType)
        entrustOrderRequest.setMarket(stock.market.uppercase())
        entrustOrderRequest.setSymbol(stock.code)

        // The market is compared with lowercase "us" exactly, and the floor is sent only for
        // non-condition types, matching when updateIcebergRow shows the row.
        if (isSmartOrderEnabled && "us" == stock.market && 
            orderState != null && !orderState!!.isCondition()) {
            // iceberg
            entrustOrderRequest.setIcebergMaxFloor(icebergInfo?.code)
            
        }
        //有效性
        val tempValidity = keyboardState?.code ?: "DAY"
        entrustOrderRequest.setOrderValidity(tempValidity)
        if (tempValidity == "GTD") {
            entrustOrderRequest.setOrderExpiryDate(orderAccount)
        }

        // Condition orders send their condition code and prices: a two-way limit its take-profit
        // and stop-loss prices, every other condition its trigger price.
        if (orderState?.isCondition() == true) {
            entrustOrderRequest.setConditionType(orderState?.conditionCode)
            if (orderState?.isTwowayLimit() == true) {
                val takerPrice = tradeOrderBinding.etPriceTake.text.toDouble()
                entrustOrderRequest.setStopSurplusPrice(takerPrice)

                val stopPrice = tradeOrderBinding.etPriceStop.text.toDouble()
                entrustOrderRequest.setStopLossPrice(stopPrice)
            } else {
                val conditionPrice = tradeOrderBinding.etPriceTrigger.text.toDouble()
                entrustOrderRequest.setConditionPrice(conditionPrice)
            }
        }

        if (orderState?.isSmartOrder() == true) {
            val triggerPricePercent = tradeOrderBinding.etPricePercent.text.toString().toDoubleOrNull() ?: 0.0
            // Type 2 (the price trigger picked) sends the entered value as is; type 1 sends it as a fraction,
            // e.g. 5 becomes 0.05.
            val byPrice = tradeOrderBinding.rgTriggerPriceType.checkedRadioButtonId == R.id.rb_price_trigger
            entrustOrderRequest.setSmartTriggerPriceType(if (byPrice) 2 else 1)
            entrustOrderRequest.setSmartTriggerPrice(
                (if (!byPrice) triggerPricePercent / 100 else triggerPricePercent).toString()
            )
            // The smart sub-type's code is sent as the entrust price type; remainQty travels as
            // the condition price, the last price with four decimals, and a config's orderId links
            // the request to that saved smart order.
            entrustOrderRequest.setSmartEntrustPriceType(holdingInfo?.code)
            entrustOrderRequest.setConditionPrice(remainQty)
            entrustOrderRequest.setMarketPrice(lastPrice.formatDisplay(4))
            entrustOrderRequest.setSmartOrderId(tradeConfig?.orderId)
        }
        // The confirm dialog, when there is one, goes along with the request.
        activityCallback.submitOrder(tradeType, orderId, entrustOrderRequest, dialog)

    }

    private fun onPriceMenuSelected(index: Int, option: ExpiryOption) {
        updateExpiryType(option)
    }

    private fun onSmartPriceTypeSelected(index: Int, option: OrderType?) {
        updateSummary(option as ConditionItem)
    }

    private fun onDialogDismissClick(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Quantity step: 1 for US options, the crypto quote's stepSize (1 until it arrives), else the
     * stock's lot size. The text from formatPlain is parsed back, with 1.0 when parsing fails;
     * stock.info must be set for the lot-size branch.
     */
    private val stepSize : Double
        get() {

            val stepValue = if (stock.isUSStockOpt) {
                CommonUtils.formatPlain(0, 1.0)
            } else if (stock.isCryptosCoin) {
                quoteInfo?.cryptos_quote_data?.quoteBasic?.stepSize ?: CommonUtils.formatPlain(0, 1.0)
            } else {
                CommonUtils.formatPlain(0, stock.info.lot_size.toDouble())
            }
            return  stepValue!!.toDoubleOrNull() ?: 1.0

        }

    /**
     * Shows the modify panel only while modifying a type other than two-way limit. Before a range
     * arrives all three fields show "--"; afterwards the original and filled quantities and the
     * lower~upper range, with the crypto step's decimals, in the side's color.
     */
    private fun updateModifyInfo() {
        val orderType = orderState
        val enableTwo = orderType != null && orderType.isTwowayLimit()

        if (modifyOrder == null || enableTwo) {
            tradeOrderBinding.modifyInfo.root.visibility = View.GONE
            return
        }

        tradeOrderBinding.modifyInfo.root.visibility = View.VISIBLE
        if (modifyRange == null) {
            with(tradeOrderBinding.modifyInfo) {
                tvOrderNum.text = "--"
                tvSubmitNum.text = "--"
                tvModifyRange.text = "--"
            }
            return
        }

        val scale = getCryptosStepScale()

        val orderQty = CommonUtils.formatNumber(scale, modifyRange!!.entrustQty)
        // A quantity the range reports as -1 is shown as "--".
        val orderQtyStr = orderQty.replace("-1", "--", false)

        val businessQty = CommonUtils.formatNumber(scale, modifyRange!!.businessQty)
        val businessQtyStr = businessQty.replace("-1", "--", false)

        val modifyLowerQty = CommonUtils.formatNumber(scale, modifyRange!!.modifiedLowerQty)
        val modifyUpperQty = CommonUtils.formatNumber(scale, modifyRange!!.modifiedUpperQty)
        val rangeStr = String.format("%s~%s", modifyLowerQty, modifyUpperQty)

        // Set text color according to business rule: 仅当 orderSide 为 "B" 时使用买入色；orderSide 为 "S" 时使用卖出色；其他情况使用买入色
        val sideColor = when (entrustSide) {
            "B" -> ResUtils.getAppColor(R.color.buy)
            "S" -> ResUtils.getAppColor(R.color.sell)
            else -> ResUtils.getAppColor(R.color.buy)
        }

        with(tradeOrderBinding.modifyInfo) {
            tvOrderNum.setTextColor(sideColor)
            tvSubmitNum.setTextColor(sideColor)
            tvModifyRange.setTextColor(sideColor)

            tvOrderNum.text = orderQtyStr
            tvSubmitNum.text = businessQtyStr
            // A negative bound on either end replaces the whole range with "--".
            tvModifyRange.text =
                if (modifyRange!!.modifiedLowerQty < 0 || modifyRange!!.modifiedUpperQty < 0)
                    "--"
                else rangeStr
        }
    }

    /**
     * Queries the allowed quantity range of the modified order at the price it would now carry:
     * the current quote for auction or market types, else the typed price. modifyRange is cleared
     * first so the panel shows "--" while the query runs, and an empty or zero price cancels any
     * pending range query instead of sending one.
     */
    private fun submitModifyOrder() {
        if (modifyOrder == null) {
            return
        }
        modifyRange = null
        val orderType = orderState
        var priceStr: String? = null
        if (orderType != null && orderType.isAuctionOrMarket()) {
            val price = quoteInfo?.let { QuotePriceUtils.getCurrentPrice(it) }
            if (price != null) {
                priceStr = price.toString()
            }
        } else {
            priceStr = tradeOrderBinding.inputPrice.text
        }
        if (priceStr.isNullOrEmpty()) {
            activityCallback.cancelModifyRange()
            return
        }
        val price = priceStr.toDouble()
        if (price == 0.0) {
            activityCallback.cancelModifyRange()
            return
        }
        // The quantity is sent as the input's unit converted to a whole number.
        activityCallback.queryModifiedRange(
            stock,
            modifyOrder!!.getOrderId(),
            tradeOrderBinding.inputQuantity.getUnit().toLong(),
            price,
            false
        )
    }

    /**
     * Binds the custom keyboard to a price input. When it opens, a quote permission of 1 adds a
     * live quote view showing the market price, any other permission a list of follow-price
     * choices built from the quote. Hiding moves focus to the quantity input and opens the system
     * keyboard on it.
     */
    private fun setupKeyboard(inputView: TradeInputViewV3) {
        Keyboard.bindEditTexts(inputView.editText).setKeyboardListener(object : KeyboardManager.KeyboardListener {
            override fun onHide() {
                keyboardPriceTypeView = null
                bmpQuoteView = null
                tradeOrderBinding.inputQuantity.editText.requestFocus()
                (requireActivity() as? BaseActivity)
                    ?.showKeyboard(tradeOrderBinding.inputQuantity.editText)
            }

            override fun onClose() {
                keyboardPriceTypeView = null
                bmpQuoteView = null
            }

            // Opening needs nothing: the extension views are added in onBind.
            override fun onOpen() = Unit

            override fun onBind(view: KeyboardLayout) {
                if (quotePermission == 1) {

                    bmpQuoteView = KeyboardBmpQuoteView(
                        requireContext(),
                        QuoteActionHandler(inputView, this@BaseTradeOrderFragment)
                    )

                    bmpQuoteView?.let {
                        val quote = QuotePriceUtils.getMarketPrice(quoteInfo) ?: 0.0
                        val price = formatPrice(quote, 3)
                         it.setLatestPrice(
                                price,
                                TradeDialogs.getConfigCode()
                            )
                    }
                    view.extendLayout.addView(bmpQuoteView)
                } else {
                    keyboardPriceTypeView =
                        KeyboardPriceTypeView(requireContext(), FollowTypeSelectedAction(inputView, this@BaseTradeOrderFragment))
                    keyboardPriceTypeView?.setData(
                        TradeDialogs.buildFollowPriceItems(stock, quoteInfo)
                    )
                    view.extendLayout.addView(keyboardPriceTypeView)
                }
            }
        })
    }

    /**
     * Odd-lot amount that can be sold: maxSellQty modulo stepSize, e.g. 1250 with a step of 100
     * gives 50. Null until both the quantity answer and a quote exist.
     */
    private val maxSellRemainder: Double?
        get() {
            val tradeQuantity = tradeQuantity ?: return null
            val quoteInfo = quoteInfo ?: return null
            val maxSellQuantity = tradeQuantity.maxSellQty ?: 0.0
            return maxSellQuantity % stepSize
        }

    private fun isMarketHalted(info: QuoteInfo?): Boolean {
        return quoteInfo?.market_status_info?.status == 31
    }

    private fun isMarketOpening(info: QuoteInfo?): Boolean {
        return quoteInfo?.market_status_info?.status == 32
    }

    /**
     * With the HK BCAN feature the agreement check runs first and RefreshAction continues from it;
     * otherwise the click buys at once.
     */
    private fun onMarketCheckClick(view: View) {
        if (isAllFeaturesEnabled(TradeFeature.ORDER_BCAN_HK)) {
            checkPermission()
        } else {
            buy()
        }
    }

    private fun checkPermission() {
        val callback = RefreshAction(this)
        TradeDialogs.checkHkBcanAgreement(requireActivity(), stock.market, callback)
    }

    /**
     * Opens the smart sub-type selector; the pick goes through onSmartPriceTypeSelected to
     * updateSummary.
     */
    private fun showPopup(view: View) {
        orderViewModel.setCallback { index, orderType -> onSmartPriceTypeSelected(index, orderType) }
        orderViewModel.showAsDropDown(view)
    }

    private fun showRiskTips(view: View) {
        val title = getString(R.string.risk_tips)
        val content = getString(R.string.smart_order_license_content)
        val btn = getString(R.string.i_know)
        DialogUtils.showFullDialog(
            requireActivity(),
            title,
            content,
            btn,
            null,
            null,
            null,
            0,
            true,
            Gravity.START
        )
    }

    private fun resetInput(clearInput: Boolean) {
        // Returns to the typed price mode and re-lays the trigger labels; unlike updateInputState
        // it neither clears the price field's focus nor refreshes estimates and buttons.
        inputState = EntrustController.InputState.fromType("")
        getEntrustController().setState(inputState)
        updateTriggerUi()
    }

    private fun verifySecurity() {
        // If no biometric is enrolled, a plain dialog is shown and its action retries through
        // submitAfterTradeLogin.
        if (SecureManager.isNoneEnrolledDefault()) {
            DialogUtils.showPlainDialog(
                requireActivity(),
                getString(R.string.fail_to_get_system_touch_or_face)
            ) { retryLoad() }
            return
        }

        // Biometric prompt before the 2FA login: success logs in with the stored password and
        // SecureCheckHandler receives the result. Failure code -12 turns the biometric lock off
        // and refreshes the buttons so the next submit skips the prompt; any code other than those
        // listed next shows its message and refreshes the order views.
        SecureManager.showBiometricPrompt(
            requireActivity(),
            1,
            1,
            success = {
                val password = SecureManager.getTradePassword2fa()
                forwardShowCallback(this, password, SecureCheckHandler(this))
            },
            failure = { errorCode, msg ->
                if (errorCode == -12) {
                    SecureManager.setTradeBiometricLockSwitch(false)
                    updateSubmitButtons()
                } else if (
                    errorCode == -11 ||
                        errorCode == 5 ||
                        errorCode == 10 ||
                        errorCode == 13
                ) {
                    // These codes end the prompt without a message.
                } else {
                    DialogUtils.showErrorToast(msg)
                    refreshOrderViews()
                }
            }
        )
    }

    private fun retryLoad() {
        submitAfterTradeLogin()
    }

    private fun updateSubmitButtons() {
        // The unlock row is hidden once trade login holds.
        val isLogin = userInfo.isTradeLogin
        val view = tradeOrderBinding.layoutUnlock
        ViewUtils.setGone(view, isLogin)

        // Update button text based on order state.
        val orderType = orderState
        // Smart types submit a rule rather than an order now, so both buttons switch to the submit
        // wording; every other type uses the buy-now and sell-now labels.
        if (orderType != null && orderType.isSmartOrder()) {
            tradeOrderBinding.btnBuy.text = ResUtils.getAppString(R.string.buy_submit)
            tradeOrderBinding.btnSell.text = ResUtils.getAppString(R.string.sell_submit)
        } else {
            tradeOrderBinding.btnBuy.text = ResUtils.getAppString(R.string.buy_now)
            tradeOrderBinding.btnSell.text = ResUtils.getAppString(R.string.sell_now)
        }
        updateSubmitEnabled()
    }

    private fun updatePriceCheckTip() {
        //市价交易不显示
        if (!isMarketOrder() && stock.market == "hk") {
            tradeOrderBinding.tvPriceCheckTip.showTip(true)
            val prices = tradeOrderBinding.inputPrice.text
            if (TextUtils.isEmpty(prices)) {
                return
            }
            // The price is scaled by 10000 to a whole number, so an inline warrant above 1 is
            // caught exactly: 1.05 gives 10500, which is over 10000, shows the rule and resets the
            // price to "1". The reset runs the price watcher again, which sees 10000 and passes.
            val price = BigDecimal(prices).multiply(BigDecimal("10000")).toLong()
            //港股窝轮价格大于1
            if (stock.isInlineWarrant() && (price > 10000)) {
                tradeOrderBinding.tvPriceCheckTip.showTipWarning(true)
                tradeOrderBinding.tvPriceCheckTip.setText(R.string.inline_warrant_price_rule)
                tradeOrderBinding.inputPrice.setText("1")
                return
            }
            // Odd lots show the fragmentary tip when the price reaches 97% of the base; other
            // types warn at 105% or more or 95% or less, in the side's color. E.g. base 10: 10.60
            // and 9.40 warn, 10.00 does not.
            if (orderState?.isOddLot() == true) {
                tradeOrderBinding.tvPriceCheckTip.visibility = if (isPriceWithinRange(97)) View.VISIBLE else View.GONE
                tradeOrderBinding.tvPriceCheckTip.setText(R.string.fragmentary_tip)
            } else if (isPriceWithinRange(105, 95)) {
                tradeOrderBinding.tvPriceCheckTip.showTipWarning(true)
                val isCondition = (orderState?.isCondition() == true)
                tradeOrderBinding.tvPriceCheckTip.setText(if (isCondition) R.string.trading_price_over_five_percent_condition else R.string.trading_price_over_five_percent)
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

    private fun updateTriggerPriceTip() {
        // Only smart types have this tip line; the smart rows are hidden on other forms by
        // bindOrderState.
        if (orderState?.isSmartOrder() != true) {
            return
        }

        val triggerPrice = tradeOrderBinding.triggerChkTriggerPrice.text.toString().toDoubleOrNull() ?: 0.0
        val afterPrice = tradeOrderBinding.etAfterPrice.text.toString().toDoubleOrNull() ?: 0.0
        val isTrigger = tradeOrderBinding.triggerSwitch.isChecked
        val isHold = holdingInfo?.isLimitOrder() == true
        var isTriggerReasonable: Boolean
        // The trigger is judged as follows: with triggerSwitch on, market types always pass, up
        // triggers need a typed trigger at or above the market price and down triggers one at or
        // below; with it off, any positive trigger passes. A limit sub-type also needs a positive
        // etAfterPrice.
        isTriggerReasonable = if (isTrigger) {
            if (orderState?.isMarketOrderType() == true) {
                true
            } else if (orderState?.isUpTrigger() == true) {
                triggerPrice >= (QuotePriceUtils.getMarketPrice(quoteInfo) ?: 0.0)
            } else {
                triggerPrice <= (QuotePriceUtils.getMarketPrice(quoteInfo) ?: 0.0)
            }
        } else {
            triggerPrice > 0
        }
        isTriggerReasonable = if (isHold) {
            isTriggerReasonable && afterPrice > 0
        } else {
            isTriggerReasonable
        }

        if (orderState?.isMarketOrderType() == true) {
            // Code "13" with a 2FA password in the config shows no hold cost (0 turns into "--").
            val holdCostPrice = if (TextUtils.equals(orderState?.code, "13") && tradeConfig?.tradePassword2fa.orEmpty().length > 0) {
                0.0
            } else {
                getHoldCostPrice() ?: 0.0
            }

            val holdCost = if (holdCostPrice == 0.0) "--" else (holdCostPrice.formatFixed(3))
            val entrustDiff = computeOrderQuantity()
            // Trailing code "13" starts from the higher of the market price and the config's
            // history high: percent mode subtracts that fraction of it, amount mode the amount.
            // E.g. market 10, history high 12 and 5% give 12 * 0.95 = 11.400.
            val triggerText = if (TextUtils.equals(orderState?.code, "13")) {
                val priceDiff = computeOrderQuantity()
                val isPercent: Boolean = tradeOrderBinding.percentSwitch.isChecked
                val marketPrice = QuotePriceUtils.getMarketPrice(quoteInfo) ?: 0.0
                val historyMaxPrice = tradeConfig?.historyHighPrice?.let {
                    it.toDoubleOrNull()
                }
                val newMarketPrice = max(marketPrice, historyMaxPrice ?: 0.0)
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
            // A config with a 2FA password drops the hold-cost part of the sentence, leaving only
            // the trigger wording, value and currency.
            val isQuickSell = TextUtils.isEmpty(tradeConfig?.tradePassword2fa.orEmpty()).not()
            tradeOrderBinding.tvSmartTriggerPriceTip.visibility = View.VISIBLE
            tradeOrderBinding.tvSmartTriggerPriceTip.setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
            val conCode = orderState?.code
            tradeOrderBinding.tvSmartTriggerPriceTip.text = when (conCode) {
                "13" -> {
                    if (isQuickSell) {
                        ResUtils.getAppString(R.string.current_stop_price) + triggerText + currencyLabel
                    } else {
                        ResUtils.getAppString(R.string.current_hold_price) + holdCost + "," + ResUtils.getAppString(R.string.current_stop_price) + triggerText + currencyLabel
                    }
                }
                "2" -> {
                    if (isQuickSell) {
                        ResUtils.getAppString(R.string.price_down_to) + triggerText + currencyLabel
                    } else {
                        ResUtils.getAppString(R.string.current_hold_price) + holdCost + "," + ResUtils.getAppString(R.string.price_down_to) + triggerText + currencyLabel
                    }
                }
                "1" -> {
                    if (isQuickSell) {
                        ResUtils.getAppString(R.string.price_up_to) + triggerText + currencyLabel
                    } else {
                        ResUtils.getAppString(R.string.current_hold_price) + holdCost + "," + ResUtils.getAppString(R.string.price_up_to) + triggerText + currencyLabel
                    }
                }
                else -> "--"
            }
        } else if (isTrigger) {
            // With the switch on, the tip appears only for an unreasonable trigger that has been
            // typed, in the warning color.
            val weChatColor = if (isTriggerReasonable) R.color.textColorDefault else R.color.text_color_tips
            tradeOrderBinding.tvSmartTriggerPriceTip.visibility = if (isTriggerReasonable.not() && tradeOrderBinding.triggerChkTriggerPrice.text.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            tradeOrderBinding.tvSmartTriggerPriceTip.setTextColor(ResUtils.getAppColor(weChatColor))
            tradeOrderBinding.tvSmartTriggerPriceTip.text = if (orderState?.isUpTrigger() == true) {
                getString(R.string.trigger_price_lower_than_now_price)
            } else {
                getString(R.string.trigger_price_higher_than_now_price)
            }
        } else {
            // Other smart types show the price the computed trigger reaches, e.g. a hold cost of
            // 20 with a 10% down trigger shows 18.000 after price_down_to.
            val priceDiff = computeOrderQuantity()

            val currency = activityCallback.getCurrencyName(stock.info?.currency ?: 0, stock.market)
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
        // Ensures a smart sub-type, re-lays the trigger labels, mirrors triggerSwitch onto
        // triggerChkTriggerPrice and re-checks the buttons. With the switch on and a quote
        // present, an empty price is filled from the quote, which fillPriceIfEmpty does only for
        // smart types with a market sub-type.
        initSmartPriceType()
        updateTriggerUi()
        tradeOrderBinding.triggerChkTriggerPrice.setChecked(tradeOrderBinding.triggerSwitch.isChecked)
        updateSubmitEnabled()

        if (tradeOrderBinding.triggerSwitch.isChecked) {
            val quote = quoteInfo ?: return
            val marketPrice = QuotePriceUtils.getQuotePrice(quote) ?: 0.0
            fillPriceIfEmpty(marketPrice)
        }
    }

    private fun refreshSessionViews() {
        // Only US stocks have a pre/after-hours row; other markets hide it and reset allowFlag to
        // -1 so submitEntrust sends no "AB" period.
        if ("us".equals(stock.market, ignoreCase = true)) {
            updatePreAfterView()
        } else {
            tradeOrderBinding.layoutPreAfter.gone()
            allowFlag = -1
        }
    }

    private val currency2: Int
        /**
         * 股票币种，无信息时为 0
         */
        get() = if (stock.info == null) {
            0
        } else stock.info!!.currency

    /**
     * Only explains the GTC and GTD choices; the dialog's button does nothing beyond closing.
     */
    private fun onTimeInForceClick(v: View) {
        DialogUtils.showFullDialog(
                requireActivity(), ResUtils.getAppString(R.string.time_in_force),
                ResUtils.getAppString(R.string.gtc_gtd_expiry_date_tips),
                ResUtils.getAppString(R.string.get_it), {
        }, null, null, 0, true, Gravity.START
        )
    }

    private fun onLookupClick(view: View) {
        // The picker allows dates up to the configured number of days ahead, 180 when the config
        // gives none or a non-positive value; the pick goes into orderAccount and the date label.
        var time = TradeConfigManager.getGtdExpireDay()
        if (time <= 0) { //兜底
            time = 180
        }
        TradeDialogs.showLimitDatePicker(requireActivity(), orderAccount, time) {
            orderAccount = it
            tradeOrderBinding.tvExpireDate.text = it
        }
    }

    /**
     * 允许点击
     */
    private fun onAllowRadioChanged(radioGroup: RadioGroup, i: Int) {
        // Shared by rgAllow, rgAllowType and rgSession: rb_allow gives 1 and any other id gives 0.
        allowFlag = if (i == R.id.rb_allow) {
            1
        } else {
            0
        }
    }

    private fun forwardToActivity(s: String) {
        // Only a TradeOrderActivity host gets the title; any other host keeps its own.
        val activity = requireActivity()
        if (activity is TradeOrderActivity) {
            activity.updateTitle(s)
        }
    }

    private fun requestTradeLogin2FA(code: String, callback: (Boolean, Int, String) -> Unit) {
        // Trade login with a second factor, tied to the fragment lifecycle and the activity
        // observer. Success records the unlock time and marks trade login before the callback
        // runs; a thrown error reaches the callback as failure code -1 with the error's message.
        UserLoader().tradeLogin2FA(code).compose(bindToLifecycle())
            .compose(ActivityObserver<BaseResponse<Any>>(requireActivity())).subscribe({ response ->
                if (response.isSuccess) {
                    SecureManager.recordUnlockTime()
                    userInfo.setTradeLogin(true)
                }
                callback(response.isSuccess, response.code, response.msg)
            }, { throwable ->
                callback(false, -1, throwable.message.orEmpty())
            })

    }

    /**
     * 提交改单
     */
    private fun requestModifyOrder(isFinancing: Long, dialog: CommonDialog? = null) {
        // Sends the modification: order id, the typed price unless the type is market, and the
        // quantity (0 when unparsable). isFinancing carries the request id: a new snowflake id
        // from checkAndSubmit or the confirm dialog's order number.
        val request = ModifyOrderRequest()
        val modifyOrder = this.modifyOrder
        request.orderId = modifyOrder!!.orderId
        if (!isMarketOrder()) {
            request.entrustPrice = tradeOrderBinding.inputPrice.text.toDouble()
        }
        request.entrustQty = tradeOrderBinding.inputQuantity.text.toDoubleOrNull() ?: 0.0
        activityCallback.modifyOrder(isFinancing, stock, request, dialog)
    }
    /**
     * Smart sub-type selector; setMarket returns false for markets it does not serve, which
     * initSmartPriceType takes as "no default".
     */
    private val orderViewModel: ConditionSelector by lazy { ConditionSelector(requireContext()) }

    private fun updateMoneyTypeViews() {
        // cbMoneyMode switches between share count and money modes. Entering money mode resets the
        // count to one unit, leaving it clears the money amount, and the estimates are recomputed
        // either way.
        tradeOrderBinding.run {
            val isMoney = cbMoneyMode.isChecked
            trMoneyType.isVisible = !isMoney
            trUnitType.isVisible = isMoney
            tvMoneyUnit.text = "(${activityCallback.getCurrencyName(stock.info?.currency ?: 0, stock.market)})"
            tvCountTitle.text = getString(if (isMoney) R.string.money else R.string.amount)
            tvEstimateUnit.text = if (isMoney) "(${activityCallback.getCurrencyName(stock.info?.currency ?: 0, stock.market)})" else getString(R.string.estimate)
            layoutMaxQuantity.root.isVisible = isMoney
            tvTotalPrice.isVisible = isMoney
            tvTotalCount.isVisible = !isMoney
            if (isMoney) {
                inputQuantity.setCount(inputQuantity.getUnit())
            } else {
                tvMoneyAmount.text = ""
            }
            updateEstimateViews()
        }
    }

    private fun onMaxBuyClick(binding: IncludeTradeOrderBinding, view: View) {
        // A fixed quantity blocks the shortcut; otherwise the first max-buy entry is clicked, and
        // runCatching swallows the failure when the container has no child.
        if (binding.cbFixedQuantity.isChecked) {
            return
        }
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
        val isModify = modifyOrder != null || !tradeConfig?.orderId.isNullOrEmpty()
        val isPermit =
            QuoteDataUtils.hasQuotePermission(quotePermission) || stock.isGrey_flag
        // Condition and smart titles are added whenever their feature is on, but their pages only
        // when not modifying; all five fragments are created in every case, and only the listed
        // ones become pages.
        if (isPermit) {
            tabTitles.add(getString(R.string.stall))
        }
        if (!isModify) {
            tabTitles.add(getString(R.string.stock_hold))
            tabTitles.add(getString(R.string.today_order))
        }
        val isCondition =
            SingleManager.getFeatureStrategy().isConditionOrderEnabled(stock.market)
        val isIsAcc =
            SingleManager.getFeatureStrategy().isSmartOrderEnabled(stock.market)
        if (isCondition) {
            tabTitles.add(getString(R.string.condition_order))
        }
        if (isIsAcc) {
            tabTitles.add(ResUtils.getAppString(R.string.title_smart_order))
        }

        mStallFragment = StallFragment.newInstance(stock)
        holdRecordFragment = HoldRecordFragment.newInstance(
            DensityUtils.dp2px(49.0f),
            1,
            stock.market
        )
        todayOrderFragment = TodayOrderContainerFragment().also {
            it.setMarket(stock.market)
        }
        conditionOrderFragment = ConditionOrderFragment.newInstance(stock.market)
        smartOrderFragment = SmartOrderFragment.create(stock.market)

        if (isPermit) {
            fragments.add(mStallFragment)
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

        // More than 3 pages switch the strip from equal widths to fixed 100-wide tabs.
        if (fragments.size > 3) {
            tabLayout.setTabSpaceEqual(false)
            tabLayout.setTabWidth(100f)
        }
    }

    private fun updateExpiryType(option: ExpiryDatePopup.ExpiryOption?) {
        // Stores the chosen time in force and shows it. Type and date are editable only for new
        // orders: the type when the popup offers more than one option, the date while the type is
        // GTD; the date row is visible only for GTD.
        if (option == null) {
            return
        }
        keyboardState = option
        val tvExpiryType = tradeOrderBinding.tvExpiryType
        tvExpiryType.text = option.getLabel()
        tvExpiryType.isEnabled = modifyOrder == null && getExpiryPopup().getItemCount() > 1
        tvExpiryType.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            if (tvExpiryType.isEnabled) ResUtils.getAppDrawable(R.drawable.ic_arrow_drop_down_price_v2) else null,
            null
        )
        tradeOrderBinding.layoutExpiryDate.isVisible = option.getCode() == "GTD"
        val tvExpiryDate = tradeOrderBinding.tvExpiryDate
        tvExpiryDate.isEnabled = modifyOrder == null && keyboardState?.getCode() == "GTD"
        tvExpiryDate.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            if (tvExpiryDate.isEnabled) ResUtils.getAppDrawable(R.drawable.ic_expiry_date_calendar) else null,
            null
        )
    }

    private fun onMaxQuantityLabelClick(view: View) {
        tradeOrderBinding.btnMaxQuantity.performClick()
    }

    private fun updateUnitHints() {
        // Price and trigger labels show the currency in parentheses, totals and available amounts
        // show it bare.
        val unit = activityCallback.getCurrencyName(stock.info?.currency ?: 0, stock.market)
        tradeOrderBinding.run {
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
        // Stop types stack the trigger row vertically with a stop-loss title; every other type
        // lays it out horizontally with the price mode's title.
        if (orderState?.isStopOrder() == true) {
            tradeOrderBinding.layoutTriggerPrice.orientation = LinearLayout.VERTICAL
            tradeOrderBinding.tvTriggerTitle.text = getString(R.string.stop_loss_price)
        } else {
            tradeOrderBinding.layoutTriggerPrice.orientation = LinearLayout.HORIZONTAL
            tradeOrderBinding.tvTriggerTitle.text = inputState.getTitle()
        }
        // Smart types also get hint, unit, type and value titles and a condition wording chosen by
        // code and trigger kind. E.g. code "2" in percent mode reads from_cost_price_down, in
        // price mode price_down_to; code "13" uses tracking wording and the money title.
        if (orderState?.isSmartOrder() == true) {
            val code = orderState?.getCode()
            val isPercent = tradeOrderBinding.rgTriggerPriceType.checkedRadioButtonId != R.id.rb_price_trigger
            val info: BaseInfo? = stock.info
            val currencyName = activityCallback.getCurrencyName(info?.currency ?: 0, stock.market)
            val percentUnit = "(%)"
            if (isPercent) {
                if (code == "13") {
                    tradeOrderBinding.etTriggerValue.hint =
                        ResUtils.getAppString(R.string.input_percent) + "(%)"
                } else {
                    val isUp = orderState?.isUpTrigger() == true
                    tradeOrderBinding.etTriggerValue.hint = getString(
                        if (isUp) R.string.input_up_percent else R.string.input_down_percent
                    )
                }
            } else if (code == "13") {
                tradeOrderBinding.etTriggerValue.hint = getString(R.string.input_sub_price)
            } else {
                tradeOrderBinding.etTriggerValue.hint = getString(R.string.please_input_price)
            }
            tradeOrderBinding.tvTriggerUnit.text = if (!isPercent) "($currencyName)" else percentUnit
            tradeOrderBinding.tvTriggerType.text =
                if (code == "13") getString(R.string.tracking_type)
                else ResUtils.getAppString(R.string.trigger_type)
            tradeOrderBinding.tvTriggerValueTitle.text =
                if (code == "13") getString(R.string.money) else getString(R.string.price)
            tradeOrderBinding.tvTriggerCondition.text = when (code) {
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
        // Same as onMaxBuyClick for the first max-sell entry.
        if (binding.cbFixedQuantity.isChecked) {
            return
        }
        runCatching {
            if (binding.layoutMaxQuantity.trMaxSell.isVisible) {
                binding.layoutMaxQuantity.maxSellContainer.getChildAt(0).performClick()
            }
        }
    }
    /**
     * Passed to the expiry popup's option update; when true, updateExpireDate also hides the
     * expiry row.
     */
    private var hideExpireDate = false

    private fun updatePreAfterView() {
        // Sets the US pre/after-hours row. It is hidden, with allowFlag -1, without any of the
        // features or for condition orders; after that the first matching case below decides.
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


        // The title wording depends on the after-limit feature alone, even when the row ends up
        // hidden.
        tradeOrderBinding.tvPreAfterTitle.text = getString(
            if (isAfterLimitEnabled) R.string.pre_hours else R.string.pre_after_stall
        )


        if (!allowPreAfter || isConditionOrder) {
            tradeOrderBinding.layoutPreAfter.gone()
            allowFlag = -1
            return
        }

        when {
            // Market orders, the smart pre/after feature during trading, and the after-limit
            // feature during trading or opening all show a fixed "not allowed" with allowFlag 0; a
            // modified order shows its own setting read-only.
            isMarketOrder -> {
                tradeOrderBinding.layoutPreAfter.visible()
                tradeOrderBinding.tvModifyPreAfter.visible()
                tradeOrderBinding.tvModifyPreAfter.text = ResUtils.getAppString(R.string.not_allow)
                tradeOrderBinding.rgAllow.gone()
                allowFlag = 0
            }

            useModifyData -> {
                tradeOrderBinding.layoutPreAfter.visible()
                tradeOrderBinding.rgAllow.gone()
                allowFlag = if (modifyOrder!!.isAllowPreAfter) 1 else 0
                tradeOrderBinding.tvModifyPreAfter.visible()
                tradeOrderBinding.tvModifyPreAfter.text =
                    if (allowFlag == 1) getString(R.string.allow) else getString(R.string.not_allow)
            }

            isSmartBeforeAfter && marketTrading -> {
                tradeOrderBinding.layoutPreAfter.visible()
                tradeOrderBinding.tvModifyPreAfter.visible()
                tradeOrderBinding.tvModifyPreAfter.text = ResUtils.getAppString(R.string.not_allow)
                tradeOrderBinding.rgAllow.gone()
                allowFlag = 0
            }

            isAfterLimitEnabled -> {
                if (marketTrading || opening) {
                    tradeOrderBinding.layoutPreAfter.visible()
                    tradeOrderBinding.tvModifyPreAfter.visible()
                    tradeOrderBinding.tvModifyPreAfter.text = ResUtils.getAppString(R.string.not_allow)
                    tradeOrderBinding.rgAllow.gone()
                    allowFlag = 0
                } else {
                    // Outside those cases the user chooses, preset to allowed. RadioGroup.check
                    // runs the group's listener only when it changes the selection, which also
                    // clears the tip and refreshes the form through onAllowChanged.
                    tradeOrderBinding.layoutPreAfter.visible()
                    tradeOrderBinding.tvModifyPreAfter.gone()
                    tradeOrderBinding.rgAllow.visible()
                    tradeOrderBinding.rgAllow.check(R.id.rb_allow)
                    allowFlag = 1
                }
            }

            else -> {
                tradeOrderBinding.layoutPreAfter.visible()
                tradeOrderBinding.tvModifyPreAfter.gone()
                tradeOrderBinding.rgAllow.visible()
                tradeOrderBinding.rgAllow.check(R.id.rb_allow)
                allowFlag = 1
            }
        }
    }

    private fun showStopSurplusHelp(fragment: BaseTradeOrderFragment<*>, view: View) {
        DialogUtils.showTip(
            fragment.requireActivity(),
            fragment.getString(R.string.stop_surplus_trigger_price_help)
        )
    }

    private fun refreshModifyOrderInfo() {
        // Each refresh through updateAllViews puts the modified order's quantity back into the
        // input.
        if (modifyOrder != null) {
            tradeOrderBinding.inputQuantity.setCount(modifyOrder!!.entrustQty.toDoubleOrNull())
        }
    }

    private fun onCustomQuantityPicked(
        fragment: BaseTradeOrderFragment<*>,
        position: Int,
        item: OrderTypePopup.OrderType?
    ) {
        // The quantity dropdown's picks are order types, applied through applyOrderType rather
        // than bindOrderState.
        fragment.applyOrderType(item)
    }

    private fun onAllowChanged(fragment: BaseTradeOrderFragment<*>, group: RadioGroup, id: Int) {
        // A new pre/after choice clears its tip and refreshes the smart form.
        fragment.tradeOrderBinding.tvPreAfterTip.setText("")
        fragment.refreshOrderForm()
    }

    private fun updateCustomQuantity() {
        // Quick-quantity shortcuts from the saved custom config; crypto hides the row. HK, US and
        // A-share (hs, sh, sz) markets have their own lists and US options override the market
        // list; other markets leave the views unchanged.
        if (stock.isCryptosCoin) {
            tradeOrderBinding.layoutCustomQuantity.layoutRootCustomQuantity.gone()
            return
        }
        val defaultConfig = CustomQuantityActivity.loadConfig()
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
        if (stock.isUSStockOpt) {
            quantities = defaultConfig.usOptionQuantity
        }
        // Each value fills the view at its index, so the list must have at most 4 entries; zero
        // entries hide their view. E.g. [100, 500, 0, 0] shows two views and keeps the add button,
        // which disappears once 4 are positive.
        if (quantities != null) {
            for (i in quantities.indices) {
                val value = quantities[i]
                views[i].text = formatDefaultFixed(value.toDouble())
                views[i].visibility = if (value > 0) View.VISIBLE else View.GONE
            }
        }
        val enabledSize = if (quantities != null) {
            val enabled = ArrayList<Long>()
            for (q in quantities) {
                if (q > 0) {
                    enabled.add(q)
                }
            }
            enabled.size
        } else 0
        val noMoreSlot = enabledSize >= 4
        tradeOrderBinding.layoutCustomQuantity.ivAddCustomQuantity.visible(!noMoreSlot)
    }

    private fun onRangeDropdownClick(fragment: BaseTradeOrderFragment<*>, view: View?) {
        // The iceberg popup's pick goes to ItemSelectedHandler; xjb always passes its own view, so
        // the anchor is never null here.
        fragment.getPositionPopup().listener = ItemSelectedHandler(fragment)
        val popup = fragment.getPositionPopup()
        popup.showAsDropDown(view!!)
    }

    private fun updateExpireDate() {
        // The label's tip icon shows for every type except smart ones.
        if (orderState?.isSmartOrder() == true) {
            tradeOrderBinding.tvExpireDateLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            tradeOrderBinding.tvExpireDateLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tip_normal, 0)
        }
        val orderType = orderState ?: return
        // Nothing more changes when updateOptions returns false; otherwise the default option is
        // taken (the modified order's validity, else the market default for the type).
        if (!getExpiryPopup().updateOptions(stock.market, orderType, isGreyHkStock(), hideExpireDate)) {
            return
        }
        val option = if (modifyOrder != null) ExpiryDatePopup.ExpiryOption.of(modifyOrder?.orderValidity)
        else ExpiryDatePopup.defaultExpiry(stock.market, orderType, isGreyHkStock())
        val date = DateUtil.addDays(1, Date())
        // orderAccount is reset on every successful refresh, to the modified order's date or
        // tomorrow as yyyy-MM-dd, so a date picked earlier is replaced after a change of order
        // type.
        if (modifyOrder != null) {
            orderAccount = modifyOrder?.orderExpiryDate ?: DateUtil.formatDateWithPattern(date, "yyyy-MM-dd")
            tradeOrderBinding.tvExpireDate.text = orderAccount
        } else {
            orderAccount = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd")
            tradeOrderBinding.tvExpireDate.text = orderAccount
        }
        updateExpiryType(option)
        // The date is still computed before the row is hidden, so orderAccount stays filled for
        // crypto or hidden-expiry cases.
        if (stock.isCryptosCoin || hideExpireDate) {
            tradeOrderBinding.trExpireDate.gone()
        }
    }

    private fun showTouchIdChangeDialog() {
        if (context !is Activity) return
        val context = context as Activity
        DialogUtils.showTitledDialog(
            context,
            getString(R.string.tips_title),
            getString(R.string.face_touch_id_have_change_tips_1)
        ) {
            retryLoad()
        }
    }

    private fun updateSummary(holding: ConditionSelector.ConditionItem?) {
        // Stores the smart sub-type from the selector or a restored config, shows its label, then
        // re-lays rows, estimates, buttons, session row and expiry in that order.
        if (holding == null) return
        this.holdingInfo = holding
        tradeOrderBinding.tvConditionLabel.text = holdingInfo?.label
        updateRowVisibility()
        updateEstimateViews()
        updateSubmitButtons()
        updateSubmitEnabled()
        updatePreAfterView()
        updateExpireDate()
    }


    private fun <T> observeRxEvent(type: Class<T>, callback: (T) -> Unit) {
        // The subscription is not kept here; its end is left to toAutoLifecycleObservable with
        // this fragment, and callbacks run on the main thread.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, type)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(callback)
    }

    private fun fillPriceIfEmpty(price: Double) {
        val priceText = formatPrice(price)
        val orderBinding = tradeOrderBinding
        val text = orderBinding.inputPrice.text
        if (text == null || text.length == 0) {
            // Only smart types with a market sub-type take the price, and only into an empty
            // field.
            if (orderState?.isSmartOrder() == true && holdingInfo?.isMarketOrder == true) {
                orderBinding.inputPrice.setText(priceText)
            }
        }
    }

    private fun getCryptosStepScale(): Int {
        // Decimal count of the crypto step; 0 for other stocks and while any part of the crypto
        // quote is missing.
        if (!stock.isCryptosCoin) return 0
        val info = quoteInfo ?: return 0
        val data = info.cryptos_quote_data ?: return 0
        val base = data.quoteBasic ?: return 0
        val step = base.stepSize ?: return 0
        val double = step.toDoubleOrNull()
        return double?.countDecimals() ?: 0
    }

    private fun getHoldCostPrice(): Double? {
        // A config carrying a default price supplies its cost price text (0.0 when unparsable) and
        // the holdings are not consulted.
        if (tradeConfig?.defaultPrice?.length ?: 0 > 0) return tradeConfig?.costPriceText?.toDoubleOrNull()
            ?: 0.0

        // Otherwise the holding whose symbol matches the stock code, ignoring case, gives the
        // cost; null when it is not among the loaded holdings.
        val holdInfos = accountRepository.assetsLiveData.value?.holdInfos
        val holdInfoBean = holdInfos?.firstOrNull {
            it.symbol?.equals(
                stock.code, true
            ) == true
        }

        // Reload the assets when nothing is loaded yet or they belong to another market, and no load is under way
        if ((accountRepository.assetsLiveData.value == null || accountRepository.market != stock.market)
            && accountRepository.loadingLiveData.value != true) {
            // While a load runs, the current possibly-null cost is returned; the assets observer
            // in initBaseView refreshes the trigger tip once the load lands.
            accountRepository.setMarket(stock.market)
            accountRepository.loadAccountAssets()
        }
        return holdInfoBean?.costPrice
    }

    private fun submitAfterTradeLogin() {
        // Submission continues only through onSuccess. Failures and toasts are routed through
        // RequestCallbackHelper.
        // Only a trade login still within its unlock time goes straight on; otherwise the trade
        // password (or biometrics) is asked first.
        val callback =
            object : AccountHelper.TradeCallback {
                // submitOrder() takes entrustSide, so the side shown when the login succeeds is
                // the one submitted.
                override fun onSuccess() {
                    submitOrder()
                }

                override fun onTradeTokenSucceeded(response: BaseResponse<TradeTokenResponse>?) {
                    RequestCallbackHelper.onResponse(this, response)
                }

                override fun onFailed(code: Int, message: String?) {
                    RequestCallbackHelper.onFail(this, code, message)
                }

                override fun shouldShowErrorToast(): Boolean {
                    return RequestCallbackHelper.shouldHandle(this)
                }
            }
        if (!userInfo.isTradeLogin || AccountHelper.needTradeAuth() || SecureManager.isVerificationRequired()) {
            AccountHelper.showTradeLoginEntry(requireActivity(), callback)
        } else {
            callback.onSuccess()
        }
    }


    private fun onModeDropdownClick(fragment: BaseTradeOrderFragment<*>, anchor: View) {
        // The order-type popup's pick goes to bindOrderState through onOrderTypeSelected.
        fragment.getCamViewModel().setCallback { value, item ->
            fragment.onOrderTypeSelected(value, item)
        }
        fragment.getCamViewModel().showAsDropDown(anchor)
    }


    private fun onQuantityDropdownClick(fragment: BaseTradeOrderFragment<*>, anchor: View) {
        // The selector is filtered by market, grey-market state and the current condition code
        // before it is shown.
        fragment.getTradeRepository().updateFilter(fragment.stock.market, fragment.isGreyHkStock(), fragment.orderState?.conditionCode)
        fragment.getTradeRepository().setCallback { value, item ->
            fragment.onCustomQuantityPicked(fragment, value, item)
        }
        fragment.getTradeRepository().showAsDropDown(anchor)
    }

    private fun isMarketTrading(info: QuoteInfo?): Boolean {
        // Status 2 to 6 inclusive counts as trading; no quote gives 0, which does not.
        val status = info?.market_status_info?.status ?: 0
        return status in 2..6
    }


    private fun showOutsideDescription(fragment: BaseTradeOrderFragment<*>, anchor: View) {
        // The layout shown depends on the after-limit feature; its confirm view only dismisses the
        // dialog.
        val dialog = DialogUtils.createCustomDialog(
            fragment.requireActivity(),
            if (isAllFeaturesEnabled(TradeFeature.ORDER_BAN_AFTER_LIMIT_US)) R.layout.dialog_outside_description_only_pre else R.layout.dialog_outside_description,
            false
        )
        dialog.findViewById<View>(R.id.tv_confirm)
            .setOnClickListener { v: View ->
                fragment.onDialogDismissClick(dialog, v)
            }
        dialog.show()
    }

    private val multiplier: Int
        get() = stock.optionInfo?.multiplier ?: 1

    private fun onGroupChecked(group: RadioGroup, checkedId: Int) {
        updateTradeType()
    }

    private fun updateAccessEnabled(
        cashEnabled: Boolean,
        marginEnabled: Boolean
    ) {
        val isLoggedIn = userInfo.isTradeLogin
        tradeOrderBinding.cashButton.isEnabled = cashEnabled || !isLoggedIn
        tradeOrderBinding.marginButton.isEnabled = marginEnabled || !isLoggedIn
        tradeOrderBinding.layoutUnlock.setEnabledAlpha(isLoggedIn)
    }

    private fun onOrderTypeSelected(index: Int, view: OrderTypePopup.OrderType) {
        bindOrderState(view)
    }

    private fun onSubmitClick(view: View) {
        verifyAndSubmit()
    }

    private fun onPriceChangedTrigger(it: ObservableEmitter<Int>) {
        this.selectionSignal = it
    }

    private fun onHoldNavClick(view: View) {
        tradeOrderBinding.holdNavButton.performClick()
    }

    private fun onCustomQuantityClick(view: View) {
        // Request code 88 is what onActivityResult matches to refresh the shortcuts.
        startActivityForResult(
            CustomQuantityActivity.createIntent(requireContext()),
            88
        )
    }

    private fun onQuickQtyClick(v: View) {
        // The shortcut's text with commas removed becomes the quantity, 1 when unparsable. While a
        // modify range is known a smaller value is raised to its lower bound, e.g. "1,000" with a
        // lower bound of 2000 sets 2000.
        if (v is TextView) {
            var qty =
                v.text.toString().replace(",", "").toDoubleOrNull() ?: 1.0

            val range = modifyRange
            if (range != null && qty < range.modifiedLowerQty) {
                qty = modifyRange!!.modifiedLowerQty
                tradeOrderBinding.inputQuantity.setCount(qty)
                return
            }

            tradeOrderBinding.inputQuantity.setCount(qty)
        }
    }

    // Price passed with the entrust order: either typed directly or derived as a percentage offset
    private fun computeOrderQuantity(): Double {
        // Code "13" returns the raw trigger: in percent mode the typed percent divided by 100 (5
        // gives 0.05), otherwise the typed amount.
        val isMargin = orderState?.code == "13"
        if (isMargin) {
            return if (tradeOrderBinding.rgTriggerPriceType.checkedRadioButtonId != R.id.rb_price_trigger) {
                (tradeOrderBinding.etPricePercent.text.toString().toDoubleOrNull() ?: 0.0) / 100
            } else (tradeOrderBinding.etPricePercent.text.toString().toDoubleOrNull() ?: 0.0)
        }

        // Codes "1" and "2" base a percent on the hold cost, every other smart code on the market
        // price.
        val triggerPrice = with(orderState?.code) {
            if (this in arrayOf("1", "2")) {
                getHoldCostPrice() ?: 0.0
            } else {
                QuotePriceUtils.getMarketPrice(quoteInfo) ?: 0.0
            }
        }

        // Percent mode multiplies the base by 1 + ratio for up triggers and 1 - ratio for down
        // ones, never below 0: a cost of 20 with 10% down gives 18, and 150% down gives 0. Price
        // mode returns the typed value unchanged.
        if (tradeOrderBinding.rgTriggerPriceType.checkedRadioButtonId != R.id.rb_price_trigger) {
            val ratio = (tradeOrderBinding.etPricePercent.text.toString().toDoubleOrNull() ?: 0.0) / 100

            if (ratio == 0.0) {
                return 0.0
            }

            val base = if (orderState?.isUpTrigger == true) {
                1 + ratio
            } else {
                1 - ratio
            }
            return triggerPrice * Math.max(0.0, base)
        }

        return tradeOrderBinding.etPricePercent.text.toString().toDoubleOrNull() ?: 0.0
    }

    private fun onItemPicked(
        inputView: TradeInputViewV3,
        index: Int,
        view: EntrustController.InputState?
    ) {
        inputView.editText.clearFocus()
        // A dropdown pick becomes the price mode of the form.
        updateInputState(view!!)
    }

    internal fun updateInputState(state: EntrustController.InputState) {
        // Clearing the price field's focus lets quote ticks write the mode's price into it; the
        // layout refresh then updates estimates and buttons.
        inputState = state
        getEntrustController().setState(state)
        tradeOrderBinding.inputPrice.clearFocus()
        updateTriggerUi()
        refreshLayout()
    }

    // Keeps the tab titles in sync with the order counts of the current market
    private fun observeEvents() {
        // All four observers follow one pattern: events for another market are ignored, a page
        // that does not exist (index -1) is skipped, and a count of 0 restores the plain title.
        // E.g. 3 holdings title the page with hold_amount formatted with 3.
        observeRxEvent(HoldCountEvent::class.java) { event ->
            if (event.market != stock.market) return@observeRxEvent

            val index = fragments.indexOf(holdRecordFragment)
            if (index < 0) return@observeRxEvent
            val string = if (event.count == 0) getString(
                R.string.stock_hold
            ) else getString(
                R.string.hold_amount,
                event.count
            )
            // The strip is pinged only when the text changes, so repeated equal counts cause no
            // redraw.
            if (tabTitles[index] != string) {
                tabTitles[index] = string
                selectionSignal?.onNext(1)
            }
        }

        observeRxEvent(TodayOrderCountEvent::class.java) { event ->
            if (event.market != stock.market) return@observeRxEvent

            val index = fragments.indexOf(todayOrderFragment)
            if (index < 0) return@observeRxEvent
            val string = if (event.count == 0) getString(
                R.string.today_order
            ) else getString(
                R.string.today_order_amount,
                event.amount,
                event.count
            )
            if (tabTitles[index] != string) {
                tabTitles[index] = string
                selectionSignal?.onNext(1)
            }
        }

        observeRxEvent(ConditionCountEvent::class.java) { event ->
            if (event.market != stock.market) return@observeRxEvent

            val index = fragments.indexOf(conditionOrderFragment)
            if (index < 0) return@observeRxEvent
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

            val index = fragments.indexOf(smartOrderFragment)
            if (index < 0) return@observeRxEvent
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

    private fun refreshAmountOrder() {
        // Money mode: quantity is the amount divided by the price, cut to whole shares, e.g. 1000
        // at 33 gives 30. A zero amount or price, or less than one share, empties the quantity.
        val count = tradeOrderBinding.inputAmount.count
        val price = tradeOrderBinding.inputPrice.text.toDoubleOrNull() ?: 0.0
        if (price == 0.0 || count == 0.0) {
            tradeOrderBinding.inputQuantity.text = ""
            return
        }

        val qty = (count / price).toInt().toDouble()
        if (qty != 0.0) {
            tradeOrderBinding.inputQuantity.setCount(qty)
        } else {
            tradeOrderBinding.inputQuantity.text = ""
        }
    }

    private fun updateSubmitPrice() {
        // While modifying, the modify range takes the place of max quantities, so they are dropped
        // instead of queried.
        if (modifyOrder != null) {
            tradeQuantity = null
            updateQuantityViews()
            return
        }

        // The query price is the market price for auction or market types, the smart entrust price
        // for a smart limit sub-type, else the typed price; price mode "5" uses the market price
        // in every case.
        var priceText = if (orderState != null && orderState!!.isAuctionOrMarket) {
            QuotePriceUtils.getMarketPrice(quoteInfo)?.toString()
        } else if (orderState != null && orderState!!.isSmartOrder) {
            if (holdingInfo?.isLimitOrder ?: false) {
                tradeOrderBinding.etSmartEntrustPrice.text.toString()
            } else {
                tradeOrderBinding.inputPrice.text.toString()
            }
        } else {
            tradeOrderBinding.inputPrice.text.toString()
        }

        if ("5" == inputState.code) {
            priceText = with(QuotePriceUtils.getMarketPrice(quoteInfo)) {
                this ?: 0.0
            }.toString()
        }

        // Smart and odd-lot types are queried as "LMT"; orderState must be bound here because of
        // the !!.
        activityCallback.queryTradeQuantity(
            priceText, if (orderState!!.isSmartOrder || orderState!!.code == "ODD") {
                "LMT"
            } else orderState!!.code, stock, quoteInfo
        )
    }

    private fun isPriceWithinRange(up: Int, down: Int? = null): Boolean {
        // Returns true when the typed price reaches up% of the base, or when down is given, falls
        // to down% or below. E.g. base 10 with 105 and 95: 10.60 and 9.50 give true, 10.00 false.
        // False without a quote, without a typed price, or without quote_data outside simple-quote
        // hours.
        val quote = quoteInfo ?: return false
        if (TextUtils.isEmpty(tradeOrderBinding.inputPrice.text)) return false
        val price = (tradeOrderBinding.inputPrice.text ?: "0.0").toString().toDouble()
        // The base price comes from the first match: two-way limit uses the take-profit field, a
        // condition order uses the trigger field, and anything else uses the live quote.
        val basePrice = if (orderState?.isTwowayLimit == true) {
            tradeOrderBinding.etPriceTake.text.toDoubleOrNull() ?: 0.0
        } else if (orderState?.isCondition == true) {
            tradeOrderBinding.etPriceTrigger.text.toDoubleOrNull() ?: 0.0
        } else {
            if (quote.isSimpleQuoteHours) {
                quote.simple_quote.now
            } else {
                if (quote.quote_data == null) return false
                quote.quote_data.now
            }
        }
        return if (down != null) {
            price >= basePrice * (up / 100.0) || price <= basePrice * (down / 100.0)
        } else {
            price >= basePrice * (up / 100.0)
        }
    }

    /**
     * 更新估入输出
     */
    private fun updateEstimateViews() {
        // Ordering by amount estimates the share count as the amount divided by the price, cut to
        // a whole number, e.g. 1000 at 33 shows 30; a zero amount, price or result shows "--" in
        // the muted color.
        if (tradeOrderBinding.trTradeType.visibility == View.VISIBLE && tradeOrderBinding.cbTradeType.isChecked) {
            val triggerPrice = tradeOrderBinding.inputAmount.text.toDoubleOrNull() ?: 0.0
            val limitPrice = tradeOrderBinding.inputPrice.text.toDoubleOrNull() ?: 0.0
            if (triggerPrice == 0.0 || limitPrice == 0.0) {
                tradeOrderBinding.tvEstimatedQuantity.setTextColor(
                    ResUtils.getColor(
                        requireContext(),
                        R.color.third_text_color
                    )
                )
                tradeOrderBinding.tvEstimatedQuantity.setText("--")
            } else {
                val coef = (triggerPrice / limitPrice).toInt()
                if (coef == 0) {
                    tradeOrderBinding.tvEstimatedQuantity.setTextColor(
                        ResUtils.getColor(
                            requireContext(),
                            R.color.third_text_color
                        )
                    )
                    tradeOrderBinding.tvEstimatedQuantity.setText("--")
                } else {
                    tradeOrderBinding.tvEstimatedQuantity.setTextColor(
                        ResUtils.getColor(
                            requireContext(),
                            R.color.dark_default_text_color
                        )
                    )
                    tradeOrderBinding.tvEstimatedQuantity.setText(coef.toString())
                }
            }
        }
        // 委托价
        var priceStr = if (orderState?.isSmartOrder == true) {
            if (holdingInfo?.isLimitOrder == true) tradeOrderBinding.etSmartEntrustPrice.text.toString() else tradeOrderBinding.inputPrice.text.toString()
        } else {
            tradeOrderBinding.inputPrice.text.toString()
        }
        // An empty price counts as "0" so the BigDecimal below can be built.
        if (TextUtils.isEmpty(priceStr)) priceStr = "0"
        // 数量
        val quantityStr = tradeOrderBinding.inputQuantity.count
        // US options scale by the contract multiplier: 2 contracts at 1.50 with a multiplier of
        // 100 give 300.00.
        val contractSize = if ("usoption".equals(stock.market, true)) {
            BigDecimal.valueOf((multiplier).toLong())
        } else {
            BigDecimal.valueOf(1.0)
        }
        val price = BigDecimal(priceStr)
        val quantity = BigDecimal(quantityStr)
        // Margin mode values the position at the quote price rather than the typed one, and splits
        // it by leverage: total 1000 at 5x shows 200.00 as margin. The order amount shows "--",
        // and so does the margin without a leverage.
        if (isMarginMode()) { // 融资交易
            tradeOrderBinding.tvOrderAmount.text = "--"
            val leverageRatio = if (marginRatio?.leverageRatio == null) 0 else marginRatio?.leverageRatio!!.toInt()
            val quotePrice = quoteInfo?.let { QuotePriceUtils.getQuotePrice(it) }
            val transPrice = if (quoteInfo != null && quotePrice != null) BigDecimal(quotePrice.toString()).multiply(quantity).multiply(contractSize).toDouble() else 0.0

            if (transPrice != 0.0) {
                tradeOrderBinding.tvMarginAmount.text = if (leverageRatio == 0) "--" else CommonUtils.formatNumber(2, transPrice / leverageRatio)
                tradeOrderBinding.tvTotalAmount.text = CommonUtils.formatNumber(2, transPrice)
            } else {
                tradeOrderBinding.tvMarginAmount.text = "--"
                tradeOrderBinding.tvTotalAmount.text = "--"
            }
        } else { // 现金交易
            // Cash mode values the typed price; a zero price or quantity shows "--" in every
            // field.
            val transPrice = price.multiply(quantity).multiply(contractSize)
            if (price.multiply(quantity).toDouble() == 0.0) {
                tradeOrderBinding.tvOrderAmount.setTextColor(ResUtils.getColor(requireContext(), R.color.third_text_color))
                tradeOrderBinding.tvOrderAmount.text = "--"
                tradeOrderBinding.tvMarginAmount.text = "--"
                tradeOrderBinding.tvTotalAmount.text = "--"
            } else {
                tradeOrderBinding.tvOrderAmount.setTextColor(ResUtils.getColor(requireContext(), R.color.dark_default_text_color))
                val leverageRatio = if (marginRatio?.leverageRatio == null) 0 else marginRatio?.leverageRatio!!.toInt()
                val costPrice = transPrice.toDouble()
                tradeOrderBinding.tvOrderAmount.text = CommonUtils.formatNumber(2, costPrice)
                tradeOrderBinding.tvMarginAmount.text = if (leverageRatio == 0) "--" else CommonUtils.formatNumber(2, costPrice / leverageRatio)
                tradeOrderBinding.tvTotalAmount.text = CommonUtils.formatNumber(2, costPrice)
            }
        }
    }

    /**
     * 更新提交按钮样式
     */
    private fun updateSubmitEnabled() {
        // Quantity and stock code are needed in both modes; cash mode also needs a nonzero price.
        // Condition codes "33" and "43" also need both stop and take prices, other conditions the
        // trigger price.
        var enabled = !TextUtils.isEmpty(tradeOrderBinding.inputQuantity.text)
                && !CommonUtils.isZero(tradeOrderBinding.inputQuantity.count)
                && !TextUtils.isEmpty(stock.code)
        if (!isMarginMode()) { // 现金交易
            enabled =
                enabled && !TextUtils.isEmpty(tradeOrderBinding.inputPrice.text) && !CommonUtils.isZero(
                    (tradeOrderBinding.inputPrice.text ?: "0.0").toString().toDouble()
                )
        }
        if (orderState?.isCondition == true) {
            val conditionCode = orderState?.conditionCode
            if (conditionCode == "33" || conditionCode == "43") {
                enabled = enabled && !TextUtils.isEmpty(tradeOrderBinding.etPriceStop.text) && !CommonUtils.isZero(
                   (tradeOrderBinding.etPriceStop.text ?: "0.0").toString().toDouble()
                    )
                        && !TextUtils.isEmpty(tradeOrderBinding.etPriceTake.text) && !CommonUtils.isZero(
                    (tradeOrderBinding.etPriceTake.text ?: "0.0").toString().toDouble()
                )
            } else {
                enabled = enabled && !TextUtils.isEmpty(tradeOrderBinding.etPriceTrigger.text) && !CommonUtils.isZero(
                    (tradeOrderBinding.etPriceTrigger.text ?: "0.0").toString().toDouble()
                )
            }
        }
        // For smart types the result is replaced, not combined: codes "1" and "2" need a nonzero
        // computed trigger; with cbSmartCondition checked, up triggers need it at or above the
        // quote and down triggers at or below; otherwise any nonzero trigger. A limit sub-type
        // also needs a positive smart entrust price.
        if (orderState?.isSmartOrder == true) {
            val stopQuotePrice = computeOrderQuantity()
            val after =
                quoteInfo?.let { QuotePriceUtils.getQuotePrice(it) } ?: 0.0
            val lowerLimit = tradeOrderBinding.etSmartEntrustPrice.text.let {
                it.toString().toDoubleOrNull()
                    ?: 0.0
            }
            enabled = if (arrayOf("1", "2").contains(orderState?.code)) {
                stopQuotePrice != 0.0
            } else if (tradeOrderBinding.cbSmartCondition.isChecked) { // 已启用智能条件单
                if (orderState?.isUpTrigger == true) { // 向上触发
                    stopQuotePrice >= after
                } else { // 向下触发
                    stopQuotePrice <= after
                }
            } else { // 未启用智能条件单
                stopQuotePrice != 0.0
            }
            if (holdingInfo?.isLimitOrder == true) { // 触发后限价单
                enabled = enabled && lowerLimit > 0.0 // 后限价>0
            }
        }
        // Odd lots also replace the result: a known remainder and a nonzero quantity are enough.
        if (orderState?.isOddLot == true) {
            val sellCount =
                tradeOrderBinding.inputQuantity.text.toDoubleOrNull()
                    ?: 0.0
            enabled = maxSellRemainder != null && sellCount != 0.0
        }
        var buyEnabled = enabled
        // A modified order keeps only its own side's button enabled.
        if (modifyOrder != null) {
            if (modifyOrder?.entrustSide == "B") {  // 买入禁用卖出
                enabled = false
            }
            if (modifyOrder?.entrustSide == "S") { // 卖出禁用买入
                buyEnabled = false
            }
        }
        updateSubmitState(buyEnabled, enabled)
    }

    private fun resolveMarketType(): Int {
        // With stock info the type comes from stock.stc; without it HK counts as 1 and every other
        // market as 0. updatePriceRegex uses the result.
        var ieMarket = if ("hk".equals(stock.market, true)) 1 else 0
        if (stock.info != null) { // 基本信息正常
            ieMarket = stock.stc
        }
        return ieMarket
    }

    private fun updateRowVisibility() {
        // Only these codes price the order, so the price row is hidden for every other type.
        val ETradeUpdate = orderState?.code == "LMT" || orderState?.code == "ELMT"
                || orderState?.code == "ODD" || orderState?.code == "AL"
                || orderState?.code == "SP"
        // The price row shows for the listed codes, but it can only be edited for non-condition
        // orders when quotePermission is nonzero.
        val secondState = ETradeUpdate && orderState?.isCondition == false
                && quotePermission != 0

        tradeOrderBinding.layoutEtPrice.visibility = if (ETradeUpdate) View.VISIBLE else View.GONE
        ViewUtils.setEnabled(tradeOrderBinding.inputPrice.setting, secondState)
        // Smart types show their sub-type, trigger and stop rows, hide the condition block, and
        // show either the smart entrust price (limit sub-type) or its price type label.
        if (orderState?.isSmartOrder == true || orderState?.isCondition == true) {
            if (orderState?.isSmartOrder == true) {
                ViewUtils.setVisible(tradeOrderBinding.trSubOrderType)
                ViewUtils.setVisible(tradeOrderBinding.layoutTriggerPrice)
                ViewUtils.setVisible(tradeOrderBinding.layoutStopSurplusPrice)
                ViewUtils.setVisible(tradeOrderBinding.layoutStopLossPrice)

                ViewUtils.setGone(tradeOrderBinding.layoutSmart)
                ViewUtils.setVisible(tradeOrderBinding.tvConditionLabel)
                tradeOrderBinding.etSmartEntrustPrice.visibility =
                    if (holdingInfo?.isLimitOrder == true) View.VISIBLE else View.GONE
                tradeOrderBinding.tvSmartEntrustPriceType.visibility =
                    if (holdingInfo?.isLimitOrder == true) View.GONE else View.VISIBLE
            } else {
                // 条件单：隐藏智能
                ViewUtils.setVisible(tradeOrderBinding.layoutSmart)
                ViewUtils.setGone(tradeOrderBinding.trSubOrderType)
                // Its rows: a two-way limit's take-profit and stop-loss prices, the others' trigger.
                val twoWay = orderState?.isTwowayLimit == true
                ViewUtils.setVisible(tradeOrderBinding.etPriceTrigger.parent as View, !twoWay)
                ViewUtils.setVisible(tradeOrderBinding.etPriceTake.parent as View, twoWay)
                ViewUtils.setVisible(tradeOrderBinding.etPriceStop.parent as View, twoWay)

                // Codes 30–32 and 40–42 hide the smart trigger row and show both stop rows. Other
                // condition codes change rows only for a two-way limit, which hides them all;
                // otherwise the earlier visibility is kept.
                when (orderState?.conditionCode) {
                    "30", "31", "32", "40", "41", "42" -> {
                        ViewUtils.setGone(tradeOrderBinding.layoutTriggerPrice)
                        ViewUtils.setVisible(tradeOrderBinding.layoutStopSurplusPrice)
                        ViewUtils.setVisible(tradeOrderBinding.layoutStopLossPrice)
                    }

                    else -> {
                        if (orderState?.isTwowayLimit == true) {
                            ViewUtils.setGone(tradeOrderBinding.layoutTriggerPrice)
                            ViewUtils.setGone(tradeOrderBinding.layoutStopSurplusPrice)
                            ViewUtils.setGone(tradeOrderBinding.layoutStopLossPrice)
                        }

                    }
                }
            }
        } else { // 隐藏智能/条件
            // Plain orders show the sub-type row and hide the trigger, stop and condition rows.
            ViewUtils.setVisible(tradeOrderBinding.trSubOrderType)
            ViewUtils.setGone(tradeOrderBinding.layoutTriggerPrice)
            ViewUtils.setGone(tradeOrderBinding.layoutStopSurplusPrice)
            ViewUtils.setGone(tradeOrderBinding.layoutStopLossPrice)
            ViewUtils.setGone(tradeOrderBinding.layoutSmart)
        }
    }

    /**
     * Valid only while hosted by a TradeOrderActivity; the !! throws in any other host, so every
     * presenter call depends on it.
     */
    internal val activityCallback: TradeCalculator
        get() = (requireActivity() as? TradeOrderActivity)?.getPresenter()!!

    override fun onSubmit() {
        // Re-subscribes to the stock's quotes.
        activityCallback.subscribeQuote(stock, false)
    }

    override fun getPriceInput(): String {
        // Market orders report "-1" as their price.
        return if (isMarketOrder()) "-1" else tradeOrderBinding.inputPrice.text
    }

    override fun onCountChanged(count: CharSequence) {
        // Empty counts and "--" are ignored; the rest is parsed, and an unparsable value reaches
        // setCount as null.
        if (!TextUtils.isEmpty(count) && !TextUtils.equals(count, "--")) {
            tradeOrderBinding.inputQuantity.setCount(count.toString().toDoubleOrNull())
        }
    }

    protected fun showConfirmDialog(entrustSide: String) {
        // The best-price dialog continues to checkAndSubmit, skipping the other checks in
        // submitOrder.
        TradeDialogs.helper.showBestPriceDialog(
            requireActivity(), entrustSide
        ) {
            checkAndSubmit(entrustSide)
        }
    }

    protected val userInfo: UserInfo
        get() = SingleManager.getUserInfo()

    protected fun getModifyOrder(): ModifyOrderInfo? {
        return modifyOrder
    }

    protected fun getTradeConfig(): TradeConfig? {
        return tradeConfig
    }

    /**
     * 校验交易密码及生物识别后提交委托
     */
    fun verifyAndSubmit() {
        if (userInfo.isTradePassword) {
            // Biometric verification is used only when a trade password exists, both features are
            // enabled, an authenticator is usable and the biometric lock is on. All other paths
            // with a password go straight to submitAfterTradeLogin.
            if (isAllFeaturesEnabled(TradeFeature.ORDER_FACEFINGERPRINT, TradeFeature.SETTING_2FA)) {
                if (SecureManager.isAuthenticatorUsableDefault()) {
                    if (SecureManager.isTradeBiometricLockOn())
                        verifySecurity()
                    else
                        submitAfterTradeLogin()
                } else {
                    submitAfterTradeLogin()
                }
            } else {
                submitAfterTradeLogin()
            }
        } else {
            // Without a trade password, the dialog's callback continues to submitAfterTradeLogin.
            AccountHelper.showNoTradePasswordDialog(
                requireActivity()
            ) { submitAfterTradeLogin() }
        }
    }

    protected fun getQuoteInfo(): QuoteInfo? {
        return quoteInfo
    }

    protected fun isShortSellingEnabled(): Boolean {
        // US options need the option short feature or an option account; US stocks the short
        // feature or a short account; every other market gives false.
        return if (stock.isUSStockOpt()) isAllFeaturesEnabled(
            TradeFeature.OPTION_SHORTSELLING_ACCOUNT_OPEN
        ) || userInfo.currentIsUSOptionAccount() else stock.isUSStock() && (isAllFeaturesEnabled(
            TradeFeature.ORDER_US_SHORT
        ) || userInfo.currentIsUSShortAccount())
    }

    override fun onQuoteUpdated(info: QuoteInfo?, isFirst: Boolean) {
        // Main quote entry; updateFutuQuote also comes here. The steps below run in order: unit
        // labels, session-change detection, storing the quote and stock, re-querying for market
        // types, price filling by mode, quantity step and default, then tips, estimates, keyboard
        // choices and the order book.
        if (info == null) return

        updateUnitHints()

        var preAfter = false
        if ("us".equals(stock.market, true) && allowPreAfter) {
            // Both checks compare the old quote with the new one, so they must run before
            // quoteInfo is overwritten; the first quote (old one null) always counts as a session
            // change.
            var preEnter = !isMarketTrading(quoteInfo) && isMarketTrading(info)
            var afterEnter = isMarketTrading(quoteInfo) && !isMarketTrading(info)
            preAfter = quoteInfo == null || preEnter || afterEnter
        }

        quoteInfo = info
        // A stock handed in by its code alone (a modify, a holding's sell) gets its info, and so
        // the currency that the labels name, with its first quote.
        val gotInfo = stock.info == null && info.stock?.info != null
        var newStock = info.stock
        stock = newStock
        if (gotInfo) updateAllViews()

        if (preAfter) updatePreAfterView()

        if (orderState?.isAuctionOrMarket == true) {
            // Auction and market types price at the quote, so every tick re-queries the modify
            // range or the max quantities.
            if (modifyOrder != null) {
                submitModifyOrder()
            } else {
                updateSubmitPrice()
            }
        }

        val price = QuotePriceUtils.getQuotePrice(info) ?: 0.0

        // Mode "5" follows every tick; typed mode "" fills the price only while it is empty.
        if ("5" == inputState.code) {
            updateInputTexts(price)
        }

        if ("" == inputState.code) {
            if (tradeOrderBinding.inputPrice.getText().isNullOrEmpty()) {
                updateInputTexts(price)
            }
        }

        // 智能单价格填充
        if (orderState?.isSmartOrder == true) {
            fillPriceIfEmpty(price)
        }

        // 买一卖一
        if ("1" == inputState.code || "3" == inputState.code) {
            // First bid and ask of the quote; without a first level the form falls back to typed
            // mode.
            var bid = TradeDialogs.helper.getFirstStall(quoteInfo!!)
            if (bid != null) {
                when (inputState.code) {
                    "1" -> updateInputTexts(bid.bidPrice.toDouble())
                    "3" -> updateInputTexts(bid.askPrice.toDouble())
                }
            } else {
                updateInputState(EntrustController.InputState.fromType(""))
            }
        }

        // 加密货币精度
        if (stock.isCryptosCoin) {
            // Crypto prices step by the quote's tick size, "1" until the quote carries one.
            var tickSize = "1"
            tickSize = quoteInfo?.cryptos_quote_data?.quoteBasic?.tickSize ?: tickSize
            tradeOrderBinding.inputPrice.setUnitAndStep(tickSize, tickSize)
        }

        // 数量单位设置
        var info = stock.info
        if (info != null) {
            var countView = tradeOrderBinding.inputQuantity
            // Odd lots step by one share, every other type by stepSize.
            if (orderState?.isOddLot == true) {
                countView.setUnit(1.0)
            } else {
                countView.setUnit(stepSize)
            }

            // One unit becomes the default quantity only for an empty, unfocused input off the
            // sell side and with ccj unchecked; the sell side gets its default from
            // updateQuantityViews.
            if (countView.text.length == 0 && !countView.editText.hasFocus() && actionType2 != 2) {
                if (!tradeOrderBinding.ccj.isChecked) {
                    countView.setCount(tradeOrderBinding.inputQuantity.getUnit())
                }
            }
        }

        // 期权合约乘数
        if (stock.isUSStockOpt) {
            // US options show their contract multiplier.
            tradeOrderBinding.cal
                .text = ResUtils.formatAppString(
                R.string.contract_size,
                multiplier
            )
        }

        updateGreyMarketTip()

        updateTriggerPriceTip()

        updateEstimateViews()

        // The keyboard's follow-price list is rebuilt only while it is open.
        keyboardPriceTypeView?.setData(
            TradeDialogs.helper.buildFollowPriceItems(
                stock,
                quoteInfo
            )
        )

        if (fragments.contains(mStallFragment)) {
            mStallFragment.onQuoteInfo(quoteInfo)
        }
    }

    override fun onPriceChanged(price: CharSequence?) {
        // A price handed in from outside the input switches to typed mode and is written
        // formatted; unparsable text is ignored.
        updateInputState(EntrustController.InputState.fromType(""))
        if (price != null) {
            var value = price.toString().toDoubleOrNull()
            if (value != null) tradeOrderBinding.inputPrice.setText(formatPrice(value))
        }
    }

    open fun setEntrustSide(entrustSide: String) {
        // The max quantity labels and the price warning color depend on the side, so both are
        // refreshed.
        this.entrustSide = entrustSide
        updateQuantityViews()
        updatePriceCheckTip()
    }

    override fun onTradeQuantity(quantity: TradeQuantityResponse?) {
        // A null answer keeps the previous one; the panels refresh only while some answer exists.
        if (quantity != null) {
            this.tradeQuantity = quantity
        }

        if (tradeQuantity != null) {
            updateQuantityViews()
        }
    }

    protected fun submitOrderRequest(entrustSide: String) {
        // Builds the texts of the confirm dialog from the form and shows it; the dialog's callback
        // stores the inverse of its checkbox as the double-check preference and then sends the
        // modification or the new order with the dialog's order number.
        if (orderState == null) return

        var entrustShareStr = tradeOrderBinding.inputQuantity.text
        var qtyShortSell = canShortSell(entrustSide)

        var entrustPriceStr: String
        if (orderState?.isSmartOrder == true) {
            if (holdingInfo?.isLimitOrder == true) {
                // A smart limit sub-type shows eom's price, a market sub-type hnb's text, and
                // other types the typed price.
                entrustPriceStr = tradeOrderBinding.eom.getText().toString().toDoubleOrNull().formatFixed()
            } else {
                entrustPriceStr = tradeOrderBinding.hnb.getText().toString()
            }
        } else {
            entrustPriceStr = tradeOrderBinding.inputPrice.getText().toString().toDoubleOrNull().formatFixed()
        }

        var stopPriceStr = tradeOrderBinding.tzw.getText().toString().toDoubleOrNull().formatFixed()

        // The smart order's trigger price (the ratio or amount for a trailing stop), shown in the confirm and sent on.
        var maxTradeAmount = computeOrderQuantity()
        var maxTradeQtyStr = maxTradeAmount.formatFixed(3)

        // The base for the smart trigger, sent as lastPrice: the hold cost for codes "1" and "2",
        // else the quote price.
        var inputPrice = if (arrayOf("1", "2").contains(orderState?.code)) (getHoldCostPrice() ?: 0.0) else quoteInfo?.let { QuotePriceUtils.getQuotePrice(it) } ?: 0.0


        var baseNamePriceStr: String?
        if (tradeOrderBinding.rgTriggerPriceType.checkedRadioButtonId != R.id.rb_price_trigger) {
            var priceRange = tradeOrderBinding.etPricePercent.getText().toString()
            baseNamePriceStr = OrderTypePopup.OrderType.formatPriceRule(
                orderState?.code, priceRange,
                maxTradeQtyStr, currencyLabel
            )
        } else {
            baseNamePriceStr = OrderTypePopup.OrderType.formatPriceHint(
                orderState?.code, maxTradeQtyStr,
                currencyLabel
            )
        }


        //  可买 / 可用 额度
        var availableBuyStr: String
        var availableFundsStr: String
        availableBuyStr = tradeOrderBinding.zl.getText().toString().toDoubleOrNull().formatFixed(2)
        availableFundsStr = tradeOrderBinding.qns.getText().toString().toDoubleOrNull().formatFixed(2)

        var availableQtyStr = tradeOrderBinding.tvOrderAmount.getText().toString()

        var transferAfterStr: String
        var transferBeforeStr: String
        // With leverage the amount after transfer is the total minus the margin, read back from
        // the labels with everything but digits and dots removed, e.g. "1,000.00" and "250.00"
        // give 750.00; without leverage both show "--".
        if ((marginRatio?.leverageRatio?.toInt() ?: 0) > 0) {
            transferAfterStr = (
                Regex("[^0-9.]").replace(tradeOrderBinding.tvTotalAmount.getText(), "")
                    .toDouble() - Regex("[^0-9.]").replace(tradeOrderBinding.tvMarginAmount.getText(), "")
                    .toDouble()).formatFixed(2)
            transferBeforeStr = tradeOrderBinding.tvMarginAmount.getText().toString()
        } else {
            transferBeforeStr = "--"
            transferAfterStr = transferBeforeStr
        }

        // 弹确认下单弹框
        TradeDialogs.helper.showPlaceOrderConfirm(
            requireActivity(), entrustSide, stock, allowFlag != -1, allowFlag == 1,
            orderState!!, holdingInfo!!, icebergInfo,
            entrustPriceStr, stopPriceStr, baseNamePriceStr!!,
            availableBuyStr, availableFundsStr, entrustShareStr,
            availableQtyStr, activityCallback.getCurrencyName(currency2, stock.market),
            isGreyHkStock(), qtyShortSell, (keyboardState ?: ExpiryDatePopup.ExpiryOption.of("DAY"))!!,
            orderAccount, allowPreAfter, transferAfterStr, transferBeforeStr
        ) { orderNo, checked, confirmDialog ->
            if (getModifyOrder() != null) {
                TradeDialogs.helper.setModifyDoubleCheck(!checked)
                requestModifyOrder(orderNo, confirmDialog)
            } else {
                TradeDialogs.helper.setOrderDoubleCheck(!checked)
                submitEntrust(
                    entrustSide, orderNo, confirmDialog, inputPrice,
                    maxTradeAmount
                )
            }
        }
    }

    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        // setupViews must assign the lateinit views (binding, tab layout, pager, app bar, scroll
        // view) before the lines below use them.
        setupViews()
        // Debounced refresh of the tab strip
        disposable = Observable.create<Int> { emitter ->
            onPriceChangedTrigger(emitter)
            emitter.onNext(0)
        }.debounce(500, TimeUnit.MILLISECONDS).throttleFirst(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                tabLayout.updateViewPager()
            }, { })


        // The stock argument is required; a missing one throws here.
        stock = arguments?.getParcelable<Stock>(DATA_STOCK)!!
        modifyOrder = arguments?.getParcelable(DATA_MODIFY_ORDER)
        actionType = arguments?.getInt(DATA_ACTION_TYPE, 0)?: 0
        actionType2 = actionType
        tradeConfig = arguments?.getParcelable(DATA_TRADE_CONFIG)
        // Read before setupTabs and updateAllViews, which both depend on it.
        expiryEnabled = SingleManager.getUserInfo().currentIsHKDailyMarginAccount()
        setupTabs()
        pagerAdapter = TradeFragmentPagerAdapter(childFragmentManager, fragments, tabTitles)
        // Every page stays alive, so the count observers can find their fragments by index at any
        // time.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)
        // While modifying, the form is pinned and given at least half the screen.
        if (modifyOrder != null) {
            collapsingToolbar.minimumHeight = UiUtil.getScreenHeight(requireContext()) / 2
            val scrollLayout: View = nestedScrollView
            val params = scrollLayout.layoutParams as CollapsingToolbarLayout.LayoutParams
            params.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
            scrollLayout.layoutParams = params
        }


        // Action type 2 opens the sell side, every other type the buy side
        entrustSide = if (actionType2 == 2) "S" else "B"

        // initViews binds the first order type, which may move the form to another side through
        // applyStockAction.
        initViews()
        tradeOrderBinding.ivBack.setOnClickListener(View.OnClickListener { view -> onBackClick(view) })
        tradeOrderBinding.ivStopSurplusHelp.setOnClickListener(View.OnClickListener { view -> showStopSurplusHelp(this, view) })

        tradeOrderBinding.tvOrderMode.setOnClickListener(View.OnClickListener { view -> onModeDropdownClick(this, view) })
        tradeOrderBinding.tvQuantityMode.setOnClickListener(View.OnClickListener { view -> onQuantityDropdownClick(this, view) })
        tradeOrderBinding.ivPopup.setOnClickListener(View.OnClickListener { view -> showPopup(view) })
        tradeOrderBinding.tvPriceType.setOnClickListener(View.OnClickListener { view -> showPriceTypeMenu(view) })
        // The time in force shows the expiry popup's choice, enabled while it offers more than one (updateExpiryType).
        tradeOrderBinding.tvExpiryType.setOnClickListener(View.OnClickListener { view -> showPriceTypeMenu(view) })


        // These two inputs share one watcher. The trigger price the condition form shows
        // (etPriceTrigger) takes it too, with the price check as the price has.
        val inputs = arrayOf(tradeOrderBinding.inputTrailAmount, tradeOrderBinding.inputTrailRatio)
        for (input in inputs) {
            input.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    refreshLayout()
                    updateTriggerPriceTip()
                }
            })
        }
        tradeOrderBinding.etPriceTrigger.textChangedListener = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                refreshLayout()
                updateTriggerPriceTip()
                updatePriceCheckTip()
            }
        }
        tradeOrderBinding.etPriceTake.editText.setHint(R.string.please_input_price)
        tradeOrderBinding.etPriceStop.editText.setHint(R.string.please_input_price)
        // The two-way limit's stop price, the smart order's trigger (read through
        // computeOrderQuantity) and its own price re-check the submit as they change.
        tradeOrderBinding.etPriceStop.textChangedListener = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) = refreshLayout()
        }
        for (input in arrayOf(tradeOrderBinding.etPricePercent, tradeOrderBinding.etSmartEntrustPrice)) {
            input.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) = refreshLayout()
            })
        }
        // The outside-price input re-checks the price tip, max quantities, estimates and buttons
        // as it changes; its setting icon explains the outside session.
        val outsideInput = tradeOrderBinding.inputOutsidePrice
        outsideInput.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                updatePriceCheckTip()
                updateSubmitPrice()
                refreshLayout()
            }
        })
        outsideInput.setting.setOnClickListener(View.OnClickListener { view ->
            showOutsideDescription(
                this, view
            )
        })
        tradeOrderBinding.etPriceTake.textChangedListener = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                updateTriggerPriceTip()
                refreshLayout()
                updatePriceCheckTip()
            }
        }
        val priceInput = tradeOrderBinding.inputPrice
        priceInput.setting.setOnClickListener(View.OnClickListener { view -> onShowDropdownClick(priceInput, this, view) })
        priceInput.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                // The order of these steps is what keeps the form consistent on every price edit:
                // warning tip, max quantity query, estimates and buttons, order book, modify
                // range, tick rules, then estimates again.
                updatePriceCheckTip()
                updateSubmitPrice()
                refreshLayout()
                val stallFragment: StallFragment = mStallFragment
                stallFragment.notifyAdapter()
                submitModifyOrder()
                updatePriceRegex()
                updateEstimateViews()
                // Only a change typed into the focused field resets the order mode to Mode.of(""),
                // keeping the field's focus and keyboard. Text set while the field is unfocused
                // keeps the current mode.
                if (priceInput.getEditText().hasFocus()) {
                    resetInput(false)
                    refreshLayout()
                }
                // Ordering by amount recomputes the quantity from the new price.
                if (tradeOrderBinding.cbTradeType.isChecked()) {
                    refreshAmountOrder()
                }
            }
        })
        // The plus and minus buttons also switch to typed mode.
        priceInput.setOnAddOrSubClickListener { updateInputState(EntrustController.InputState.fromType("")) }
        setupKeyboard(priceInput)
        val quantityInput = tradeOrderBinding.inputQuantity
        quantityInput.editText.setHint(R.string.please_input_amount)
        quantityInput.setting.setImageResource(R.drawable.selector_trade_setting_up_down)
        quantityInput.setting.setSelected(true)
        quantityInput.setting.setOnClickListener(View.OnClickListener { view ->
            onQuantityDropdownClick(
                this, view
            )
        })
        quantityInput.textChangedListener = (object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                updateTriggerPriceTip()
                refreshLayout()
            }
        })
        val amountInput = tradeOrderBinding.inputAmount
        amountInput.editText.setHint(getString(R.string.please_input_amount))
        amountInput.setting.setVisibility(View.INVISIBLE)
        // Amounts take two decimals and step by 1.
        amountInput.setUnit(0.01)
        amountInput.setStep(1.0)
        amountInput.textChangedListener = (object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                refreshAmountOrder()
            }
        })
        tradeOrderBinding.layoutPopularToggle.setOnClickListener(View.OnClickListener { view -> onToggleClick(view) })
        tradeOrderBinding.xjb.setOnClickListener(View.OnClickListener { view -> onRangeDropdownClick(this, view) })
        tradeOrderBinding.tvExpiryDate.setOnClickListener(View.OnClickListener { view -> onLookupClick(view) })
        tradeOrderBinding.tvTimeInForce.setOnClickListener(View.OnClickListener { view -> onTimeInForceClick(view) })
        tradeOrderBinding.tvFundAllocation.setOnClickListener(View.OnClickListener { view -> openFundAllocation(view) })
        tradeOrderBinding.tvOutside.setOnClickListener(View.OnClickListener { view -> showOutsideDescription(this, view) })
        // rgAllow both stores the flag and refreshes the form; rgAllowType and rgSession only
        // store it.
        tradeOrderBinding.rgAllow.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            onAllowRadioChanged(group, checkedId)
            onAllowChanged(
                this, group,
                checkedId
            )
        })
        tradeOrderBinding.trTradeType.setOnCheckedChangeListener { group, checkedId -> onGroupChecked(group, checkedId) }
        tradeOrderBinding.rgAllowType.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            onAllowRadioChanged(
                group,
                checkedId
            )
        })

        val containers = arrayOf(
            tradeOrderBinding.layoutQuantity.rowShortcut1,
            tradeOrderBinding.layoutQuantity.rowShortcut2,
            tradeOrderBinding.layoutQuantity.rowShortcut3,
            tradeOrderBinding.layoutQuantity.rowShortcut4
        )

        // Every text child of the four shortcut rows becomes a quick quantity.
        for (layout in containers) {
            for (j in 0 until layout.childCount ) {
                val view = layout.getChildAt(j)
                if (view is TextView) {
                    view.setOnClickListener(View.OnClickListener { view -> onQuickQtyClick(view) })
                }
            }
        }
        tradeOrderBinding.layoutMaxQuantity.tvMaxBuy.setOnClickListener(View.OnClickListener { view -> onMaxBuyClick(tradeOrderBinding, view) })
        tradeOrderBinding.layoutMaxQuantity.tvMaxSell.setOnClickListener(View.OnClickListener { view -> onMaxSellClick(tradeOrderBinding, view) })
        tradeOrderBinding.tvMarketCheck.setOnClickListener(View.OnClickListener { view -> onMarketCheckClick(view) })
        tradeOrderBinding.tvBcanCheck.setOnClickListener(View.OnClickListener { checkPermission() })
        tradeOrderBinding.btnSubmit.setOnClickListener(View.OnClickListener { view -> onSubmitClick(view) })
        tradeOrderBinding.tvSmartOrderLicenseTip.setOnClickListener(View.OnClickListener { view -> showRiskTips(view) })
        tradeOrderBinding.tvSmartOrderLicenseTip.linkText(
            getString(R.string.the_relevant_disclaimer),
            ResUtils.getAppColor(R.color.colorPrimary),
            false
        ) {
            CommonWebViewActivity.openWithTitle(
                requireContext(),
                "",
                ServerUrls.buildApiUrl("/webapp/market/generator.html?key=SmartOrderDisclaimer&intel_source=1")
            )
        }
        tradeOrderBinding.rgSession.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            onAllowRadioChanged(
                group,
                checkedId
            )
        })
        tradeOrderBinding.layoutBcanUpgrade.setOnClickListener(View.OnClickListener { checkPermission() })
        tradeOrderBinding.layoutCustomQuantity.ivAddCustomQuantity.setOnClickListener(View.OnClickListener { view -> onCustomQuantityClick(view) })
        tradeOrderBinding.layoutMaxQuantity.tvTerms.setOnClickListener(View.OnClickListener { view -> openTermsWebView(view) })
        // "--" until the first estimate runs.
        tradeOrderBinding.tvOrderAmount.text ="--"
        // The full refresh comes before loadData, so the form is laid out before the first quote
        // arrives.
        updateAllViews()
        loadData()
        // Prefetches the GTD day limit used by onLookupClick and the VA derivative list checked in
        // submitOrder.
        TradeConfigManager.requestGtdExpireDay()
        TradeConfigManager.requestVaDerivatives()
        // Once the holdings load, market-type smart orders rebuild their tip with the hold cost.
        accountRepository.assetsLiveData.observe(this) {
            if (orderState?.isMarketOrderType() == true) {
                updateTriggerPriceTip()

            }
        }
    }

    protected fun shouldConfirmPrice(entrustSide: String): Boolean {
        // Requires an order under modification; only HK orders are checked, and any other market
        // never asks.
        val modifyOrder = this.modifyOrder!!
        if ("hk" != modifyOrder.stock.market) {
            return false
        }
        val text = tradeOrderBinding.inputPrice.text
        return TradeDialogs.needsPriceWarning(entrustSide, text!!, quoteInfo)
    }

    open fun updateAllViews() {
        // The quantity tip is hidden for US options and shown for every other market.
        if ("usoption".equals(stock.market, true)) {
            ViewUtils.setVisible(tradeOrderBinding.tvUsOptionQuantityTip, false)
        } else {
            ViewUtils.setVisible(tradeOrderBinding.tvUsOptionQuantityTip, true)
        }
        val currency = activityCallback.getCurrencyName(stock.info?.currency ?: 0, stock.market)
        tradeOrderBinding.tvCurrencyUnit.text = String.format("(%s)", currency)
        tradeOrderBinding.layoutFunds.tvFundsCurrency.text = currency
        tradeOrderBinding.layoutFunds.tvPowerCurrency.text = currency
        tradeOrderBinding.layoutFunds.tvCashCurrency.text = currency
        tradeOrderBinding.layoutMaxQuantity.tvBuyCurrency.text = currency
        tradeOrderBinding.layoutMaxQuantity.tvSellCurrency.text = currency
        tradeOrderBinding.layoutMaxQuantity.tvHoldCurrency.text = currency
        updateUnitHints()
        // The refresh steps must follow the stock: currency labels, modify data, tick table,
        // iceberg and modify panels, price mode, session, shortcuts, money mode, warning, title,
        // side, buttons and price types. updatePriceTypeText may rebind the order type from here,
        // and bindOrderState calls this method again; the code check in updatePriceTypeText ends
        // that repeat.
        refreshModifyOrderInfo()
        activityCallback.queryPriceGapTable(stock.market)
        selectionSignal?.onNext(1)
        updateIcebergRow()
        updateModifyInfo()
        refreshOrderViews()
        refreshSessionViews()
        updateCustomQuantity()
        updateMoneyTypeViews()
        updatePriceCheckTip()
        updateTitle()
        val modifyOrder = this.modifyOrder
        // A modified order's side wins over the side derived from the action type.
        if (modifyOrder != null) {
            entrustSide = modifyOrder.entrustSide
        }
        onEntrustSideChanged(entrustSide)
        updateSubmitButtons()
        updateGreyMarketTip()
        // Daily-margin accounts query their ratio and show its rows on every refresh.
        if (expiryEnabled) {
            activityCallback.queryMarginRatio(stock)
            tradeOrderBinding.trDailyMarginRatio.isVisible = true
            tradeOrderBinding.layoutDailyMarginAmount.isVisible = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 88 (the custom quantity screen) refreshes the
        // quick quantities.

        if (resultCode == Activity.RESULT_OK && requestCode == 88) {
            updateCustomQuantity()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the tab emitter and cancels pending range and price queries.
        releaseResources()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tab refresh stream ends with the view.
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // With the HK BCAN feature, the statement check runs on every resume and continues through
        // tvBcanCheck's click.
        if (isAllFeaturesEnabled(TradeFeature.ORDER_BCAN_HK)) {
            val activity: FragmentActivity = requireActivity()
            TradeDialogs.checkBcanStatement(activity) {
                tradeOrderBinding.tvBcanCheck.performClick()
            }
        }
    }

    protected fun showSmartOrderPopup(view: View) {
        tradeViewUtils.showSmartOrderPopup(view, stock)
    }

    override fun updatePriceRegex() {
        // Crypto price steps come from the quote in onQuoteUpdated instead.
        if (stock.isCryptosCoin) return
        val priceStr = tradeOrderBinding.inputPrice.text.toString()
        // Without a price: US 0.0001, market type 3 0.05, else 0.001; with one, the presenter's
        // tick table gives the unit and step for that price.
        val price =
            if (TextUtils.isEmpty(priceStr)) {
                if ("us" == stock.market) {
                    doubleArrayOf(0.0001, 0.0001)
                } else {
                    if (3 == resolveMarketType()) doubleArrayOf(0.05, 0.05)
                    else doubleArrayOf(0.001, 0.001)
                }
            } else {
                activityCallback.getTickSizes(
                    priceStr.toDouble(),
                    resolveMarketType(),
                    stock.market,
                    stock,
                )
            }
        // A step of 0.0001 allows 4 decimals, any other step 3.
        val decimalCount = (if (price[1] == 0.0001) 4 else 3)
        val bd = tradeOrderBinding
        val views =
            arrayOf<TradeInputViewV3>(
                bd.limitPriceInput,
                bd.inputPrice,
            )
        for (input: TradeInputViewV3 in views) {
            input.setRegex(decimalCount)
            input.setUnitAndStep(price[0].formatDefaultFixed(), price[1].formatDefaultFixed())
        }
        // The trigger and the two-way limit's take and stop prices the form shows step as the price.
        for (input in arrayOf(bd.etPriceTrigger, bd.etPriceTake, bd.etPriceStop)) {
            input.setUnit(price[0])
            input.setStep(price[1])
        }
        // A percent trail allows 2 decimals and steps by 1; an amount trail follows the price
        // step.
        if (bd.percentCheck.isChecked) {
            bd.trailValueInput.setRegex(2)
            bd.trailValueInput.setUnitAndStep((1.0).formatDefaultFixed(), (1.0).formatDefaultFixed())
        } else {
            bd.trailValueInput.setRegex(decimalCount)
            bd.trailValueInput.setUnitAndStep(price[0].formatDefaultFixed(), price[1].formatDefaultFixed())
        }
    }

    /**
     * 灰度的港股不让买卖该只 正股
     */
    protected fun isGreyHkStock(): Boolean {
        // False for non-HK stocks and until the first quote arrives, even when the stock carries
        // the grey flag.
        if (!"hk".equals(stock.market, true)) {
            return false
        }
        return if (quoteInfo == null) false else stock.isGrey_flag
    }

    override fun updateMargin(ratio: MarginRatio?) {
        // An answer without leverage is ignored and the previous ratio kept; a ratio of 5 shows
        // "5X".
        if (ratio?.leverageRatio != null) {
            marginRatio = ratio
            val margin = ratio.leverageRatio!!.toInt().toString() + "X"

            tradeOrderBinding.leverageText.setText(margin)
        }
    }

    override fun onTabSwitch(index: Int) {
        // Collapses the app bar; tab index 2, 3 and 4 then jump to today's, condition and smart
        // orders and refresh them, when that page exists.
        appBarLayout.setExpanded(false)
        if (50 == AccountTypeConfig.FUCHANG.code) return
        if (2 == index) {
            val todayOrderPos = fragments.indexOf(todayOrderFragment)
            if (todayOrderPos != -1) {
                tabLayout.setCurrentTab(todayOrderPos)
                todayOrderFragment.refresh()
            }
        }
        if (3 == index) {
            val pos = fragments.indexOf(conditionOrderFragment)
            if (pos != -1) {
                tabLayout.setCurrentTab(pos)
                conditionOrderFragment.refresh()
            }
        }
        if (4 == index) {
            val pos = fragments.indexOf(smartOrderFragment)
            if (pos != -1) {
                tabLayout.setCurrentTab(pos)
                smartOrderFragment.refresh()
            }
        }
        selectionSignal?.onNext(1)
    }

    /**
     * 改单范围信息提供
     */
    override fun setModifyRange(range: ModifyRangeResponse?) {
        // A new range refreshes the max quantities, the modify panel, estimates and buttons.
        modifyRange = range
        updateQuantityViews()
        updateModifyInfo()
        refreshLayout()
    }

    override fun onRefresh() {
        updateSubmitButtons()
    }

    internal fun buy() {
        submitOrder("B")
    }

    protected fun sell() {
        submitOrder("S")
    }

    protected fun getOrderType(): Int = actionType2

    open fun updateQuantityViews() {
        // Recomputes the max quantity panels. Max buy is the modify range's upper bound while
        // modifying, the short-close quantity when a short must be closed, else maxBuyQty; max
        // sell and max short also take the upper bound while modifying.
        val isShortSellingStock = isShortSellingEnabled()

        val shortCloseQty = (tradeQuantity?.shortCloseQty ?: 0.0).toDouble().absoluteValue

        // A position must be closed when short selling is enabled and there is a short to close,
        // the modified order is short, or the account is a US short account.
        val needCloseShortSelling = if (isShortSellingStock) {
            shortCloseQty > 0.0 ||
                    (modifyOrder?.isShortOrder() ?: false) ||
                    userInfo.currentIsUSShortAccount()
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

        val maxBuyQty = if (modifyOrder != null)
            modifyRange?.modifiedUpperQty ?: 0.0
        else if (!needCloseShortSelling)
            (tradeQuantity?.maxBuyQty ?: 0.0).toDouble()
        else
            shortCloseQty

        // Odd lots offer only the remainder beyond whole lots; negative answers are raised to 0.
        val maxSellQty = if (modifyOrder != null)
            modifyRange?.modifiedUpperQty ?: 0.0
        else if (orderState?.code != "ODD")
            (tradeQuantity?.maxSellQty ?: 0.0).toDouble().coerceAtLeast(0.0)
        else
            maxSellRemainder ?: 0.0
        val maxShortSellQty = if (modifyOrder != null)
            modifyRange?.modifiedUpperQty ?: 0.0
        else (tradeQuantity?.shortSellQty ?: 0.0).toDouble().coerceAtLeast(0.0)

        val unit = tradeOrderBinding.inputQuantity.getUnit()
        val types = intArrayOf(1, 2, 3, 4)

        // Each panel's text children show max/1, /2, /3, /4 cut to whole units, e.g. max 1000 with
        // a unit of 100 gives 1000, 500, 300 and 200.
        tradeOrderBinding.qgt.uke.children.forEachIndexed { index, view ->
            val count = types[index]
            if (view !is TextView) {
                return@forEachIndexed
            }
            var qty = maxBuyQty / count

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

            // "--" everywhere until the first quantity answer.
            if (tradeQuantity == null) {
                cdp.text = "--"
                cam.text = "--"
                tlx.text = "--"
                qgt.text = "--"
                hpr.text = "--"
                tzw.text = "--"
            } else {
                // Crypto quantities show 8 decimals, every other quantity none.
                val scale = if (stock.isCryptosCoin) 8 else 0

                cdp.text = if ((tradeQuantity?.requestPrice ?: 0.0).toDouble() > 0.0) {
                    maxBuyQty.formatDefaultFixed(scale)
                } else
                    "--"

                //最大可卖
                cam.text = if ((tradeQuantity?.maxSellQty ?: -1.0).toDouble() >= 0.0) {
                    if (orderState?.isOddLot == true) {
                        //碎股下单
                        (maxSellRemainder ?: 0.0).formatDefaultFixed(scale)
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
                if (tradeOrderBinding.inputQuantity.text.isEmpty() && actionType2 == 2 && !tradeOrderBinding.ccj.isChecked) {
                    val maxSellQty = NumberParser.parseDouble(cam.text.toString()) ?: .0
                    val qty = if ((orderState?.isOddLot) == true) {
                        maxSellQty
                    } else {
                        val lot = stepSize
                        val qty = (maxSellQty / lot).toInt() * lot
                        qty
                    }
                    if (qty != .0) tradeOrderBinding.inputQuantity.setCount(qty)
                }

                //最多卖空
                qgt.text = CommonUtils.formatNumber(scale, tradeQuantity!!.shortSellQty ?: .0)
                //卖空需要保证金
                hpr.text = CommonUtils.formatBoxed(2, tradeQuantity!!.shortPurchasePower ?: .0)
                //最多买入
                tzw.text = tlx.text
            }
        }

        // Which max rows show depends on the subclass and the side: the simple form decides by
        // entrustSide, the others by actionType2.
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

                    if (modifyOrder?.isShortOrder() == true && needCloseShortSelling) {
                        tradeOrderBinding.qgt.qns.setGone()
                    } else {
                        tradeOrderBinding.qgt.qns.setVisible(userInfo.currentIsUSShortAccount())
                    }
                    tradeOrderBinding.qgt.zl.setVisible(!isShortSellingStock)
                }
            }
            else -> when (actionType2) {
                0 -> {
                    if (modifyOrder == null) {
                        tradeOrderBinding.qgt.cdp.setInvisible()
                        tradeOrderBinding.qgt.qns.setVisible(userInfo.currentIsUSShortAccount())
                        if (isShortSellingStock) {
                            tradeOrderBinding.qgt.zl.setInvisible()
                        } else {
                            tradeOrderBinding.qgt.zl.setGone()
                        }
                    } else {
                        tradeOrderBinding.qgt.cdp.setVisible("B" != modifyOrder!!.entrustSide)
                        if ("S" == modifyOrder!!.entrustSide) {
                            if (isShortSellingStock && needCloseShortSelling) {
                                tradeOrderBinding.qgt.qns.setGone()
                                tradeOrderBinding.qgt.zl.setInvisible()
                            } else {
                                tradeOrderBinding.qgt.qns.setVisible(userInfo.currentIsUSShortAccount())
                                tradeOrderBinding.qgt.zl.setGone()
                            }
                        }
                    }
                }

                1, 2 -> {
                    tradeOrderBinding.qgt.cdp.setVisible(actionType2 != 1)
                    tradeOrderBinding.qgt.qns.setVisible(actionType2 != 2 || userInfo.currentIsUSShortAccount())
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
            // Visibility first, then the panel is rebuilt from this list in its order.
            val views = arrayOf(ckq, uke, hho, phy, eom, xy)
            when (actionType2) {
                0 -> {
                    ckq.setInvisible()
                    phy.setVisible(userInfo.currentIsUSShortAccount())
                    uke.setVisible(userInfo.currentIsUSShortAccount() || expiryEnabled)
                    hho.setVisible(!isShortSellingStock)
                    eom.setVisible(!isShortSellingStock)
                    xy.setVisible(!expiryEnabled)
                }
                1 -> {
                    ckq.setInvisible()
                    phy.setGone()
                    uke.setVisible(userInfo.currentIsUSShortAccount() || expiryEnabled)
                    hho.setGone()
                    eom.setGone()
                    xy.setVisible(!expiryEnabled)
                }
                2 -> {
                    ckq.setGone()
                    phy.setVisible(userInfo.currentIsUSShortAccount())
                    uke.setGone()
                    hho.setVisible(!isShortSellingStock)
                    eom.setVisible(!isShortSellingStock)
                    xy.setGone()
                }
            }
            root.removeAllViews()
            // visible items are re-added in order; the short-sell power and daily margin items take two columns
            for (i in views.indices) {
                val view = views[i]
                if (view!!.visibility == View.VISIBLE) {
                    val column = if (view === eom || view === xy) 2 else 1
                    root.addChild(view, column)
                }
            }
        }
    }

    protected val quotePermission get() = userInfo.getQuotePermission(stock.market)
    abstract fun setupViews()

    protected fun openStockSearch() {
        // US option accounts open the option chain and daily-margin accounts the intraday list; a
        // US option stock opens nothing else.
        if (userInfo.currentIsUSOptionAccount()) {
            OptionChainActivity.launch(requireContext(), stock, fromTrade = 1)
            return
        }
        if (userInfo.currentIsHKDailyMarginAccount()) {
            startActivity(OptIntradayStockActivity.createIntent(requireContext(), stock.market))
            return
        }
        if ("usoption".equals(stock.market, ignoreCase = true)) {
            return
        }
        // Search is limited to the markets whose trade account feature is on; the picked stock
        // comes back as a StockSelectEvent handled in loadData.
        val intent = Intent(requireContext(), SearchActivity::class.java)
        intent.putExtra("key_search_type", 1)
        val markets = ArrayList<String>()
        if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_US)) {
            markets.add("us")
        }
        if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_HK)) {
            markets.add("hk")
        }
        if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_CN)) {
            markets.add("sh")
            markets.add("sz")
        }
        intent.putStringArrayListExtra("key_search_markets", markets)
        startActivity(intent)
    }


    override fun onSubmitSuccess() {
        // New orders refresh the whole form; a modification re-queries its range.
        DialogUtils.showSimpleToastRes(R.string.submit_success)
        if (modifyOrder == null) updateAllViews()
        else submitModifyOrder()
    }
    override fun refreshData() {
        updateAllViews()
    }

    // Margin (融资) while the margin account button is checked, else cash.
    private fun isMarginMode() = tradeOrderBinding.marginButton.isChecked

    // The estimates and the submit buttons follow every change of price, quantity or trigger.
    private fun refreshLayout() {
        updateEstimateViews()
        updateSubmitEnabled()
    }

    // By quantity or by amount: the amount input shows while ordering by amount.
    private fun updateTradeType() {
        tradeOrderBinding.inputAmount.isVisible = tradeOrderBinding.cbTradeType.isChecked
        refreshLayout()
    }

    // The submit row takes the tap for the form's side: it shows that side's button only, and is off while it is.
    private fun updateSubmitState(buyEnabled: Boolean, sellEnabled: Boolean) {
        tradeOrderBinding.btnBuy.isEnabled = buyEnabled
        tradeOrderBinding.btnSell.isEnabled = sellEnabled
        tradeOrderBinding.btnSubmit.isEnabled = if (entrustSide == "S") sellEnabled else buyEnabled
        tradeOrderBinding.btnBuy.isVisible = entrustSide != "S"
        tradeOrderBinding.btnSell.isVisible = entrustSide == "S"
    }

    private fun onEntrustSideChanged(side: String) = setEntrustSide(side)

    // The tab titles follow the order counts; the quote stream feeds the form; the stock picked
    // in the search that openStockSearch opens is opened in this screen.
    private fun loadData() {
        observeEvents()
        observeRxEvent(StockSelectEvent::class.java) { (activity as? TradeOrderActivity)?.openStock(it.stock, actionType, null) }
        activityCallback.subscribeQuote(stock, false)
    }

    private fun releaseResources() {
        selectionSignal = null
        activityCallback.cancelModifyRange()
        activityCallback.cancelPriceQuery()
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    // The order changes what can still be bought or sold: query it again.
    override fun onEntrustSuccess(tradeType: Int) {
        updateSubmitPrice()
    }

    override fun onOrderSuccess() {
        onSubmitSuccess()
    }

    // A round of quotes is over: the submit buttons follow what it changed.
    override fun onQuoteUpdated() = updateSubmitEnabled()

    // The level 2 book goes to the order book tab.
    override fun updateRealtimeQuote(info: QuoteInfo?) {
        if (fragments.contains(mStallFragment)) mStallFragment.onQuoteInfo(info)
    }

    /**
     * The other quote source goes through the same path, never as a first quote.
     */
    override fun updateFutuQuote(info: QuoteInfo?) = onQuoteUpdated(info, false)

    // The trade login state decides the unlock row and the submit buttons.
    override fun onTradeStatusUpdated() = updateSubmitButtons()

    /**
     * The tick table arrived, so the price warning is re-checked.
     */
    override fun onSpreadTableLoaded() = updatePriceCheckTip()

    /**
     * Grey status may have changed, so the grey tip and price types are refreshed.
     */
    override fun updateGreyStocks(stockIds: List<StockID>) = updateGreyMarketTip()

    open fun bindOrderState(state: OrderTypePopup.OrderType?) {
        // The only place orderState is assigned. A null type is ignored. The form first moves to
        // the side the type implies; each change of side clears the inputs in applyStockAction.
        if (state == null) {
            return
        }
        when {
            state.isCondition -> {
                val isTwoWayLimit = state.isTwowayLimit
                // Two-way limits go to the sell side, other conditions back to the argument's
                // action type; the total row hides for two-way limits or daily margin.
                if (isTwoWayLimit) {
                    applyStockAction(stock, 2)
                } else {
                    applyStockAction(stock, actionType)
                }
                ViewUtils.setRowHidden(tradeOrderBinding.trTotalPriceOrUnit, isTwoWayLimit || expiryEnabled)
            }

            state.isSmartOrder -> {
                // Smart buys go to the buy side and stop types to the sell side; codes "1" and "2"
                // select the price trigger and hide the trigger type row.
                if (state.isSmartBuy) {
                    applyStockAction(stock, 1)
                }
                if (state.isStopOrder) {
                    applyStockAction(stock, 2)
                }
                tradeOrderBinding.trTotalPriceOrUnit.visibility=if(expiryEnabled) View.GONE else View.VISIBLE
                if (arrayOf("1", "2").contains(state.code)) {
                    tradeOrderBinding.rbPriceTrigger.performClick()
                    tradeOrderBinding.trSmartTriggerPriceType.visibility=View.GONE
                } else {
                    tradeOrderBinding.trSmartTriggerPriceType.visibility=View.VISIBLE
                }
            }

             state.code=="ODD" -> {
                 applyStockAction(stock, 2)
                tradeOrderBinding.trTotalPriceOrUnit.visibility=if(expiryEnabled) View.GONE else View.VISIBLE
            }

            else -> {
                applyStockAction(stock, actionType)
                tradeOrderBinding.trTotalPriceOrUnit.visibility=if(expiryEnabled) View.GONE else View.VISIBLE
            }
        }
        // Must be compared before orderState is replaced: moving between condition and
        // non-condition types resets the price mode.
        val conditionTypeChanged = state.isCondition xor (orderState?.isCondition ?: false)
        if (conditionTypeChanged) {
            resetInput(true)
        }
        // Ordering by amount is offered only for new US LMT or MKT plain orders with the feature
        // on, and every rebind resets it to by-quantity.
        if (stock.isUSStock && isAllFeaturesEnabled(TradeFeature.ORDER_TRADE_AMOUNT_US) && modifyOrder == null) {
            val enable = arrayOf("LMT", "MKT").contains(state.code) && !state.isSmartOrder && !state.isCondition
            tradeOrderBinding.trTradeType.visibility=if (enable) View.VISIBLE else View.GONE
            tradeOrderBinding.rbTradeByQuantity.isChecked = true
        } else {
            tradeOrderBinding.trTradeType.visibility=View.GONE
            tradeOrderBinding.rbTradeByQuantity.isChecked = true
        }
        this.orderState = state
        tradeOrderBinding.tvOrderType.text=(state.label)
        tradeOrderBinding.tvSmartOrderLicenseTip.visibility=if ((state.isSmartOrder)) View.VISIBLE else View.GONE
        // The smart trigger's type and tip, its own price and its price type's label go with the other
        // smart rows on a plain or condition form.
        if (!state.isSmartOrder) {
            ViewUtils.setGone(tradeOrderBinding.trSmartTriggerPriceType)
            ViewUtils.setGone(tradeOrderBinding.tvSmartTriggerPriceTip)
            ViewUtils.setGone(tradeOrderBinding.etSmartEntrustPrice)
            ViewUtils.setGone(tradeOrderBinding.tvConditionLabel)
        }
        // Condition types continue through applyOrderType; the others refresh form, estimates, all
        // views, buttons, session and expiry here.
        if (state.isCondition) {
            applyOrderType(state)
        } else {
            if (state.isSmartOrder) {
                quoteInfo?.apply {
                    fillPriceIfEmpty(QuotePriceUtils.getLastPrice(this) ?: 0.0)
                }
                // A smart type starts with an empty trigger, and the trigger kinds are re-added so
                // code "13" lists price first and the others percent first.
                tradeOrderBinding.etPriceTrigger.text = ""
                tradeOrderBinding.rgTriggerPriceType.removeAllViews()
                // The trigger type shown first depends on the order code
                if (state.code == "13") {
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPriceTrigger)
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPercentTrigger)
                } else {
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPercentTrigger)
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPriceTrigger)
                }
            }
            refreshOrderForm()
            updateEstimateViews()
            updateAllViews()
            updateSubmitEnabled()
            updatePreAfterView()
            updateExpireDate()
        }
    }
}
