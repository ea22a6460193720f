/*
 * Panel offering up to three price choices, bid, ask and latest, for the custom keyboard; each
 * label shows an item's text and a tap passes that item back through callback. setData stores the
 * list and fills the labels by position, and the panel stays hidden until it receives a non-empty
 * list.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.onSingleClick
import app.trade.TradeDialogs
import draw.DensityUtils

class KeyboardPriceTypeView(context: Context, val callback: (TradeDialogs.PriceTypeItem) -> Unit) :
    ConstraintLayout(context) {

    private val bidTv by lazy { findViewById<TextView>(R.id.bid_tv) }
    private val askTv by lazy { findViewById<TextView>(R.id.ask_tv) }
    private val latestTv by lazy { findViewById<TextView>(R.id.latest_tv) }

    /**
     * Kept so the click handlers can look items up by index; null until setData receives a
     * non-empty list.
     */
    private var prices: List<TradeDialogs.PriceTypeItem>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.keyboard_price_type, this, true)
        visibility = View.GONE
        DensityUtils.dpToPx(12f).let { setPadding(it, it, it, it) }
        background = ResUtils.getAppDrawable(R.color.colorForeground_light)

        // Indexes 0, 1 and 2 map to bid, ask and latest; a tap does nothing when the list has no
        // item at that index, e.g. a one-item list leaves ask and latest inert.
        bidTv.onSingleClick { prices?.let { it.getOrNull(0)?.let { callback(it) } } }
        askTv.onSingleClick { prices?.let { it.getOrNull(1)?.let { callback(it) } } }
        latestTv.onSingleClick { prices?.let { it.getOrNull(2)?.let { callback(it) } } }
    }

    fun setData(prices: List<TradeDialogs.PriceTypeItem>?) {
        // A null or empty list hides the panel and leaves the previously stored prices unchanged.
        if (prices.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        bidTv.text = prices?.getOrNull(0)?.text
        askTv.text = prices?.getOrNull(1)?.text
        latestTv.text = prices?.getOrNull(2)?.text
        this.prices = prices
        bidTv.setTextColor(context.resources.getColor(R.color.dialogTextColor))
        askTv.setTextColor(context.resources.getColor(R.color.dialogTextColor))
        latestTv.setTextColor(context.resources.getColor(R.color.dialogTextColor))

    }


}
