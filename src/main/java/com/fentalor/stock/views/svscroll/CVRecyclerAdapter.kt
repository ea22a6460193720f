package com.fentalor.stock.views.svscroll

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

/**
 * A list over a SortedList whose rows (layout [layoutId]) have column views ([columnIds]) that
 * all stand at the same sideways offset: [scrollColumnsTo] moves them in every row, and a row
 * bound later takes the current offset.
 */
abstract class CVRecyclerAdapter<T, VH : CVRecyclerViewHolder<*>>(
    context: Context,
    private val layoutId: Int,
    private val columnIds: IntArray
) : RecyclerView.Adapter<VH>() {
    private val inflater = LayoutInflater.from(context)
    private var items: SortedList<T>? = null
    private val attachedHolders = LinkedHashSet<VH>()
    private var columnOffset = 0

    abstract fun createViewHolder(itemView: View, viewType: Int): CVRecyclerViewHolder<*>

    fun setItems(items: SortedList<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? {
        val list = items ?: return null
        return if (position in 0 until list.size()) list[position] else null
    }

    override fun getItemCount(): Int = items?.size() ?: 0

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = inflater.inflate(layoutId, parent, false)
        val holder = createViewHolder(itemView, viewType) as VH
        holder.columnViews = columnIds.map { itemView.findViewById<View?>(it) }.filterNotNull()
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        (holder as CVRecyclerViewHolder<T?>).bind(position, getItem(position))
    }

    /**
     * Puts the row's columns at the shared offset and binds the row's data.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.columnViews.forEach { it.scrollTo(columnOffset, 0) }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        attachedHolders.add(holder)
        holder.columnViews.forEach { it.scrollTo(columnOffset, 0) }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        attachedHolders.remove(holder)
    }

    fun scrollColumnsTo(offset: Int) {
        columnOffset = offset
        attachedHolders.forEach { holder -> holder.columnViews.forEach { it.scrollTo(offset, 0) } }
    }
}
