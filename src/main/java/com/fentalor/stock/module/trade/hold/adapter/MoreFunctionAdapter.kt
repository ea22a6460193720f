/*
 * Shows function entries and headers in a list whose rows can be reordered by dragging, but only
 * while drag mode is on, the adapter is sortable and the row is a header or more-function entry.
 * Long-press drags are off; a touch down on a draggable row starts the drag at once through
 * itemTouchHelper, whose callback routes back to this adapter. Moves, additions and removals set a
 * flag that callers read through isChanged.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.bean.ISortFunctionItem
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.recycler.SlimViewHolder

import com.yx.basic.utils.log.Logger2

import header.FunctionHeaderItem

import java.util.Collections

class MoreFunctionAdapter : SlimAdapter(), ItemTouchAdapter {
    /**
     * Created on first use; the helper must be attached to a RecyclerView before startDrag has any
     * effect.
     */
    val itemTouchHelper by lazy {
        ItemTouchHelper(ItemTouchHelperCallback(this))
    }
    private var dragMode = false
    private var sortable = false
        private set
    /**
     * Set by moves, additions and removals; cleared only when drag mode is switched off.
     */
    private var changed = false

    val isChanged: Boolean
        get() = changed

    fun setSortable(sortable: Boolean): MoreFunctionAdapter {
        this.sortable = sortable
        return this
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    val dragModeOld: Boolean
        get() = dragMode

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlimViewHolder<*> {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Returning false in every case leaves the event to the row's own handling; draggable rows
        // only add a drag start on ACTION_DOWN.
        holder.itemView.setOnTouchListener { _, event ->
            if (!isDraggable(holder)) return@setOnTouchListener false
            if (event.action == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(holder)
            }
            return@setOnTouchListener false
        }
        return holder
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.scaleX = 1f
        viewHolder.itemView.scaleY = 1f
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Swipe flags are 0, so rows never swipe; rows that are not draggable also get no drag
        // directions.
        return ItemTouchHelper.Callback.makeMovementFlags(
            if (isDraggable(viewHolder)) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0,
            0
        )
    }

    override fun onItemMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (!isDraggable(viewHolder)) return false
        // Both rows must be draggable, so a dragged entry never trades places with a row of
        // another type.
        if (!bothDraggable(viewHolder, target)) return false

        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        Logger2.log(
            "MoreFunctionAdapter",
            "fromPosition:$fromPosition, toPosition:$toPosition"
        )
        // Swaps the two entries, e.g. moving from 1 to 2 turns [a, b, c] into [a, c, b], then
        // tells the list the row moved.
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        changed = true
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The dragged row is enlarged to 1.2 while held; clearView sets it back to 1.
            viewHolder?.itemView?.scaleX = 1.2f //放大item
            viewHolder?.itemView?.scaleY = 1.2f
        }
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return if (item is ISortFunctionItem) {
            // Sortable items get an id from their itemId's hash, so the id stays with the item
            // after a swap; other rows use their position.
            item.itemId.hashCode().toLong()
        } else {
            position.toLong()
        }
    }

    fun setDragMode(
        state: Boolean,
        notifyChanged: Boolean = true
    ) {
        // Turning drag mode off clears changed, and by default every row is rebound.
        dragMode = state
        if (!state) changed = false
        if (notifyChanged) notifyItemRangeChanged(0, itemCount)
    }

    fun addItem(item: Any) {
        // Appends by handing a new list, data plus item, to updateData.
        updateData(data + item)
        changed = true
    }

    fun removeItem(item: Any) {
        val index = data.indexOf(item)
        // An item not found in data leaves both the list and the changed flag untouched.
        if (index == -1) return
        (data as MutableList<Any?>).remove(item)
        notifyItemRemoved(index)
        changed = true
    }

    private fun bothDraggable(
        holder1: RecyclerView.ViewHolder,
        holder2: RecyclerView.ViewHolder
    ): Boolean {
        return isDraggable(holder1) && isDraggable(holder2)
    }

    private fun isDraggable(holder: RecyclerView.ViewHolder): Boolean {
        // Only header and more-function rows have a draggable view type.
        val isDraggableType =
            (holder.itemViewType == getViewType(FunctionHeaderItem::class.java) || holder.itemViewType == getViewType(
                SystemConfigOtherResponse.MoreFunction::class.java
            ))
        return dragMode && sortable && isDraggableType
    }
}
