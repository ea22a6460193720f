package com.fentalor.stock.module.quote.optional.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.module.quote.api.bean.SelectableItem
import com.fentalor.stock.module.quote.api.bean.TitleItem

/**
 * Spacing of the hot-stock picker grid (4 columns): titles get room above them, cells get an even
 * gap on both sides and below.
 */
class HotStockDecoration(private val items: List<SelectableItem>) : RecyclerView.ItemDecoration() {
    private val gap = UiUtil.dpToPx(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val item = items.getOrNull(position) ?: return
        if (item is TitleItem) {
            outRect.set(gap, if (position == 0) 0 else gap * 2, gap, 0)
        } else {
            outRect.set(gap / 2, 0, gap / 2, gap)
        }
    }
}
