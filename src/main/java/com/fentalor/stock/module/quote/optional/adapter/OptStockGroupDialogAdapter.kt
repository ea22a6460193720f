package com.fentalor.stock.module.quote.optional.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.StockGroup
import app.util.UiUtil
import com.fentalor.stock.R
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock

/**
 * The groups of the add-to-group dialog as a grid of names that toggle when tapped, followed by a
 * "+" cell that asks for a new group (onAddGroup). With one stock the groups already holding it
 * start selected; with several stocks and no multi-select one group can be picked at a time.
 */
class OptStockGroupDialogAdapter(
    private val context: Context,
    private var stocks: List<Stock>,
    private val multiSelect: Boolean,
    private val onAddGroup: Runnable,
) : RecyclerView.Adapter<OptStockGroupDialogAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var groups: List<StockGroup> = emptyList()
    private val selectedGroupIds = mutableListOf<String>()

    constructor(context: Context, stock: Stock?, onAddGroup: Runnable) :
        this(context, listOfNotNull(stock), true, onAddGroup)

    fun getSelectedGroupIds(): MutableList<String> = selectedGroupIds

    fun setGroups(groups: List<StockGroup>) {
        this.groups = ArrayList(groups)
        markStockGroups()
    }

    fun setStocks(stocks: List<Stock>) {
        this.stocks = stocks
        markStockGroups()
    }

    fun setStock(stock: Stock) {
        setStocks(listOf(stock))
    }

    /**
     * For one stock, selects the groups that already hold it.
     */
    private fun markStockGroups() {
        selectedGroupIds.clear()
        val stock = stocks.singleOrNull()
        if (stock != null) {
            groups.filter { SingleManager.getOptStockManager().containsStock(it.groupId, stock.id) }
                .forEach { selectedGroupIds.add(it.groupId.toString()) }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = groups.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context).apply {
            gravity = Gravity.CENTER
            maxLines = 1
            setBackgroundResource(R.drawable.selector_bg_pick_filter)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(36f))
        }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (position == groups.size) {
            holder.text.text = "+"
            holder.text.isSelected = false
            holder.text.setOnClickListener { onAddGroup.run() }
            return
        }
        val id = groups[position].groupId.toString()
        holder.text.text = groups[position].name
        holder.text.isSelected = selectedGroupIds.contains(id)
        holder.text.setOnClickListener {
            if (!selectedGroupIds.remove(id)) {
                if (!multiSelect && stocks.size != 1) selectedGroupIds.clear()
                selectedGroupIds.add(id)
            }
            notifyDataSetChanged()
        }
    }
}
