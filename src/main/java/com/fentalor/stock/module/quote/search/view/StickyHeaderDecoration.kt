package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import sticky.StickyItem

/**
 * Pins the title of the section being scrolled (the last StickyItem at or above the first visible
 * row) to the top of the list; the next section's title pushes it up as it arrives.
 */
open class StickyHeaderDecoration(context: Context, private val items: List<*>) : RecyclerView.ItemDecoration() {
    private val height = UiUtil.dpToPx(36f)
    private val padding = UiUtil.dpToPx(16f)
    private val background = Paint().apply { color = ResUtils.getColor(context, R.color.colorForeground) }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResUtils.getColor(context, R.color.wv)
        textSize = UiUtil.dpToPx(14f).toFloat()
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        val title = (position downTo 0).asSequence().mapNotNull { items.getOrNull(it) as? StickyItem }.firstOrNull()
            ?: return
        var top = 0
        val second = parent.getChildAt(1)
        if (second != null && items.getOrNull(parent.getChildAdapterPosition(second)) is StickyItem && second.top < height) {
            top = second.top - height
        }
        canvas.drawRect(0f, top.toFloat(), parent.width.toFloat(), (top + height).toFloat(), background)
        val baseline = top + (height - text.descent() - text.ascent()) / 2
        canvas.drawText(title.getStickTitle() ?: "", padding.toFloat(), baseline, text)
    }
}
