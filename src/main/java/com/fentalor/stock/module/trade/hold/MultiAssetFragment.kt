/*
 * Shows a trading account's asset summary: the totals, a breakdown list by asset kind, a grid of
 * extra functions and the current account details. Loads go through MultiAssetViewModel, whose
 * assets, currency, hideAssets and loading LiveData feed observers set up in initBaseView; these
 * filter breakdown rows by feature flags and redraw the list. FunctionListModel supplies the
 * function grid from the latest assets and system config. Loads start when the fragment becomes
 * visible, on pull-to-refresh, every minute while visible, on a currency pick and on asset or user
 * bus events. Becoming hidden disposes the view model's work and the timer.
 */
package com.fentalor.stock.module.trade.hold

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import app.nav.GotoIntentResolver
import app.util.CommonUtils
import app.util.UiUtil
import app.util.getSkinMode
import io.reactivex.rxjava3.disposables.Disposable
import com.bumptech.glide.Glide
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentMultiAssetBinding
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.hold.model.FunctionListModel
import com.fentalor.stock.module.trade.hold.model.MultiAssetViewModel
import com.fentalor.stock.module.trade.hold.view.MoneyTypePopup
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.setDrawables
import com.fentalor.stock.utils.setOnSafeClick
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.LoginResponse
import observer.ResponseObserver
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import presenter.LogPresenter
import theme.ThemeManager
import common.AccountSwitchEvent
import com.fentalor.stock.bean.KeyValuePair
import event.AssetChangeEvent
import event.HideAssetsEvent
import header.FunctionHeaderItem
import io.reactivex.rxjava3.core.Observable
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

open class MultiAssetFragment : BaseBindFragment<FragmentMultiAssetBinding>(), LogPresenter {
    /**
     * Built on first use by initAssetAdapter, which attaches it to the asset list and hands it
     * assetKindList; later refreshes only change that list and call notifyDataSetChanged.
     */
    private val assetAdapter: SlimAdapter by lazy { initAssetAdapter() }

    /**
     * Set by the assets observer when any kept row has a negative assetLocal; the row binder reads
     * it to hide every percentage badge.
     */
    private var hasMBValue = false

    /**
     * Holds the one-minute polling subscription from startTimer so onVisibleChange(false) can stop
     * it.
     */
    private var disposable: Disposable? = null
    private var itemDecoration: HorizontalDividerItemDecoration? = null

    /**
     * Keeps the marquee in step with connectivity: it runs while online and is paused while
     * offline.
     */
    override fun onNetStateChanged(connected: Boolean) {
        if (connected) {
            mViewBinding.historyStocks.resume()
        } else {
            mViewBinding.historyStocks.pause()
        }
    }

    /**
     * 更多功能适配器
     */
    private val moreFunctionAdapter: SlimAdapter by lazy {
        // Two item types share one cell layout: local header items carry their own text, icon and
        // optional listener, while server-sent MoreFunction items load a remote logo and route
        // clicks by link type.
        SlimAdapter.create()
            .register(R.layout.layout_op_item2, FunctionHeaderItem::class.java) { data, injector ->
                injector.text(R.id.name_tv, data.text)
                injector.image(R.id.img_iv, data.iconRes)
                if (data.onClickListener != null) {
                    injector.view.setOnClickListener(data.onClickListener)
                }
            }
            .register(R.layout.layout_op_item2, SystemConfigOtherResponse.MoreFunction::class.java) { data, injector ->
                val imageView = injector.findViewById<ImageView>(R.id.img_iv)
                val nameView = injector.findViewById<TextView>(R.id.name_tv)
                // Skin mode 1 uses the dark logo when one is present and otherwise falls back to
                // the normal logo, so an empty logoDarkMode still shows an icon.
                if (getSkinMode() == 1){
                    if (data.logoDarkMode.isNullOrEmpty()){
                        Glide.with(imageView).load(data.logo).into(imageView)
                    } else {
                        Glide.with(imageView).load(data.logoDarkMode).into(imageView)
                    }
                } else {
                    Glide.with(imageView).load(data.logo).into(imageView)
                }
                nameView.text = data.name
                injector.view.setOnClickListener {
                    // The link goes to one of three handlers: a browser URL, a native route
                    // through GotoIntentResolver, or, for anything else, openAuthLink.
                    if (data.isJumpBrowser()) {
                        tradeModel.openUrl(context, data.link)
                    } else if (data.isJumpNative()) {
                        GotoIntentResolver.canHandle(context, data.link)
                    } else {
                        tradeModel.openAuthLink(context, data.link)
                    }
                }
            }
            .attachTo(mViewBinding.fundRecyclerView.functionRecyclerView)
    }
    private val userLoader: UserLoader by lazy {
        UserLoader()
    }
    private val assetKindList: MutableList<AssetsResponse.AssetKindDetail> = mutableListOf()
    /**
     * Created on first access without synchronization, scoped to this fragment through
     * ViewModelProvider.
     */
    protected val viewModel: MultiAssetViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(MultiAssetViewModel::class.java)
    }
    private val moneyTypePopup by lazy {
        // Picking a currency reloads the assets in that currency; the observer then writes the
        // returned currency back and relabels moneyTypeTv.
        MoneyTypePopup(requireContext()) { _, type ->
            loadAssets(type.type)
        }
    }
    private val tradeModel: FunctionListModel by lazy(LazyThreadSafetyMode.NONE) {
        createTradeModel()
    }

    private var isFirstVisible = true
    override fun initBaseView(rootView: View) {
        super.initBaseView(rootView)
        mViewBinding.fundRecyclerView.moneyTypeTv.apply {
            // With at most one currency choice the label shows no arrow, and the click handler
            // below does nothing.
            val img =
                if (moneyTypePopup.itemCount > 1) ResUtils.getAppDrawable(R.drawable.more_down_white) else null
            setDrawables(right = img)
            setText(TradeDisplayUtils.getMarketName(viewModel.currency.value))
            setOnSafeClick {
                if (moneyTypePopup.itemCount > 1) {
                    moneyTypePopup.showSelected(
                        it,
                        TradeDisplayUtils.getMarketName(viewModel.currency.value)
                    )
                }
            }
        }

        //设置分析按钮可见性
        mViewBinding.fundRecyclerView.tvAssetsAnalysis.visibility =
            if (isAnyFeatureEnabled(TradeFeature.TRADE_ACCOUNT_ASSET_ANALYSIS, TradeFeature.TRADE_ACCOUNT_PL_ANALYSIS)) View.VISIBLE else View.GONE
        // The analysis page gets the currency the view model holds at click time as its currency
        // parameter.
        mViewBinding.fundRecyclerView.tvAssetsAnalysis.setOnSafeClick {
            CommonWebViewActivity.openWithTitle(
                context, "",
                ServerUrls.buildApiUrl("/webapp/account-asset/analysis.html#/", KeyValuePair("currency", viewModel.currency.value))
            )
        }

        val recyclerView = mViewBinding.fundRecyclerView.assetRecyclerView
        // The divider decoration is kept in a field so that onSkinChanged can remove it before
        // adding one in the new colour.
        itemDecoration = HorizontalDividerItemDecoration.Builder(mActivity)
            .color(ResUtils.getAppColor(R.color.dividerColor))
            .size(UiUtil.dpToPx(1f))
            .marginStart(0)
            .build().apply {
                recyclerView.addItemDecoration(this)
            }
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = assetAdapter
        mViewBinding.searchResults.setBackgroundColor(ResUtils.getAppColor(R.color.grayBackground))
        // A pull refresh reloads with no currency; the loading observer ends the refresh animation
        // once loading turns false.
        mViewBinding.searchResults.setOnRefreshListener {
            loadAssets()
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            if (!it) {
                mViewBinding.searchResults.finishRefresh()
            }
        }
        // Redraws the summary and breakdown from each assets value; the hideAssets observer also
        // sends the current value back through here, so masking changes without a new request.
        viewModel.assets.observe(viewLifecycleOwner) { result ->
            val hide = viewModel.hideAssets.value
            if (result != null) {
                val assetsTitle = if (hide == true) AssetsAmountMark else result.totalData?.totalAssetLocal?.run { this } ?: "--"
                val cash = if (hide == true) AssetsAmountMark else result.totalData?.cashBalance ?: "--"
                val assets = if (hide == true) AssetsAmountMark else result.totalData?.totalStockMarketValueLocal ?: "--"
                mViewBinding.fundRecyclerView.run {
                    tvTotal.text = assetsTitle
                    tvCashBalance.text = cash
                    tvCash.text = assets
                    // Writing the result's currency back keeps later readers (the popup selection,
                    // the analysis link and the row colours and titles for kinds 5 to 8) matched
                    // to the data shown.
                    viewModel.currency.value = result.currency
                    moneyTypeTv.text = TradeDisplayUtils.getMarketName(result.currency)
                }

                // The list is rebuilt from scratch on every emission and hasMBValue is reset
                // first, so a stale negative row cannot keep badges hidden.
                with(assetKindList) {
                    clear()
                    hasMBValue = false
                    if (!result.assetKindDetailList.isNullOrEmpty()) {
                        val resultList: MutableList<AssetsResponse.AssetKindDetail> = mutableListOf()
                        val isShowHKAccount = isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_HK)
                        val isShowUSAccount = isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_US)
                        val isShowCMAccount = isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_CN)
                        val isShowOptionAccount = isAllFeaturesEnabled(TradeFeature.OPTION_ACCOUNT_OPEN)
                        val isShowOslAccount = isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_OSL)
                        val isOtcAccount = isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_OF)
                        val isBondsAccount = isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_BONDS)
                        // The first matching branch keeps a row. Kind 2 rows are kept for HKD, USD
                        // or CNY only when that market's feature is enabled; USD rows of kind 3 or
                        // 4 need the option or OSL feature; kinds 5 and 6 need the OTC or bonds
                        // feature; kinds 7 and 8 are always kept. Rows that match no branch are
                        // dropped.
                        result.assetKindDetailList?.forEach {
                            if (isShowHKAccount && it.currency.equals("HKD", true) && it.assetKind == 2) {
                                resultList.add(it)
                            } else if (isShowUSAccount && it.currency.equals("USD", true) && it.assetKind == 2) {
                                resultList.add(it)
                            } else if (isShowCMAccount && it.currency.equals("CNY", true) && it.assetKind == 2) {
                                resultList.add(it)
                            } else if (isShowOptionAccount && it.currency.equals("USD", true) && it.assetKind == 3) {
                                resultList.add(it)
                            } else if (isShowOslAccount && it.currency.equals("USD", true) && it.assetKind == 4) {
                                resultList.add(it)
                            } else if (it.assetKind == 1 && it.assetLocal?.toBigDecimalOrNull()?.compareTo(BigDecimal.ZERO) != 0) {
                                resultList.add(it)
                            } else if (it.assetKind == 5 && isOtcAccount) {
                                resultList.add(it)
                            } else if (it.assetKind == 6 && isBondsAccount) {
                                resultList.add(it)
                            } else if (it.assetKind in arrayOf(8, 7)) {
                                resultList.add(it)
                            }
                        }
                        addAll(resultList)
                        // Any retained row with a negative assetLocal hides every percentage
                        // badge, because shares of a total stop making sense once one part is
                        // negative. A null or unparsable assetLocal counts as zero here.
                        if (any { (it.assetLocal?.toBigDecimalOrNull() ?: BigDecimal.ZERO) < BigDecimal.ZERO }) {
                            hasMBValue = true
                        }
                    }
                }
                // The whole list is redrawn, since rows can be added, removed or re-masked at once
                // and every badge depends on hasMBValue.
                assetAdapter.notifyDataSetChanged()
                //设置资产
                tradeModel.applyAssets(result)
            }
        }
        // Toggles the breakdown list and its divider together and swaps the arrow icon to match
        // the new state.
        mViewBinding.fundRecyclerView.clearImage.setOnClickListener {
            val visible =
                if (recyclerView.visibility == View.GONE) {
                    (it as ImageView).setImageResource(R.drawable.more_up_white)
                    View.VISIBLE
                } else {
                    (it as ImageView).setImageResource(R.drawable.more_down_white)
                    View.GONE
                }
            recyclerView.visibility = visible
            mViewBinding.fundRecyclerView.dividerView.visibility = visible
        }
        mViewBinding.fundRecyclerView.functionRecyclerView.layoutManager =
            GridLayoutManager(mActivity, 5)
        mViewBinding.fundRecyclerView.functionRecyclerView.adapter = moreFunctionAdapter
        tradeModel.functionData.observe(viewLifecycleOwner) {
            moreFunctionAdapter.updateData(it)
        }
        mViewBinding.historyStocks.setMarqueeMaxLine(1)

        mViewBinding.fundRecyclerView.ivHideAssets.isSelected = viewModel.hideAssets.value == true
        // A null flag counts as not hidden, so the first tap sets it to true.
        mViewBinding.fundRecyclerView.ivHideAssets.setOnSafeClick {
            viewModel.hideAssets.run {
                value = value != true
            }
        }
        viewModel.hideAssets.observe(viewLifecycleOwner) {
            // Re-posting the current assets value makes the assets observer run again with the new
            // mask state, so no reload is needed.
            viewModel.assets.value = viewModel.assets.value
            mViewBinding.fundRecyclerView.ivHideAssets.isSelected = it
        }

        // A HideAssetsEvent from the bus sets the mask flag directly; the subscription ends
        // automatically at DESTROY.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, HideAssetsEvent::class.java, FragmentEvent.DESTROY)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<HideAssetsEvent>() {
                override fun onNext(t: HideAssetsEvent) {
                    super.onNext(t)
                    viewModel.hideAssets.value = t.hideAssets
                }
            })

        refreshAccountInfo()
        // The switch button opens the fund-account dialog; a successful switch posts
        // AccountSwitchEvent.
        mViewBinding.ivSwitchTradeAccount.setOnClickListener(::showFolksSwitchDialog)
        // The per-market account cards share this fragment's view model.
        if (childFragmentManager.findFragmentById(R.id.layout_account_list) == null) {
            childFragmentManager.beginTransaction().replace(R.id.layout_account_list, AccountListFragment()).commit()
        }
    }

    /**
     * A null currency leaves the choice of currency to the view model; subclasses may override how
     * loads happen.
     */
    open fun loadAssets(currency: String? = null) {
        viewModel.loadAssets(currency)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiUtil.setStatusBarColor(mActivity, android.R.color.transparent)

        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<AssetChangeEvent>() {
                override fun onNext(t: AssetChangeEvent) {
                    super.onNext(t)
                    // Asset change events only trigger a load while the fragment is showing; the
                    // next visibility change reloads anyway.
                    if (isShowing) {
                        loadAssets()
                    }
                }
            })
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserManager.UserEvent::class.java)
            .subscribe(object :
                RxObserver<UserManager.UserEvent>() {
                override fun onNext(aBoolean: UserManager.UserEvent) {
                    super.onNext(aBoolean)
                    // The account header is refreshed on every user event, even when hidden, while
                    // the asset load is skipped unless the fragment is showing.
                    if (isShowing) {
                        loadAssets()
                    }
                    refreshAccountInfo()
                }
            })
    }

    /**
     * Divider colour is read when the decoration is built, so a skin change removes the old one
     * and builds a new one; adding without removing would draw two dividers.
     */
    override fun onSkinChanged(skin: Boolean) {
        super.onSkinChanged(skin)

        with(mViewBinding) {
            searchResults.setBackgroundColor(ResUtils.getAppColor(R.color.grayBackground))
            itemDecoration?.let {
                fundRecyclerView.assetRecyclerView.removeItemDecoration(it)
            }
            itemDecoration = HorizontalDividerItemDecoration.Builder(mActivity)
                .color(ResUtils.getAppColor(R.color.dividerColor))
                .size(UiUtil.dpToPx(1f))
                .marginStart(0)
                .build().apply {
                    fundRecyclerView.assetRecyclerView.addItemDecoration(this)
                }
            assetAdapter.notifyDataSetChanged()
            // The asset content is drawn at 75% opacity when the skin flag is true.
            fundRecyclerView.assetContent.alpha = if (skin) .75f else 1f
        }
    }

    /**
     * Becoming visible syncs the mask flag before loading, so the first redraw already uses the
     * current mask. It then starts polling and refreshes the function grid, system config and user
     * info. Becoming hidden cancels the view model's work, the timer and the marquee.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            viewModel.syncHideAssets()
            loadAssets()
            startTimer()
            isFirstVisible = false
            if (ThemeManager.getInstance().isDarkMode) {
                UiUtil.setLightNavigationBarDefault(mActivity)
            } else {
                UiUtil.setNightNavigationBarDefault(mActivity)
            }
            reloadTradeData()
            // The fetched user info is saved only when the response succeeds; errors are ignored,
            // and the request is bound to the fragment lifecycle.
            userLoader.userInfo
                .compose(bindToLifecycle())
                .filter { it.isSuccess }
                .subscribe({ SingleManager.getUserInfo().saveUserInfo(it.data) }, { })
        } else {
            viewModel.dispose()
            // Each visible period starts a new timer, and disposing here keeps only one running at
            // a time.
            disposable?.dispose()
            mViewBinding.historyStocks.stopMarquee()
        }
    }

    /**
     * 开始轮询
     */
    private fun startTimer() {
        // The first tick comes one minute after starting and then every minute; each tick reloads
        // assets with no currency.
        Observable.interval(1L, 1L, TimeUnit.MINUTES)
            .subscribe(object : RxObserver<Long>() {
                override fun onNext(aLong: Long) {
                    super.onNext(aLong)
                    // 更新数据
                    loadAssets()
                }

                // The subscription is kept so that the hidden branch of onVisibleChange can stop
                // polling.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }
            })
    }

    /**
     * 重新加载交易
     */
    private fun reloadTradeData() {
        tradeModel.refreshMoreFunctions(true)
        tradeModel.loadSystemConfig(true)
    }

    private fun refreshAccountInfo() {
        // Returns without changes when no binding is available, since this also runs from user
        // events handled outside view setup.
        val viewBinding = mViewBinding ?: return
        with(viewBinding) {
            // 模拟账号/真实账号
            displayItems.text = AccountHelper.getCurrentAccountTypeName()
            searchEditText.text = AccountHelper.getCurrentAccountLabel()
            // The fund account text is only written when one is present, so an empty value leaves
            // the previous text in place.
            if (!SingleManager.getUserInfo().fundAccount.isNullOrEmpty()) {
                resultRecyclerView.text = formatFundAccount()
            }
            val fundAccount: LoginResponse.FundAccount? = SingleManager.getUserInfo().currentFundAccount()
            // The dormant label shows when the current fund account's status is "D" in any letter
            // case; a null account hides it.
            tvDormantLabel.visibility = if ("D".equals(fundAccount?.fundAccountStatus, true)) View.VISIBLE else View.GONE
            val canChangeAccount = AccountHelper.canSwitchTradeAccount()
            ivSwitchTradeAccount.setVisible(canChangeAccount)
        }
    }

    private fun showFolksSwitchDialog(v: View) {
        DialogUtils.showFundAccountDialog(requireActivity(), ::onSwitchFolksConfirm)
    }

    private fun onSwitchFolksConfirm(success: Boolean) {
        if (success) {
            postAccountSwitchEvent()
        }
    }

    private fun postAccountSwitchEvent() {
        SingleManager.getRxBus().post(AccountSwitchEvent())
    }

    private fun formatFundAccount(): String {
        // Wraps the fund account in brackets, for example "12345" becomes "(12345)".
        return String.format("(%s)", SingleManager.getUserInfo().fundAccount)
    }

    private fun initAssetAdapter(): SlimAdapter {
        return SlimAdapter.create()
            .register(R.layout.asset_item, AssetsResponse.AssetKindDetail::class.java) { data, injector ->
                val mask = viewModel.hideAssets.value!!
                val totalAssetLocal = viewModel.assets.value?.totalData?.totalAssetLocal ?: "0"
                val totalAmount = BigDecimal(totalAssetLocal)

                val view = injector.findViewById<TextView>(R.id.percent_tv)
                // Badges only appear when the total is above zero. For example, a total of "0"
                // hides every badge, because no percentage is derived from it.
                if (totalAmount > BigDecimal.ZERO) {
                    val bg = GradientDrawable().apply {
                        // Kinds 5, 6, 7 and 8 take their colour from the summary currency, while
                        // the other kinds use the row's own currency.
                        if (data.assetKind in arrayOf(5, 6, 8, 7)) {
                            setColor(
                                TradeDisplayUtils.getAssetColor(viewModel.currency.value, data.assetKind)
                            )
                        } else {
                            setColor(
                                TradeDisplayUtils.getAssetColor(data.currency, data.assetKind)
                            )
                        }
                        cornerRadius = UiUtil.dpToPx(2f).toFloat()
                    }
                    view.background = bg
                    view.text = if (mask) "***" else "${data.assetPercentLocal}%"
                }
                // hasMBValue overrides the total check, so one negative row hides the badge on
                // every row.
                view.visibility = if (hasMBValue) View.GONE else if (totalAmount > BigDecimal.ZERO) View.VISIBLE else View.GONE
                val name =
                    if (data.assetKind in arrayOf(5, 6, 8, 7)) {
                        TradeDisplayUtils.getAssetTitle(viewModel.currency.value, data.assetKind)
                    } else {
                        TradeDisplayUtils.getAssetTitle(data.currency, data.assetKind)
                    }
                injector.text(
                    R.id.name_tv,
                    name
                )
                // Unparsable or null amounts show "--"; valid ones are formatted to two decimal
                // places, and the mask replaces both.
                val amount = data.assetLocal?.toDoubleOrNull()?.let {
                    CommonUtils.formatNumber(2, it)
                }
                injector.text(
                    R.id.asset_tv,
                    if (mask) AssetsAmountMark else amount ?: "--"
                )
            }
            .attachTo(mViewBinding.fundRecyclerView.assetRecyclerView)
            .updateData(assetKindList)
    }

    /**
     * Subclasses may supply another function model; the default is built from the activity and a
     * strategy key resolved from "hk".
     */
    open fun createTradeModel(): FunctionListModel {
        return FunctionListModel(
            requireActivity(),
            SingleManager.getFeatureStrategy().resolveKey("hk"),
            true
        )
    }

}

/**
 * The same mask text is used for the summary figures and row amounts when assets are hidden.
 */
private val AssetsAmountMark = "***"
