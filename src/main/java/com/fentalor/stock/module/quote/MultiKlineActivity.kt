/*
 * Receives a list of stocks as a parcelable extra, titles the page with their names and loads one
 * K-line series per stock. The answers are gathered into a map keyed by each stock's position in
 * stocks. Once every request has finished, the chart gets that map with the stock list. A failure
 * shows the error state, from which reload runs the whole load again.
 */
package com.fentalor.stock.module.quote

import android.content.Context
import android.content.Intent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityMultiKlineBinding
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.engine.base.RxTransformers
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.response.KLineResponse
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.KLineData
import io.reactivex.rxjava3.core.Observable

/**
 * The K-line comparison of the stocks picked in KCompareSelectActivity, on its own (landscape)
 * page: the same daily series, loaded again for this page.
 */
class MultiKlineActivity : BaseBindActivity<ActivityMultiKlineBinding>() {

    companion object {
        private const val KEY_STOCKS = "key_stocks"

        @JvmStatic
        fun start(context: Context, stocks: ArrayList<Stock>) {
            context.startActivity(Intent(context, MultiKlineActivity::class.java).putParcelableArrayListExtra(KEY_STOCKS, stocks))
        }
    }

    /**
     * A missing extra yields an empty list, and loadKlines then does nothing.
     */
    private val stocks: List<Stock> by lazy { intent.getParcelableArrayListExtra<Stock>(KEY_STOCKS).orEmpty() }

    override fun getLayoutId(): Int = R.layout.activity_multi_kline

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.backImage.setOnClickListener { finish() }
        // A stock without a name shows its code.
        mViewBinding.textView.text = stocks.joinToString(" / ") { it.name ?: it.code }
        mViewBinding.stateLayout.setOnReloadListener { loadKlines() }
        loadKlines()
    }

    /**
     * One request per stock; each response finds its stock by code and market, since merge
     * delivers them in any order. The chart is drawn once all have answered.
     */
    private fun loadKlines() {
        // No request is sent for an empty list, and the state layout is left as it was.
        if (stocks.isEmpty()) return
        val loader = QuoteModelHelper.getHttpLoader()
        // Built afresh on each load, so a reload keeps no series from an earlier attempt. Keys are
        // indexes into stocks, e.g. {0: first stock's bars, 1: second's}, whatever order the
        // answers arrive in.
        val klineDataMap = mutableMapOf<Int, List<KLineData>>()
        val requests = stocks.map {
            loader.queryKLineDatas(it, "7", "0", "1", "220", SingleManager.getUserInfo().getQuotePermission(it.market))
        }
        mViewBinding.stateLayout.showLoading()
        // merge passes items on one at a time, so the map is never written by two onNext calls at
        // once. It completes only after every request completes and stops at the first error, so
        // just one of onComplete and onError runs.
        Observable.merge(requests)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(object : RxObserver<QuoteHttpResponse<KLineResponse>>() {
                override fun onNext(response: QuoteHttpResponse<KLineResponse>) {
                    super.onNext(response)
                    val data = response.data ?: return
                    // If two stocks share code and market, indexOfFirst sends both answers to the
                    // first and the second gets no series. A response with no data, no matching
                    // stock or no bars is dropped, leaving that index without a key.
                    val index = stocks.indexOfFirst { it.code == data.code && it.market == data.market }
                    val list = data.toKLineDatas()
                    if (index >= 0 && list != null) {
                        klineDataMap[index] = list
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    mViewBinding.stateLayout.showContent()
                    // Stocks whose index has no key reach setData with no series in the map.
                    mViewBinding.multiKlineView.setData(klineDataMap, stocks)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mViewBinding.stateLayout.showError()
                }
            })
    }
}
