/*
 * Loads the account's holdings for a currency, enriches them with cached realtime quotes and
 * today's orders, and publishes the result through the assets LiveData. loadAssets drives the
 * flow: each response is classified, filled from the order cache, used to open per-market quote
 * streams and recomputed. It is then published, after which fresh order queries are sent. Quote
 * updates and order replies both mutate the object already held in assets and re-post it, so
 * holdings follow the latest quotes and orders without a new asset request. Stream and request
 * subscriptions are kept in fields and released by dispose, destroy or onCleared.
 */
package com.fentalor.stock.module.trade.hold.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.GlobalFlag
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.livedata.MarkLiveData
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.trade.asset.applyQuote
import app.trade.asset.computeTodayProfit
import app.trade.asset.applyHoldingTotals
import app.trade.asset.computeAssetPercents
import app.trade.asset.classifyHoldAssets
import app.util.PrefsHolder
import app.setting.GlobalSettingManager
import io.reactivex.rxjava3.core.Observable
import lifecycle.Destroyable
import observer.ResponseObserver
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.ObservableEmitter

class MultiAssetViewModel : ViewModel(), Destroyable {

    private val TAG = "MultiAssetViewModel"

    /**
     * Cache keys under which each market's today-order list is stored; queryTodayOrders writes
     * them and fillTodayOrders reads them.
     */
    companion object {
        const val KEY_TODAY_HK = "key_today_hk"
        const val KEY_TODAY_US = "key_today_us"
        const val KEY_TODAY_US_OPTION = "key_today_us_option"
        const val KEY_TODAY_CRYPTO = "key_today_crypto"
        const val KEY_TODAY_HS = "key_today_hs"
    }

    /**
     * Starts from the stored per-user flag, false if unset; HideAssetsPersister writes under the
     * same key.
     */
    val hideAssets: MutableLiveData<Boolean> = MarkLiveData<Boolean>(
        PrefsHolder.getInstance().getBoolean("assets_hide_${SingleManager.getUserInfo().uuid}", false),
        HideAssetsPersister
    )

    /**
     * Starts from the stored per-user currency, HKD if unset; PersistCurrency writes under the
     * same key and both callbacks update the same account types.
     */
    val currency: MutableLiveData<String> = MarkLiveData<String>(
        PrefsHolder.getInstance().getString("key_currency_type_${SingleManager.getUserInfo().uuid}", "HKD"),
        PersistCurrency,
        ApplyCurrency
    )

    val loading = MutableLiveData<Boolean>()

    /**
     * Holds the latest asset response; quote and order updates mutate this same object and re-post
     * it.
     */
    val assets = MutableLiveData<AssetsResponse>()

    /**
     * Maps a market code to whether its stream has delivered data: subscribeRealtime adds markets
     * as false, StreamInfosConsumer sets them true.
     */
    internal val subscribedMarkets = mutableMapOf<String, Boolean>()

    /**
     * Keyed by the KEY_TODAY_* constants, holding the last successful today-order list for each
     * market.
     */
    private val cache = hashMapOf<String, Any?>()

    private fun putCache(value: Any?, key: String) {
        cache[key] = value
    }

    private fun getCache(key: String): Any? = cache[key]

    private var assetsDisposable: Disposable? = null

    /**
     * Latest quote per stock id; this class only adds or replaces entries, so a quote stays usable
     * after its stream is closed.
     */
    private val quoteInfos = hashMapOf<String, QuoteInfo>()

    private var todayOrdersDisposable: Disposable? = null

    /**
     * Collects every today-order subscription so several market queries in flight can be cancelled
     * together.
     */
    private val todayOrdersDisposables = CompositeDisposable()

    private var hkStream: Disposable? = null
    private var usStream: Disposable? = null
    private var usOptionStream: Disposable? = null
    private var hsStream: Disposable? = null
    private var cryptoOptionStream: Disposable? = null
    private var cryptoStream: Disposable? = null

    /**
     * Emitter of the throttle stream created in subscribeRealtime; StreamInfosConsumer pushes into
     * it after each quote update.
     */
    internal var pendingSubject: ObservableEmitter<Boolean>? = null

    /**
     * Recomputes quote-derived fields of holdings in place, then totals and percentages in the
     * current currency.
     */
    internal fun applyAssets(assets: AssetsResponse?) {
        // Example: {hk=true, us=false} counts one pending market, so GlobalFlag is not touched; an
        // empty map counts as ready.
        val alreadyShowMarkets = if (subscribedMarkets.isEmpty()) {
            true
        } else {
            subscribedMarkets.count { !it.value } == 0
        }
        if (alreadyShowMarkets) {
            GlobalFlag.setEnabled(true)
        }

        // Only cards passing isFeatureCode get quote updates; the totals below still run on the
        // whole response.
        val responses = assets?.holdAssetRespVOS
            ?.filter { SingleManager.getFeatureStrategy().isFeatureCode(it.appCardType) }
        responses?.forEach { response ->
            response.holdInfos?.forEach {
                val quoteInfo = getQuoteInfo(Stock.newStock(it.stockMarket, it.symbol))
                // Holdings without a cached quote keep their previous values.
                quoteInfo?.let { info ->
                    it.applyQuote(info)
                    // Profit is recomputed only after a quote has been applied.
                    it.computeTodayProfit()
                }
            }
        }

        assets?.let {
            // An unset currency is passed as an empty string.
            it.applyHoldingTotals(currency.value ?: "")
        }
        assets?.let {
            it.computeAssetPercents(currency.value ?: "")
        }
    }

    private fun getQuoteInfo(stock: Stock?): QuoteInfo? {
        // A null stock looks up the empty-string key.
        return quoteInfos[stock?.id ?: ""]
    }

    internal fun cacheQuoteInfos(infos: List<QuoteInfo>) {
        infos.forEach {
            quoteInfos[it.stockId] = it
        }
    }

    /**
     * Rebuilds all quote streams for the current holdings: collects stock ids, disposes old
     * streams, opens a throttled re-post channel and one stream per supported market.
     */
    private fun subscribeRealtime(assets: AssetsResponse?) = Unit.apply {
        val ids = mutableListOf<StockID>()
        assets?.holdAssetRespVOS?.forEach {
            val infos = it.holdInfos
            // Filtering is per card: cards of types 60, 61, 41 or 999, or failing isFeatureCode,
            // contribute no ids.
            infos
                ?.filter { hi ->
                    SingleManager.getFeatureStrategy().isFeatureCode(it.appCardType) &&
                        !arrayOf(
                            60,
                            61,
                            41,
                            999
                        ).contains(it.appCardType)
                }
                ?.map {
                    StockID(Stock.newStock(it.stockMarket, it.symbol))
                }?.let { list -> ids.addAll(list) }
        }
        // Old streams are dropped even when no ids remain, so an empty portfolio leaves no stream
        // running.
        disposeStreams()
        if (ids.isEmpty()){
            return@apply
        }
        // Re-post the current assets at most once per 300 ms while quotes arrive
        cryptoStream = Observable.create<Boolean> { pendingSubject = it }
            .throttleLast(300, TimeUnit.MILLISECONDS).subscribe {
                // Posts the same object again so observers redraw with the quotes applied since
                // the last post; for example ten updates within 300 ms give one post.
                val assets = this@MultiAssetViewModel.assets.value ?: return@subscribe
                this@MultiAssetViewModel.assets.postValue(assets)
            }

        // Disposes the market's previous stream, records the market as pending if new, and returns
        // the subscription of a fresh realtime stream.
        val subscribe = fun(
            disposable: Disposable?,
            idsByMarket: List<StockID>,
            permission: Int
        ) = disposable?.dispose().run {
            // Only the first id's market is recorded; for the hs group this is that id's own
            // market code, not hs.
            idsByMarket.getOrNull(0)?.let {
                val market = it.market
                // An existing entry, including one already true, is kept.
                if (!subscribedMarkets.containsKey(market)) {
                    subscribedMarkets[market] = false
                }
            }
            // Permission 2 or higher uses the resend frequency and enables subscription; lower
            // values such as 1 use the delayed-quote frequency with subscription disabled.
            val frequency = when (permission >= 2) {
                true -> GlobalSettingManager.getInstance().quotesResendFreq
                false -> GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
            }
            val stream =
                QuoteManager.buildRealtimeStream(idsByMarket, 1, permission)
            stream.setSubscribeEnable(permission >= 2)
            // Only successful data-source events with infos reach StreamInfosConsumer; errors are
            // just printed.
            QuoteModelHelper.getQuoteManager().beginWatchStream(stream, frequency.toLong())
                .filter(StreamReadyFilter)
                .filter(HasInfosFilter)
                .subscribe(StreamInfosConsumer(this@MultiAssetViewModel), StreamErrorLogger)
        }
        
        // A-share markets share a single "hs" subscription
        ids.groupBy { if (MarketTypeChecker.isAShareMarket(it.market)) "hs" else it.market }
            .forEach {
                val market = it.key
                val idByMarket = it.value
                val permission =
                    SingleManager.getUserInfo().getQuotePermission(market)

                // Groups whose key matches none of these five codes are collected but get no
                // stream.
                if ("hk".equals(market, ignoreCase = true)) {
                    hkStream = subscribe(hkStream, idByMarket, permission)
                }
                if ("us".equals(market, ignoreCase = true)) {
                    usStream = subscribe(usStream, idByMarket, permission)
                }
                if ("usoption".equals(market, ignoreCase = true)) {
                    usOptionStream = subscribe(usOptionStream, idByMarket, permission)
                }
                if ("hs".equals(market, ignoreCase = true)) {
                    hsStream = subscribe(hsStream, idByMarket, permission)
                }
                if ("cryptoosl".equals(market, ignoreCase = true)) {
                    cryptoOptionStream = subscribe(cryptoOptionStream, idByMarket, permission)
                }
            }
    }

    /**
     * Sends one order query per card of a known type; a type that appears on two cards is queried
     * twice.
     */
    private fun requestTodayOrders(assets: AssetsResponse?) = Unit.apply {
        assets?.holdAssetRespVOS?.forEach {
            when (it.appCardType) {
                30 -> queryTodayOrders("hk", KEY_TODAY_HK)
                40 -> queryTodayOrders("hs", KEY_TODAY_HS)
                10 -> queryTodayOrders("us", KEY_TODAY_US)
                11 -> queryTodayOrders("usoption", KEY_TODAY_US_OPTION)
                50 -> queryTodayOrders("cryptoosl", KEY_TODAY_CRYPTO)
                else -> Unit
            }
        }
    }

    /**
     * cryptoStream holds the throttle subscription, so it is released together with the market
     * streams.
     */
    private fun disposeStreams() {
        hkStream?.dispose()
        usStream?.dispose()
        usOptionStream?.dispose()
        hsStream?.dispose()
        cryptoStream?.dispose()
        cryptoOptionStream?.dispose()
    }

    /**
     * The composite is cleared rather than disposed, so later order queries can still be added to
     * it.
     */
    override fun destroy() {
        assetsDisposable?.dispose()
        todayOrdersDisposable?.dispose()
        todayOrdersDisposables.clear()
        disposeStreams()
    }

    /**
     * Same release steps as destroy, callable without ending the ViewModel, so loading can start
     * again afterwards.
     */
    fun dispose() = Unit.apply {
        assetsDisposable?.dispose()
        todayOrdersDisposable?.dispose()
        todayOrdersDisposables.clear()
        disposeStreams()
    }

    /**
     * Requests crypto assets in USD regardless of the selected currency.
     */
    fun loadAssetsInUsd() = Unit.apply {
        loadAssets("USD", true)
    }

    override fun onCleared() {
        super.onCleared()
        destroy()
    }

    /**
     * Re-reads the stored flag and assigns only on a mismatch, avoiding a redundant LiveData
     * notification.
     */
    fun syncHideAssets() {
        val curr = hideAssets.value
        val store =
            PrefsHolder.getInstance().getBoolean("assets_hide_${SingleManager.getUserInfo().uuid}", false)
        if (curr != store) {
            hideAssets.value = store
        }
    }

    /**
     * Copies cached order lists onto cards by appCardType; a card whose entry is missing or not a
     * list keeps its current todayOrders.
     */
    fun fillTodayOrders(assets: AssetsResponse?) {
        assets?.holdAssetRespVOS?.forEach {
            when (it.appCardType) {
                30 -> it.todayOrders = getCache(KEY_TODAY_HK) as? List<TodayOrderListBean> ?: return@forEach
                40 -> it.todayOrders = getCache(KEY_TODAY_HS) as? List<TodayOrderListBean> ?: return@forEach
                10 -> it.todayOrders = getCache(KEY_TODAY_US) as? List<TodayOrderListBean> ?: return@forEach
                11 -> it.todayOrders = getCache(KEY_TODAY_US_OPTION) as? List<TodayOrderListBean> ?: return@forEach
                50 -> it.todayOrders = getCache(KEY_TODAY_CRYPTO) as? List<TodayOrderListBean> ?: return@forEach
                else -> Unit
            }
        }
    }

    /**
     * market is sent uppercased; prefix is the cache key the result is stored under.
     */
    fun queryTodayOrders(market: String, prefix: String) = Unit.apply {
        TradeLoader.get().queryTodayOrderRecord(market.toUpperCase())
            .filter(SuccessResponseFilter).subscribe(object : RxObserver<BaseResponse<List<TodayOrderListBean>>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // This field keeps only the latest query; the composite tracks all of them.
                    todayOrdersDisposable = d
                    todayOrdersDisposables.add(d)
                }

                override fun onNext(response: BaseResponse<List<TodayOrderListBean>>) {
                    super.onNext(response)
                    // The cache is written before refilling so fillTodayOrders picks up this
                    // market's new list.
                    putCache(response.data, prefix)
                    this@MultiAssetViewModel.fillTodayOrders(assets.value)
                    val value = this@MultiAssetViewModel.assets.value ?: return
                    this@MultiAssetViewModel.assets.postValue(value)
                }
            })
    }

    /**
     * With no currency argument the current currency value is used; if both are null nothing is
     * requested.
     */
    fun loadAssets(
        currency: String? = null,
        crypto: Boolean = false
    ) = Unit.apply {
        val curr = currency ?: this@MultiAssetViewModel.currency.value ?: return@apply
        loading.postValue(true)
        val request = when (crypto) {
            false -> TradeLoader.get().queryAssets(curr)
            true -> TradeLoader.get().queryAssetsCrypto(curr)
        }
        request.subscribe(object : ResponseObserver<BaseResponse<AssetsResponse>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Disposing the previous request keeps an earlier, slower response from
                // overwriting this one.
                assetsDisposable?.dispose()
                assetsDisposable = d
            }

            override fun onNext(response: BaseResponse<AssetsResponse>) {
                super.onNext(response)
                // Classification runs before any step below reads the cards.
                response.data?.let { it.classifyHoldAssets() }
                response.data?.let { data ->
                    this@MultiAssetViewModel.currency.value = data.currency
                    // Cached orders and quotes are applied and streams opened before assets is
                    // set, so observers first see a filled object; fresh order queries then
                    // refresh it.
                    fillTodayOrders(data)
                    subscribeRealtime(data)
                    applyAssets(data)
                    requestTodayOrders(data)
                    this@MultiAssetViewModel.assets.value = data
                }
                // loading is cleared even when the response carries no data.
                loading.value = false
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // assets keeps its previous value on failure.
                loading.value = false
            }
        })
    }
}
