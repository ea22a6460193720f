/*
 * Shows one side of an option chain as a single column of contracts sorted by strike, in a
 * SortedList that notifies this adapter of every change. A weak reference to the host RecyclerView
 * lets the underlyingPrice setter refresh just the visible rows with a payload. The payload bind
 * path handles that refresh by resetting row backgrounds. The display mode is applied at bind
 * time, so changing it rebinds every row, and taps report the row position through clickCallback.
 */
package com.fentalor.stock.module.option.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import app.callback.DialogConfig
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutOptionChainListItemBinding
import com.fentalor.stock.module.option.OptionChainUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.onSingleClick
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import java.lang.ref.WeakReference

class OptionChainListAdapter(recyclerView: RecyclerView)
    : RecyclerView.Adapter<OptionChainListAdapter.OptionChainListViewHolder>() {

    /**
     * Items with equal strikes compare as 0 and are then matched on strike and CA flag. So an
     * adjusted and an unadjusted contract at one strike stay as separate rows.
     */
    val items = SortedList(OptionChainData::class.java, object : SortedListAdapterCallback<OptionChainData>(this) {
        override fun areItemsTheSame(item1: OptionChainData, item2: OptionChainData): Boolean {
            return item1.strikePrice == item2.strikePrice &&
                    item1.isCaFlag == item2.isCaFlag
        }

        override fun compare(o1: OptionChainData, o2: OptionChainData): Int {
            return if (o1.strikePrice > o2.strikePrice) {
                1
            } else if (o1.strikePrice < o2.strikePrice) {
                -1
            } else {
                0
            }
        }

        // When this returns false for a replaced item, SortedList reports the row as changed and
        // it is rebound.
        override fun areContentsTheSame(oldItem: OptionChainData, newItem: OptionChainData): Boolean {
            return OptionChainUtils.isSameContent(oldItem, newItem)
        }
    })

    /**
     * Held weakly so the adapter does not keep the view alive. If the view has been collected, the
     * price setter only stores the value.
     */
    private val recyclerViewRef = WeakReference(recyclerView)

    var clickCallback: DialogConfig<Int>? = null

    /**
     * 1 the calls, 2 the puts: the puts' rows are mirrored, as on the right of the T chain.
     */
    private var displayMode = 1

    /**
     * Every row is rebound because the mirroring is set per row in bind; any mode other than 2
     * lays rows out left to right.
     */
    fun setDisplayMode(mode: Int) {
        displayMode = mode
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    var underlyingPrice: Double = 0.0
        set(value) {
            // Setting the same price again causes no refresh. Only the visible range is notified,
            // with the new price as payload: first 3 and last 7 give a count of 5 starting at 3.
            if (value != field) {
                field = value
                val layoutManager = recyclerViewRef.get()?.layoutManager
                // Without a LinearLayoutManager the visible range can't be found, so the new price
                // is stored but no row is refreshed.
                if (layoutManager !is LinearLayoutManager) {
                    return
                }
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // An empty or not yet laid out list reports NO_POSITION, and nothing is notified.
                if (first != RecyclerView.NO_POSITION) {
                    notifyItemRangeChanged(first, last - first + 1, value)
                }
            }
        }

    inner class OptionChainListViewHolder(
        private val binding: LayoutOptionChainListItemBinding)
        : RecyclerView.ViewHolder(binding.root) {
        private val strikeText: TextView = binding.tvStrike
        val callItem = binding.itemCall

        init {
            // The whole row is the tap target. The position is read at tap time and may be
            // NO_POSITION for a row being removed.
            binding.root.onSingleClick {
                clickCallback?.onResult(bindingAdapterPosition)
            }
        }

        /**
         * Null data shows "--" for the strike and hides the CA badge. It leaves the background
         * unchanged, since the background is set only inside the non-null block.
         */
        fun bind(position: Int, data: OptionChainData?) {
            binding.tvCaFlag.isVisible = (data?.isCaFlag==true)
            strikeText.text = data?.let {
                OptionChainUtils.formatStrikePrice(data)
            } ?: "--"
            callItem.bindData(data)
            callItem.layoutDirection =
                if (displayMode == 2) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            data?.apply {
                binding.itemCall.setBackgroundColor(
                    ResUtils.getAppColor(R.color.colorForeground)
                )
            }
        }
    }

    fun getItem(position: Int): OptionChainData? {
        return if (position in 0 until items.size()) items[position] else null
    }

    override fun onBindViewHolder(holder: OptionChainListViewHolder, position: Int) {
        holder.bind(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionChainListViewHolder {
       return OptionChainListViewHolder(
           LayoutOptionChainListItemBinding.inflate(
               LayoutInflater.from(parent.context),
               parent, false
           )
       )
    }

    /**
     * 计算当前行权价列表的 index
     */
    fun findStrikeIndex(price: Double): Int {
        // Same lookup as in the all-list adapter: it returns the index of the last strike not
        // above price, clamped to the first and last rows. Strikes 10, 20, 30 with price 20 give
        // 1, since 20 <= 20 and 30 > 20.
        if (items.size() == 0) {
            return 0
        }
        if ((items.get(0)?.strikePrice ?: 0.0) > price) {
            return 0
        }

        if ((items.get(items.size() - 1)?.strikePrice ?: 0.0) < price) {
            return items.size() - 1
        }

        for (i in 0 until items.size()) {
            val endStrike = items[i].strikePrice
            // The last row has no next strike, so price + 1 is used as its bound, and it always
            // exceeds price.
            val startStrike = if (i == items.size() - 1) {
                price + 1
            } else {
                items[i + 1].strikePrice
            }

            if (endStrike <= price && startStrike > price) {
                return i
            }
        }
        return 0
    }

    override fun onBindViewHolder(holder: OptionChainListViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>) {
        // The base method runs the full two-argument bind first, so the payload branch only adds
        // to it.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            holder.bind(position, getItem(position))
        } else {
            // A payload refresh for a position past the end of the list does nothing more.
            val item = getItem(position)
            if (item == null) {
                return
            }
            holder.callItem.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
        }
    }
}
