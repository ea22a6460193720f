/*
 * Binds option chain rows to a LinkRecyclerView, whose rows each carry a LinkHorizontalScrollView
 * obtained through getScrollView. Items sit in a SortedList ordered by strike price and identified
 * by strike plus CA flag, the same as OptionAdapter. Setting currentPrice asks only the on-screen
 * rows to rebind with the price as a payload. A payload bind only resets the scroll layout's
 * background, while a bind with an empty payload list, and bindItem, fill every column or show
 * "--" placeholders.
 */
package com.fentalor.stock.module.option.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.fentalor.stock.R
import com.fentalor.stock.module.option.*
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.linkscroll.LinkHorizontalScrollView
import com.fentalor.stock.views.linkscroll.LinkRecyclerAdapter
import com.fentalor.stock.views.linkscroll.LinkRecyclerView
import com.yx.quote.domainmodel.model.quote.data.OptionChainData

internal class OptionChainAdapter(linkRecyclerView: LinkRecyclerView) : LinkRecyclerAdapter<OptionChainAdapter.OptionChainViewHolder>(linkRecyclerView) {

    /**
     * Equal strikes compare as 0, so a CA and a non-CA entry at one strike both stay in the list.
     * An entry matching both strike and CA flag updates the existing row.
     */
    val items = SortedList(OptionChainData::class.java, object : SortedListAdapterCallback<OptionChainData>(this) {
        override fun areItemsTheSame(item1: OptionChainData, item2: OptionChainData): Boolean {
            return item1.strikePrice == item2.strikePrice && item1.isCaFlag == item2.isCaFlag
        }

        override fun compare(o1: OptionChainData, o2: OptionChainData): Int =
            if (o1.strikePrice > o2.strikePrice) 1 else if (o1.strikePrice < o2.strikePrice) -1 else 0

        override fun areContentsTheSame(oldItem: OptionChainData, newItem: OptionChainData): Boolean = isContentSame(oldItem, newItem)

    })

    /**
     * The setter does nothing when the value is unchanged. When recyclerRef yields no view, or the
     * layout manager is not a LinearLayoutManager, the value is stored but nothing is notified.
     */
    var currentPrice: Double = 0.0
        set(value) {
            if (value != field) {
                field = value
                // Refresh only the visible rows, passing the new price as payload
                val rv = recyclerRef.get()
                if (rv != null) {
                    val lm = rv.layoutManager
                    if (lm is LinearLayoutManager) {
                        val firstVisibleItemPosition = lm.findFirstVisibleItemPosition()
                        val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
                        if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                            // Visible rows 5 through 12 give a count of 12 - 5 + 1 = 8 rows
                            // notified, with the price as payload. When nothing is laid out the
                            // first position is NO_POSITION and the step is skipped.
                            notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1, field)
                        }
                    }
                }
            }
        }

    var sortColumn: Int = 1

    override fun getItemCount(): Int {
        return items.size()
    }

    /**
     * Returning null for an out-of-range position lets bind show placeholders instead of throwing.
     */
    fun getItem(position: Int): OptionChainData? {
        if (position < 0 || position >= items.size()) {
            return null
        }
        return items[position]
    }

    override fun onBindViewHolder(holder: OptionChainViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base LinkRecyclerAdapter handling runs first, whichever branch follows.
        super.onBindViewHolder(holder, position, payloads)
        // An empty payload means a full rebind. Any payload, such as the price posted by
        // currentPrice, only resets the background and leaves all text untouched.
        if (payloads.isEmpty()) {
            holder.bind(position, getItem(position))
        } else {
            val item = getItem(position)
            if (item == null) {
                return
            }
            holder.scrollLayout.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
        }
    }

    /**
     * The hook that LinkRecyclerAdapter calls runs the same full bind as the no-payload path.
     */
    override fun bindItem(holder: OptionChainViewHolder, position: Int) {
        holder.bind(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionChainViewHolder {
        // `inflater` comes from the LinkRecyclerAdapter base class.
        val view = inflater.inflate(R.layout.item_option_chain, parent, false)
        return OptionChainViewHolder(view)
    }


    /**
     * Same search as OptionAdapter.indexOfStrike: it returns the last row with a strike at or
     * below price, clamped to the list bounds, and 0 when empty. With strikes 100, 105, 110, a
     * price of 107 gives 1 and 120 gives 2.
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
            // Using price + 1 as the upper bound for the last row makes a price equal to the last
            // strike return the last index.
            val nextStrike = if (i == items.size() - 1) price + 1 else items[i + 1].strikePrice
            if (strike <= price && nextStrike > price) {
                return i
            }
        }
        return 0
    }

    /**
     * Looks up every view once per holder and hands its LinkHorizontalScrollView to the base
     * adapter through getScrollView.
     */
    internal inner class OptionChainViewHolder(itemView: View) : LinkRecyclerAdapter.LinkViewHolder(itemView) {
        private val strikePriceText: TextView = itemView.findViewById(R.id.tv_strike_price)
        private val caIcon: ImageView = itemView.findViewById(R.id.iv_ca)
        private val latestPriceText: TextView = itemView.findViewById(R.id.tv_latest_price)
        private val rocText: TextView = itemView.findViewById(R.id.tv_roc)
        private val askPriceText: TextView = itemView.findViewById(R.id.tv_chain_ask_price)
        private val askSizeText: TextView = itemView.findViewById(R.id.tv_chain_ask_size)
        private val bidPriceText: TextView = itemView.findViewById(R.id.tv_chain_bid_price)
        private val bidSizeText: TextView = itemView.findViewById(R.id.tv_chain_bid_size)
        private val changeText: TextView = itemView.findViewById(R.id.tv_change)
        private val volumeText: TextView = itemView.findViewById(R.id.tv_volume)
        private val amountText: TextView = itemView.findViewById(R.id.tv_amount)
        private val openText: TextView = itemView.findViewById(R.id.tv_chain_open)
        private val impliedVolatilityText: TextView = itemView.findViewById(R.id.tv_implied_volatility)
        /**
         * Kept public because the payload branch of onBindViewHolder sets its background directly.
         */
        val scrollLayout: LinkHorizontalScrollView = itemView.findViewById(R.id.scroll_layout)

        override fun getScrollView(): LinkHorizontalScrollView {
            return scrollLayout
        }

        /**
         * A null row, from an out-of-range position, hides the CA icon and shows "--" in every
         * column. Both branches reset the scroll background, so a recycled holder never keeps a
         * previous row's color.
         */
        fun bind(position: Int, data: OptionChainData?) {
            if (data == null) {
                caIcon.visibility = View.GONE
                strikePriceText.text = "--"
                latestPriceText.text = "--"
                rocText.text = "--"
                askPriceText.text = "--"
                askSizeText.text = "--"
                bidPriceText.text = "--"
                bidSizeText.text = "--"
                changeText.text = "--"
                volumeText.text = "--"
                amountText.text = "--"
                openText.text = "--"

                impliedVolatilityText.text = "--"
                scrollLayout.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
            } else {
                caIcon.visibility = if (data.isCaFlag) View.VISIBLE else View.GONE
                strikePriceText.text = formatStrikeText(data)
                latestPriceText.text = formatLatestPrice(data)
                // Latest price and rate of change share priceTextColor, while change uses
                // changeTextColor.
                latestPriceText.setTextColor(priceTextColor(data))
                rocText.text = formatRoc(data)
                rocText.setTextColor(priceTextColor(data))
                askPriceText.text = formatAskPrice(data)
                askSizeText.text = formatAskSize(data)
                bidPriceText.text = formatBidPrice(data)
                bidSizeText.text = formatBidSize(data)
                changeText.text = formatChange(data)
                changeText.setTextColor(changeTextColor(data))
                volumeText.text = formatVolumeValue(data)
                amountText.text = formatAmount(data)
                openText.text = formatOpenCount(data)
                impliedVolatilityText.text = formatImpliedVolatility(data)
                scrollLayout.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
            }
        }

    }

}
