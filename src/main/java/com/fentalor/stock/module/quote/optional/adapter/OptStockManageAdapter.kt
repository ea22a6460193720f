/*
 * Adapts the caller's mutable stock list for selecting and reordering. Selection is kept as a set
 * of stock ids, separate from row positions. Row taps toggle an id and report through
 * SelectionListener, and the top button passes the row's position to the listener. The
 * draggable-adapter callbacks reorder the caller's list in place and rebind the rows. Stable ids,
 * taken from each stock id's hash, let RecyclerView follow rows as they move.
 */
package com.fentalor.stock.module.quote.optional.adapter

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.yx.quote.domainmodel.model.Stock

/**
 * The watchlist editing rows: a check to select the stock, its name and code, a button that moves
 * it to the top and a handle to drag it into another place. stocks is the caller's list and is
 * reordered in place by drags.
 */
class OptStockManageAdapter(
    private val context: Context,
    private val stocks: MutableList<Stock>,
    private val listener: SelectionListener,
) : RecyclerView.Adapter<OptStockManageAdapter.Holder>(), DraggableItemAdapter<OptStockManageAdapter.Holder> {

    /**
     * onSelectionChanged follows row taps, selectAll and clearSelection. onStickToTop only reports
     * a position, and moving the stock is left to the listener.
     */
    interface SelectionListener {
        fun onSelectionChanged()

        fun onStickToTop(position: Int)
    }

    class Holder(
        val row: LinearLayout,
        val check: CheckBox,
        val name: TextView,
        val code: TextView,
        val top: ImageView,
        val handle: ImageView,
    ) : AbstractDraggableItemViewHolder(row)

    /**
     * Ids rather than positions are stored, so a selection survives drags. The linked set keeps
     * ids in the order they were selected.
     */
    private val selectedIds = LinkedHashSet<String>()

    init {
        setHasStableIds(true)
    }

    /**
     * Returns the live set, so changes made by the caller appear on the next bind.
     */
    fun getSelectedIds(): MutableSet<String> = selectedIds

    /**
     * Unlike selectAll and clearSelection, this redraws the rows without calling
     * onSelectionChanged.
     */
    fun selectStock(id: String) {
        selectedIds.add(id)
        notifyDataSetChanged()
    }

    fun selectAll() {
        stocks.forEach { selectedIds.add(it.id) }
        notifyDataSetChanged()
        listener.onSelectionChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
        listener.onSelectionChanged()
    }

    override fun getItemCount(): Int = stocks.size

    override fun getItemId(position: Int): Long = stocks[position].id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = UiUtil.dpToPx(40f)
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(UiUtil.dpToPx(12f), 0, UiUtil.dpToPx(12f), 0)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(60f))
        }
        // The check box ignores taps so they reach the row's listener, which toggles the
        // selection. The box only mirrors the selection state.
        val check = CheckBox(context).apply { isClickable = false }
        val name = TextView(context)
        val code = TextView(context)
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(code)
        }
        val top = ImageView(context).apply { setImageResource(R.drawable.ic_sort_asc) }
        val handle = ImageView(context).apply { setImageResource(R.drawable.ic_sort_none) }
        row.addView(check)
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(top, LinearLayout.LayoutParams(size, size))
        row.addView(handle, LinearLayout.LayoutParams(size, size))
        return Holder(row, check, name, code, top, handle)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val stock = stocks[position]
        holder.name.text = stock.name
        holder.code.text = "${stock.code}.${stock.market.uppercase()}"
        holder.check.isChecked = selectedIds.contains(stock.id)
        holder.row.setOnClickListener {
            // The position is read when the tap happens rather than captured at bind time, because
            // drags move rows within the list.
            val id = stocks[holder.bindingAdapterPosition].id
            // remove returns false when the id was absent, which turns this into a toggle.
            if (!selectedIds.remove(id)) selectedIds.add(id)
            notifyItemChanged(holder.bindingAdapterPosition)
            listener.onSelectionChanged()
        }
        holder.top.setOnClickListener { listener.onStickToTop(holder.bindingAdapterPosition) }
    }

    /**
     * A drag starts only on the handle.
     */
    override fun onCheckCanStartDrag(holder: Holder, position: Int, x: Int, y: Int): Boolean {
        // getHitRect gives the handle's bounds in the row's coordinates, and the touch point is
        // compared against them.
        val handle = Rect()
        holder.handle.getHitRect(handle)
        return handle.contains(x, y)
    }

    /**
     * Null puts no limit on where an item may be dragged.
     */
    override fun onGetItemDraggableRange(holder: Holder, position: Int): ItemDraggableRange? = null

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) return
        // For example, moving from 0 to 2 in [A, B, C] removes A to give [B, C], then inserts at 2
        // to give [B, C, A].
        stocks.add(toPosition, stocks.removeAt(fromPosition))
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = true

    override fun onItemDragStarted(position: Int) {
        // Rows are fully rebound when a drag starts and again when it ends.
        notifyDataSetChanged()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }
}
