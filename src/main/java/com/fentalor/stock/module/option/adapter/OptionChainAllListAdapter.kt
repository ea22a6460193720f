/*
 * Shows an option chain where each row pairs a call and a put at one strike. The rows sit in a
 * SortedList kept in strike order, whose callback turns each insert, removal or change into the
 * matching RecyclerView notification on this adapter. Both bind paths read rows by position
 * through getItem, and findStrikeIndex maps a price onto a row index. Taps on either half of a row
 * are passed out as the row position through the callbacks given to setClickCallbacks, which the
 * holders read at click time.
 */
package com.fentalor.stock.module.option.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutOptionChainListAllItemBinding
import com.fentalor.stock.module.option.OptionChainUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.onSingleClick
import model.OptionSortItem

class OptionChainAllListAdapter : RecyclerView.Adapter<OptionChainAllListAdapter.OptionChainAllListViewHolder>() {

    /**
     * Ordering is by strike alone. Rows that compare as 0 are told apart by areItemsTheSame, so
     * two rows at one strike that differ in CA flag can both stay in the list. A matching row is
     * replaced in place, and it is reported as changed only if its contents differ.
     */
    val items = SortedList(OptionSortItem::class.java, object : SortedListAdapterCallback<OptionSortItem>(this) {
        override fun areItemsTheSame(item1: OptionSortItem, item2: OptionSortItem): Boolean {
            return item1.strikePrice == item2.strikePrice && item1.callData.isCaFlag == OptionChainUtils.hasCaFlag(item2)
        }

        override fun compare(o1: OptionSortItem, o2: OptionSortItem): Int {
            return if (o1.strikePrice > o2.strikePrice) {
                1
            } else if (o1.strikePrice < o2.strikePrice) {
                -1
            } else {
                0
            }
        }

        // Both legs must match for the row to count as unchanged; a difference in either makes
        // SortedList report a change and rebind the row.
        override fun areContentsTheSame(oldItem: OptionSortItem, newItem: OptionSortItem): Boolean {
            return OptionChainUtils.isSameContent(oldItem.callData, newItem.callData)
                    && OptionChainUtils.isSameContent(oldItem.putData, newItem.putData)
        }
    })

    var underlyingPrice: Double = 0.0

    /**
     * Each receives the adapter position of the tapped row; a null callback makes the tap do
     * nothing.
     */
    private var callClickCallback: ((Int) -> Unit)? = null
    private var putClickCallback: ((Int) -> Unit)? = null

    fun setClickCallbacks(call: ((Int) -> Unit)?, put: ((Int) -> Unit)?) {
        callClickCallback = call
        putClickCallback = put
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    inner class OptionChainAllListViewHolder(
        private val binding: LayoutOptionChainListAllItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private val strikeText: TextView = binding.tvStrike
        private val strikeLayout: LinearLayout = binding.layoutStrike
        val callItem = binding.itemCall
        val putItem = binding.itemPut

        /**
         * The position is read at tap time, not at creation, so a recycled holder reports its
         * current row. It is NO_POSITION (-1) while the row is being removed.
         */
        init {
            callItem.onSingleClick { callClickCallback?.invoke(bindingAdapterPosition) }
            putItem.onSingleClick { putClickCallback?.invoke(bindingAdapterPosition) }
        }

        /**
         * A null item hides the CA badge and passes null data to both halves. Backgrounds are
         * reset on every bind because holders are reused between rows.
         */
        fun bind(position: Int, item: OptionSortItem?) {
            val callData = item?.callData
            val putData = item?.putData

            binding.tvCaFlag.isVisible = item != null
                    && (item.callData.isCaFlag || item.putData.isCaFlag)
            strikeText.text = OptionChainUtils.formatStrike(item)
            callItem.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
            callItem.bindData(callData)
            putItem.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
            putItem.bindData(putData)
        }
    }

    /**
     * Returns null instead of throwing for any index outside the list, such as NO_POSITION.
     */
    fun getItem(position: Int): OptionSortItem? {
        return if (position in 0 until items.size()) items[position] else null
    }

    /**
     * 计算当前行权价列表的 index
     */
    fun findStrikeIndex(price: Double): Int {
        // Returns the last row whose strike is at or below price, clamped to the ends. With
        // strikes 10, 20, 30: price 25 gives 1, price 30 gives 2, price 5 gives 0 and price 35
        // gives 2. An empty list gives 0.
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
            // The last row has no next strike, so price + 1 is used as its upper bound; it always
            // exceeds price, which lets the last row match.
            val startStrike = if (i == items.size() - 1) {
                    price + 1
                } else {
                    items[i + 1].strikePrice
            }

            if (endStrike <= price && startStrike > price) {
                return i
            }
        }
        // A NaN price fails every comparison above and in the loop, so it ends here with 0.
        return 0
    }

    override fun onBindViewHolder(holder: OptionChainAllListViewHolder, position: Int) {
        holder.bind(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionChainAllListViewHolder {
        return OptionChainAllListViewHolder(
            LayoutOptionChainListAllItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: OptionChainAllListViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>) {
        // The base implementation calls the two-argument onBindViewHolder, so a full bind has
        // already run before either branch below.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            holder.bind(position, getItem(position))
        } else {
            // A non-empty payload marks a partial refresh, and it only resets both halves'
            // backgrounds to the foreground colour.
            val item = getItem(position)
            item?.callData
            item?.putData
            holder.callItem.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
            holder.putItem.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
        }
    }
}
