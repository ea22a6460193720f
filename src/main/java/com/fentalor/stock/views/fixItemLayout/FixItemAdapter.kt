package com.fentalor.stock.views.fixItemLayout

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter of a short list of fixed rows (a [FixItemLayout] or a plain RecyclerView):
 * subclasses create a holder without a view type and bind a row with an optional extra.
 */
abstract class FixItemAdapter<VH : RecyclerView.ViewHolder, T>(val context: Context) : RecyclerView.Adapter<VH>() {
    val gContext: Context
        get() = context

    var items: List<T> = ArrayList()

    val dataList: List<T>
        get() = items

    /**
     * One view type for all rows; a subclass whose rows change shape returns another value so
     * that the holders are made again.
     */
    open val itemViewType: Int
        get() = 0

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(holder: VH, position: Int, extra: Any?)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, position, null)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = itemViewType

    fun getItem(position: Int): T? = items.getOrNull(position)

    fun setData(list: List<T>?) {
        items = list ?: ArrayList()
        refresh()
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
