package com.fentalor.stock.module.quote.stockpicker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil

/**
 * Spacing of the screener's parameter grid: group titles (full rows) get room above them except
 * the first, parameter cells share an even gap between the columns and below.
 */
class PickerDecoration(private val items: List<Any>) : RecyclerView.ItemDecoration() {
    private val gap = UiUtil.dpToPx(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0 || position >= items.size) return
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        if (params.spanSize == spanCount) {
            outRect.set(0, if (position == 0) 0 else gap * 2, 0, gap)
        } else {
            val column = params.spanIndex
            outRect.left = column * gap / spanCount
            outRect.right = gap - (column + 1) * gap / spanCount
            outRect.bottom = gap
        }
    }
}
