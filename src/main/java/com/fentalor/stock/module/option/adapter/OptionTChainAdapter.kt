/*
 * Shows an options T-chain, where each row puts a call's quote on the left and a put's quote on
 * the right around a shared strike price. Rows live in a SortedList ordered by ascending strike,
 * and its callback sends inserts, removes and changes straight to this adapter. A full bind fills
 * every text field through OptionChainUtils. A bind that carries payloads only recomputes the
 * strike, left and right background colors against the stored underlying price. setUnderlyingPrice
 * only stores the value, so rows change color only after the caller notifies the adapter. The
 * click listeners are read when a click happens, so they can be replaced at any time.
 */
package com.fentalor.stock.module.option.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.fentalor.stock.R
import com.fentalor.stock.module.option.OptionChainUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.svscroll.CVRecyclerAdapter
import com.fentalor.stock.views.svscroll.CVRecyclerViewHolder
import model.OptionSortItem

/**
 * The two ids given to the base adapter are the same left and right views that the holder wires
 * for clicks.
 */
class OptionTChainAdapter(context: Context) :
    CVRecyclerAdapter<OptionSortItem, OptionTChainAdapter.OptionTChainViewHolder>(
        context,
        R.layout.item_option_tchain,
        intArrayOf(
            R.id.left_view,
            R.id.right_view
        )
    ) {
    private var leftClickListener: ((position: Int) -> Unit)? = null
    private var rightClickListener: ((position: Int) -> Unit)? = null
    /**
     * Every background color call compares against this value. It stays 0.0 until
     * setUnderlyingPrice is called.
     */
    private var underlyingPrice: Double = 0.0

    /**
     * Insert, remove and update calls on this list keep it sorted and notify the adapter through
     * the callback below. Because of that, row positions change whenever strikes are added.
     */
    val items = SortedList(
        OptionSortItem::class.java,
        object : SortedListAdapterCallback<OptionSortItem>(this) {
            // Orders rows by ascending strike price, and equal strikes compare as 0. For example,
            // strikes 30, 10 and 20 end up at positions 0, 1 and 2 as 10, 20 and 30.
            override fun compare(o1: OptionSortItem, o2: OptionSortItem): Int {
                return when {
                    o1.strikePrice > o2.strikePrice -> 1
                    o1.strikePrice < o2.strikePrice -> -1
                    else -> 0
                }
            }

            // When an updated row is the same item as an existing one, a change notification is
            // sent only if its call or put data differs by OptionChainUtils.isSameData.
            override fun areContentsTheSame(
                oldItem: OptionSortItem,
                newItem: OptionSortItem
            ): Boolean {
                return OptionChainUtils.isSameData(oldItem.callData, newItem.callData) &&
                        OptionChainUtils.isSameData(oldItem.putData, newItem.putData)
            }

            // Identity is the strike plus the call's isCaFlag. A row with an equal strike but a
            // different flag is therefore kept as a separate row instead of replacing the existing
            // one.
            override fun areItemsTheSame(item1: OptionSortItem, item2: OptionSortItem): Boolean {
                return item1.strikePrice == item2.strikePrice &&
                        item1.callData.isCaFlag == item2.callData.isCaFlag
            }

        }
    )

    init {
        // This runs after the items property is initialized, because Kotlin runs initializers in
        // declaration order. The base adapter gets this same sorted list instance.
        super.setItems(items)
    }

    /**
     * Both listeners are replaced together, and passing null disables clicks on that side.
     */
    fun setClickListeners(
        leftClickListener: ((position: Int) -> Unit)?,
        rightClickListener: ((position: Int) -> Unit)?
    ) {
        this.leftClickListener = leftClickListener
        this.rightClickListener = rightClickListener
    }

    /**
     * Returns the index of the last row whose strike is at or below price, clamped to the list.
     * With strikes 10, 20 and 30, price 25 gives 1, price 5 gives 0, price 35 gives 2 and an empty
     * list gives 0.
     */
    fun findPositionForPrice(price: Double): Int {
        if (items.size() == 0) {
            return 0
        }
        // A null first row is treated as strike 0.0.
        if ((items[0]?.strikePrice ?: 0.0) > price) {
            return 0
        }
        if ((items[items.size() - 1]?.strikePrice ?: 0.0) < price) {
            return items.size() - 1
        }
        for (i in 0 until items.size()) {
            val itemPrice = items[i].strikePrice
            // For the last row the upper bound is price + 1, so a price equal to the last strike
            // returns the last index. For example, price 30 checks 30 <= 30 and 31 > 30, which
            // gives 2.
            val nextPrice = if (i == items.size() - 1) {
                price + 1
            } else {
                items[i + 1].strikePrice
            }
            if (itemPrice <= price && nextPrice > price) {
                return i
            }
        }
        // This is reached when price is NaN, because every comparison above is then false.
        return 0
    }

    /**
     * This payload overload is the one RecyclerView calls for partial updates.
     */
    override fun onBindViewHolder(
        holder: OptionTChainViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // With no payloads every field is rebound through the holder.
        if (payloads.isEmpty()) {
            holder.bind(position, getItem(position))
        } else {
            // With payloads, only the three background colors are recomputed from the item and
            // underlying price, and the text stays as it was.
            val item = getItem(position)
            val callData = item?.callData
            val putData = item?.putData
            holder.getStrikePriceContainer().setBackgroundColor(
                OptionChainUtils.strikeBackgroundColor(
                    item,
                    underlyingPrice
                )
            )
            holder.getLeftView().setBackgroundColor(
                OptionChainUtils.leftBackgroundColor(
                    item,
                    underlyingPrice
                )
            )
            holder.getRightView().setBackgroundColor(
                OptionChainUtils.rightBackgroundColor(
                    item,
                    underlyingPrice
                )
            )
        }
    }

    fun getUnderlyingPrice(): Double {
        return underlyingPrice
    }

    /**
     * This only stores the price. Bound rows keep their old colors until they are rebound or
     * notified.
     */
    fun setUnderlyingPrice(underlyingPrice: Double) {
        this.underlyingPrice = underlyingPrice
    }

    /**
     * Every view type gets the same holder.
     */
    override fun createViewHolder(itemView: View, viewType: Int): CVRecyclerViewHolder<*> {
        return OptionTChainViewHolder(itemView)
    }

    /**
     * The holder is inner so that it can read the adapter's listeners and underlying price.
     */
    inner class OptionTChainViewHolder(itemView: View) :
        CVRecyclerViewHolder<OptionSortItem?>(itemView) {
        private val strikePriceContainer: View = itemView.findViewById(R.id.view_strike_price)
        private val strikePriceText: TextView = itemView.findViewById(R.id.tv_strike_price)
        private val caFlagView: View = itemView.findViewById(R.id.tv_ca_flag)
        private val leftView: View = itemView.findViewById(R.id.left_view)
        private val rightView: View = itemView.findViewById(R.id.right_view)

        private val leftImpliedVolatility: TextView = itemView.findViewById(R.id.left_implied_volatility)
        private val leftOpen: TextView = itemView.findViewById(R.id.left_chain_open)
        private val leftVolume: TextView = itemView.findViewById(R.id.left_chain_volume)
        private val leftRoc: TextView = itemView.findViewById(R.id.left_chain_roc)
        private val leftPrice: TextView = itemView.findViewById(R.id.left_chain_price)
        private val leftAmount: TextView = itemView.findViewById(R.id.left_chain_amount)
        private val leftChange: TextView = itemView.findViewById(R.id.left_chain_change)
        private val leftAskPrice: TextView = itemView.findViewById(R.id.left_chain_ask_price)
        private val leftAskSize: TextView = itemView.findViewById(R.id.left_chain_ask_size)
        private val leftBidPrice: TextView = itemView.findViewById(R.id.left_chain_bid_price)
        private val leftBidSize: TextView = itemView.findViewById(R.id.left_chain_bid_size)

        private val rightImpliedVolatility: TextView = itemView.findViewById(R.id.right_implied_volatility)
        private val rightOpen: TextView = itemView.findViewById(R.id.right_chain_open)
        private val rightAmount: TextView = itemView.findViewById(R.id.right_chain_amount)
        private val rightVolume: TextView = itemView.findViewById(R.id.right_chain_volume)
        private val rightChange: TextView = itemView.findViewById(R.id.right_chain_change)
        private val rightAskPrice: TextView = itemView.findViewById(R.id.right_chain_ask_price)
        private val rightAskSize: TextView = itemView.findViewById(R.id.right_chain_ask_size)
        private val rightBidPrice: TextView = itemView.findViewById(R.id.right_chain_bid_price)
        private val rightBidSize: TextView = itemView.findViewById(R.id.right_chain_bid_size)
        private val rightRoc: TextView = itemView.findViewById(R.id.right_chain_roc)
        private val rightPrice: TextView = itemView.findViewById(R.id.right_chain_price)

        fun getLeftView(): View {
            return leftView
        }

        fun getStrikePriceContainer(): View {
            return strikePriceContainer
        }

        fun getRightView(): View {
            return rightView
        }

        /**
         * The item may be null. OptionChainUtils then receives null for the item and for both the
         * call and put data.
         */
        override fun bind(position: Int, item: OptionSortItem?) {
            super.bind(position, item)
            val callData = item?.callData
            val putData = item?.putData

            strikePriceText.text = OptionChainUtils.strikeText(item)
            strikePriceContainer.setBackgroundColor(
                OptionChainUtils.strikeBackgroundColor(
                    item,
                    getUnderlyingPrice()
                )
            )
            // The flag view is removed from layout, not just hidden, when the row is not a CA
            // item.
            caFlagView.visibility = if (OptionChainUtils.isCaItem(item)) View.VISIBLE else View.GONE
            leftView.setBackgroundColor(
                OptionChainUtils.leftBackgroundColor(
                    item,
                    getUnderlyingPrice()
                )
            )
            // The left column always shows callData.
            leftOpen.text = OptionChainUtils.openText(callData)
            leftVolume.text = OptionChainUtils.volumeText(callData)
            leftPrice.text = OptionChainUtils.priceText(callData)
            leftPrice.setTextColor(OptionChainUtils.priceColor(callData))
            leftRoc.text = OptionChainUtils.rocText(callData)
            leftRoc.setTextColor(OptionChainUtils.rocColor(callData))
            leftImpliedVolatility.text = OptionChainUtils.impliedVolatilityText(callData)
            leftAmount.text = OptionChainUtils.amountText(callData)
            leftChange.text = OptionChainUtils.changeText(callData)
            // The change text uses the same color as the price, from priceColor.
            leftChange.setTextColor(OptionChainUtils.priceColor(callData))
            leftAskPrice.text = OptionChainUtils.askPriceText(callData)
            leftAskSize.text = OptionChainUtils.askSizeText(callData)
            leftBidPrice.text = OptionChainUtils.bidPriceText(callData)
            leftBidSize.text = OptionChainUtils.bidSizeText(callData)

            rightView.setBackgroundColor(
                OptionChainUtils.rightBackgroundColor(
                    item,
                    getUnderlyingPrice()
                )
            )
            // The right column always shows putData, with the same helpers as the left.
            rightOpen.text = OptionChainUtils.openText(putData)
            rightVolume.text = OptionChainUtils.volumeText(putData)
            rightPrice.text = OptionChainUtils.priceText(putData)
            rightPrice.setTextColor(OptionChainUtils.priceColor(putData))
            rightRoc.text = OptionChainUtils.rocText(putData)
            rightRoc.setTextColor(OptionChainUtils.rocColor(putData))
            rightImpliedVolatility.text = OptionChainUtils.impliedVolatilityText(putData)
            rightAmount.text = OptionChainUtils.amountText(putData)
            rightChange.text = OptionChainUtils.changeText(putData)
            rightChange.setTextColor(OptionChainUtils.priceColor(putData))
            rightAskPrice.text = OptionChainUtils.askPriceText(putData)
            rightAskSize.text = OptionChainUtils.askSizeText(putData)
            rightBidPrice.text = OptionChainUtils.bidPriceText(putData)
            rightBidSize.text = OptionChainUtils.bidSizeText(putData)
        }

        /**
         * The click handlers are set up once per holder. They read adapterPosition when the click
         * happens, so they follow rows that SortedList has moved. That value can be
         * RecyclerView.NO_POSITION (-1) while a layout is pending.
         */
        init {
            ViewUtils.setOnClick(leftView) {
                leftClickListener?.invoke(adapterPosition)
            }
            ViewUtils.setOnClick(rightView) {
                rightClickListener?.invoke(adapterPosition)
            }
        }
    }
}
