package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.AbstractTickView
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import stockpage.QuoteSource

/**
 * The tick list of the traditional stock page. It follows the page's quote: the stock, the five
 * stall prices (colours) and the market status, which starts and restarts the tick stream; the
 * stream stops while the page is paused.
 */
class StockTickTraditionalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractTickView(context, attrs), DefaultLifecycleObserver {

    private var viewModel: StockDetailViewModel? = null

    val quoteInfoObserver: Observer<QuoteSource<QuoteInfo>> = Observer { source -> onQuote(source?.data) }

    override fun getLayoutId(): Int = R.layout.layout_tick_traditional

    fun setViewModel(viewModel: StockDetailViewModel?) {
        this.viewModel = viewModel
    }

    /** A null status is forgotten, so the next quote's status reloads the ticks. */
    fun setMarketStatus(status: Int?) {
        if (status == null) clearMarketStatus() else super.setMarketStatus(status)
    }

    private fun onQuote(quoteInfo: QuoteInfo?) {
        val quoteStock = quoteInfo?.stock ?: return
        if (stock == null || stock.id != quoteStock.id) {
            setStock(quoteStock)
        }
        setFiveStall(quoteInfo)
        quoteInfo.market_status_info?.let { super.setMarketStatus(it.status) }
    }

    /** Back on screen: the latest page quote is applied again and a stopped stream restarts. */
    override fun onResume(owner: LifecycleOwner) {
        viewModel?.getQuoteSourceLiveData()?.value?.let { onQuote(it.data) }
        reloadIfDisposed()
    }

    override fun onPause(owner: LifecycleOwner) {
        disposeStream()
    }
}
