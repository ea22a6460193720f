package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import draw.DensityUtils

/**
 * The HK broker queue of the stock page and of the order form's order-book pane: one
 * NewBrokerItemView row per queue place, bid brokers left and ask brokers right. In
 * QuoteInfo.broker_quote an entry "+Ns" opens spread level N, any other entry is a broker code.
 */
class BrokerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), Observer<QuoteInfo?> {

    /** Holds the rows; its side padding lines them up with the order book above. */
    val containerLayout: LinearLayout = LinearLayout(context).apply {
        orientation = VERTICAL
        val padding = DensityUtils.dp2px(18f)
        setPadding(padding, 0, padding, 0)
    }

    var quoteInfo: QuoteInfo? = null
        set(value) {
            field = value
            bindRows()
        }

    init {
        orientation = VERTICAL
        addView(containerLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onChanged(value: QuoteInfo?) {
        quoteInfo = value
    }

    /** "+3s" is level 3, shown from the order book's third price (index 2); broker codes get 0. */
    private fun levelIndex(entry: String?): Int =
        entry?.takeIf { it.contains("s") }?.trim('+', 's')?.toIntOrNull()?.minus(1)?.coerceAtLeast(0) ?: 0

    private fun bindRows() {
        val info = quoteInfo ?: return
        val bids = info.broker_quote?.bid_broker.orEmpty()
        val asks = info.broker_quote?.ask_broker.orEmpty()
        val rows = maxOf(bids.size, asks.size)
        // The deepest level either side names; levels past the ten of the order book get
        // prices stepped on by tick.
        val deepest = (bids + asks).maxOfOrNull { levelIndex(it) } ?: 0
        while (containerLayout.childCount < rows) {
            containerLayout.addView(NewBrokerItemView(context))
        }
        if (containerLayout.childCount > rows) {
            containerLayout.removeViews(rows, containerLayout.childCount - rows)
        }
        for (i in 0 until rows) {
            val bid = bids.getOrNull(i)
            val ask = asks.getOrNull(i)
            (containerLayout.getChildAt(i) as NewBrokerItemView)
                .bind(bid, ask, levelIndex(bid), levelIndex(ask), deepest, true, info)
        }
    }
}
