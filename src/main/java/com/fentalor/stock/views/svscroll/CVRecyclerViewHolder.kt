package com.fentalor.stock.views.svscroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a [CVRecyclerAdapter]: keeps the item it shows and the row's column views (the views
 * whose ids the adapter names), which scroll sideways together with those of the other rows.
 */
open class CVRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var item: T? = null
        private set
    internal var columnViews: List<View> = emptyList()

    open fun bind(position: Int, item: T) {
        this.item = item
    }
}
