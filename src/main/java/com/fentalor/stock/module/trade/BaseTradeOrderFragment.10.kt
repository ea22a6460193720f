package com.fentalor.stock.module.trade

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TradeFragmentPagerAdapter
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.ResourceHelper
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.linkText
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.YxSlidingTabLayout
import com.fentalor.stock.views.SimpleTextWatcher
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.ServerUrls
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import disposables.Disposable
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig
import reactive.Observable
import schedulers.Schedulers
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import app.trade.TradeDialogs
import app.util.UiUtil
import java.util.concurrent.TimeUnit

/**
 * Base order-entry screen. Arguments must come from newInstance, and subclasses must assign the
 * protected lateinit views before the arguments are read.
 */
abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), ITradeOrderView, IQuoteAware {

    companion object {
        private const val DATA_MODIFY_ORDER = "DATA_MODIFY_ORDER"
        private const val DATA_STOCK = "DATA_STOCK"
        private const val DATA_ACTION_TYPE = "DATA_ACTION_TYPE"
        private const val DATA_TRADE_CONFIG = "DATA_TRADE_CONFIG"

        /**
         * Stores the order inputs in the fragment's arguments rather than in fields, so they are
         * still there when the system recreates the fragment. modifyOrder and tradeConfig may be
         * null. The same fragment instance is returned, so callers can chain the call.
         */
        fun <T : BaseTradeOrderFragment<*>> newInstance(
            stock: Stock,
            actionType: Int,
            modifyOrder: ModifyOrderInfo?,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            val bundle = Bundle()
            bundle.putParcelable(DATA_STOCK, stock)
            bundle.putInt(DATA_ACTION_TYPE, actionType)
            bundle.putParcelable(DATA_MODIFY_ORDER, modifyOrder)
            bundle.putParcelable(DATA_TRADE_CONFIG, tradeConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    protected lateinit var binding: IncludeTradeOrderBinding
    protected lateinit var stock: Stock
    private val tradeRepository by viewModels<TradeRepository>()
    private val quoteRepository by viewModels<QuoteRepository>()
    private val orderRepository by viewModels<OrderRepository>()
    private val accountRepository by viewModels<AccountRepository>()
    private var modifyOrder: ModifyOrderInfo? = null
    private val isSmartOrderEnabled: Boolean = false

    private var expiryEnabled: Boolean = false
    private var actionType: Int = 0
    private var actionType2 : Int = 0

    private var smartOrderFragment: SmartOrderFragment? = null
    private var allowFlag = -1
    private var bmpQuoteView: KeyboardBmpQuoteView? = null
    private var holdRecordFragment: HoldRecordFragment? = null
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    protected lateinit var appBar: AppBarLayout
    protected lateinit var nestedScrollView: NestedScrollView
    private var quoteInfo: QuoteInfo? = null
    private var disposable: Disposable? = null
    private var entrustSide: String = "B"
    private var keyboardState: ResourceHelper.QuoteListener? = null
    protected lateinit var viewPager: ViewPager
    private var tradeConfig: TradeConfig? = null
    private var orderState: OrderTypePopup.OrderTypeInfo? = null
    private var tradeQuantity: TradeQuantityResponse? = null
    protected lateinit var tabLayout: YxSlidingTabLayout
    private lateinit var mPagerAdapter: TradeFragmentPagerAdapter
    private val fragments: MutableList<BaseFragment> = ArrayList<BaseFragment>()
    private val tabTitles: List<String> = ArrayList()

    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        setupViews()
        // Debounced refresh of the tab strip
        Observable.create<Int> { emitter ->
            emitter.onNext(0)
        }.debounce(500, TimeUnit.MILLISECONDS).throttleFirst(200, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .subscribe({
                tabLayout.updateViewPager()
            }, { })


        // Throws if the fragment was built without a Stock argument. The tab, currency and market
        // setup below all read stock.
        stock = arguments?.getParcelable<Stock>(DATA_STOCK)!!
        modifyOrder = arguments?.getParcelable(DATA_MODIFY_ORDER)
        // A missing action type falls back to 0, which selects the buy side further down.
        actionType = arguments?.getInt(DATA_ACTION_TYPE, 0)?: 0
        actionType2 = actionType
        tradeConfig = arguments?.getParcelable(DATA_TRADE_CONFIG)
        // This flag is fixed once here and later decides whether the daily margin ratio is
        // requested and its rows shown.
        expiryEnabled = SingleManager.getUserInfo().currentIsHKDailyMarginAccount()
        setupTabs()
        // Built after setupTabs so the adapter gets the filled fragments and titles lists.
        mPagerAdapter = TradeFragmentPagerAdapter(childFragmentManager, fragments, tabTitles)
        // Keeps every tab page alive, so switching tabs never recreates a page. With no pages,
        // ViewPager clamps a limit below 1 up to 1.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = mPagerAdapter
        // The tab strip reads its titles from the adapter, so it must be bound after the adapter
        // is set.
        tabLayout.setViewPager(viewPager)
        // In modify mode the toolbar cannot collapse below half the screen height, and the pinned
        // scroll view stays in place while the toolbar collapses.
        if (modifyOrder != null) {
            collapsingToolbar.minimumHeight = UiUtil.getScreenHeight(requireContext()) / 2
            val scrollLayout: View = nestedScrollView
            val params = scrollLayout.layoutParams as CollapsingToolbarLayout.LayoutParams
            params.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
            scrollLayout.layoutParams = params
        }


        // Action type 2 opens the sell side, every other type the buy side
        entrustSide = if (actionType2 == 2) "S" else "B"

        initViews()
        binding.ivBack.setOnClickListener(View.OnClickListener { view -> onBackClick(view) })
        binding.ivStopSurplusHelp.setOnClickListener(View.OnClickListener { view -> showStopSurplusHelp(view) })

        binding.tvOrderMode.setOnClickListener(View.OnClickListener { view -> onModeDropdownClick(view) })
        binding.tvQuantityMode.setOnClickListener(View.OnClickListener { view -> onQuantityDropdownClick(view) })
        binding.ivPopup.setOnClickListener(View.OnClickListener { view -> showPopup(view) })
        binding.tvPriceType.setOnClickListener(View.OnClickListener { view -> showPriceTypeMenu(view) })


        // These three inputs share one watcher. inputTriggerPrice is also given the price-display
        // watcher just below.
        val inputs = arrayOf(binding.inputTriggerPrice, binding.inputTrailAmount, binding.inputTrailRatio)
        for (input in inputs) {
            input.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    refreshLayout()
                    refreshAmountPanel()
                }
            })
        }
        binding.inputTriggerPrice.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                refreshPriceDisplay()
            }
        })
        val outsideInput = binding.inputOutsidePrice
        outsideInput.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                refreshPriceDisplay()
                refreshOrder()
                refreshLayout()
            }
        })
        outsideInput.setting.setOnClickListener(View.OnClickListener { view ->
            showOutsideDescription(
                view
            )
        })
        binding.inputTargetPrice.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                refreshQuoteDependent()
                refreshLayout()
                refreshPriceDisplay()
            }
        })
        val priceInput = binding.inputPrice
        priceInput.setting.setOnClickListener(View.OnClickListener { view -> onShowDropdownClick(view) })
        priceInput.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                refreshPriceDisplay()
                refreshOrder()
                refreshLayout()
                val stallFragment: StallFragment = mStallFragment
                stallFragment.notifyAdapter()
                refreshTradeDisplay()
                onPriceChanged()
                refreshAmountPanel()
                // Only a change typed into the focused field resets the order mode to Mode.of("").
                // Text set while the field is unfocused keeps the current mode.
                if (priceInput.getEditText().hasFocus()) {
                    orderModeType = EntrustController.Mode.of("")
                    getPriceInput().setModeSwitchVisible(modeSwitchVisible)
                    refreshInputState()
                }
                // When ordering by amount, a new price changes the quantity derived from the
                // amount, so that quantity is recomputed.
                if (binding.cbOrderByAmount.isChecked()) {
                    refreshAmountOrder()
                }
            }
        })
        priceInput.setOnAddOrSubClickListener { add -> onAddOrSubClick(add) }
        setupKeyboard(priceInput)
        val quantityInput = binding.inputQuantity
        quantityInput.setting.setImageResource(R.drawable.selector_trade_setting_up_down)
        quantityInput.setting.setSelected(true)
        quantityInput.setting.setOnClickListener(View.OnClickListener { view ->
            onResetPriceClick(
                view
            )
        })
        quantityInput.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                refreshOrder()
                refreshLayout()
            }
        })
        val amountInput = binding.inputAmount
        amountInput.getEditText().setHint(getString(R.string.please_input_amount))
        amountInput.setting.setVisibility(View.INVISIBLE)
        // The amount input uses a unit of 0.01 and a step of 1.0 for its add and subtract buttons.
        amountInput.setUnit(0.01)
        amountInput.setStep(1.0)
        amountInput.setTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                refreshAmountOrder()
            }
        })
        binding.layoutPopularToggle.setOnClickListener(View.OnClickListener { view -> togglePopularExpanded(view) })
        binding.layoutQuantity.tvRange.setOnClickListener(View.OnClickListener { view -> onRangeDropdownClick(view) })
        binding.layoutQuantity.tvLookup.setOnClickListener(View.OnClickListener { view -> onLookupClick(view) })
        binding.tvTimeInForce.setOnClickListener(View.OnClickListener { view -> onTimeInForceClick(view) })
        binding.tvFundAllocation.setOnClickListener(View.OnClickListener { view -> openFundAllocation(view) })
        binding.tvOutside.setOnClickListener(View.OnClickListener { view -> onOutsideClick(view) })
        binding.rgAllow.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            onAllowChanged(
                group,
                checkedId
            )
        })
        binding.rgAllowType.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            onAllowRadioChanged(
                group,
                checkedId
            )
        })

        // Only TextView children of the four shortcut rows get the quick-quantity handler. Other
        // child views are skipped.
        val containers = arrayOf(
            binding.layoutQuantity.rowShortcut1,
            binding.layoutQuantity.rowShortcut2,
            binding.layoutQuantity.rowShortcut3,
            binding.layoutQuantity.rowShortcut4
        )

        for (layout in containers) {
            for (j in 0 until layout.childCount ) {
                val view = layout.getChildAt(j)
                if (view is TextView) {
                    view.setOnClickListener(View.OnClickListener { view -> onQuickQuantityClick(view) })
                }
            }
        }
        binding.layoutMaxQuantity.tvMaxBuy.setOnClickListener(View.OnClickListener { view -> onMaxBuyClick(view) })
        binding.layoutMaxQuantity.tvMaxSell.setOnClickListener(View.OnClickListener { view -> onMaxSellClick(view) })
        binding.tvMarketCheck.setOnClickListener(View.OnClickListener { view -> onMarketCheckClick(view) })
        binding.tvBcanCheck.setOnClickListener(View.OnClickListener { view -> onBcanCheckClick(view) })
        binding.btnSubmit.setOnClickListener(View.OnClickListener { view -> onSubmitClick(view) })
        binding.tvSmartOrderLicenseTip.setOnClickListener(View.OnClickListener { view -> showRiskTips(view) })
        binding.tvSmartOrderLicenseTip.linkText(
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
        binding.rgSession.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            onTimeInForceClick(
                group,
                checkedId
            )
        })
        binding.layoutBcanUpgrade.setOnClickListener(View.OnClickListener { view -> onDeepInflated(view) })
        binding.layoutMaxQuantity.tvTerms.setOnClickListener(View.OnClickListener { view -> openTermsWebView(view) })
        // Shows a placeholder until an amount has been computed.
        binding.tvOrderAmount.text ="--"
        // Runs after all listeners are attached, so text set while filling the views goes through
        // the same refresh path as user input.
        updateAllViews()
        loadData()
        TradeConfigManager.refreshAccountConfig()
        TradeConfigManager.refreshSymbolConfig()
        // The observer is tied to this fragment's lifecycle. Asset updates only trigger a refresh
        // when an order type is selected and that type depends on assets. A null orderState is
        // ignored.
        getAssetsModel().observeData().observe(this) {
            if (orderState?.dependsOnAssets() == true) {
                refreshQuoteDependent()
            }
        }
    }

    /**
     * Must only be called in modify mode, because modifyOrder and the price text are
     * force-unwrapped. Outside the "hk" market this always returns false.
     */
    protected fun shouldConfirmPrice(entrustSide: String): Boolean {
        val modifyOrder = this.modifyOrder!!
        if ("hk" != modifyOrder.stock.market) {
            return false
        }
        val text = binding.inputPrice.text
        return TradeDialogs.checkPriceDeviation(entrustSide, text!!, quoteInfo)
    }

    open fun updateAllViews() {
        // The market comparison ignores case, so "USOPTION" also hides the tip.
        if ("usoption".equals(stock.market, true)) {
            ViewUtils.setVisible(binding.tvUsOptionQuantityTip, false)
        } else {
            ViewUtils.setVisible(binding.tvUsOptionQuantityTip, true)
        }
        val currency = getPresenter().getCurrencyUnit(stock)
        // Currency "HKD" is shown as "(HKD)".
        binding.tvCurrencyUnit.text = String.format("(%s)", currency)
        binding.layoutFunds.tvFundsCurrency.text = currency
        binding.layoutFunds.tvPowerCurrency.text = currency
        binding.layoutFunds.tvCashCurrency.text = currency
        binding.layoutMaxQuantity.tvBuyCurrency.text = currency
        binding.layoutMaxQuantity.tvSellCurrency.text = currency
        binding.layoutMaxQuantity.tvHoldCurrency.text = currency
        refreshStockInfo()
        refreshModifyOrderInfo()
        getPresenter().initMarket(stock.market)
        refreshTabs()
        refreshAccountInfo()
        refreshEntrustSideStyle()
        refreshOrderTypeViews()
        refreshSessionViews()
        refreshBcanTips()
        refreshBcanUpgradeEntry()
        refreshQuoteViews()
        refreshCurrencyViews()
        refreshActionType()
        // In modify mode the side of the existing order overrides the side derived from
        // actionType. This must happen before onEntrustSideChanged applies it.
        val modifyOrder = this.modifyOrder
        if (modifyOrder != null) {
            entrustSide = modifyOrder.entrustSide
        }
        onEntrustSideChanged(entrustSide)
        refreshSubmitButton()
        checkStockStatus()
        // Only for HK daily margin accounts, as read from the user info when the fragment started.
        if (expiryEnabled) {
            getPresenter().requestDailyMarginRatio(stock)
            binding.trDailyMarginRatio.isVisible = true
            binding.layoutDailyMarginAmount.isVisible = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A resultCode of -1 is Activity.RESULT_OK. Only a successful result for request 88
        // refreshes the BCAN tips.
        if (resultCode == -1 && requestCode == 88) {
            refreshBcanTips()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * The disposable is released together with the view. A null disposable is skipped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // When the feature is enabled, the dialog callback performs a click on tvBcanCheck, so it
        // runs the same handler as a user tap.
        if (isAllFeaturesEnabled(TradeFeature.ORDER_BCAN_HK)) {
            val activity: FragmentActivity = requireActivity()
            TradeDialogs.checkBcan(activity) {
                binding.tvBcanCheck.performClick()
            }
        }
    }

    protected fun showSmartOrderPopup(view: View) {
        getTradeViewUtils().showSmartOrderPopup(view, stock)
    }
}
