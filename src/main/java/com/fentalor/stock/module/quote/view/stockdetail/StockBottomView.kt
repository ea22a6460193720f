/*
 * Runs the bottom action bar of the stock detail screen. It wires click handlers for trading,
 * favorites, price alerts, warrants, ETF ranking, the quote style switch and manual refresh, and
 * it owns a popup trade menu. A StockDetailViewModel attached through bindStockModel supplies the
 * stock, quote, margin ratio, IPO and bottom-bar data, and the bottom-bar observer decides which
 * buttons show and how the trade button looks. Trade taps pass through checkLoginAndTrade (login,
 * tradability, authorization), then proceedTrade (extra account checks and confirmation), then
 * openTradeOrder (launches the order screen). The grey market type, set through setGreyType, is
 * shared state read by the warrant handler and by openTradeOrder.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import collection.CollectionUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockBottomBarBinding
import com.fentalor.stock.module.quote.market.view.ETFRankListActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.StockWarningActivity
import com.fentalor.stock.module.quote.warrant.WarrantActivity
import com.fentalor.stock.module.trade.TradeOrderActivity
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.module.web.OpenAccountActivity
import com.fentalor.stock.utils.EventTrackHelper
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import draw.DensityUtils
import com.fentalor.stock.utils.AccountHelper
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.dialog.DialogUtils
import event.QuoteStyleChangeEvent
import event.RefreshEvent
import app.feature.isAllFeaturesEnabled
import app.nav.GotoIntentResolver
import app.optional.StockAddTipView
import order.TradeParams
import app.feature2.TradeFeature
import app.util.PrefsHolder
import app.quote.canTradeAdr
import app.quote.getTradeRestrictionText
import stockpage.BottomBarState
import java.util.Locale

/**
 * The host context must be an RxAppCompatActivity, because field initialisation casts it to one.
 * The init block and later handlers also cast it to Activity, BaseActivity and LifecycleOwner.
 */
class StockBottomView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    /**
     * Stays null until bindStockModel gets a non-null model. Handlers that need the stock return
     * early or do nothing while it is null.
     */
    private var viewModel: StockDetailViewModel? = null

    @GreyType
    private var greyMarket = 1

    /**
     * Created empty here. The init block gives it its content view, transparent background and
     * size.
     */
    private val tradeMenu: PopupWindow = PopupWindow(context)
    private val optStockHelper: StockAddTipView = StockAddTipView(context as RxAppCompatActivity, null)
    /**
     * Inflating with this as parent attaches the bar layout straight into this LinearLayout.
     */
    private val binding: ViewStockBottomBarBinding = ViewStockBottomBarBinding.inflate(
        LayoutInflater.from(context), this
    )

    private val quoteTypeClickListener = View.OnClickListener {
        // The stored flag defaults to true unless AppGlobal.getDefaultCode() returns 26. The value
        // read here is the state before the tap.
        val isTraditional = PrefsHolder.getInstance().getBoolean(
            "key_user_quote_type",
            AppGlobal.getDefaultCode() != 26
        )
        PrefsHolder.getInstance().putBoolean("key_user_quote_type", !isTraditional)
        // The saved flag is already flipped at this point, but the icon branch tests the value
        // read before the flip.
        if (isTraditional) {
            binding.quoteType.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_quote_traditional, 0, 0
            )
        } else {
            binding.quoteType.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_quote_standard, 0, 0
            )
        }
        // Other screens learn of the style change only through this RxBus event, and the new flag
        // is already saved when it arrives.
        SingleManager.getRxBus().post(QuoteStyleChangeEvent())
    }

    /**
     *  编辑预警
     */
    private val warningClickListener = OnClickListener {
        val stock = viewModel?.stock ?: return@OnClickListener
        if (SingleManager.getUserInfo().isLogin) {
            StockWarningActivity.start(context, stock)
        } else {
            LoginActivity.start(context)
        }
    }

    /**
     * ETF排行页面
     */
    private val etfRankClickListener = OnClickListener {
        val stock = viewModel?.stock ?: return@OnClickListener
        ETFRankListActivity.start(context, stock)
    }
    private val moreClickListener = OnClickListener {
        // This handler only posts a RefreshEvent when a stock is bound. Whoever listens on the
        // RxBus does the actual refresh.
        if (viewModel == null || viewModel!!.stock == null) return@OnClickListener
        val rxBus = SingleManager.getRxBus()
        rxBus.post(RefreshEvent())
    }

    private val tradeMenuClickListener = OnClickListener { view: View ->
        val marginLayout = dailyMarginLayout
        val marginWidth = marginLayout?.layoutParams
        marginWidth?.width = binding.trade.width

        val optionLayout = shortTradeLayout
        val optionWidth = optionLayout?.layoutParams
        optionWidth?.width = binding.trade.width

        val hsgtLayout = tradeLayout
        val hsgtWidth = hsgtLayout?.layoutParams
        hsgtWidth?.width = binding.trade.width

        tradeMenu.contentView.requestLayout()
        // The branch follows the trade state of the current bottom bar state (0 trade, 1 subscribe). With no state, or one
        // that is not a BottomBarState, it falls to the last branch, which only sends logged-out
        // users to login.
        when ((viewModel?.getBottomBarLiveData()?.value as? BottomBarState)?.tradeState) {
            0 -> {
                val stock = viewModel?.stock
                // Only the first margin ratio entry is read. A missing value counts as a ratio of
                // 0 in both rights below.
                val marginRatio: MarginRatio? = firstMarginRatio()
                // 当日保证金开通状态
                val hasDailyMarginRight = hasDailyMarginRight(stock, marginRatio)
                // 美股空卖权限开通的状态
                val hasOptionRight =
                    isAllFeaturesEnabled(TradeFeature.ORDER_US_SHORT_ACCOUNT)
                            && (marginRatio?.shortSellHoldRatio ?: 0.0) > 0
                stock?.let {
                    when {
                        // US stock options skip the menu and go straight to the default order
                        // flow, with all flags false.
                        it.isUSStockOpt -> checkLoginAndTrade(
                            false,
                            false,
                            false,
                            false
                        )

                        // The menu opens only when at least one extra right exists, and each entry
                        // is shown or hidden on its own.
                        hasDailyMarginRight || hasOptionRight -> {
                            dailyMarginLayout?.visibility = if (hasDailyMarginRight) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                            shortTradeLayout?.visibility = if (hasOptionRight) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            // A second tap while the menu is open closes it, so the trade button
                            // works as a toggle between its text and its close icon. The menu is
                            // placed at 0,0 with no gravity, which is the window's top-left.
                            if (!tradeMenu.isShowing) {
                                binding.tradeText.visibility = View.GONE
                                binding.tradeClose.visibility = View.VISIBLE
                                tradeMenu.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
                            } else {
                                binding.tradeText.visibility = View.VISIBLE
                                binding.tradeClose.visibility = View.GONE
                                tradeMenu.dismiss()
                            }
                        }

                        else -> checkLoginAndTrade(false, false, false, false)
                    }
                }
            }

            1 -> {
                // Trade state 1 turns the trade button into the IPO subscription entry.
                openIpoSubscription()
            }

            else -> if (!SingleManager.getUserInfo().isLogin) {
                LoginActivity.start(context)
            }
        }
    }

    private val buyClickListener = OnClickListener {
        checkLoginAndTrade(isBuy = true, isSell = false, isOption = false, isDailyMargin = false)
    }

    private val sellClickListener = OnClickListener {
        checkLoginAndTrade(isBuy = false, isSell = true, isOption = false, isDailyMargin = false)
    }

    /**
     * The menu entries dismiss the popup first, and its dismiss listener restores the trade text.
     * Each entry then runs the shared trade flow with a single flag set.
     */
    private val dailyMarginClickListener = OnClickListener {
        tradeMenu.dismiss()
        checkLoginAndTrade(isBuy = false, isSell = false, isOption = false, isDailyMargin = true)
    }

    private val shortTradeClickListener = OnClickListener {
        tradeMenu.dismiss()
        checkLoginAndTrade(isBuy = false, isSell = false, isOption = true, isDailyMargin = false)
    }

    private val tradeLayoutClickListener = OnClickListener {
        tradeMenu.dismiss()
        // With every flag false, openTradeOrder falls through to openDefault.
        checkLoginAndTrade(isBuy = false, isSell = false, isOption = false, isDailyMargin = false)
    }

    /**
     * 窝轮页面
     */
    private val warrantClickListener = OnClickListener {
        // Warrants and CBBCs open the warrant list for their underlying stock. That stock is read
        // from the quote for the current greyMarket type, not from the bound stock.
        val isWarrantOrCbbc = viewModel?.stock?.isHKWarrant == true || viewModel?.stock?.isHKCbbc == true
        // 窝轮/牛熊证取其正股
        val secuId: Stock? = if (isWarrantOrCbbc) {
            viewModel?.getQuoteLiveData(greyMarket)?.value?.quote_data?.warrantData?.relative_stock_data?.stock
        } else {
            viewModel?.stock
        }
        // When no stock can be resolved, the list opens for market "hk" with no stock code.
        if (secuId == null) {
            WarrantActivity.start(context as Activity, null, "hk", null, 0, fromStockDetail = true)
        } else {
            WarrantActivity.start(context as Activity, secuId.code, secuId.market, null, 0, fromStockDetail = true, stock = secuId)
        }
    }

    // 拦截点击，不做处理
    private val emptyClickListener = OnClickListener { }

    private val monthlyReportClickListener = OnClickListener {
        viewModel?.stock?.let {
            // The page path is built from the stock code plus TradeDisplayUtils.getMarketCode of
            // its market, and is opened with the R.string.bind title.
            CommonWebViewActivity.openWithTitle(
                context,
                ResUtils.getAppString(R.string.bind),
                ServerUrls.buildApiUrl(
                    "/webapp/market/monthly.html#/edit/" + it.code +
                            "/" + TradeDisplayUtils.getMarketCode(it.market)
                )
            )
        }
    }

    /**
     * 添加/移除自选
     */
    private val favoriteClickListener = OnClickListener {
        viewModel ?: return@OnClickListener
        val stock = viewModel?.stock ?: return@OnClickListener

         val optStockManager = SingleManager.getOptStockManager()
        // A stock that is already in the optional list gets removed by this tap; otherwise it is
        // added.
        val isRemove = optStockManager.isOptional(stock)
        val market = stock!!.market
        // Maps the market string to the manager's market number: "hk" gives 1, "us" gives 2, "hs"
        // gives 3, and any other value gives 0.
        val marketInt = when (market) {
            "hk" -> 1
            "us" -> 2
            "hs" -> 3
            else -> 0
        }

         // On removal the tip view is dismissed, a toast confirms, and the star is cleared.
         if (isRemove) {
            optStockManager.removeStock(marketInt, stock)
            optStockHelper.dismiss()
            DialogUtils.showErrorToastRes(R.string.stock_remove)
            binding.favorite.isSelected = false
        } else {
            // 自选满.弹出提示
            if (SingleManager.getOptStockManager().isOptionalFull) {
                DialogUtils.showErrorToastRes(R.string.opt_stock_over_max)
                return@OnClickListener
            }
            // After a successful add, the tip view is shown for the stock and the star is
            // selected.
            optStockManager.addStock(marketInt, stock)
            optStockHelper.show(ResUtils.getAppString(R.string.all), stock)
            binding.favorite.isSelected = true
        }

    }

    /**
     * These fields must stay declared above the init block. Kotlin runs property initialisers and
     * init blocks in source order, so moving them below init would reset them to null after init
     * has looked them up.
     */
    private var dailyMarginLayout: View? = null // 当日保证金
    private var shortTradeLayout: View? = null // 美股空卖
    private var tradeLayout: View? = null

    /**
     * Binds every bar button to its handler, then builds the trade popup from
     * dialog_trade_menu_layout.
     */
    init {
        binding.warrant.setOnClickListener(warrantClickListener)
        binding.dailyMargin.setOnClickListener(emptyClickListener)
        binding.monthlyReport.setOnClickListener(monthlyReportClickListener)
        binding.trade.setOnClickListener(tradeMenuClickListener)
        binding.buy.setOnClickListener(buyClickListener)
        binding.sell.setOnClickListener(sellClickListener)
        binding.warning.setOnClickListener(warningClickListener)
        binding.quoteType.setOnClickListener(quoteTypeClickListener)
        binding.etfRank.setOnClickListener(etfRankClickListener)
        binding.more.setOnClickListener(moreClickListener)
        binding.favorite.setOnClickListener(favoriteClickListener)
        binding.root.setBackgroundColor(ResUtils.getAppColor(R.color.backgroundSecond))
        // Inflated with attachToRoot false, because the view belongs to the popup, not to this
        // bar.
        val menuView = LayoutInflater.from(context).inflate(R.layout.dialog_trade_menu_layout, this, false)
        tradeMenu.setBackgroundDrawable(ResUtils.getAppDrawable(R.color.transparent))
        tradeMenu.contentView = menuView
        tradeMenu.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup fills the screen above the bar. For example, a 2400 px screen minus a 150 px
        // bar, an 80 px status bar and a 130 px navigation bar gives 2040 px, leaving the bottom
        // bar visible.
        tradeMenu.height = DensityUtils.getScreenHeight(context) -
                resources.getDimensionPixelSize(R.dimen.stock_bottom_bar_height) -
                DensityUtils.getStatusBarHeight(context) -
                DensityUtils.getNavigationBarHeight(context as Activity)
        // This runs however the menu closes (toggle, container tap or entry tap), so the trade
        // button always returns to its text form.
        tradeMenu.setOnDismissListener {
            binding.tradeText.visibility = View.VISIBLE
            binding.tradeClose.visibility = View.GONE
        }
        // Taps on the menu container around the entries close the menu.
        menuView.findViewById<View>(R.id.container).setOnClickListener { tradeMenu.dismiss() }
        dailyMarginLayout = menuView.findViewById(R.id.daily_margin_layout)
        dailyMarginLayout?.setOnClickListener(dailyMarginClickListener)
        shortTradeLayout = menuView.findViewById(R.id.short_trade_layout)
        shortTradeLayout?.setOnClickListener(shortTradeClickListener)
        tradeLayout = menuView.findViewById(R.id.trade_layout)
        tradeLayout?.setOnClickListener(tradeLayoutClickListener)
    }

    /**
     * Re-applies the whole bar layout on each bottom-bar state. A null state leaves the bar as it
     * is.
     */
    private val bottomBarObserver: Observer<BottomBarState?> = Observer  { state ->
        if (state == null) return@Observer

        // The switch's visibility depends on the stock, while its icon comes from the state.
        binding.quoteType.visibility = if (supportsQuoteStyle(viewModel?.stock)) View.VISIBLE else View.GONE
        binding.quoteType.setCompoundDrawablesWithIntrinsicBounds(0, state.quoteStyleIconRes, 0, 0)

        // The alert button needs both the state flag and the STOCK_REMINDER_PRICE feature.
        binding.warning.visibility = if (state.alertVisible &&
            SingleManager.getFeatureStrategy().isEnabled(TradeFeature.STOCK_REMINDER_PRICE)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.tradeText.setText(state.tradeTextRes)

        binding.trade.setBackgroundResource(state.tradeBackgroundRes)
        binding.trade.isEnabled = state.tradeEnabled

        binding.trade.visibility = if (state.tradeTagVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Every state update puts the trade button back into its text form.
        binding.tradeText.visibility = View.VISIBLE
        binding.tradeClose.visibility = View.GONE

        // Every state update hides the monthly report button.
        binding.monthlyReport.visibility = View.GONE
        // Uses the same daily margin rule as the trade menu, so the dailyMargin button and the
        // menu entry agree.
        binding.dailyMargin.visibility = if (hasDailyMarginRight(viewModel?.stock, firstMarginRatio())) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.warrant.visibility = if (viewModel?.stock?.isHKStock == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.etfRank.visibility = if (viewModel?.stock?.isFundStock == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.more.visibility = if (SingleManager.getFeatureStrategy().isManualRefreshEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The buy and sell buttons share one flag, so they are always shown or hidden together.
        binding.buy.visibility = if (state.quickTradeVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.sell.visibility = if (state.quickTradeVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The infix and binds tighter than !=, so this compares (type and greyMarket) with greyMarket.
     * For example, with greyMarket 1, type 2 gives 0, which differs, so greyMarket becomes 2; type
     * 3 gives 1, so nothing changes.
     */
    private val greyMarketObserver = Observer<Int> { type: Int? ->
        if (type!! and greyMarket != greyMarket) {
            setGreyType(type)
        }
    }

    /**
     * Hands out the observer itself, for the caller to attach to its own grey-market LiveData.
     */
    fun getGreyMarketLiveData(): Observer<Int> {
        return greyMarketObserver
    }

    /**
     * Checks run in a fixed order: a missing US option account, then a missing short-sell account
     * (short orders only), then a missing daily margin account (daily margin only). The first
     * match shows a notice whose action opens account opening instead of trading.
     */
    fun proceedTrade(allowTrade: Boolean, noDealMsg: String, isB: Boolean, isS: Boolean, isO: Boolean, isDM: Boolean) {
        if (context !is Activity) {
            return
        }
        // Only the Activity check guards this cast, so the host activity must also be a
        // BaseActivity.
        val activity: BaseActivity = context as BaseActivity
        val stock: Stock = viewModel?.stock ?: return
        if (allowTrade) {
            if (AccountHelper.isTradeAuthed()) {
                val userInfo = SingleManager.getUserInfo()
                val hasOpenedUsOption = isAllFeaturesEnabled(TradeFeature.ORDER_USOPTION_ACCOUNT)
                val hasOpenedUSShortAccount = isAllFeaturesEnabled(TradeFeature.ORDER_US_SHORT_ACCOUNT)
                if (stock.isUSStockOpt && hasOpenedUsOption && !userInfo.isOpenedUSOption) { // 美股期权
                    DialogUtils.showNoticeDialogC(activity) {
                        OpenAccountActivity.launchAdditional(activity)

                    }
                } else if (isO && hasOpenedUSShortAccount && !userInfo.isOpenedUSShortAccount) { // 美股空卖
                    DialogUtils.showNoticeDialogB(activity) {
                        OpenAccountActivity.launchAdditional(activity)

                    }
                } else if (isDM && !userInfo.isOpenedDailyMarginAccount) { // 当日保证金
                    DialogUtils.showNoticeDialogA(activity) {
                        OpenAccountActivity.launchAdditionalDailyMargin(activity)
                    }
                } else {
                    // HS stocks with neither isGGT_SZ nor isGGT_SH set get a dialog showing
                    // noDealMsg. Only the continue-trade button opens the order; the other button
                    // just closes the dialog.
                    if (stock.isHSStock && !stock.isGGT_SZ && !stock.isGGT_SH) {
                        DialogUtils.showDialogWithTexts(
                            activity,
                            "",
                            noDealMsg,
                            ResUtils.getAppString(R.string.i_know),
                            {},
                            ResUtils.getAppString(R.string.continue_trade),
                            {
                                openTradeOrder(isB, isS, isO, isDM)
                            },
                            true
                        )
                    } else {
                        openTradeOrder(isB, isS, isO, isDM)
                    }

                }
            } else {
                // When AccountHelper.isTradeAuthed() is false, the user is routed to the main
                // trade page instead of an order screen.
                GotoIntentResolver.canHandle(activity, "fentaLor-goto://main_trade")
            }
        } else {
            // When trading is not allowed, a non-empty reason is shown as a toast, and an empty
            // reason does nothing.
            if (!TextUtils.isEmpty(noDealMsg)) {
                DialogUtils.showToast(noDealMsg)
            }
        }
    }

    /**
     * The star re-reads the optional list whenever the view is attached, so it matches the list at
     * that moment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateFavoriteState(viewModel?.stock)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Refreshes the star only when both the window and this view are visible.
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            updateFavoriteState(viewModel?.stock)
        }
    }

    /**
     * Reads the current margin LiveData value without observing it. The result is null when there
     * is no value or no list.
     */
    private fun firstMarginRatio(): MarginRatio? =
        viewModel?.getMarginRatioLiveData()?.value?.list?.let { CollectionUtils.getFirst(it) }

    /**
     * The daily margin right needs an HK stock, the ORDER_DAYMARGIN_HK feature and a leverage
     * ratio above 0. A missing ratio counts as 0, so it gives false.
     */
    private fun hasDailyMarginRight(stock: Stock?, marginRatio: MarginRatio?): Boolean =
        stock?.isHKStock == true && isAllFeaturesEnabled(TradeFeature.ORDER_DAYMARGIN_HK) &&
                (marginRatio?.leverageRatio ?: 0.0) > 0

    /** The quote style switch shows where the classic quote page can be chosen (HK stocks only). */
    private fun supportsQuoteStyle(stock: Stock?): Boolean =
        stock != null && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_CLASSICS_QUOTE) &&
                stock.isHKStock && !stock.isIndexLike && !stock.isPlate && !stock.isGrey_flag

    /**
     * Only stores the type. Nothing on the bar is redrawn.
     */
    fun setGreyType(@GreyType greyType: Int) {
        this.greyMarket = greyType
    }

    fun bindStockModel(model: StockDetailViewModel?, @GreyType type: Int?) {
        // The observer is removed from the previous model before the swap, so a rebind never
        // leaves two models driving the bar. A null model keeps the current binding, but the grey
        // type is still reset.
        if (model != null) {
            viewModel?.let {
                it.getBottomBarLiveData()?.removeObserver(bottomBarObserver)
            }
            setViewModel(model)
            viewModel?.let {
                // The host activity is used as the LifecycleOwner, so updates stop with its
                // lifecycle.
                it.getBottomBarLiveData()?.observe(context as LifecycleOwner, bottomBarObserver)
            }
        }
        setGreyType(type ?: 1)
    }

    fun release() {
    }

    private fun setViewModel(model: StockDetailViewModel?) {
        this.viewModel = model
        // Binding a model also refreshes the star right away.
        updateFavoriteState(model?.stock)
    }

    private fun updateFavoriteState(stock: Stock?) {
        // With no stock, the star keeps its current state.
        if (stock == null) return
        val optStockManager = SingleManager.getOptStockManager()
        val isRemove = optStockManager.isOptional(stock)
        binding.favorite.isSelected = isRemove
    }

    private fun openTradeOrder(isB: Boolean, isS: Boolean, isO: Boolean, isDM: Boolean) {
        val greyType = greyMarket
        val activity = context as BaseActivity
        // The stock is taken from the quote rather than from viewModel.stock. If the quote or its
        // stock is missing, the method returns without opening anything.
        val quoteInfoLiveData = viewModel?.getQuoteLiveData()
        val quoteInfo: QuoteInfo = quoteInfoLiveData?.value ?: return
        val stock = quoteInfo.stock
        stock ?: return
        var now = 0.0
        var change = 0.0
        var changeRatio = 0.0

        // The price comes from the simple quote during simple quote hours when one exists,
        // otherwise from quote_data. With neither, now, change and roc all stay 0.0.
        if (quoteInfo.isSimpleQuoteHours && quoteInfo.simple_quote != null) {
            now = quoteInfo.simple_quote.now
            change = quoteInfo.simple_quote.change
            changeRatio = quoteInfo.simple_quote.roc
        } else if (quoteInfo.quote_data != null) {
            now = quoteInfo.quote_data.now
            change = quoteInfo.quote_data.change
            changeRatio = quoteInfo.quote_data.roc
        }

        val tradeParams = TradeParams().apply {
            this.now = now
            this.change = change
            this.roc = changeRatio
            quoteInfo.quote_data?.let { this.open = it.open }
            this.stc = stock.stc
            this.currency = stock.info.currency
            this.dailyMarginGearing = stock.dailyMarginGearing
        }
        // A stock flagged grey gets the current greyMarket type written as its flag before the
        // order screen opens.
        if (stock.isGrey_flag) {
            stock.setGrey_flag(greyType)
        }
        // The flags are tested in order (buy, sell, short, daily margin), so only the first true
        // one counts; with none set, the default order screen opens.
        if (isB) {
            TradeOrderActivity.openBuy(activity, stock)
        } else if (isS) {
            TradeOrderActivity.openSell(activity, stock)
        } else if (isO) {
            TradeOrderActivity.openShort(activity, stock)
        } else if (isDM) {
            TradeOrderActivity.openDailyMargin(activity, stock)
        } else {
            TradeOrderActivity.openDefault(activity, stock)
        }
    }

    /**
     * Entry point for every trade button. It returns quietly when no stock, no Activity host or no
     * quote is available.
     */
    private fun checkLoginAndTrade(isBuy: Boolean, isSell: Boolean, isOption: Boolean, isDailyMargin: Boolean) {
        if (viewModel == null || viewModel!!.stock == null) return
        if (context !is Activity) {
            return
        }

        val activity: BaseActivity = context as BaseActivity

        val quoteInfo = viewModel?.getQuoteLiveData()?.value
        quoteInfo ?: return
        // The tradability and restriction text are computed before any login, so the login
        // callback reuses these values.
        val allowTrade = quoteInfo.canTradeAdr()
        val untradableReason: String = quoteInfo.getTradeRestrictionText()
        val userInfo = SingleManager.getUserInfo()
        if (!userInfo.isLogin) {
            // A logged-out user is sent to login, and only a RESULT_OK result resumes the trade.
            // proceedTrade then repeats the authorization check itself.
            activity.startActivityForResult(
                Intent(context, LoginActivity::class.java),
                object : ActivityResultListener<StockDetailActivity> {
                    override fun onActivityResult(
                        activity: StockDetailActivity,
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        if (resultCode == Activity.RESULT_OK) {
                            proceedTrade(allowTrade, untradableReason, isBuy, isSell, isOption, isDailyMargin)
                        }
                    }
                }
            )
            return
        }
        // A logged-in user whose trade is allowed and already authorized goes straight to
        // proceedTrade.
        if (allowTrade) {
            if (AccountHelper.isTradeAuthed()) {
                proceedTrade(allowTrade, untradableReason, isBuy, isSell, isOption, isDailyMargin)
            } else {
                // When AccountHelper.isTradeAuthed() is false, the user info is refreshed once and the trade
                // then proceeds as allowed. A failed refresh is only tracked, and the user sees
                // nothing.
                AccountHelper.refreshUserInfoOnce(
                    activity,
                    object : AccountHelper.ResultCallback {
                        override fun onSucceeded() {
                            // Passes true because this branch is only reached with allowTrade
                            // true.
                            proceedTrade(true, untradableReason, isBuy, isSell, isOption, isDailyMargin)
                        }

                        override fun onFailed(code: Int, msg: String) {
                            EventTrackHelper.track(this, code, msg)
                        }
                    }
                )
            }

        } else {
            // For a blocked trade, only a non-empty restriction text is shown as a toast.
            if (!TextUtils.isEmpty(untradableReason)) {
                DialogUtils.showToast(untradableReason)
            }
        }
    }

    /**
     * Requires both a bound stock and IPO info. A logged-out user goes to login, a user without an
     * opened account goes to account opening, and anyone else gets the subscription web page.
     */
    private fun openIpoSubscription() {
        if (viewModel == null || viewModel!!.stock == null) return
        val ipoInfo = viewModel?.getIpoLiveData()?.value
        ipoInfo ?: return
        if (SingleManager.getUserInfo().isLogin) {
            if (SingleManager.getUserInfo().isOpenedAccount) {
                // The exchange type is lowercased before it goes into the URL. For example,
                // exchangeType "HK" and stockCode "01234" give exchangeType=hk&stockCode=01234.
                val url = ServerUrls.buildApiUrl(
                    String.format(
                        "/acct/ecm/index.html#/subscription-information?exchangeType=%s&stockCode=%s",
                        ipoInfo.exchangeType.lowercase(Locale.getDefault()),
                        ipoInfo.stockCode
                    )
                )
                CommonWebViewActivity.openWithTitle(context, "", url)
            } else {
                OpenAccountActivity.launch(context)
            }
        } else {
            LoginActivity.start(context)
        }
    }
}
