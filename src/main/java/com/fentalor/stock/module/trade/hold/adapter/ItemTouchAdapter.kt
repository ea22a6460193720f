/*
 * Drag-and-drop hooks that an adapter implements and ItemTouchHelperCallback forwards to, one
 * method per ItemTouchHelper.Callback event, so the adapter decides which rows move and how they
 * look.
 */
package com.fentalor.stock.module.trade.hold.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表拖拽排序支持
 */
interface ItemTouchAdapter {
    fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int
    fun onItemMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean

    // Swipes are ignored unless an implementation overrides this
    fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * Returning false means ItemTouchHelper will not start a drag on long press.
     */
    fun isLongPressDragEnabled(): Boolean
    fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)
    fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
}
