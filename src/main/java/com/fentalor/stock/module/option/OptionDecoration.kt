/*
 * Spaces and paints the rows of a one-sided option list held in a SortedList: each row gets a thin
 * divider below it, and the row where the underlying's current price falls among the strikes gets
 * a taller band carrying the quote's summary text instead. getItemOffsets reserves the space and
 * onDraw paints into it. Both pick the band's row with the same two tests, isFirstAboveCurrent and
 * isSectionBoundary, against the price read from quoteInfo. The list and the quote are shared with
 * the caller, and setting quoteInfo does not itself request a redraw.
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
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import app.quote.getSummaryText
import app.util.UiUtil

/**
 * 单边期权列表（认购或认沽）的分隔线，在正股当前价（ATM）所在位置绘制带价格文字的分隔区域，
 * 规则同 OptionAllDecoration
 */
class OptionDecoration(private val dataList: SortedList<OptionChainData>) : RecyclerView.ItemDecoration() {

    /**
     * Reused for every child in onDraw to receive its decorated bounds, so no Rect is allocated
     * per child per frame.
     */
    private val bounds: Rect = Rect()
    private val dividerColor: Int = ResUtils.getAppColor(R.color.dividerColor)
    private val sectionColor: Int = ResUtils.getAppColor(R.color.dark_fourth_text_color)
    private val dividerHeight: Int = UiUtil.dpToPx(1f)
    private val sectionHeight: Int = UiUtil.dpToPx(20f)
    private val fillPaint = Paint()
    private val textPaint = TextPaint()

    /**
     * 正股行情，决定 ATM 分隔区域的位置
     */
    var quoteInfo: QuoteInfo? = null

    /**
     * Another name for quoteInfo: reading or writing either touches the same value.
     */
    var atmQuote: QuoteInfo?
        get() = quoteInfo
        set(value) {
            quoteInfo = value
        }

    /**
     * With no rows nothing is drawn, so a new price needs no redraw.
     */
    val isFrozen: Boolean
        get() = dataList.size() == 0

    /**
     * Same answer as isFrozen: true exactly while the list has no rows.
     */
    fun isAtmFixed(): Boolean = isFrozen

    init {
        textPaint.color = ResUtils.getAppColor(R.color.white)
        textPaint.textSize = UiUtil.spToPx(10f).toFloat()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = ResourcesCompat.getFont(BaseApplication.getAppContext(), R.font.dinpro_medium)
    }

    /**
     * A missing quote, or quote data without now, counts as price 0.0, so a positive first strike
     * puts the band above row 0.
     */
    private fun getCurrentPrice(): Double = quoteInfo?.quote_data?.now ?: 0.0

    /**
     * True just for row 0 when its strike is above the price; this is the one case where the band
     * sits on top of a row rather than below it.
     */
    private fun isFirstAboveCurrent(position: Int): Boolean =
        position == 0 && dataList[position].strikePrice > getCurrentPrice()

    /**
     * The band sits above the first row when every strike is above the price, below the last row
     * when every strike is below it, else below the last row priced at or under it.
     */
    private fun isSectionBoundary(position: Int): Boolean {
        // getChildAdapterPosition gives -1 for a view with no adapter position, and such positions
        // never get a band.
        if (position !in 0 until dataList.size()) return false
        if (isFirstAboveCurrent(position)) return true
        val current = getCurrentPrice()
        val itemPrice = dataList[position].strikePrice
        // For the last row the next strike is taken as current + 1, which is above current, so the
        // test reduces to itemPrice <= current: at price 110 with last strike 105 the band goes
        // below the last row.
        val belowPrice = if (position < dataList.size() - 1) dataList[position + 1].strikePrice else current + 1
        // Example with strikes 90, 95, 100, 105 and price 98: row 1 passes (95 <= 98 and 100 > 98)
        // and the others fail. A strike equal to the price keeps the band below its own row.
        // Comparing with the next row finds a single band only while strikes rise down the list.
        return itemPrice <= current && belowPrice > current
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position !in 0 until dataList.size()) return
        when {
            // Order matters: isSectionBoundary is also true for this row, so it must be tested
            // first. That row takes the band as top space and gets no bottom divider.
            isFirstAboveCurrent(position) -> outRect.top = sectionHeight
            isSectionBoundary(position) -> outRect.bottom = sectionHeight
            else -> outRect.bottom = dividerHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        canvas.save()
        val contentWidth = parent.width.toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until dataList.size()) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // getDecoratedBoundsWithMargins includes the offsets set in getItemOffsets. So for the
            // top-band row the band fills the first sectionHeight pixels, and for other rows the
            // last sectionHeight or dividerHeight pixels.
            val areaBottom = if (isFirstAboveCurrent(position)) bounds.top + sectionHeight else bounds.bottom
            val isSection = isSectionBoundary(position)
            val top = areaBottom - if (isSection) sectionHeight else dividerHeight
            fillPaint.color = if (isSection) sectionColor else dividerColor
            canvas.drawRect(0f, top.toFloat(), contentWidth, areaBottom.toFloat(), fillPaint)
            if (isSection) {
                // Centres the text in the band: the baseline is the band's middle less the
                // midpoint of the font's top and bottom metrics. For a band from 100 to 160 with
                // top -28 and bottom 8, it is 130 + 14 - 4 = 140.
                val baselineY = ((top + areaBottom) / 2f) - textPaint.fontMetrics.top / 2f - textPaint.fontMetrics.bottom / 2f
                canvas.drawText(quoteInfo.getSummaryText(), contentWidth / 2f, baselineY, textPaint)
            }
        }
        canvas.restore()
    }
}
