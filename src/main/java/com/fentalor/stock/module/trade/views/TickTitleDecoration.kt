package com.fentalor.stock.module.trade.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils

/**
 * Gives each title row (the first row of a section) room above it for its section's title, and
 * pins the title of the section being scrolled (the last title row at or above the first visible
 * row) to the top of the list; the next title pushes it up as it arrives. The subclass tells
 * which rows of items are titles and their text.
 */
abstract class TickTitleDecoration<T>(context: Context, private val items: List<T>) : RecyclerView.ItemDecoration() {
    private val height = UiUtil.dpToPx(36f)
    private val padding = UiUtil.dpToPx(16f)
    private val background = Paint().apply { color = ResUtils.getColor(context, R.color.colorForeground) }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResUtils.getColor(context, R.color.textColorSecond)
        textSize = UiUtil.dpToPx(14f).toFloat()
    }

    abstract fun isTitleItem(item: T): Boolean

    abstract fun getTitleText(item: T): String?

    private fun isTitleAt(position: Int): Boolean =
        position in items.indices && isTitleItem(items[position])

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isTitleAt(parent.getChildAdapterPosition(view))) outRect.top = height
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (isTitleAt(position)) drawTitle(canvas, parent, child.top - height, position)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        val titlePosition = (position.coerceAtMost(items.size - 1) downTo 0).firstOrNull { isTitleAt(it) } ?: return
        var top = 0
        val second = parent.getChildAt(1)
        if (second != null && isTitleAt(parent.getChildAdapterPosition(second)) && second.top - height < height) {
            top = second.top - 2 * height
        }
        drawTitle(canvas, parent, top, titlePosition)
    }

    private fun drawTitle(canvas: Canvas, parent: RecyclerView, top: Int, position: Int) {
        canvas.drawRect(0f, top.toFloat(), parent.width.toFloat(), (top + height).toFloat(), background)
        val baseline = top + (height - text.descent() - text.ascent()) / 2
        canvas.drawText(getTitleText(items[position]).orEmpty(), padding.toFloat(), baseline, text)
    }
}
