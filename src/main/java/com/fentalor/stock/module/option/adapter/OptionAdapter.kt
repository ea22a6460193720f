/*
 * Shows option chain rows in a RecyclerView, kept in ascending strike order by a SortedList whose
 * callback posts the insert, remove and change updates to this adapter. Each bind fills the fixed
 * views from the row's data, then writes price, rate of change and change into three
 * interchangeable text views chosen by the current column order. Tapping any row's top text moves
 * every row to the next column order and rebinds them all. Tapping the more view opens a detail
 * screen for that row, and indexOfStrike finds the row whose strike bracket holds a given price.
 */
package com.fentalor.stock.module.option.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.fentalor.stock.R
import com.fentalor.stock.module.option.*
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.OptionChainData

internal class OptionAdapter(private val context: Context, private val type: Int) : RecyclerView.Adapter<OptionHolder>() {

    private val TAG = "OptionAdapter"
    /**
     * Rows with the same strike compare as equal, so a CA row and a non-CA row at one strike are
     * both kept side by side. A row matching both strike and CA flag replaces the existing one.
     */
    val items = SortedList(OptionChainData::class.java, object : SortedListAdapterCallback<OptionChainData>(this) {
        override fun compare(o1: OptionChainData, o2: OptionChainData): Int {
            return if (o1.strikePrice > o2.strikePrice) 1 else if (o1.strikePrice < o2.strikePrice) -1 else 0
        }

        override fun areContentsTheSame(oldItem: OptionChainData, newItem: OptionChainData): Boolean {
            return isContentSame(oldItem, newItem)
        }

        override fun areItemsTheSame(item1: OptionChainData, item2: OptionChainData): Boolean {
            return item1.strikePrice == item2.strikePrice && item1.isCaFlag == item2.isCaFlag
        }
    })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        Logger2.d(TAG, "onCreateViewHolder")
        // Every view type inflates the same call layout.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_option_call, parent, false)
        return OptionHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    private val priceKey = "priceKey"
    private val rocKey = "rocKey"
    private val changeKey = "changeKey"
    /**
     * Each order is a permutation of the three keys, so the three values always land in three
     * different columns.
     */
    private val priceKeysOrder = arrayOf(priceKey, rocKey, changeKey)
    private val rocKeysOrder = arrayOf(rocKey, priceKey, changeKey)
    private val changeKeysOrder = arrayOf(changeKey, rocKey, priceKey)
    // Column layouts the header click cycles through; each lists which value each column shows
    private val keyOrders = arrayOf(priceKeysOrder, rocKeysOrder, changeKeysOrder)
    /**
     * Index into keyOrders; priceColumn, rocColumn and changeColumn are derived from it and must
     * be recomputed together whenever it changes.
     */
    private var sortModeIndex = 0
    /**
     * In mode 0 price goes in column 0, rate of change in 1 and change in 2.
     */
    private var priceColumn = keyOrders[sortModeIndex].indexOf(priceKey)
    private var rocColumn = keyOrders[sortModeIndex].indexOf(rocKey)
    private var changeColumn = keyOrders[sortModeIndex].indexOf(changeKey)

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        Logger2.d(TAG, "onBindViewHolder,position=$position")
        val item = items[position]
        holder.strikePriceText.text = formatStrikePrice(item)
        holder.caFlagView.visibility = if (hasCaFlag(item)) View.VISIBLE else View.GONE
        holder.openCountText.text = ResUtils.getAppString(R.string.option_chain_open) + ":" + formatOpenCount(item) + ResUtils.getAppString(R.string.option_unit)
        holder.volumeText.text = formatVolume(item)
        holder.directionIcon.setImageDrawable(directionDrawable(item))
        // A missing change value falls back to 0.0 for the background.
        holder.topText.background = YxUtils.getPriceBackground(item?.change ?: 0.0)
        holder.bottomLeftText.setTextColor(changeTextColor(item))

        holder.bottomRightText.setTextColor(priceTextColor(item))
        // These three column fields are shared by every row, so all rows show the same column
        // layout.
        holder.textViews[priceColumn].text = formatLatestPrice(item)
        holder.textViews[rocColumn].text = formatRoc(item)
        holder.textViews[changeColumn].text = formatChange(item)

        // Listeners are set again on every bind so a recycled holder acts on its current item
        // rather than an earlier one.
        holder.moreText.setOnClickListener { view -> openStockDetail(item, view) }
        holder.topText.setOnClickListener { view -> cycleSortMode(view) }
    }

    private fun openStockDetail(item: OptionChainData?, view: View) {
        // The `!!` throws if the item is null; when newStock returns null no screen opens.
        val stock = Stock.newStock(item!!.market, item.code)
        if (stock != null) {
            StockDetailActivity.startActivity(context, stock)
        }
    }

    private fun cycleSortMode(view: View) {
        // Cycles 0→1→2→0, and 3 matches the size of keyOrders; from mode 1 a tap gives mode 2,
        // with change in column 0, rate of change in 1 and price in 2.
        sortModeIndex = (sortModeIndex + 1) % 3
        priceColumn = keyOrders[sortModeIndex].indexOf(priceKey)
        rocColumn = keyOrders[sortModeIndex].indexOf(rocKey)
        changeColumn = keyOrders[sortModeIndex].indexOf(changeKey)
        // Every row must be rebound, because the column mapping is shared by the whole adapter.
        notifyDataSetChanged()
    }


    /**
     * Returns the last row whose strike is at or below price, clamped to 0..size-1. It gives 0
     * when the list is empty. With strikes 10, 20, 30: price 5 gives 0, price 25 gives 1, price 20
     * gives 1 and price 35 gives 2.
     */
    internal fun indexOfStrike(price: Double): Int {
        // 寻找执行价所在的区间
        if (items.size() == 0) {
            return 0
        }
        if ((items[0]?.strikePrice ?: 0.0) > price) {
            return 0
        }
        if ((items[items.size() - 1]?.strikePrice ?: 0.0) < price) {
            return items.size() - 1
        }
        for (i in 0 until items.size()) {
            val strike = items[i].strikePrice
            // For the last row, price + 1 makes the upper bound always pass, so a price equal to
            // the last strike returns the last index, even when two rows share that strike.
            val nextStrike = if (i == items.size() - 1) price + 1 else items[i + 1].strikePrice
            if (strike <= price && nextStrike > price) {
                return i
            }
        }
        return 0
    }

}
