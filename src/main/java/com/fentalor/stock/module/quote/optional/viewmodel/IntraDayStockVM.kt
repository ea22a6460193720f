/*
 * Keeps the intraday margin stock list, merges realtime quotes into it, optionally sorts it by
 * leverage ratio and publishes the result through stocks. replaceStocks stores a new list and
 * re-sorts it. sortStocks copies the list, then sorts and merges quotes on a single-thread
 * dispatcher in applyStocksAndQuotes, which posts the list to LiveData. subscribeQuotes opens a
 * realtime quote stream, and each successful emission stores the quotes and calls sortStocks again
 * with the current mode. onCleared stops the stream before closing the dispatcher.
 */
package com.fentalor.stock.module.quote.optional.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp
import com.fentalor.stock.utils.asLiveData
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.base.SubscribableStream
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.secu.SecuID
import com.yx.quote.domainmodel.stream.RealtimeStream
import app.setting.GlobalSettingManager
import observer.ResponseObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Predicate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * description ：日内融证券列表  view model
 */
class IntraDayStockVM : ViewModel() {

    private val tag = "IntraDayStockVM"
    private var disposable: Disposable? = null
    /**
     * Latest quotes from the stream, kept so that every later re-sort merges them again.
     */
    private var quoteInfoList: List<QuoteInfo>? = null
    // 1: by leverage ratio descending, 2: by leverage ratio ascending, otherwise unsorted
    private var sortMode = 0
    private val mutableStocksLiveData = MutableLiveData<List<DailyMarginStockResp>>()
    val stocks: LiveData<List<DailyMarginStockResp>> = mutableStocksLiveData.asLiveData()
    /**
     * Master list in server order; sorting works on copies, so this order is never changed.
     */
    private val dailyMarginStocks = mutableListOf<DailyMarginStockResp>()
    // Sorting and quote merging run one at a time, in the order they were requested.
    private val serialDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * A null list becomes empty, and the current sort mode is applied again.
     */
    fun replaceStocks(value: List<DailyMarginStockResp>?) {
        dailyMarginStocks.clear()
        dailyMarginStocks.addAll(value.orEmpty())
        sortStocks(sortMode)
    }

    override fun onCleared() {
        disposeStream()
        // Runs after the stream is disposed, so no later emission can queue work on the closed
        // thread.
        serialDispatcher.close()
        super.onCleared()
    }

    fun sortStocks(mode: Int) {
        this.sortMode = mode
        // Fewer than two items need no ordering, but the list is still merged and posted, so an
        // empty list also reaches observers.
        if (dailyMarginStocks.size < 2) {
            val single = dailyMarginStocks.toMutableList()
            val quotes = quoteInfoList
            viewModelScope.launch(serialDispatcher) {
                applyStocksAndQuotes(single, quotes)
            }
            return
        }
        // Copied on the calling thread, so a later replaceStocks cannot change the list while the
        // background sort reads it.
        val snapshot = dailyMarginStocks.toList()
        viewModelScope.launch(serialDispatcher) {
            val sorted = when (mode) {
                // sortedWith is stable, so equal ratios keep their server order.
                1 -> snapshot.sortedWith(LeverageRatioDescComparator())
                2 -> snapshot.sortedWith(LeverageRatioAscComparator())
                else -> snapshot.toMutableList()
            }
            // quoteInfoList is read when the coroutine runs, so it gets the newest quotes at that
            // moment.
            applyStocksAndQuotes(sorted, quoteInfoList)
        }
    }

    fun disposeStream() {
        disposable?.dispose()
        disposable = null
    }

    fun subscribeQuotes(stocks: List<DailyMarginStockResp>?, currShowStocksList: List<DailyMarginStockResp>) {
        disposeStream()
        if (stocks.isNullOrEmpty()) {
            return
        }
        val firstStock = stocks.first()
        // The permission for the first stock's market is used for the whole list.
        val realtimeQuotePermission: Int =
            SingleManager.getUserInfo().getQuotePermission(firstStock.lowerMarket)
        val stockIDList: MutableList<StockID> = ArrayList<StockID>(stocks.size)
        stocks.forEach { stock ->
            stockIDList.add(StockID(stock.lowerMarket, stock.stockCode))
        }
        val realtimeStream: RealtimeStream = QuoteManager.buildRealtimeStream(stockIDList, 0, realtimeQuotePermission)
        var realtimeResendFreq = 0
        // Permission 2 or higher turns on push and uses quotesResendFreq. Permission 1 turns off
        // push and leaves the frequency at 0. Permission 0 uses delayQuoteRealtimeFreq.
        if (realtimeQuotePermission >= 2) {
            realtimeStream.setSubscribeEnable(true)
            realtimeResendFreq = GlobalSettingManager.getInstance().quotesResendFreq
        } else {
            realtimeStream.setSubscribeEnable(false)
        }
        val resendFrequency =
            if (realtimeQuotePermission == 0) GlobalSettingManager.getInstance().delayQuoteRealtimeFreq else realtimeResendFreq

        QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, resendFrequency.toLong())
            .filter { realtimeStream: RealtimeStream ->
                if (realtimeStream.error != null) {
                    Logger2.log(tag,"receive TimeSharingStream error:"+realtimeStream.error)
                }
                // Errors are only logged; only data-source emissions go on.
                realtimeStream.isDataSource
            }
            .observeOn(AndroidSchedulers.mainThread())
            .filter(SuccessfulStreamPredicate)
            .subscribe(object : ResponseObserver<RealtimeStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Kept so that disposeStream can cancel this subscription on the next
                    // subscribe or on clear.
                    disposable = d
                }

                override fun onNext(value: RealtimeStream) {
                    super.onNext(value)
                    Logger2.log(tag, "receive RealtimeStream:$value")
                    // Each emission replaces the stored quotes completely.
                    quoteInfoList = value.getInfos()

                    sortStocks(sortMode)
                }
            })
    }

    private fun applyStocksAndQuotes(
        stocks: List<DailyMarginStockResp>?,
        quotes: List<QuoteInfo>?
    ) {
        // With nothing to merge, the list is posted as it is, even when it is null or empty.
        if (stocks.isNullOrEmpty() || quotes.isNullOrEmpty()) {
            mutableStocksLiveData.postValue(stocks)
            return
        }
        viewModelScope.launch(serialDispatcher) {
            quotes.forEach { quote ->
                val stock: SecuID? = quote.stock
                if (stock == null || quote.getStock() == null) {
                    return@forEach
                }
                // Quotes are matched by market and code, and only the first match is updated. The
                // update changes the shared stock objects, which are also held in
                // dailyMarginStocks.
                for (item in stocks) {
                    if (item.lowerMarket == stock.market
                        && item.stockCode == stock.code
                    ) {
                        item.updateQuoteData(quote)
                        break
                    }
                }
            }
            // postValue is used because this runs on the background dispatcher.
            mutableStocksLiveData.postValue(stocks)
        }
    }

    private fun parseDoubleSafely(value: String?): Double {
        return try {
            // A null or unparsable ratio counts as 0.0, so "abc" and "0" compare as equal.
            value?.toDoubleOrNull() ?: 0.0
        } catch (throwable: Throwable) {
            0.0
        }
    }

    private inner class LeverageRatioDescComparator : Comparator<DailyMarginStockResp> {
        override fun compare(
            o1: DailyMarginStockResp,
            o2: DailyMarginStockResp
        ): Int {
            val value1 = parseDoubleSafely(o1.leverageRatio)
            val value2 = parseDoubleSafely(o2.leverageRatio)
            // The arguments are swapped for descending order: "3" sorts ahead of "1.5".
            return compareValues(value2, value1)
        }
    }

    private inner class LeverageRatioAscComparator : Comparator<DailyMarginStockResp> {
        override fun compare(
            o1: DailyMarginStockResp,
            o2: DailyMarginStockResp
        ): Int {
            val value1 = parseDoubleSafely(o1.leverageRatio)
            val value2 = parseDoubleSafely(o2.leverageRatio)
            return compareValues(value1, value2)
        }
    }

    private object SuccessfulStreamPredicate : Predicate<Any> {
        override fun test(t: Any): Boolean {
            // The cast is valid because the stream above this filter emits RealtimeStream values.
            return isSuccessful(t as RealtimeStream)
        }

        fun isSuccessful(next: RealtimeStream): Boolean {
            return next.isSuccessed
        }
    }
}
