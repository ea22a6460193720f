/*
 * A ViewModel that loads one market's account assets and then keeps them current with a realtime
 * quote stream. loadAccountAssets publishes the server result and calls startQuoteWatch, which
 * subscribes to quotes for every holding. Each push is cached by stock id, applied to the matching
 * holdings, the totals are recomputed and the result is posted. A throttled emitter also reposts
 * the current value at most once per 300 ms window. setMarket must run before loadAccountAssets
 * for a new market to take effect, and onCleared disposes all three subscriptions.
 */
package com.fentalor.stock.module.trade.hold.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.trade.asset.applyQuote
import app.trade.asset.computeTodayProfit
import app.trade.asset.computeAccountTotals
import app.trade.asset.resolveAppCardType
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import observer.ResponseObserver
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable
import app.setting.GlobalSettingManager
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.disposables.Disposable

class AssetsModel : ViewModel() {
    private var streamDisposable: Disposable? = null
    private var requestDisposable: Disposable? = null
    private var debounceDisposable: Disposable? = null
    val loadingLiveData = MutableLiveData<Boolean>()
    var assetsLiveData = MutableLiveData<AccountAssetsResponse?>()
        private set
    /**
     * Captured when the throttle Observable is subscribed. Each rebuild replaces it with the
     * newest emitter.
     */
    private var refreshSubject: ObservableEmitter<Boolean>? = null
    var market = "hk"
        private set
    /**
     * Keyed by QuoteInfo.stockId and read back by Stock.id in findQuoteInfo, so the two must match
     * for a quote to apply. The map is never cleared, so quotes from earlier loads stay usable.
     */
    private val quoteInfoMap = HashMap<String, QuoteInfo>()
    /**
     * Maps a market to whether any quote for it has arrived. Only the first holding's market is
     * seeded as false, and the other markets appear only as true once their quotes arrive.
     */
    private val marketFetchedMap = mutableMapOf<String, Boolean>()

    private fun startQuoteWatch() {
        val stockIds = ArrayList<StockID>()
        assetsLiveData.value?.holdInfos?.forEach {
            stockIds.add(StockID(Stock.newStock(it.stockMarket, it.symbol)))
        }
        // Both old subscriptions are dropped before the empty check, so a reload that returns no
        // holdings also stops the previous stream.
        streamDisposable?.dispose()
        debounceDisposable?.dispose()
        if (stockIds.isEmpty()) {
            return
        }
        stockIds.firstOrNull()?.let {
            if (!marketFetchedMap.containsKey(it.market)) {
                marketFetchedMap[it.market] = false
            }
        }
        // Quote pushes are debounced before the current assets are posted again
        debounceDisposable = Observable.create<Boolean> { refreshSubject = it }
            .throttleLast(300, TimeUnit.MILLISECONDS)
            .subscribe { assetsLiveData.value?.let { value -> assetsLiveData.postValue(value) } }
        val quotePermission = SingleManager.getUserInfo().getQuotePermission(market)
        // A permission below 2 polls at the delayed-quote frequency with subscription disabled. A
        // permission of 2 or more uses the resend frequency and enables push subscription.
        val frequency = if (quotePermission < 2) {
            GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        } else {
            GlobalSettingManager.getInstance().quotesResendFreq
        }
        val request = QuoteManager.buildRealtimeStream(stockIds, 1, quotePermission)
        request.setSubscribeEnable(quotePermission >= 2)
        streamDisposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(request, frequency.toLong())
            .filter { stream -> stream.isSuccessed && stream.isDataSource }
            .filter { stream -> stream.infos != null }
            .subscribe(
                {
                    it!!.infos.forEach { info ->
                        marketFetchedMap[info.stock.market] = true
                    }
                    cacheQuoteInfos(it.infos)
                    applyQuotesToHoldings()
                    refreshSubject?.onNext(true)
                }, {
                    it.printStackTrace()
                }
            )
    }

    private fun cacheQuoteInfos(infos: List<QuoteInfo>) {
        infos.forEach { info ->
            quoteInfoMap[info.stockId] = info
        }
    }

    private fun applyQuotesToHoldings() {
        val assets = assetsLiveData.value
        // Quotes count as fetched once no watched market is still waiting for data
        if (marketFetchedMap.isEmpty() || marketFetchedMap.values.count { !it } == 0) {
            assets?.fetchQuoteDataFlagLocal = true
        }
        // Holdings without a cached quote are skipped and keep the values the server returned.
        assets?.holdInfos?.forEach { hold ->
            val quote = findQuoteInfo(Stock.newStock(hold.stockMarket, hold.symbol)) ?: return@forEach
            hold.applyQuote(quote)
            hold.computeTodayProfit()
        }
        assets?.let { it.computeAccountTotals() }
        assetsLiveData.postValue(assets)
    }

    private fun findQuoteInfo(stock: Stock?): QuoteInfo? {
        val key = stock?.id.orEmpty()
        return quoteInfoMap[key]
    }

    fun setMarket(market: String) {
        this.market = market;
    }

    override fun onCleared() {
        super.onCleared()
        streamDisposable?.dispose()
        requestDisposable?.dispose()
        debounceDisposable?.dispose()
    }

    fun loadAccountAssets() {
        loadingLiveData.value = true
        TradeLoader.get().queryAccountAssets(market)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(object : ResponseObserver<BaseResponse<AccountAssetsResponse?>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                loadingLiveData.value = false
                // An error clears the assets to null, so observers stop showing the stale data.
                assetsLiveData.value = null
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                requestDisposable = d
            }

            override fun onNext(t: BaseResponse<AccountAssetsResponse?>) {
                super.onNext(t)
                // The card type is resolved before the value is published, so observers never see
                // it unresolved.
                t.data?.let { it.resolveAppCardType() }
                // The value is set synchronously because startQuoteWatch reads it to build the
                // stock list. applyQuotesToHoldings then reapplies already cached quotes
                // immediately, without waiting for the first push.
                assetsLiveData.value = t.data
                loadingLiveData.value = false
                startQuoteWatch()
                applyQuotesToHoldings()
            }
        })
    }
}
