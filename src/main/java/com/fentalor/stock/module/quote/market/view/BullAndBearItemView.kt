/*
 * Inflates the signal row layout into itself once. setData then fills the name, code, direction
 * and time views from one signal and makes a tap open that contract's detail page.
 */
package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.util.DateUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.response.PbSignalResponse
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity

/**
 * One rise/fall signal of a warrant or CBBC: name, code, the signal's direction (1 bullish, else
 * bearish) and its time; a tap opens the contract.
 */
class BullAndBearItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_trend_signal, this, true)
    }

    fun setData(item: PbSignalResponse.ListBean?) {
        // A null signal leaves the row's earlier text and click listener in place.
        item ?: return
        findViewById<TextView>(R.id.tv_name).text = item.name
        // The market is upper-cased after a dot; for example, code 12345 with market hk shows
        // 12345.HK.
        findViewById<TextView>(R.id.tv_code).text = "${item.code}.${item.market.uppercase()}"
        findViewById<TextView>(R.id.tv_direction).setText(if (item.direction == 1) R.string.trend_signal_bull else R.string.trend_signal_bear)
        findViewById<TextView>(R.id.tv_time).text = DateUtil.formatMillis(item.unixTime, "MM-dd HH:mm")
        setOnClickListener { StockDetailActivity.openByMarket(context, item.market, item.code) }
    }
}
