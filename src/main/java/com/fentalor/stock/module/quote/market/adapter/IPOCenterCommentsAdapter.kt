/*
 * Keeps its own copy of the web items it is given and binds each one to a title row from the
 * notice layout. A row click passes the bound item to the listener set through
 * setOnItemClickListener, if there is one.
 */
package com.fentalor.stock.module.quote.market.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.market.viewmodel.IPOCenterViewModel

/**
 * The link rows under an IPO list (IPOCenterViewModel web items), one title each; a tap reports
 * the item.
 */
class IPOCenterCommentsAdapter : RecyclerView.Adapter<IPOCenterCommentsAdapter.Holder>() {
    private val items = ArrayList<IPOCenterViewModel.WebItem>()
    /**
     * Typed as Any, so a receiver has to cast back to WebItem.
     */
    private var onItemClickListener: ((Any) -> Unit)? = null

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen. Every call redraws all rows.
     */
    fun setItems(list: List<IPOCenterViewModel.WebItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Any) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notice_pop, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The lambda captures this position's item. The listener is read at click time, so a
        // listener set after binding is still used.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.notice_name_tv)
    }
}
