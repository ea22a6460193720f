/*
 * Reserves and paints the space below each row of an option list: a thin divider normally, and a
 * taller band with the quote summary text at the row where the current price falls between two
 * neighbouring strike prices. getItemOffsets and onDraw both decide through isSectionBoundary, so
 * the space reserved for a row and the band painted into it stay in step. The current price comes
 * from the public quoteInfo field, and RecyclerView only recomputes offsets on layout, so a new
 * quote moves the band only after the list is laid out again.
 */
package com.fentalor.stock.module.option

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseApplication
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import model.OptionSortItem
import app.quote.getSummaryText
import app.util.UiUtil

/**
 * 期权列表的分隔线，在当前成交价所在位置绘制带价格文字的分隔区域
 */
class OptionAllDecoration(private val dataList: SortedList<OptionSortItem>) :
    RecyclerView.ItemDecoration() {

    /**
     * 绘制区域
     */
    private val bounds: Rect = Rect()

    /**
     * 普通分隔线的背景颜色
     */
    private val dividerColor: Int = ResUtils.getAppColor(R.color.dividerColor)

    /**
     * 当前成交价所在分隔处的背景颜色
     */
    private val sectionColor: Int = ResUtils.getAppColor(R.color.dark_fourth_text_color)

    // 分隔线高度
    private val dividerHeight: Int = UiUtil.dpToPx(1f)

    // 当前成交价上方高度
    private val sectionHeight: Int = UiUtil.dpToPx(20f)

    /**
     * 颜色填充画笔
     */
    private val fillPaint = Paint()

    private val textPaint = TextPaint()

    /**
     * Read through getCurrentPrice on every offset and draw pass. While it is null the price
     * counts as 0.0, so a first row with any positive strike gets the band above it.
     */
    var quoteInfo: QuoteInfo? = null

    /**
     * 是否仅绘制分割线
     */
    private var dividerOnly: Boolean = false

    /**
     * The fill colour set here is replaced for every row in onDraw. Center alignment lets drawText
     * use the band's horizontal middle as x.
     */
    init {
        fillPaint.color = ResUtils.getAppColor(R.color.popupBackground)
        textPaint.color = ResUtils.getAppColor(R.color.white)
        textPaint.textSize = UiUtil.spToPx(10f).toFloat()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface =
            ResourcesCompat.getFont(BaseApplication.getAppContext(), R.font.dinpro_medium)
    }

    /**
     * 是否为当前成交价所在的分隔位置
     */
    private fun isSectionBoundary(position: Int): Boolean {
        // Positions outside the list, including RecyclerView.NO_POSITION (-1), never count.
        // Example with strikes 10, 20, 30: price 25 marks position 1 (20 <= 25 < 30), price 10
        // marks position 0, price 5 also marks position 0 (10 > 5), and price 30 or more marks the
        // last row.
        if (position in 0 until dataList.size()) {
            // 最高价时
            if (position == 0 && dataList.get(position).strikePrice > getCurrentPrice()) return true
            // 最低价时
            if (position == dataList.size() - 1 && dataList.get(position).strikePrice < getCurrentPrice()) return true
            val itemPrice = dataList[position].strikePrice
            val belowPrice = if (position < dataList.size() - 1) {
                dataList[position + 1].strikePrice
            } else {
                // Price plus one always exceeds the price, so the last row matches whenever its
                // strike is at or below the price.
                getCurrentPrice() + 1
            }
            if (itemPrice <= getCurrentPrice() && belowPrice > getCurrentPrice()) return true
        }
        return false
    }

    /**
     * 获取当前成交价
     */
    fun getCurrentPrice(): Double {
        return quoteInfo?.quote_data?.now ?: 0.0
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val isSectionBoundary = isSectionBoundary(position)

        // Only one branch applies per row. The first row above the price gets the band as top
        // space and no bottom divider, the boundary row gets it as bottom space, and every other
        // row gets a 1dp divider.
        if (position in 0 until dataList.size()) {
            if (dividerOnly) {
                outRect.bottom = dividerHeight
            } else if (position == 0 && dataList[position].strikePrice > getCurrentPrice()) {
                outRect.top = sectionHeight
            } else if (isSectionBoundary) {
                outRect.bottom = sectionHeight
            } else {
                outRect.bottom = dividerHeight
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        canvas.save()
        val contentWidth = parent.width

        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            if (position !in 0 until dataList.size()) continue

            // 布局内的边界
            parent.getDecoratedBoundsWithMargins(child, bounds)

            if (dividerOnly) {
                fillPaint.color = dividerColor

                val bottom = bounds.bottom
                canvas.drawRect(
                    0f,
                    (bottom - dividerHeight).toFloat(),
                    contentWidth.toFloat(),
                    bottom.toFloat(),
                    fillPaint
                )
            } else {
                // 第一个元素高于当前成交价时，分隔区域位于其上方
                val areaBottom =
                    if (position == 0 && dataList[position].strikePrice > getCurrentPrice()) {
                        // top + sectionHeight ends the band at the bottom of the top offset set
                        // for this row in getItemOffsets.
                        bounds.top + sectionHeight
                    } else {
                        bounds.bottom
                    }
                val isSectionBoundary = isSectionBoundary(position)
                val drawHeight = if (isSectionBoundary) sectionHeight else dividerHeight

                fillPaint.color = if (isSectionBoundary) sectionColor else dividerColor
                val top = areaBottom - drawHeight
                // 绘制成交价上方分隔线、分隔处文字
                canvas.drawRect(0f, top.toFloat(), contentWidth.toFloat(), areaBottom.toFloat(), fillPaint)
                if (isSectionBoundary) {
                    // The text's vertical middle sits at the band's middle: the band's center
                    // minus the midpoint of fontMetrics top (negative) and bottom.
                    val baselineY = ((top + areaBottom) / 2f) - textPaint.fontMetrics.top / 2f - textPaint.fontMetrics.bottom / 2f
                    canvas.drawText(quoteInfo.getSummaryText(), (0 + contentWidth) / 2f, baselineY, textPaint)
                }
            }
        }
        canvas.restore()
    }
}
