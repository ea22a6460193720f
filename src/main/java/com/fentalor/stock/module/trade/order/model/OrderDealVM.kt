/*
 * Loads today's deals for one market, then keeps each deal's last price, quote level and session
 * refreshed from a realtime quote stream. loadTodayDeals runs the request and watchQuotes opens
 * the stream. Each stream result is cached in quoteInfos and copied onto the deals by applyQuotes,
 * which posts them with a totals row built by withSummary. Server error codes and request failures
 * go to errors instead. The request and the stream each hold one Disposable, and disposeAll or
 * onCleared releases both.
 */
package com.fentalor.stock.module.trade.order.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.StringHolder
import com.fentalor.stock.module.trade.api.response.TodayOrderDealResp
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.asLiveData
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.RealtimeStream
import app.trade.QuotePriceUtils
import app.trade.formatScaled
import app.trade.isZero
import app.setting.GlobalSettingManager
import java.math.BigDecimal
import java.util.Locale

internal class OrderDealVM : ViewModel() {
    /**
     * Keyed by stock id and filled by stream results. Entries are never removed, so quotes from an
     * earlier stream stay available to later lookups.
     */
    private val quoteInfos = HashMap<String, QuoteInfo>()
    /**
     * Holds TodayOrderDealResp rows followed by one StringHolder totals row, which matches the
     * adapter's two view types.
     */
    private val dealsData = MutableLiveData<List<Any>>()
    val deals: LiveData<List<Any>> = dealsData.asLiveData()

    /**
     * The first value is the server code, or -1 for a request failure; the throwable is set only
     * in the -1 case.
     */
    private val errorData = MutableLiveData<Pair<Int, Throwable?>>()
    val errors: LiveData<Pair<Int, Throwable?>> = errorData.asLiveData()

    private var streamDisposable: Disposable? = null
    private var todayDisposable: Disposable? = null

    private fun buildSummary(total: String, netTotal: String, realizedPl: String): StringHolder {
        val summary = StringHolder()
        summary.thirdValue = total
        summary.firstValue = netTotal
        summary.secondValue = realizedPl
        return summary
    }

    /**
     * The totals row is appended even for an empty list, so every total is then "0". Null fields
     * are skipped, and the rest are summed exactly; for example, balances "100.5" and "20" give
     * "120.5".
     */
    private fun withSummary(records: List<TodayOrderDealResp>): List<Any> {
        val result: MutableList<Any> = ArrayList()
        result.addAll(records)

        var totalBalance = BigDecimal("0")
        var totalNetBalance = BigDecimal("0")
        var totalPl = BigDecimal("0")
        for (deal in records) {
            deal.businessBalance?.let {
                totalBalance = totalBalance.add(BigDecimal(it))
            }
            deal.businessNetBalance?.let {
                totalNetBalance = totalNetBalance.add(BigDecimal(it))
            }
            deal.refPL?.let {
                totalPl = totalPl.add(BigDecimal(it))
            }
        }
        val summary = buildSummary(
            totalBalance.toPlainString(),
            totalNetBalance.toPlainString(),
            totalPl.toPlainString()
        )
        result.add(summary)
        return result
    }

    /**
     * Mutates the deal objects in place, so each stream result builds on the values set by earlier
     * ones. Deals with no cached quote keep their last values.
     */
    private fun applyQuotes(market: String?, records: List<TodayOrderDealResp>) {
        records.forEach { deal ->
            val info = findQuote(Stock.newStock(deal.lowerMarket, deal.symbol))
            if (info != null) {
                // Crypto prices are taken from cryptos_quote_data.now at full precision, while
                // other markets are scaled to three places. A zero quote price leaves lastPrice
                // unchanged.
                if (MarketTypeChecker.isCryptoMarket(market)
                    && !isZero(QuotePriceUtils.getQuotePrice(info))
                ) {
                    deal.lastPrice = java.math.BigDecimal.valueOf(info.cryptos_quote_data.now).toPlainString()
                } else if (!isZero(QuotePriceUtils.getQuotePrice(info))) {
                    val scaleValue =
                        (QuotePriceUtils.getQuotePrice(info) ?: 0.0).formatScaled(3)
                    deal.lastPrice = scaleValue
                }
                deal.setQuoteLevel(info.quote_level)
                // 1: 장전, 2: 장후, 0: 정규장
                deal.setSessionType(
                    if (info.isSimpleQuotePreHours) 1 else if (info.isSimpleQuoteAfterHours) 2 else 0
                )
            }
        }
        dealsData.postValue(withSummary(records))
    }

    private fun findQuote(orderId: Stock?): QuoteInfo? {
        return quoteInfos[orderId?.id ?: ""]
    }

    private fun watchQuotes(market: String?, records: List<TodayOrderDealResp>?) {
        // The previous stream is disposed first, so only one stream is live per view model. An
        // empty or null result posts only the totals row and opens no stream.
        streamDisposable?.dispose()
        if (records.isNullOrEmpty()) {
            dealsData.postValue(withSummary(ArrayList()))
            return
        }
        val stockIds = ArrayList<StockID>()
        records.forEach { deal ->
            val stock = Stock.newStock(deal.lowerMarket, deal.symbol)
            stockIds.add(StockID(stock))
        }
        val quotePermission = SingleManager.getUserInfo().getQuotePermission(market)
        // A permission of 2 or more enables subscription and uses the resend frequency; lower
        // permissions use the delayed-quote frequency.
        val subscribeEnable = quotePermission >= 2
        val quoteFrequency = if (subscribeEnable) {
            GlobalSettingManager.getInstance().quotesResendFreq
        } else {
            GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        }
        val stream = QuoteManager.buildRealtimeStream(
            stockIds,
            1,
            quotePermission
        )
        stream.setSubscribeEnable(subscribeEnable)
        // Only successful data-source results with a non-null info list reach the cache.
        streamDisposable = QuoteModelHelper.getQuoteManager().beginWatchStream(stream, quoteFrequency.toLong())
            .filter { result: RealtimeStream -> result.isSuccessed() && result.isDataSource() }
            .filter { result: RealtimeStream -> result.infos != null }
            .subscribe({ result: RealtimeStream ->
                result.infos.forEach { info ->
                    quoteInfos[info.stockId] = info
                }
                applyQuotes(market, records)
            }, { error: Throwable ->
                applyQuotes(market, records)
                // On a stream error the deals are still posted, with whatever quotes are already
                // cached.
                error.printStackTrace()
            })
    }

    fun loadTodayDeals(market: String?) {
        todayDisposable?.dispose()
        // The request uses the uppercased market, while quote lookups receive the market as it was
        // passed in. An earlier request still pending is disposed first.
        todayDisposable = TradeLoader.get().queryTodayOrderDeal(market?.uppercase(Locale.getDefault()))
            .subscribe({ result: BaseResponse<List<TodayOrderDealResp>> ->
                if (result.isSuccess) {
                    watchQuotes(market, result.data)
                } else {
                    // For this code both the request and the running stream are stopped before the
                    // error is reported.
                    if (result.code == 107005) {
                        disposeAll()
                    }
                    errorData.postValue(Pair(result.code, null))
                }
                // The request yields one result, so its subscription is released once that result
                // has been handled.
                todayDisposable?.dispose()
            }, { error: Throwable ->
                errorData.postValue(Pair(-1, error))
                todayDisposable?.dispose()
            })
    }

    fun disposeAll() {
        todayDisposable?.dispose()
        streamDisposable?.dispose()
    }

    /**
     * Disposing here stops stream callbacks from posting after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposeAll()
    }
}
