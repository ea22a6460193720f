/*
 * Spaces grid items: each item gets spacing below and on its left, except items in the first
 * column, which get no left offset so the grid sits flush with the parent's left edge.
 */
package com.fentalor.stock.views.itemdivider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridDecoration(
    private val spacing: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Guards the modulo below against division by zero.
        if (spanCount == 0) {
            return
        }
        // idx 是当前view的index
        val idx = parent.getChildLayoutPosition(view)
        outRect.bottom = spacing
        outRect.left=spacing

        // 左列
        if (idx % spanCount == 0) {
            outRect.left = 0
        }
    }
}
