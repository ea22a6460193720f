package com.fentalor.stock.module.quote.market.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import bean.EtfItem

/**
 * Spacing of the ETF category grid: a gap around each ETF cell and above each category header
 * but the first. Reads the screen's item list as it is at each layout.
 */
class ETFDecoration(private val items: List<Any>) : RecyclerView.ItemDecoration() {
    private val gap = UiUtil.dpToPx(4.0f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0 || position >= items.size) {
            return
        }
        if (items[position] is EtfItem) {
            outRect.set(gap, gap, gap, gap)
        } else if (position > 0) {
            outRect.top = gap * 2
        }
    }
}
