package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import app.trade.QuotePriceUtils
import app.trade.TradeDialogs
import app.trade.formatPrice
import app.util.CommonUtils
import com.google.android.material.appbar.AppBarLayout
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.YxSlidingTabLayout
import com.fentalor.stock.views.keyboard.Keyboard
import com.fentalor.stock.views.keyboard.KeyboardLayout
import com.fentalor.stock.views.keyboard.KeyboardManager
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig

abstract class BaseTradeOrderFragment<V : ViewBinding> :
    BaseBindFragment<V>(),
    ITradeOrderView,
    IQuoteAware {

    companion object {
        /**
         * These keys are read back from the fragment arguments, so renaming one breaks fragments
         * whose arguments were already saved.
         */
        protected const val ARG_STOCK = "DATA_STOCK"
        protected const val ARG_ACTION_TYPE = "DATA_ACTION_TYPE"
        protected const val ARG_MODIFY_ORDER = "DATA_MODIFY_ORDER"
        protected const val ARG_TRADE_CONFIG = "DATA_TRADE_CONFIG"

        @JvmStatic
        fun <T : BaseTradeOrderFragment<*>> newInstance2(
            stock: Stock,
            actionType: Int,
            modifyOrder: ModifyOrderInfo?,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            // The modify order and trade config may be null, and they are stored as null
            // parcelables.
            val args = Bundle()
            args.putParcelable(ARG_STOCK, stock)
            args.putInt(ARG_ACTION_TYPE, actionType)
            args.putParcelable(ARG_MODIFY_ORDER, modifyOrder)
            args.putParcelable(ARG_TRADE_CONFIG, tradeConfig)
            fragment.arguments = args
            return fragment
        }
    }

    private var inputState = EntrustController.State.create("")
    private var orderState: OrderTypePopup.OrderType? = null
    private var keyboardState: ExpiryDatePopup.ExpiryOption? = null
    /**
     * The side starts as "B", so the modify panel uses the buy color until it is set.
     */
    private var entrustSide: String = "B"
    private var tradeQuantity: TradeQuantityResponse? = null
    private var modifyOrder: ModifyOrderInfo? = null
    private var modifyRange: ModifyRangeResponse? = null
    protected var actionType2: Int = 0
    protected lateinit var viewPager: ViewPager
    protected lateinit var tabLayout: YxSlidingTabLayout
    protected lateinit var appBarLayout: AppBarLayout
    protected var quoteInfo: QuoteInfo? = null
    private var bmpQuoteView: KeyboardBmpQuoteView? = null

    protected lateinit var binding: IncludeTradeOrderBinding

    private val stepSize : Double
        get() {

            // US stock options step by 1. Crypto coins use the quote's step size, or 1 if there is
            // no quote yet. Everything else steps by the stock's trading unit.
            val stepValue = if (getStock3().isUSStockOpt) {
                CommonUtils.formatPlain(0, 1.0)
            } else if (getStock3().isCryptosCoin) {
                quoteInfo?.cryptos_quote_data?.quoteBasic?.stepSize ?: CommonUtils.formatPlain(0, 1.0)
            } else {
                CommonUtils.formatPlain(0, getStock3().info.trading_unit)
            }
            // The formatted text is parsed back to a number, and text that doesn't parse falls
            // back to 1.0. For example, a trading unit of 100 gives "100", which becomes 100.0.
            return  stepValue!!.toDoubleOrNull() ?: 1.0

        }

    private fun updateModifyInfo() {
        val orderType = orderState
        val enableTwo = orderType != null && orderType.isTwowayLimit()

        // The modify panel only applies when editing an existing order. It stays hidden for
        // two-way limit orders.
        if (modifyOrder == null || enableTwo) {
            tradeOrderBinding.modifyInfo.root.visibility = View.GONE
            return
        }

        tradeOrderBinding.modifyInfo.root.visibility = View.VISIBLE
        // Placeholders are shown until a modify range response arrives.
        if (modifyRange == null) {
            with(tradeOrderBinding.modifyInfo) {
                tvOrderNum.text = "--"
                tvSubmitNum.text = "--"
                tvModifyRange.text = "--"
            }
            return
        }

        val scale = cryptosStepScale

        val orderQty = CommonUtils.addCommaForNumStr(scale, modifyRange!!.entrustQty)
        // A quantity of -1 is shown as the "--" placeholder rather than a number.
        val orderQtyStr = orderQty.replace("-1", "--", false)

        val businessQty = CommonUtils.addCommaForNumStr(scale, modifyRange!!.businessQty)
        val businessQtyStr = businessQty.replace("-1", "--", false)

        val modifyLowerQty = CommonUtils.addCommaForNumStr(scale, modifyRange!!.modifiedLowerQty)
        val modifyUpperQty = CommonUtils.addCommaForNumStr(scale, modifyRange!!.modifiedUpperQty)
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
            tvModifyRange.text =
                if (modifyRange!!.modifiedLowerQty < 0 || modifyRange!!.modifiedUpperQty < 0)
                    "--"
                else rangeStr
        }
    }

    private fun submitModifyOrder() {
        if (modifyOrder == null) {
            return
        }
        // The old range is dropped first, so each early return below leaves no stale range on
        // screen.
        modifyRange = null
        val orderType = orderState
        var priceStr: String? = null
        // Auction and market orders have no typed price, so the current quote price is used
        // instead. Without a quote, no range is queried.
        if (orderType != null && orderType.isAuctionOrMarket()) {
            val price = quoteInfo?.let { QuotePriceUtils.getCurrentPrice(it) }
            if (price != null) {
                priceStr = price.toString()
            }
        } else {
            priceStr = tradeOrderBinding.priceInput.text
        }
        // With an empty or zero price there is nothing to query, so the range shown by the
        // activity is cleared.
        if (priceStr.isNullOrEmpty()) {
            activityCallback.clearModifyRange()
            return
        }
        val price = priceStr.toDouble()
        if (price == 0.0) {
            activityCallback.clearModifyRange()
            return
        }
        // The quantity is sent as the whole-unit value from the quantity input.
        activityCallback.queryModifyRange(
            getStock3(),
            modifyOrder!!.getOrderId(),
            tradeOrderBinding.quantityInput.unit.toLong(),
            price,
            false
        )
    }

    private fun setupKeyboard(inputView: TradeInputViewV3) {
        Keyboard.bindEditTexts(inputView.editText).setKeyboardListener(object : KeyboardManager.KeyboardListener {
            // Hiding the price keyboard moves focus to the quantity input and opens its keyboard.
            // Closing only drops the extension views.
            override fun onHide() {
                priceTypeView = null
                bmpQuoteView = null
                tradeOrderBinding.quantityInput.editText.requestFocus()
                (requireActivity() as? BaseActivity)
                    ?.showKeyboard(tradeOrderBinding.quantityInput.editText)
            }

            override fun onClose() {
                priceTypeView = null
                bmpQuoteView = null
            }

            override fun onBind(view: KeyboardLayout) {
                // Price input type 1 extends the keyboard with a live quote view. Other types get
                // a list of price-type choices.
                if (getPriceInputType() == 1) {

                    bmpQuoteView = KeyboardBmpQuoteView(
                        requireContext(),
                        QuoteActionHandler(inputView, this@BaseTradeOrderFragment)
                    )

                    bmpQuoteView?.let {
                        val quote = QuotePriceUtils.getCurrentPrice(quoteInfo)
                        // The current quote is shown with 3 decimal places.
                        val price = formatPrice(quote, 3)
                         it.setQuote(
                                price,
                                TradeDialogs.getCountryCode()
                            )
                    }
                    view.extendLayout.addView(bmpQuoteView)
                } else {
                    priceTypeView =
                        KeyboardPriceTypeView(requireContext(), FollowTypeSelectedAction(inputView, this@BaseTradeOrderFragment))
                    priceTypeView?.setData(
                        TradeDialogs.buildPriceTypeItems(getStock3(), quoteInfo)
                    )
                    view.extendLayout.addView(priceTypeView)
                }
            }
        })
    }

    private val maxSellRemainder: Double?
        get() {
            val tradeQuantity = tradeQuantity ?: return null
            val quoteInfo = quoteInfo ?: return null
            val maxSellQuantity = tradeQuantity.maxSellQty ?: 0.0
            // This is the part of the max sell quantity that doesn't fill a whole step. For
            // example, a max of 250 with a step of 100 leaves 50. It is null until both the trade
            // quantity and the quote have arrived, and a missing max counts as 0.
            return maxSellQuantity % stepSize
        }

    private fun isMarketHalted(info: QuoteInfo): Boolean {
        return quoteInfo?.market_status_info?.status == 31
    }

    private fun isMarketOpening(info: QuoteInfo): Boolean {
        return quoteInfo?.market_status_info?.status == 32
    }

    private fun onSubmitClick(view: View) {
        submitOrder()
    }

    private fun onMarketCheckClick(view: View) {
        // When this feature is on, the HK BCAN agreement check runs before anything else.
        // Otherwise the buy goes straight ahead.
        if (isAllFeaturesEnabled(TradeFeature.ORDER_BCAN_HK)) {
            checkPermission()
        } else {
            buy()
        }
    }

    private fun checkPermission() {
        val callback = RefreshAction(this)
        TradeDialogs.checkHkBcanAgreement(requireActivity(), getStock3().market, callback)
    }

    private fun showPopup(view: View) {
        getOrderViewModel().setCallback { index, orderType -> onSmartPriceSelected(index, orderType) }
        getOrderViewModel().showAsDropDown(view)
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
        inputState = EntrustController.State.create("")
        getEntrustController().setState(inputState)
        updateTriggerUi()
    }

    private fun verifySecurity() {
        // If no biometric is enrolled, a plain dialog is shown and its action retries through
        // verifyAndSubmit2.
        if (SecureManager.isNoneEnrolledDefault()) {
            DialogUtils.showPlainDialog(
                requireActivity(),
                getString(R.string.fail_to_get_system_touch_or_face)
            ) { retryLoad() }
            return
        }

        SecureManager.showBiometricPrompt(
            requireActivity(),
            1,
            1,
            success = {
                val password = SecureManager.getTradePassword2fa()
                forwardShowCallback(password, SecureCheckHandler(this))
            },
            failure = { errorCode, msg ->
                if (errorCode == -12) {
                    // This failure code turns off the biometric lock switch for trading and
                    // refreshes the smart state.
                    SecureManager.setTradeBiometricLockSwitch(false)
                    refreshSmartState()
                } else if (
                    errorCode == -11 ||
                        errorCode == 5 ||
                        errorCode == 10 ||
                        errorCode == 13
                ) {
                    // These codes end the prompt without a message.
                } else {
                    // Any other failure shows its message and refreshes the order state.
                    DialogUtils.showErrorToast(msg)
                    refreshOrderState()
                }
            }
        )
    }

    private fun retryLoad() {
        verifyAndSubmit2()
    }

    private fun updateSubmitButtons() {
        val isLogin = userInfo.isTradeLogin
        val view = tradeOrderBinding.layoutUnlock
        // The unlock layout is hidden once the user is trade-logged in.
        ViewUtils.setGone(view, isLogin)

        // Update button text based on order state.
        val orderType = orderState
        // Smart orders label the buttons as "submit". Other order types label them as "now".
        if (orderType != null && orderType.isSmartOrder()) {
            tradeOrderBinding.btnBuy.text = ResUtils.getAppString(R.string.buy_submit)
            tradeOrderBinding.btnSell.text = ResUtils.getAppString(R.string.sell_submit)
        } else {
            tradeOrderBinding.btnBuy.text = ResUtils.getAppString(R.string.buy_now)
            tradeOrderBinding.btnSell.text = ResUtils.getAppString(R.string.sell_now)
        }
        // The enabled state is refreshed after the labels change.
        updateSubmitEnabled()
    }

}
