package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * The HK broker queue of the traditional stock page: one NewBrokerItemView row per queue position,
 * bid on the left and ask on the right, from the quote's broker_quote. A "+Ns" entry shows spread
 * level N's price, size and order count; other entries show the broker.
 */
class StockBrokerTraditionalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    val quoteInfoObserver: Observer<QuoteInfo?> = Observer { quoteInfo -> bindQuote(quoteInfo) }

    private fun bindQuote(quoteInfo: QuoteInfo?) {
        val brokers = quoteInfo?.broker_quote ?: return
        val bids = brokers.bid_broker.orEmpty()
        val asks = brokers.ask_broker.orEmpty()
        val rows = maxOf(bids.size, asks.size)
        while (childCount > rows) {
            removeViewAt(childCount - 1)
        }
        while (childCount < rows) {
            addView(NewBrokerItemView(context))
        }
        var bidLevel = 0
        var askLevel = 0
        for (i in 0 until rows) {
            val bid = bids.getOrNull(i)
            val ask = asks.getOrNull(i)
            bidLevel = levelOf(bid) ?: bidLevel
            askLevel = levelOf(ask) ?: askLevel
            (getChildAt(i) as NewBrokerItemView).bind(bid, ask, bidLevel, askLevel, 0, false, quoteInfo)
        }
    }

    /** The zero-based spread level of a "+Ns" entry, null for a broker entry. */
    private fun levelOf(entry: String?): Int? =
        if (entry != null && entry.contains("s")) entry.filter { it.isDigit() }.toIntOrNull()?.minus(1)?.coerceAtLeast(0) else null
}
