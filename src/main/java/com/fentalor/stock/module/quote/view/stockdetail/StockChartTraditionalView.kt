package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.TraditionalTimeShareView
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import draw.DensityUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The intraday chart of the traditional stock page: a TraditionalTimeShareView fed by the page's
 * quote (price range) and by the stock's time-sharing stream, which runs while the page is resumed.
 */
class StockChartTraditionalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), DefaultLifecycleObserver {

    private val chart = TraditionalTimeShareView(context)
    private var viewModel: StockDetailViewModel? = null
    private var stock: Stock? = null
    private var disposable: Disposable? = null

    init {
        addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 180f)))
    }

    val quoteInfoObserver: Observer<QuoteInfo?> = Observer { quoteInfo -> onQuote(quoteInfo) }

    fun setViewModel(viewModel: StockDetailViewModel?) {
        this.viewModel = viewModel
    }

    private fun onQuote(quoteInfo: QuoteInfo?) {
        chart.updateQuote(quoteInfo)
        val quoteStock = quoteInfo?.stock ?: return
        if (stock?.id != quoteStock.id) {
            stock = quoteStock
            chart.setStock(quoteStock)
            watchTimeSharing()
        }
    }

    private fun watchTimeSharing() {
        disposable?.dispose()
        val current = stock ?: return
        disposable = QuoteModelHelper.getQuoteManager().beginWatchStream(
            QuoteManager.buildTimeSharingStream(current, 1, SingleManager.getUserInfo().getQuotePermission(current.market)), 0
        ).filter { it.isDataSource && it.isSuccessed }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ chart.bindTimeSharingStream(it) }, { Logger2.error("StockChartTraditionalView", it) })
    }

    /** Back on screen: the latest page quote is applied again and the stream restarts. */
    override fun onResume(owner: LifecycleOwner) {
        viewModel?.getQuoteSourceLiveData()?.value?.data?.let { onQuote(it) }
        if (disposable?.isDisposed != false) {
            watchTimeSharing()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        disposable?.dispose()
    }
}
