/*
 * Runs the quote page for one security: it subscribes to a realtime quote stream and publishes the
 * results through LiveData fields that the page observes. The first successful request-source
 * update, while `inited` is false, starts a one-time set of follow-up loads: permission level,
 * tips, IPO data, AH/ADR linked quotes, related-market quote, warrant profile and margin ratio.
 * `stock` and `tempStock` must be assigned before `fetchData`, and `stock` is then replaced by the
 * stock carried in each request-source update. Page flags and the bottom bar are rebuilt by
 * copying the previous state, changing it and comparing, so observers are told only of real
 * changes. Subscriptions are held in `composeDisposable`, `quoteInfoDisposable` and
 * `chipDisposable`, and all three are released in `onCleared`.
 */
package com.fentalor.stock.module.quote.stockquote

import analytics.Analytics
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import indicator.IndicatorSettings
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.StockTempStorage
import com.fentalor.stock.module.quote.api.IPOLoader
import com.fentalor.stock.module.quote.api.bean.IpoInfo
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.module.quote.stockquote.api.bean.StockWarrant
import com.fentalor.stock.module.quote.stockquote.api.response.CurrencyRatioResponse
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseScoreResponse
import com.fentalor.stock.module.quote.stockquote.api.response.EtfLearningResponse
import com.fentalor.stock.module.quote.stockquote.api.response.StockBondResponse
import com.fentalor.stock.module.quote.stockquote.api.response.WarrantProfileResponse
import com.fentalor.stock.module.quote.view.stockdetail.GoldValueView
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.MarginRatioResp
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.NotificationBar
import com.yx.basic.common.AppGlobal
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.event.EventLoader
import com.yx.basic.model.http.api.event.request.EventCLoseRequest
import com.yx.basic.model.http.api.event.response.EventTipResponse
import com.yx.basic.model.http.api.gold.response.StockInsightBriefResponse
import com.yx.basic.model.http.api.gold.response.StockPickBriefResponse
import com.yx.basic.model.http.api.stock.news.StockNewsLoader
import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.bean.MessageStrategy
import com.yx.basic.model.http.api.user.response.MessageResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.QuoteHttpLoader
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.conduct.http.api.response.StockNotificationResponse
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData
import com.yx.quote.domainmodel.model.secu.SecuID
import com.yx.quote.domainmodel.stream.ChipDistributionStream
import com.yx.quote.domainmodel.stream.ExtStockStream
import com.yx.quote.domainmodel.stream.RealtimeStream
import app.feature2.TradeFeature
import observer.ResponseObserver
import viewmodel.IOptionViewModel
import app.feature2.TradePermissions
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observable
import quoteext.*
import app.quote.*
import quote.QuoteDataUtils
import app.setting.GlobalSettingManager
import stockpage.BottomBarState
import stockpage.QuoteFlags
import stockpage.QuoteSource
import app.util.DateUtil
import app.util.PrefsHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Function
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Serves the option screens through `IOptionViewModel` and the gold-value view through
 * `GoldValueSource`, handing them the LiveData fields declared below.
 */
class StockDetailViewModel : ViewModel(), IOptionViewModel, GoldValueView.GoldValueSource {

    /**
     * Refresh mode passed as a long to `beginWatchStream`. `refreshQuoteLevel` sets it from the
     * permission, and it is 0 for any permission that has no mapping.
     */
    private var watchMode: Int = 0
    /**
     * True when the resolved quote permission is 2 or higher. It is passed to both realtime
     * streams this class builds.
     */
    private var hasHighPermission: Boolean = false
    /**
     * Starts at -1, meaning not resolved yet. `refreshQuoteLevel` stores the first value silently
     * and posts only later changes to `levelLiveData`.
     */
    private var level: Int = -1
    /**
     * Set by `loadRelatedMarket`. It is true only when the quote carries a relative stock in its
     * stock data, and `isStock` returns it.
     */
    private var relatedStock: Boolean = false
    /**
     * Must be assigned before any load method runs. Request-source quote updates overwrite it with
     * the stock inside the received quote.
     */
    lateinit var stock: Stock
    /**
     * Read only inside `loadNotification` through `isCacheExpired`, so it must be set before
     * `fetchData` is called.
     */
    lateinit var tempStock: StockTempStorage.StockTemp
    /**
     * Last IPO response, kept even when it reports failure. A non-null value enables the trade
     * button for IPO or halted quotes.
     */
    private var ipoResponse: BaseResponse<IpoInfo>? = null
    private var adrFlag: Boolean = false
    /**
     * The bottom bar's `bondVisible` follows whether this is non-null.
     */
    private var bondInfo: StockBondResponse.BondInfoBean? = null
    /**
     * Only a positive value lets a non-index US stock fall under the usoption kick-out check.
     */
    private var usOptionExpiry: Long = 0L
    /**
     * The three tip slots are placed ahead of `notificationList`, in the order level, permission,
     * index option, whenever `refreshNotifications` builds the notice list.
     */
    private var levelTip: NotificationBar.NotificationItem? = null
    private var permissionTip: NotificationBar.NotificationItem? = null
    private var indexOptionTip: NotificationBar.NotificationItem? = null
    private val viewPagerStateLiveData = MutableLiveData<Int>()
    private val quoteLiveData = MutableLiveData<QuoteInfo>()
    private val greyQuoteLiveData = MutableLiveData<QuoteInfo>()
    private val quoteSourceLiveData = MutableLiveData<QuoteSource<QuoteInfo>>()
    private val relatedQuoteLiveData = MutableLiveData<QuoteInfo>()
    /**
     * The source is picked once, on first access. A US option forwards the related quote (its
     * underlying), and anything else forwards its own quote. Later changes to `stock` do not
     * switch the source, so `stock` must be set before `getOptionRelatedQuote` is first called.
     */
    private val optionRelatedQuoteInfo: MutableLiveData<QuoteInfo> by lazy {
        MediatorLiveData<QuoteInfo>().apply {
            addSource(if (stock.isUSStockOpt) relatedQuoteLiveData else quoteLiveData) {
                value = it
            }
        }
    }
    private val pageModelLiveData = MutableLiveData<QuoteFlags>()
    private val bottomBarLiveData = MutableLiveData<BottomBarState>()
    private val ipoLiveData = MutableLiveData<IpoInfo>()
    private val ahLiveData = MutableLiveData<AHStockData>()
    private val adrLiveData = MutableLiveData<ADRHStockData>()
    private val scoreLiveData = MutableLiveData<DiagnoseScoreResponse>()
    private val warrantLiveData = MutableLiveData<StockWarrant>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val refreshEnabledLiveData = MutableLiveData<Boolean>()
    private val noticeLiveData = MutableLiveData<List<NotificationBar.NotificationItem>>()
    private val stockPickLiveData = MutableLiveData<StockPickBriefResponse>()
    private val goldValueLiveData = MutableLiveData<GoldValueView.GoldValueData>()
    private val stockInsightLiveData = MutableLiveData<StockInsightBriefResponse>()
    private val eventTipLiveData = MutableLiveData<EventTipResponse>()
    private val stockMarqueeLiveData = MutableLiveData<StockMarqueeNewsResponse>()
    private val levelLiveData = MutableLiveData<Int>()
    private val greyMarketLiveData = MutableLiveData<Int>()
    private val chipLiveData = MutableLiveData<ChipDistributionData.ListData>()
    private val maturityDateLiveData = MutableLiveData<Long>()
    private val maturityPeriodTypeLiveData = MutableLiveData<Int>()
    private val optionChainLenLiveData = MutableLiveData<Int>()
    private val optionChainStyleLiveData = MutableLiveData<Int>()
    private val marginBottomLiveData = MutableLiveData<Int>()
    private val optionRelatedStockLiveData = MutableLiveData<Stock>()
    private val marginRatioLiveData = MutableLiveData<MarginRatioResp>()
    private val currencyRatioLiveData = MutableLiveData<CurrencyRatioResponse>()
    private val etfLearningLiveData = MutableLiveData<EtfLearningResponse>()
    private val optionChainFlagLiveData = MutableLiveData<Boolean>()
    val placeholderLiveData = MutableLiveData<Any>()
    /**
     * False until the first successful request-source update has run the one-time loads.
     * `fetchData` resets it so that a refetch runs them again.
     */
    var inited = false
    /**
     * Holds the one-shot requests and the extension and related-quote streams. `dispose` clears
     * it, which keeps it usable for later additions.
     */
    private val composeDisposable = CompositeDisposable()
    /**
     * The main quote subscription is held apart so that `loadQuoteInfo` can replace it without
     * cancelling the other work.
     */
    private var quoteInfoDisposable: Disposable? = null
    /**
     * Cancelled only by `disposeChip` and `onCleared`, so `dispose` and `fetchData` leave the chip
     * stream running.
     */
    private var chipDisposable: Disposable? = null
    /**
     * Server notes plus the HK stock notice. `loadNotification` empties and rebuilds it on each
     * run.
     */
    private var notificationList: MutableList<NotificationBar.NotificationItem> = ArrayList()

    private val ipoLoader = IPOLoader()

    private val newsLoader = NewsHttpLoader()

    private val eventLoader = EventLoader()

    private val quoteHttpLoader: QuoteHttpLoader = QuoteModelHelper.getHttpLoader()

    /**
     * The response is ignored, and the subscription is not added to `composeDisposable`.
     */
    fun closeEventTip(request: EventCLoseRequest) {
        eventLoader.closeEventTip(request).subscribe()
    }

    /**
     * Runs only for HK or US securities that are neither plates nor indexes, and only when the
     * user holds at least one of the five margin or short-selling features.
     */
    fun loadMarginRatio() {
        if (stock.isHKStock || stock.isUSStock) {
            if (stock.isPlate || stock.isIndexStock) {
                return
            }
            // 获取用户交易权限
            if (SingleManager.getFeatureStrategy().hasAnyFeature(
                    TradeFeature.ACCOUNT_MARGIN,
                    TradeFeature.ORDER_US_SHORT,
                    TradeFeature.ORDER_US_SHORT_ACCOUNT,
                    TradeFeature.ORDER_DAYMARGIN_HK,
                    TradeFeature.ORDER_DAYMARGIN_US
                )
            ) {
                // Asks for this one code. The filter drops failed or empty responses, so
                // `marginRatioLiveData` only ever receives real data.
                TradeLoader.get()
                    .queryStockMarginRatio(listOf(stock.code), stock.market)
                    .filter { it.isSuccess && it.data != null }
                    .subscribe(object : ResponseObserver<BaseResponse<MarginRatioResp>>() {

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            composeDisposable.add(d)
                        }

                        override fun onNext(t: BaseResponse<MarginRatioResp>) {
                            super.onNext(t)
                            marginRatioLiveData.value = t.data
                        }
                    })
            }
        }
    }

    /**
     * `clear` cancels everything in the composite and keeps it reusable, while the quote stream is
     * cancelled separately. The chip stream is left running.
     */
    fun dispose() {
        composeDisposable.clear()
        quoteInfoDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    fun disposeChip() {
        chipDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * `inited` is reset first so that the next request-source update reruns the one-time loads.
     * Old work is cancelled before new subscriptions start, and loading stays true until the quote
     * stream emits or fails.
     */
    fun fetchData() {
        inited = false
        dispose()
        loadingLiveData.value = true
        loadQuoteInfo()
        loadNotification()
    }

    fun getAdrLiveData() = adrLiveData

    fun getAhLiveData() = ahLiveData

    fun getBottomBarLiveData() = bottomBarLiveData

    fun getChipLiveData() = chipLiveData

    /**
     * Callers can add their own subscriptions here so that `dispose` and `onCleared` cancel them
     * along with this class's own.
     */
    fun getComposeDisposable(): CompositeDisposable = composeDisposable

    fun getEventTipLiveData() = eventTipLiveData

    fun getIpoLiveData() = ipoLiveData

    fun getLevel() = level

    fun getLevelLiveData() = levelLiveData

    fun getLoadingLiveData() = loadingLiveData

    override fun getMarginBottom(): MutableLiveData<Int> {
        return marginBottomLiveData
    }

    override fun getMaturityDateLiveData(): MutableLiveData<Long> {
        return maturityDateLiveData
    }

    override fun getMaturityPeriodTypeLiveData(): MutableLiveData<Int> {
        return maturityPeriodTypeLiveData
    }

    fun getNoticeLiveData() = noticeLiveData

    fun getNotificationList() = notificationList

    override fun getOptionChainLen(): MutableLiveData<Int> {
        return optionChainLenLiveData
    }

    override fun getOptionChainStyle(): MutableLiveData<Int> {
        return optionChainStyleLiveData
    }

    override fun getOptionRelatedQuote(): MutableLiveData<QuoteInfo> =
        optionRelatedQuoteInfo

    override fun getOptionRelatedStock(): MutableLiveData<Stock> {
        return optionRelatedStockLiveData
    }

    fun getPageModelLiveData() = pageModelLiveData

    fun getQuoteSourceLiveData() = quoteSourceLiveData

    fun getRefreshEnabledLiveData() = refreshEnabledLiveData

    fun getRelatedQuoteLiveData() = relatedQuoteLiveData

    fun getScoreLiveData() = scoreLiveData

    fun getStockMarqueeNewsLiveData() = stockMarqueeLiveData

    fun getViewPagerState() = viewPagerStateLiveData

    fun getWarrantLiveData() = warrantLiveData

    fun getGreyMarketLiveData() = greyMarketLiveData

    fun getMarginRatioLiveData() = marginRatioLiveData

    override fun getGoldValueLiveData() = goldValueLiveData

    fun getStockInsightLiveData() = stockInsightLiveData

    fun getCurrencyRatioLiveData() = currencyRatioLiveData

    /**
     * Only stores the reference. Disposing the earlier subscription is left to `loadQuoteInfo`,
     * `dispose` or `disposeChip`.
     */
    fun setQuoteInfoDisposable(disposable: Disposable?) {
        quoteInfoDisposable = disposable
    }

    fun setChipDisposable(disposable: Disposable?) {
        chipDisposable = disposable
    }

    fun isStock(): Boolean {
        return relatedStock
    }

    /**
     * greyType 1 正常行情；2. 暗盘行情
     */
    @JvmOverloads
    fun getQuoteLiveData(@GreyType greyType: Int? = 1): MutableLiveData<QuoteInfo> {
        // When the stock does not support every grey market, the normal quote is always returned.
        // Otherwise only greyType 2 selects the grey quote, and null or any other value returns
        // the normal one; for example, greyType 2 on a stock without full grey support still gets
        // `quoteLiveData`.
        return if (!stock.isSupportAllGrey) {
            quoteLiveData
        } else {
            if (greyType == 2) {
                greyQuoteLiveData
            } else {
                quoteLiveData
            }
        }
    }

    /**
     * Lets callers that do not pass a grey type get the normal quote through the default of 1.
     */
    fun getQuoteInfoLiveData() = getQuoteLiveData()

    /**
     * Skipped when the user has quote permission 0 for this market. The start date comes from the
     * current time, and the adjust type comes from the indicator settings.
     */
    fun loadChip() {
        if (SingleManager.getUserInfo().getQuotePermission(stock.market) == 0) {
            return
        }
        val currentTime = System.currentTimeMillis()
        val startDate = DateUtil.toCompactTimestamp(currentTime)
        val chipDistributionStream = QuoteManager.buildChipDistributionStream(stock.id, startDate, 1, IndicatorSettings.getAdjustConfig().adjustType)
        // Only successful data-source emissions with a non-empty list get through, and they are
        // delivered on the main thread because LiveData values are set there.
        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(chipDistributionStream)
            .filter { it.isDataSource }
            .filter { it.isSuccessed }
            .filter { it.data?.list?.isNotEmpty() == true }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<ChipDistributionStream>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setChipDisposable(d)
                }

                override fun onNext(t: ChipDistributionStream) {
                    super.onNext(t)
                    // Indexing the first entry is safe because the filter above already rejected
                    // empty lists.
                    chipLiveData.value = t.data.list[0]
                }
            })
    }

    /**
     * Cancels the previous quote stream first, so calling this again, including from its own
     * `onNext`, never leaves two streams running.
     */
    fun loadQuoteInfo() {
        quoteInfoDisposable?.takeIf { !it.isDisposed }?.dispose()
        // Local copies let the US-index and HK Lv2-off cases downgrade this one subscription
        // without changing the stored fields.
        var highPermission = hasHighPermission
        var mode = watchMode
        // This reads as (level not 2 and US index) or (HK and Lv2 push disabled). For example, a
        // US index at level 1 is watched with high permission off and mode 0.
        if (level != 2 && isUsIndex(stock) ||
            stock.isHKStock && SingleManager.getFeatureStrategy().isLv2PushDisabled()
        ) {
            highPermission = false
            mode = 0
        }
        // A grey-flagged stock that supports the futu grey market also gets a grey-market id. If
        // it lacks pmp grey support, the normal id is removed, so only the grey id remains.
        val ids = arrayListOf(StockID(stock))
        if (stock.isGrey_flag && stock.isSupportFutuGrey) {
            if (!stock.isSupportPmpGrey) {
                ids.clear()
            }
            ids.add(StockID(stock, 2))
        }
        // US stocks ask for "rt" and all other markets ask for "all". The permission level is
        // passed along as well.
        val realtimeStream = QuoteManager.buildRealtimeStream(
            ids,
            0,
            highPermission,
            if (stock.isUSStock) "rt" else "all",
            level
        )
        // `throttleLatest` lets through at most one emission per 16 ms and keeps the newest one
        // pending. Delivery is on the main thread so that LiveData values can be set directly.
        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(realtimeStream, mode.toLong())
            .filter { it.isDataSource }
            .throttleLatest(16, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<RealtimeStream>() {

                // An error only ends the loading state. The quote and tips stay as they were.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadingLiveData.value = false
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setQuoteInfoDisposable(d)
                }

                override fun onNext(stream: RealtimeStream) {
                    super.onNext(stream)
                    // Loading ends on any emission, including failed ones.
                    loadingLiveData.value = false
                    // Failed emissions are otherwise ignored. Before initialization, a failed
                    // request still refreshes the level and permission tips so that the user sees
                    // why no quote arrived.
                    if (!stream.isSuccessed) {
                        if (!inited && stream.isRequestSource) {
                            refreshLevelTip()
                            refreshPermissionKickTip()
                        }
                        return
                    }
                    if (stream.isRequestSource) {
                        // A single request carries one quote, and its stock replaces the stored
                        // `stock` before the grey check below.
                        if (stream.isSingleRequest) {
                            val value = stream.singleInfo
                            stock = value.stock
                            // If the refreshed stock turns out to need the grey market but the
                            // reply was not for grey market 2, the stream is rebuilt. The new call
                            // sees the updated stock and includes the grey id.
                            if (stock.isSupportAllGrey && stock.isGrey_flag && stock.isSupportFutuGrey
                                && stream.singleSecuID.greyMarket != 2
                            ) {
                                loadQuoteInfo()
                                return
                            }
                            quoteLiveData.value = stream.singleInfo
                        } else {
                            // A multi-id request holds the normal quote under 1 and, optionally,
                            // the grey quote under 2.
                            quoteLiveData.value = stream.getSingleInfo(1)
                            stream.getSingleInfo(2)?.let {
                                greyQuoteLiveData.value = it
                            }
                        }
                        // `stock` is re-read from the normal quote even when the update came from
                        // the multi-id branch, so the field always follows the normal quote.
                        stock = quoteLiveData.value!!.stock
                        greyMarketLiveData.value = stock.supportGreyMarkets
                        // Filled only once. For US options it is the underlying stock from the
                        // option data, and otherwise it is the stock itself.
                        if (optionRelatedStockLiveData.value == null) {
                            optionRelatedStockLiveData.value =
                                if (stock.isUSStockOpt) {
                                    quoteLiveData.value?.quote_data?.optionData?.relative_stock_data?.stock
                                } else {
                                    stock
                                }
                        }
                        if (stock.isHKStock) {
                            Analytics.track(stock.pageId, stock.accessFlag, stock.id)
                        }
                    } else {
                        // Pushed updates go to the grey LiveData only for grey market 2 on stocks
                        // with full grey support. Every other push goes to the normal quote.
                        if (stock.isSupportAllGrey && stream.singleSecuID.greyMarket == 2) {
                            greyQuoteLiveData.value = stream.singleInfo
                        } else {
                            quoteLiveData.value = stream.singleInfo
                        }
                    }
                    // The quote source always pairs the normal quote with the stream source, even
                    // when this update only changed the grey quote.
                    val quoteInfoData = quoteLiveData.value
                    quoteSourceLiveData.value = QuoteSource(quoteInfoData, stream.source)
                    // The bottom bar is rebuilt on every update, while page flags are rebuilt only
                    // on request-source updates.
                    notifyBottomBarChanged()
                    if (stream.isRequestSource) {
                        notifyPageChanged()
                    }
                    // `refreshQuoteLevel` must run first because `loadRelatedMarket` reads the
                    // `hasHighPermission` and `watchMode` it sets. `inited` turns true only after
                    // every load has been started.
                    if (!inited && stream.isRequestSource) {
                        refreshQuoteLevel()
                        refreshLevelTip()
                        refreshIndexOptionTip(stock)
                        refreshPermissionKickTip()
                        loadIpoInfo()
                        getExtQuoteInfo()
                        loadRelatedMarket()
                        loadWarrantProfile()
                        loadMarginRatio()
                        inited = true
                    }
                }
            })
    }

    /**
     * Releases all three kinds of subscription. Calls made with a bare `subscribe` are not tracked
     * and are not part of this.
     */
    override fun onCleared() {
        super.onCleared()
        dispose()
        disposeChip()
    }

    /**
     * The page's news line: the stock's latest selected news, shown by StockNewsView while unread.
     */
    fun requestExtraInfo() {
        // On success the news is stored and the page flags are rebuilt, because marquee visibility
        // is read from this LiveData.
        StockNewsLoader().getStockMarqueeNews(5, stock.id, 0)
            .subscribe(object : RxObserver<BaseResponse<StockMarqueeNewsResponse>>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    composeDisposable.add(d)
                }

                override fun onNext(t: BaseResponse<StockMarqueeNewsResponse>) {
                    super.onNext(t)
                    if (t.isSuccess) {
                        stockMarqueeLiveData.value = t.data
                        notifyPageChanged()
                    }
                }
            })
    }

    fun loadCurrencyRatio() {
        // Success only, and the subscription is not added to `composeDisposable`.
        newsLoader.currencyRatio
            .subscribe(object : RxObserver<BaseResponse<CurrencyRatioResponse>>() {

                override fun onNext(t: BaseResponse<CurrencyRatioResponse>) {
                    super.onNext(t)
                    if (t.isSuccess) {
                        currencyRatioLiveData.value = t.data
                    }
                }
            })
    }

    /**
     * Applies only to US options whose underlying, taken from the current quote, is an index, with
     * at most 7 of remaining time and an `aheadClosedTimeSec` of 86400 or 900. When these do not
     * hold, any previous tip is kept as it was.
     */
    fun refreshIndexOptionTip(stock: Stock) {
        if (stock.isUSStockOpt) {
            val relatedStock = quoteLiveData.value?.quote_data?.optionData?.relative_stock_data?.stock
            if (relatedStock != null && relatedStock.isIndexStock && stock.optionInfo.remainingTime <= 7 && (stock.optionInfo.aheadClosedTimeSec == 86400L || stock.optionInfo.aheadClosedTimeSec == 900L)) {
                val tip = NotificationBar.NotificationItem()
                val name = stock.name
                // Splitting on a space yields at least one element, so the formatted text uses the
                // first word of the name. For example, "ABC 240119 C" gives "ABC".
                val strings = name.split(" ")
                var text: String
                if (strings.isEmpty()) {
                    // 美股index专门的提示
                    if (stock.optionInfo.aheadClosedTimeSec == 900L) {
                        text = ResUtils.getString(R.string.us_index_option_tip_w)
                        text = String.format(text, *arrayOf<Any>(stock.code))
                    } else {
                        text = ResUtils.getString(R.string.us_index_option_tip)
                        text = String.format(text, *arrayOf<Any>(stock.code))
                    }
                } else {
                    // 美股index专门的提示
                    if (stock.optionInfo.aheadClosedTimeSec == 900L) {
                        text = ResUtils.getString(R.string.us_index_option_tip_w)
                        text = String.format(text, *arrayOf<Any>(strings[0]))
                    } else {
                        text = ResUtils.getString(R.string.us_index_option_tip)
                        text = String.format(text, *arrayOf<Any>(strings[0]))
                    }
                }

                tip.setContent(text)
                tip.setType(0)
                tip.setStrategy(MessageStrategy().apply {
                    clickClose = 0
                    clickResult = 2
                    maxLine = 1
                    content = text
                })
                // Stored in its own slot so that the rebuild keeps it ahead of the server notes.
                indexOptionTip = tip
                refreshNotifications()
            }
        }
    }

    /**
     * The previous tip is kept so that the notice list is republished only when the tip reference
     * changes.
     */
    fun refreshPermissionKickTip() {
        val preTip = permissionTip
        // This check uses the current stock's market whatever that market is.
        val hkStockKickOut = SingleManager.getUserInfo().isPermissionKickOut(stock.market)
        // A US index uses its own kick-out flag. Other US stocks need a positive option expiry, a
        // usoption kick-out and a market permission below 5.
        val usStockKickOut = if (isUsIndex(stock)) {// 美股index
            SingleManager.getUserInfo().isUsIndexPermissionKickOut
        } else {
            stock.isUSStock && usOptionExpiry > 0 &&
                    SingleManager.getUserInfo().isPermissionKickOut(
                        "usoption"
                    ) && SingleManager.getUserInfo()
                .getQuotePermission(stock.market) < 5
        }
        // Tests the bit with value 2 in the user's extended status.
        val hkStockOrderKickOut =
            (SingleManager.getUserInfo().extendStatus and 2) == 2
        // The tip appears only when a kick-out applies, the stock is not grey, the quote is
        // neither IPO nor halted, and the order kick-out bit is set. Every other case clears it.
        if ((hkStockKickOut || usStockKickOut) && !stock.isGrey_flag) {
            val isIpo = quoteLiveData.value?.let { isIpoOrHalted(it) } ?: false
            if (!isIpo && hkStockOrderKickOut) {
                permissionTip = NotificationBar.NotificationItem().apply {
                    setContent(ResUtils.getString(R.string.permission_out_tip))
                    setType(3)
                    setStrategy(MessageStrategy().apply {
                        clickClose = 0
                        clickResult = 0
                        maxLine = 2
                    })
                }
            } else {
                permissionTip = null
            }
        } else {
            permissionTip = null
        }
        if (preTip != permissionTip) {
            refreshNotifications()
        }
    }

    /**
     * The permission is resolved in this order: low ADR gives 0, grey gives 3, a US index uses the
     * US-index permission, and anything else uses the market permission. For example, permission 1
     * gives `hasHighPermission` false and `watchMode` 0, while permission 0 takes the
     * delayed-quote frequency.
     */
    fun refreshQuoteLevel() {
        val userInfo = SingleManager.getUserInfo()
        val permission = if (stock.isLowAdr()) {
            0
        } else if (stock.isGrey_flag) {
            3
        } else if (isUsIndex(stock)) {
            userInfo.getUSIndexQuotePermission()
        } else {
            userInfo.getQuotePermission(stock.market)
        }
        hasHighPermission =
            permission >= 2
        watchMode = when (permission) {
            6, 2, 3 -> GlobalSettingManager.getInstance().quotesResendFreq
            0 -> GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
            else -> 0
        }
        // The first resolution is stored without posting. Later differing values are posted so
        // that observers can react to a level change.
        if (level == -1) {
            level = permission
        } else if (level != permission) {
            level = permission
            levelLiveData.value = permission
        }
        updateAdrFlag()
    }

    private fun updateAdrFlag() {
        // With Kotlin precedence this reads as (type1 1, or type1 2 with type2 201) and not low
        // ADR, and only for US stocks.
        adrFlag =
            stock.isUSStock && (stock.type1 == 1 || stock.type1 == 2 && stock.type2 == 201) && !stock.isLowAdr()
    }

    // AH、ADR 关联行情
    private fun getExtQuoteInfo() {
        val it = quoteLiveData.value
        if (getAhStock(it) == null && !hasAdrhStock(it)) {
            return
        }
        it?.run {
            val quoteData = quote_data
            if (quoteData == null || quoteData.secu_data == null) {
                return
            }
            val sysStock = this.stock
            val ahStock = getAhStock(this)
            val adrhStock = getAdrhStock(this)
            // Needs a non-empty id for this stock and for at least one partner before it builds
            // the extension stream.
            if (sysStock != null && !TextUtils.isEmpty(sysStock.id)) {
                // 正股ID
                if (ahStock != null && !TextUtils.isEmpty(ahStock.id) || adrhStock != null && !TextUtils.isEmpty(
                        adrhStock.id
                    )
                ) {
                    // 只要有一支股票存在
                    val quotePermission: Int =
                        SingleManager.getUserInfo().getQuotePermission(sysStock.market)
                    val ahQuotePermission: Int = ahStock?.let {
                        SingleManager.getUserInfo()
                            .getQuotePermission(it.market)
                    } ?: 0
                    val stream = QuoteManager.buildExtStream(this.stock, ahStock, adrhStock)
                    // Uses mode 0 when either this stock or its AH partner has permission 1, or
                    // when the ADR partner is an HK stock while Lv2 push is off. Otherwise it uses
                    // the delayed-quote frequency; for example, own permission 2 with AH
                    // permission 1 gives 0.
                    val stockModel =
                        if (quotePermission == 1 || ahQuotePermission == 1 ||
                            ((adrhStock != null && adrhStock.isHKStock) && SingleManager.getFeatureStrategy().isLv2PushDisabled())
                        ) // adr指向港股，默认为快照行情
                            0 else GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
                    loadExtQuoteData(stream, stockModel)
                }
            }
        }
    }

    private fun loadExtQuoteData(extStockStream: ExtStockStream, stockModel: Int) {
        QuoteModelHelper.getQuoteManager().beginWatchStream(extStockStream, stockModel.toLong())
            .filter { it.isDataSource }
            .filter { it.isSuccessed }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<ExtStockStream>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    composeDisposable.add(d)
                }

                // Both LiveData fields are set on every emission even if one is null. The HK
                // analytics event fires on each update, not just once.
                override fun onNext(stream: ExtStockStream) {
                    super.onNext(stream)
                    ahLiveData.value = stream.getAHStockData()
                    adrLiveData.value = stream.getADRHStockData()
                    // 如果 adr 指向港股则埋点
                    if ("hk" == stream.adr.market) {
                        Analytics.track("US-detailpage-linkHK", "Access1", stream.adr.id)
                    }
                }
            })
    }

    /**
     * The note query is keyed by a deep link made from this stock's market and code.
     */
    private fun loadNotification() {

        val url = "fentaLor-goto://stock_quote?market=${stock.market}&symbol=${stock.code}"

        UserLoader().getNoteMessage(url)
            .flatMap(object : Function<BaseResponse<MessageResponse>, ObservableSource<out QuoteHttpResponse<StockNotificationResponse>>> {
                override fun apply(it: BaseResponse<MessageResponse>): ObservableSource<out QuoteHttpResponse<StockNotificationResponse>> {
                    // The list is emptied even when the request fails, so a failed fetch leaves no
                    // server notes.
                    notificationList.clear()
                    if (it.isSuccess) {
                        it.data?.run {
                            messageList?.forEach { response ->
                                val notification = NotificationBar.NotificationItem()
                                notification.setMsgId(response.msgId.toString())
                                notification.setTitle(response.title)
                                notification.setContent(response.content)
                                notification.setType(0)
                                notification.setStrategy(response.customContent)
                                notificationList.add(notification)
                            }
                        }
                    }
                    // The HK notice is fetched only for HK stocks whose cached entry has expired.
                    // Otherwise the chain completes with no item.
                    return if (isCacheExpired(tempStock) && stock.isHKStock) {
                        val holdCode = stock.code
                        quoteHttpLoader.getStockNotification(holdCode)
                    } else Observable.empty()
                }

            }).doFinally {
                // `doFinally` runs after the downstream terminal event, so the HK item added in
                // `onNext` is already in the list when it is published. It also runs on error or
                // disposal.
                refreshNotifications()
            }.subscribe(object : RxObserver<QuoteHttpResponse<StockNotificationResponse>>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    composeDisposable.add(d)
                }

                // A non-empty notice links to the other of the two codes and highlights it in
                // colour. This happens when the current code matches either the origin code or the
                // temp code.
                override fun onNext(t: QuoteHttpResponse<StockNotificationResponse>) {
                    super.onNext(t)
                    if (t.isSuccess) {
                        val response = t.data
                        response?.run {
                            if (!TextUtils.isEmpty(t.data.text)) {
                                val strategy = MessageStrategy()
                                strategy.setClickClose(1)
                                strategy.setClickResult(3)
                                val item = NotificationBar.NotificationItem()

                                if (TextUtils.equals(this@StockDetailViewModel.stock.code,
                                        t.data.originCode)
                                ) {
                                    strategy.setGotoNativeUrl("fentaLor-goto://stock_quote?market=${this@StockDetailViewModel.stock.market}&code=${t.data.tempCode}")
                                    item.setContent(t.data.text.replace(
                                        t.data.tempCode,
                                        "<font color=#FA6112>" + t.data.tempCode + "</font>"))
                                } else if (TextUtils.equals(
                                        this@StockDetailViewModel.stock.code,
                                        t.data.tempCode)
                                ) {
                                    strategy.setGotoNativeUrl("fentaLor-goto://stock_quote?market=${this@StockDetailViewModel.stock.market}&code=${t.data.originCode}")
                                    item.setContent(t.data.text.replace(
                                        t.data.originCode,
                                        "<font color=#FA6112>" + t.data.originCode + "</font>"))
                                }
                                // The HK notice is type 2, and its strategy sets click-close 1
                                // with click result 3.
                                item.setType(2)
                                item.setStrategy(strategy)
                                notificationList.add(item)
                            }
                        }
                    }
                }
            })
    }

    // 权证和牛熊查询正股
    private fun loadRelatedMarket() {
        val quoteInfo = quoteLiveData.value

        if (!isWarrant(quoteInfo) && !hasRelativeStock(quoteInfo)) {
            return
        }
        val id: SecuID?
        if (hasRelativeStock(quoteInfo)) {
            relatedStock = true
            id = quoteInfo?.quote_data?.stockData?.relative_stock_data?.stock
        } else if (stock.isUSStockOpt) {
            // 美股期权
            relatedStock = false
            id = quoteInfo?.quote_data?.optionData?.relative_stock_data?.stock
        } else {
            relatedStock = false
            id = quoteInfo?.quote_data?.warrantData?.relative_stock_data?.stock
        }
        if (id != null) {
            val lv = SingleManager.getUserInfo().getQuotePermission(id.market)
            // Uses the related market's own permission level, but reuses this stock's
            // `hasHighPermission` and `watchMode` as set by `refreshQuoteLevel`.
            val realtimeStream = QuoteManager.buildRealtimeStream(id, 1, hasHighPermission, lv)
            QuoteModelHelper.getQuoteManager()
                .beginWatchStream(realtimeStream, watchMode.toLong())
                .filter { it.isDataSource }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.isSuccessed }
                .subscribe(object : RxObserver<RealtimeStream>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        composeDisposable.add(d)
                    }

                    override fun onNext(realtimeStream: RealtimeStream) {
                        super.onNext(realtimeStream)
                        // For US options this value is also forwarded by `optionRelatedQuoteInfo`.
                        relatedQuoteLiveData.value = realtimeStream.singleInfo
                    }
                })
        }
    }

    private fun loadWarrantProfile() {
        val quoteInfo = quoteLiveData.value
        // Requested only for warrants whose `type3` is not 50202.
        if (isWarrant(quoteInfo) && quoteInfo?.stock?.type3 != 50202) {
            newsLoader.getWarrantProfile(
                stock.id
            )
                .filter {
                    it.isSuccess
                }
                .filter {
                    it.data != null
                }
                .filter {
                    !it.data.warrantList.isNullOrEmpty()
                }
                .subscribe(object : ResponseObserver<BaseResponse<WarrantProfileResponse>>() {

                    override fun onNext(baseResponse: BaseResponse<WarrantProfileResponse>) {
                        super.onNext(baseResponse)
                        baseResponse.data?.warrantList?.let {
                            warrantLiveData.value =
                                it.getOrNull(0)
                        }
                    }
                })
        }
    }

    private fun notifyBottomBarChanged() {
        // Works on a copy of the previous state. If no quote exists yet, the block changes
        // nothing, but the first call still posts a default `BottomBarState` because the old value
        // is null.
        updateBottomBar {
            quoteLiveData.value?.also { quoteInfo ->
                it.alertVisible = supportsAlert(quoteInfo.stock)

                // When no preference is stored, the default depends on whether the app version
                // code is 26.
                val userQuoteTypeFlag = PrefsHolder.getInstance()
                    .getBoolean(
                        "key_user_quote_type",
                        BaseApplication.getInstance().getVersionCode() != 26
                    )
                it.quoteStyleTextRes =
                    if (userQuoteTypeFlag) R.string.quote_standard_style
                    else R.string.quote_traditional_style
                it.quoteStyleIconRes =
                    if (userQuoteTypeFlag) R.drawable.ic_quote_standard
                    else R.drawable.ic_quote_traditional
                it.shareVisible = supportsShare(quoteInfo.stock)
                it.discussVisible = supportsDiscuss(quoteInfo)
                it.moreVisible = false
                it.usIndexMode = isUsIndex(quoteInfo.stock) || isUsIndexDerivative(quoteInfo.stock)
                it.bondVisible = bondInfo != null
                it.tradeTagVisible = canTrade(quoteInfo)
                // Trading is enabled when the stock can be traded or when its `type1` is 0.
                it.tradeEnabled = quoteInfo.stock?.canTradeStock() == true || quoteInfo.stock.type1 == 0

                // The trade fields are reset to buy defaults on each rebuild. The branches below
                // then override them in priority order: grey trading, then IPO or halted, then not
                // tradable.
                it.tradeBackgroundRes = R.drawable.bg_stock_buy
                it.tradeTextRes = R.string.trade
                it.tradeState = 0
                it.tradeClickable = true
                it.quickTradeVisible = quoteInfo.stock?.canTradeStock() == true && SingleManager.getFeatureStrategy()
                    .isTradeEnabled(quoteInfo.stock?.market)
                it.conditionOrderVisible =
                    quoteInfo.stock?.canTradeStock() == true && SingleManager.getFeatureStrategy()
                        .isConditionOrderEnabled(quoteInfo.stock?.market)

                if (isGreyTrading(quoteInfo)) {
                    // Statuses 55 and 56 show the grey-market label, and 57 shows the normal
                    // label. Any other status keeps the defaults.
                    when (quoteInfo.market_status_info?.status) {
                        55, 56 -> {
                            it.tradeBackgroundRes = R.drawable.bg_stock_buy
                            it.tradeTextRes = R.string.grey_mkt_trade
                            it.tradeState = 0
                        }
                        57 -> {
                            it.tradeBackgroundRes = R.drawable.bg_stock_buy
                            it.tradeTextRes = R.string.trade
                            it.tradeState = 0
                        }
                    }
                } else if (isIpoOrHalted(quoteInfo)) {
                    // For example, an IPO quote with no response yet is disabled with state -1.
                    // Once the IPO info supports ECM, finance or cash, the state becomes 1 with
                    // the buy background.
                    it.tradeEnabled = ipoResponse != null
                    it.tradeTextRes = R.string.op_ipo_buy
                    it.tradeState = -1
                    it.tradeBackgroundRes = R.color.btnColorDisable
                    ipoLiveData.value?.also { ipo ->
                        if (ipo.isSupportEcm || ipo.isSupportFinance || ipo.isSupportCash) {
                            it.tradeTextRes = R.string.op_ipo_buy
                            it.tradeState = 1
                            it.tradeBackgroundRes = R.drawable.bg_stock_buy
                        } else if (ipo.remainingTime <= 0) {
                            it.tradeTextRes = R.string.stock_subscribe_end
                            it.tradeState = 1
                            it.tradeBackgroundRes = R.color.btnColorDisable
                            it.tradeClickable = false
                        } else if (ipo.status == 0 && ipo.ecmStatus == 0 || ipo.ecmStatus == 13) {
                            it.tradeTextRes = R.string.pending_subscribe
                            it.tradeState = -1
                            it.tradeBackgroundRes = R.color.btnColorDisable
                            it.tradeClickable = false
                        }
                    }
                } else if (!QuoteDataUtils.isTradable(quoteInfo)) {
                    it.tradeBackgroundRes = R.color.btnColorDisable
                    it.tradeTextRes = R.string.trade
                    it.tradeState = 0
                }
            }
        }
    }

    private fun notifyPageChanged() {
        // Gold value, insight, event tip and marquee visibility come from other LiveData values,
        // so they only update when this method runs after those values change.
        updatePageModel {
            val moduleFlags = it.moduleFlags
            quoteLiveData.value?.also { quoteInfo ->
                it.chartVisible = supportsChart(quoteInfo.stock)
                moduleFlags.ahVisible =
                    if (isUsIndex(quoteInfo.stock)) false else (getAhStock(quoteInfo) != null)
                moduleFlags.adrVisible = hasAdrhStock(quoteInfo)
                moduleFlags.adrUsVisible = hasAdrhStock(quoteInfo) && quoteInfo.stock.isUSStock
                moduleFlags.ahTitleRes = if (quoteInfo.stock.isHKStock) R.string.stockdetail_AH_A else R.string.stockdetail_AH_H
                moduleFlags.warrantVisible = hasWarrants(quoteInfo)
                moduleFlags.extendedHoursVisible = if (isUsIndex(quoteInfo.stock)) false else quoteInfo.isSimpleHours
                it.marginVisible = quoteInfo.stock.isSupportMargin() && quoteInfo.stock.marginRatio > .0
                it.fundFlowVisible = hasFundFlow(quoteInfo)
                it.goldValueVisible = goldValueLiveData.value != null
                it.insightVisible = hasInsightOpen(stockInsightLiveData.value)
                it.eventTipVisible = eventTipLiveData.value?.noteList?.isNotEmpty() == true
                it.marqueeVisible = hasUnreadNews(stockMarqueeLiveData.value)
                it.greyIpoVisible = isGreyTrading(quoteInfo) && SingleManager.getFeatureStrategy()
                    .hasAnyFeature(TradeFeature.IPO_HK_CASH, TradeFeature.IPO_HK_MARGIN, TradeFeature.IPO_HK_ECM)
                // `ipoVisible` is assigned only for IPO or halted quotes that are not grey
                // trading. In every other case the value carried over from the previous flags is
                // kept.
                if (isIpoOrHalted(quoteInfo) && !isGreyTrading(quoteInfo)) {
                    it.ipoVisible = ipoLiveData.value != null && SingleManager.getFeatureStrategy()
                        .hasAnyFeature(TradeFeature.IPO_HK_CASH, TradeFeature.IPO_HK_MARGIN, TradeFeature.IPO_HK_ECM)
                }
                it.brokerQueueVisible = hasBrokerQueue(quoteInfo)
                it.tickVisible = hasTicks(quoteInfo)
                it.orderBookVisible = hasOrderBook(quoteInfo)
                it.capitalFlowVisible = hasCapitalFlow(quoteInfo)
                it.shortSellingVisible = hasShortSelling(quoteInfo)
                it.financialVisible = hasFinancials(quoteInfo)
                // Exactly one base tab comes first, chosen by index or by `type1` 9, so the tab
                // list is never empty and `tabsVisible` is always true. For example, an ordinary
                // stock with only profile and finance gives 800, 100, 200.
                val bottomNav = ArrayList<Int>()
                if (stock.isIndexStock) {
                    bottomNav.add(801)
                } else if (stock.type1 == 9) {
                    bottomNav.add(802)
                } else {
                    bottomNav.add(800)
                }
                // The order of the following checks is the tab order. Dividends take precedence
                // over fund holdings, and industry takes precedence over constituents.
                if (isAnnounceEnabled(quoteInfo)) bottomNav.add(504)
                if (optionChainAvailable()) bottomNav.add(900)
                it.derivativeVisible = isStructuredProduct(quoteInfo) || isLeveragedProduct(quoteInfo)
                if (hasProfile(quoteInfo)) {
                    bottomNav.add(100)
                }
                if (isFinanceEnabled(quoteInfo)) {
                    bottomNav.add(200)
                }
                if (hasShareholders(quoteInfo)) {
                    bottomNav.add(300)
                }
                if (hasDividends(quoteInfo)) {
                    bottomNav.add(400)
                } else if (hasFundHoldings(quoteInfo)) {
                    bottomNav.add(401)
                }
                if (hasIndustry(quoteInfo)) {
                    bottomNav.add(500)
                } else if (hasConstituents(quoteInfo)) {
                    bottomNav.add(501)
                }
                if (hasEtfInfo(quoteInfo)) {
                    bottomNav.add(503)
                }
                if (isUsIndex(stock) || isUsIndexDerivative(stock)) {
                    bottomNav.add(1100)
                }
                if (optionChainFlagLiveData.value == true) {
                    bottomNav.add(1200)
                }
                it.tabs = bottomNav
                it.tabsVisible = bottomNav.isNotEmpty()
            }
        }
    }

    private fun optionChainAvailable(): Boolean {
        // Any one of the listed index codes, a US option, or a US standard, fund or OTC fund stock
        // qualifies. In every case the option feature must also be enabled.
        return (stock.code == ".NDX" ||
                stock.code == ".SPX" ||
                stock.code == ".VIX" ||
                stock.code == ".DJX" ||
                stock.code == ".OEX" ||
                stock.code == ".XSP" ||
                stock.isUSStockOpt ||
                stock.isUSStock &&
                (stock.isStandStock || stock.isFundStock || stock.isOtcFundStock)) &&
                SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTION_STOCK_OP)
    }

    private fun loadIpoInfo() {
        val it = quoteLiveData.value
        // Only grey-trading quotes and IPO or halted quotes are looked up.
        if (!isGreyTrading(it) && !isIpoOrHalted(it)) return
        // 功能开关
        val isOpen = SingleManager.getFeatureStrategy().hasAnyFeature(
            TradeFeature.IPO_HK_MARGIN,
            TradeFeature.IPO_HK_CASH
            , TradeFeature.IPO_HK_ECM
        )
        if (!isOpen) return
        val params = mapOf(
            // 交易市场
            "exchangeType" to stock.market.uppercase(Locale.ROOT),
            // 股票代码
            "stockCode" to stock.code
        )
        ipoLoader.getIPOInfo(params)
            .subscribe(object : ResponseObserver<BaseResponse<IpoInfo>>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    composeDisposable.add(d)
                }

                override fun onNext(t: BaseResponse<IpoInfo>) {
                    super.onNext(t)
                    if (t.data != null) {
                        // The grey window strings are set from `grey_flag`: 1 gives 16:15 to
                        // 18:30, and any other value gives 14:15 to 16:30.
                        t.data?.greyTimeBegin = if (this@StockDetailViewModel.stock.grey_flag == 1) "16:15:00" else "14:15:00"
                        t.data?.greyTimeEnd = if (this@StockDetailViewModel.stock.grey_flag == 1) "18:30:00" else "16:30:00"
                    }
                    // Stored even when the response failed, which is enough to enable the IPO
                    // trade button. Only successful data reaches `ipoLiveData`.
                    ipoResponse = t
                    if (t.isSuccess && t.data != null) {
                        ipoLiveData.value = t.data
                    }
                    // Both views are rebuilt because IPO visibility and the trade button state are
                    // derived from these values.
                    notifyPageChanged()
                    notifyBottomBarChanged()
                }
            })
    }

    /**
     * The tip shows only at level 1; any other level removes it. It also updates the notice list
     * every time, until the user closes a level tip (type 1), which turns the flag off.
     */
    private fun refreshLevelTip() {
        // When auto-rotate is off, neither `levelTip` nor the notice list is touched, so an
        // earlier tip stays visible.
        if (!StockDetailActivity.isAutoRotateEnabled()) return
        if (level == 1) {
            val strategy = MessageStrategy()
            strategy.setClickClose(1)
            strategy.setClickResult(2)
            strategy.setContent(ResUtils.getString(R.string.stock_bmp_tips))
            val item = NotificationBar.NotificationItem()
            item.setContent(ResUtils.getString(R.string.stock_bmp_tips))
            item.setType(1)
            item.setStrategy(strategy)
            levelTip = item
        } else {
            levelTip = null
        }
        refreshNotifications()
    }

    private fun refreshNotifications() {
        // A new list is built on each call so that observers always receive a fresh instance, with
        // the tips first and the server notes after them.
        val notifications = mutableListOf<NotificationBar.NotificationItem>()
        levelTip?.let {
            notifications.add(it)
        }
        permissionTip?.let {
            notifications.add(it)
        }
        indexOptionTip?.let {
            notifications.add(it)
        }
        notifications.addAll(notificationList)
        noticeLiveData.value = notifications
    }

    private fun updateBottomBar(block: (BottomBarState) -> Unit) {
        // The copy is changed and then compared with the old state, so the LiveData is posted only
        // when a field actually differs.
        val old = bottomBarLiveData.value
        val new = old?.copy() ?: BottomBarState()
        block(new)
        if (new != old) {
            bottomBarLiveData.value = new
        }
    }

    private fun updatePageModel(block: (QuoteFlags) -> Unit) {
        val old = pageModelLiveData.value
        // `notifyPageChanged` changes `moduleFlags` in place, so the copy must not share it with
        // the previous value, or the comparison would miss those changes.
        val new = old?.deepCopy() ?: QuoteFlags()
        block(new)
        if (new != old) pageModelLiveData.value = new
    }
}
