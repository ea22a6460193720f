package com.fentalor.stock.module.trade

import android.os.Bundle
import android.text.TextUtils
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TradeFragmentPagerAdapter
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.TradePositionPopup
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import disposables.Disposable
import app.feature2.TradeFeature
import app.feature.isAllFeaturesEnabled
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import trade.order.TradeCalculator
import app.trade.TradeDialogs
import app.trade.formatFixed
import app.trade.formatGrouped
import tradehelper.getPrice

abstract class BaseTradeOrderFragment<T : ViewBinding>
    : BaseBindFragment<T>(), ITradeOrderView, IQuoteAware {

    /**
     * Throws if the host activity is not a TradeOrderActivity or its presenter is null.
     */
    protected val activityCallback: TradeCalculator
        get() = (requireActivity() as? TradeOrderActivity)?.getPresenter()!!

    override fun onSubmit() {
        activityCallback.submit(stock, false)
    }

    override fun getPriceInput(): String {
        // "-1" is sent in place of a price when a market price is selected.
        return if (isMarketPriceSelected()) "-1" else tradeOrderBinding.hho.text
    }

    override fun onCountChanged(count: CharSequence) {
        // Empty input and the "--" placeholder leave the count unchanged. Non-numeric text passes
        // null to setCount.
        if (!TextUtils.isEmpty(count) && !TextUtils.equals(count, "--")) {
            tradeOrderBinding.uke.setCount(count.toString().toDoubleOrNull())
        }
    }

    protected fun showConfirmDialog(entrustSide: String) {
        TradeDialogs.helper.showBestPriceDialog(
            requireActivity(), entrustSide
        ) {
            checkOrder(entrustSide)
        }
    }

    protected lateinit var stock: Stock
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    protected lateinit var scrollLayout: NestedScrollView
    protected lateinit var appBarLayout: AppBarLayout
    protected lateinit var tabLayout: YxSlidingTabLayout
    protected lateinit var tradeOrderBinding: IncludeTradeOrderBinding
    private var quoteInfo: QuoteInfo? = null
    protected lateinit var viewPager: ViewPager
    private var pagerAdapter: TradeFragmentPagerAdapter? = null
    private val tabTitles = mutableListOf<String>()
    private val fragments = mutableListOf<BaseFragment>()

    // 交易状态
    private var entrustSide: String = "B"
    private var keyboardPriceTypeView: KeyboardPriceTypeView? = null
    /**
     * -1 means unset. The confirm dialog receives whether it is set and whether it equals 1.
     */
    private var allowFlag = -1
    private var inputState: EntrustController.InputState = EntrustController.InputState.fromType("")
    private var tradeQuantity: TradeQuantityResponse? = null
    private var marginRatio: MarginRatio? = null

    private var actionType2 = 0
    private var orderState: OrderTypePopup.OrderType? = null
    private var keyboardState: ExpiryDatePopup.ExpiryOption? = null
    private var allowPreAfter = false
    private val supportsPreAfter: Boolean
    private var orderAccount: String? = null
    private var disposable: Disposable? = null

    // 修改/冰山/持仓
    private var modifyOrder: ModifyOrderInfo? = null
    private var holdingInfo: ConditionSelector.ConditionItem? = null
    private var icebergInfo: TradePositionPopup.PositionItem? = null

    // 配置
    private var tradeConfig: TradeConfig? = null

    // 子Fragment引用
    private var conditionOrderFragment: ConditionOrderFragment? = null
    private var smartOrderFragment: SmartOrderFragment? = null
    private lateinit var mStallFragment: StallFragment

    private val camViewModel: Lazy<*>

    companion object {
        // Returns the same fragment instance with its arguments set. The keys must match those
        // read when the fragment restores its state.
        fun <T : BaseTradeOrderFragment<*>> newInstance2(
            stock: Stock, actionType2: Int,
            modifyOrder: ModifyOrderInfo?, tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            val args = Bundle().apply {
                putParcelable("DATA_STOCK", stock)
                putInt("DATA_ACTION_TYPE", actionType2)
                putParcelable("DATA_MODIFY_ORDER", modifyOrder)
                putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            }
            fragment.arguments = args
            return fragment
        }
    }

    protected val userInfo: UserInfo
        get() = SingleManager.getUserInfo()

    protected fun getModifyOrder2(): ModifyOrderInfo? {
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
            // with a password go straight to verifyAndSubmit2.
            if (isAllFeaturesEnabled(TradeFeature.ORDER_FACEFINGERPRINT, TradeFeature.SETTING_2FA)) {
                if (SecureManager.isAuthenticatorUsableDefault()) {
                    if (SecureManager.isTradeBiometricLockOn())
                        verifySecurity()
                    else
                        verifyAndSubmit2()
                } else {
                    verifyAndSubmit2()
                }
            } else {
                verifyAndSubmit2()
            }
        } else {
            // Without a trade password, the dialog's callback continues to verifyAndSubmit2.
            AccountHelper.showNoTradePwdDialog(
                requireActivity()
            ) { verifyAndSubmit2() }
        }
    }

    protected fun getQuoteInfo(): QuoteInfo? {
        return quoteInfo
    }

    protected fun isShortSellingEnabled(): Boolean {
        // US options need the option short-selling feature or a US option account. Other stocks
        // need to be US stocks plus the short feature or a US short account, so any non-US stock
        // returns false.
        return if (stock.isUSStockOpt()) isAllFeaturesEnabled(
            TradeFeature.OPTION_SHORTSELLING_ACCOUNT_OPEN
        ) || userInfo.currentIsUSOptionAccount() else stock.isUSStock() && (isAllFeaturesEnabled(
            TradeFeature.ORDER_US_SHORT
        ) || userInfo.currentIsUSShortAccount())
    }

    override fun onQuoteUpdated(info: QuoteInfo?, isFirst: Boolean) {
        if (info == null) return

        updateUnitHints()

        var preAfter = false
        // Compares the previous quote with the new one, so it must run before quoteInfo is
        // replaced. The first quote (quoteInfo still null) always counts as a pre/after-hours
        // switch, as does any change in trading status.
        if ("us".equals(stock.market, true) && supportsPreAfter) {
            var preEnter = !isMarketTrading(quoteInfo) && isMarketTrading(info)
            var afterEnter = isMarketTrading(quoteInfo) && !isMarketTrading(info)
            preAfter = quoteInfo == null || preEnter || afterEnter
        }

        // Assigned only after the pre/after comparison. Later steps, such as the bid/ask lookup,
        // read quoteInfo and rely on it being this non-null info.
        quoteInfo = info
        var newStock = info.stock
        stock = newStock

        if (preAfter) updatePreAfterView()

        // Auction or market orders act on every quote update: a modify order is resubmitted,
        // otherwise a new order is prepared.
        if (orderState?.isAuctionOrMarket == true) {
            if (modifyOrder != null) {
                submitModifyOrder()
            } else {
                prepareNewOrder()
            }
        }

        // 0.0 stands in when the quote yields no price.
        val price = getPrice(info) ?: 0.0

        // Code "5" re-applies the quote price on every update. Code "" fills the price only while
        // the field is empty, so a typed price is kept.
        if ("5" == inputState.code) {
            applyPrice(price)
        }

        if ("" == inputState.code) {
            if (tradeOrderBinding.hho.getText().isNullOrEmpty()) {
                applyPrice(price)
            }
        }

        // 智能单价格填充
        if (orderState?.isSmartOrder == true) {
            fillPriceIfEmpty(price)
        }

        // 买一卖一
        if ("1" == inputState.code || "3" == inputState.code) {
            var bid = TradeDialogs.helper.getBidAskFromQuote(quoteInfo!!)
            if (bid != null) {
                when (inputState.code) {
                    "1" -> applyPrice(bid.bidPrice.toDouble())
                    "3" -> applyPrice(bid.askPrice.toDouble())
                }
            } else {
                // With no bid/ask in the quote, the input state drops back to "", so later updates
                // stop overwriting the price.
                applyEntrustType(EntrustController.InputState.fromType(""))
            }
        }

        // 加密货币精度
        if (stock.isCryptosCoin) {
            // Falls back to "1" when the crypto quote has no tickSize. The same value is passed as
            // both rules.
            var qt = "1"
            qt = quoteInfo?.cryptos_quote_data?.quoteBasic?.tickSize ?: qt
            tradeOrderBinding.hho.pointRules(qt, qt)
        }

        // 数量单位设置
        var i = stock.info
        if (i != null) {
            var countView = tradeOrderBinding.uke
            if (orderState?.isOddLot == true) {
                countView.setUnit(1.0)
            } else {
                countView.setUnit(getStepSize())
            }

            // A default count of one unit is filled only when the field is empty and unfocused,
            // the action type is not 2, and ccj is unchecked. Odd-lot orders use a unit of 1.0
            // instead of the step size.
            if (countView.text.length == 0 && !countView.editText.hasFocus() && actionType2 != 2) {
                if (!tradeOrderBinding.ccj.isChecked) {
                    countView.setCount(tradeOrderBinding.uke.getUnit())
                }
            }
        }

        // 期权合约乘数
        if (stock.isUSStockOpt) {
            tradeOrderBinding.cal
                .text = ResUtils.formatAppString(
                R.string.contract_size,
                getContractSizeValue()
            )
        }

        updateGreyMarketTip()

        updateTriggerPriceTip()

        updateEstimateViews()

        keyboardPriceTypeView?.setData(
            TradeDialogs.helper.buildPriceTypeItems(
                stock,
                quoteInfo
            )
        )

        // The stall fragment receives quotes only while it is one of the pager's fragments.
        if (fragments.contains(mStallFragment)) {
            mStallFragment.onQuoteInfo(quoteInfo)
        }
    }

    override fun onPriceChanged(price: CharSequence?) {
        // A manual price edit resets the input state to "". Quote updates then only fill the field
        // when it is empty.
        applyEntrustType(EntrustController.InputState.fromType(""))
        if (price != null) {
            var value = price.toString().toDoubleOrNull()
            if (value != null) value.formatGrouped()?.let { tradeOrderBinding.hho.setText(it) }
        }
    }

    open fun setEntrustSide(entrustSide: String) {
        this.entrustSide = entrustSide
        updateQuantityViews()
        updatePriceCheckTip()
    }

    override fun onTradeQuantity(quantity: TradeQuantityResponse?) {
        // A null response keeps the previous one. Views refresh whenever any response is held.
        if (quantity != null) {
            this.tradeQuantity = quantity
        }

        if (tradeQuantity != null) {
            updateQuantityViews()
        }
    }

    protected fun submitOrderRequest(entrustSide: String) {
        // Without a chosen order type, no confirm dialog is shown.
        if (orderState == null) return

        var entrustShareStr = tradeOrderBinding.uke.getText()
        var qtyShortSell = canShortSell(entrustSide)

        var entrustPriceStr: String
        if (orderState?.isSmartOrder == true) {
            if (holdingInfo?.isLimitOrder == true) {
                entrustPriceStr = tradeOrderBinding.eom.getText().toString().toDoubleOrNull().formatFixed()
            } else {
                entrustPriceStr = tradeOrderBinding.hnb.getText().toString()
            }
        } else {
            entrustPriceStr = tradeOrderBinding.hho.getText().toString().toDoubleOrNull().formatFixed()
        }

        var stopPriceStr = tradeOrderBinding.tzw.getText().toString().toDoubleOrNull().formatFixed()

        var maxTradeAmount = getAvailableAmount()
        var maxTradeQtyStr = maxTradeAmount.formatFixed(3)

        // For order codes "1" and "2" the hold cost price is used; otherwise the quote price.
        // Either falls back to 0.0 when missing.
        var inputPrice = if (arrayOf("1", "2").contains(orderState?.code)) (getHoldCostPrice() ?: 0.0) else quoteInfo?.let { getPrice(it) } ?: 0.0


        var baseNamePriceStr: String?
        if (tradeOrderBinding.ime.isChecked) {
            var priceRange = tradeOrderBinding.cdp.getText().toString()
            baseNamePriceStr = OrderTypePopup.OrderType.formatPriceRule(
                orderState?.code, priceRange,
                maxTradeQtyStr, getCurrencySymbol()
            )
        } else {
            baseNamePriceStr = OrderTypePopup.OrderType.formatPriceHint(
                orderState?.code, maxTradeQtyStr,
                getCurrencySymbol()
            )
        }


        //  可买 / 可用 额度
        var availableBuyStr: String
        var availableFundsStr: String
        availableBuyStr = tradeOrderBinding.zl.getText().toString().toDoubleOrNull().formatFixed(2)
        availableFundsStr = tradeOrderBinding.qns.getText().toString().toDoubleOrNull().formatFixed(2)

        var availableQtyStr = tradeOrderBinding.cik.getText().toString()

        var transferAfterStr: String
        var transferBeforeStr: String
        // Transfer amounts are shown only when the leverage ratio is above 0; otherwise both are
        // "--". Every character except digits and dots is stripped before parsing. For example,
        // "12,000.00" minus "2,000.00" gives 10000.0, which is then formatted by formatFixed(2).
        if ((marginRatio?.leverageRatio?.toInt() ?: 0) > 0) {
            transferAfterStr = (
                Regex("[^0-9.]").replace(tradeOrderBinding.xiu.getText(), "")
                    .toDouble() - Regex("[^0-9.]").replace(tradeOrderBinding.vw.getText(), "")
                    .toDouble()).formatFixed(2)
            transferBeforeStr = tradeOrderBinding.vw.getText().toString()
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
            availableQtyStr, activityCallback.getCurrencyType(getCurrency2(), stock.market),
            isGreyHkStock(), qtyShortSell, (keyboardState ?: ExpiryDatePopup.ExpiryOption.of("DAY"))!!,
            orderAccount, allowPreAfter, transferAfterStr, transferBeforeStr
        ) { orderNo, b, confirmDialog ->
            if (getModifyOrder2() != null) {
                // The dialog's flag is stored inverted. Modify orders and new orders keep separate
                // double-check settings.
                TradeDialogs.helper.setModifyDoubleCheck(!b)
                submitModifyConfirmed(orderNo, confirmDialog)
            } else {
                TradeDialogs.helper.setOrderDoubleCheck(!b)
                callSubmitEntrust(
                    entrustSide, orderNo, confirmDialog, inputPrice,
                    maxTradeAmount
                )
            }
        }
    }
}
