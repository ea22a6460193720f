/*
 * Shows a localized "more orders" title in its row and calls the item's click callback when the
 * row is tapped.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import orderitem.MoreOrderItem

class MoreOrderHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.findViewById<TextView>(R.id.tv_more).text =
            ResUtils.getAppString(R.string.order_more_title)
    }

    fun bind(data: MoreOrderItem) {
        // The listener is replaced on every bind, so a recycled row runs only the latest item's
        // callback.
        itemView.setOnClickListener { data.onClick.invoke() }
    }
}
