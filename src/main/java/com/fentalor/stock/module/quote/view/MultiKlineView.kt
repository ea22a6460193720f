/*
 * Plots several stocks' closes on one shared percentage axis. setData stores one series and one
 * legend name per stock, in the stocks' order, and asks for a redraw. onDraw converts each point
 * to its change from its own series' first close, finds the overall max and min, and maps all
 * series onto one vertical scale. The series index picks the colour through ChartUtil.getLineColor
 * for both the legend and the line, so each name matches its line. Horizontal spacing follows the
 * longest series, so a shorter series stops before the right edge.
 */
package com.fentalor.stock.module.quote.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.KLineData
import draw.DensityUtils
import kline.ChartUtil
import java.util.Locale

/**
 * The K-line comparison chart: each stock's closes as the change (%) from its first close in the
 * range, one colour per stock (the legend on top names them), the 0% line dashed.
 */
class MultiKlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * series and names stay parallel: index i of each belongs to stocks[i].
     */
    private val series = mutableListOf<List<KLineData>>()
    private val names = mutableListOf<String>()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(context, 1.5f).toFloat()
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = DensityUtils.dp2px(context, 11f).toFloat()
    }
    private val path = Path()

    /**
     * The series keyed by their position in stocks (a missing key draws nothing for that stock).
     */
    fun setData(data: Map<Int, List<KLineData>>, stocks: List<Stock>) {
        series.clear()
        names.clear()
        stocks.forEachIndexed { index, stock ->
            series.add(data[index].orEmpty())
            // Uses the code, then an empty string, when the name is null.
            names.add(stock.name ?: stock.code ?: "")
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            // Without an exact height (wrap_content or unspecified), the chart takes 220dp.
            DensityUtils.dp2px(context, 220f)
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    /**
     * Percent change of close i from the list's first close; for example, a base of 10.0 and a
     * close of 12.5 give 25.0. A zero base gives 0 for every point. Callers pass only non-empty
     * lists, because first() throws on an empty list.
     */
    private fun changeRate(list: List<KLineData>, i: Int): Double {
        val base = list.first().close
        return if (base == 0.0) 0.0 else (list[i].close - base) / base * 100
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val textHeight = textPaint.textSize * 1.5f
        // Legend: one coloured name per stock.
        var legendX = paddingLeft.toFloat()
        names.forEachIndexed { index, name ->
            textPaint.color = ChartUtil.getLineColor(index)
            canvas.drawText(name, legendX, paddingTop + textPaint.textSize, textPaint)
            legendX += textPaint.measureText(name) + textPaint.textSize
        }
        val drawn = series.filter { it.isNotEmpty() }
        if (drawn.isEmpty()) return
        // Both bounds start at 0, so the range always includes the 0% line, even when every rate
        // is positive or every rate is negative.
        var max = 0.0
        var min = 0.0
        for (list in drawn) {
            for (i in list.indices) {
                val rate = changeRate(list, i)
                max = maxOf(max, rate)
                min = minOf(min, rate)
            }
        }
        // If every rate is 0, max equals min and the range would be zero; 1.0 prevents a division
        // by zero.
        val range = if (max > min) max - min else 1.0
        // Two text heights at the top leave room for the legend row and the max label; one text
        // height at the bottom holds the min label.
        val top = paddingTop + textHeight * 2
        val bottom = height - paddingBottom - textHeight
        val left = paddingLeft.toFloat()
        val width = (this.width - paddingLeft - paddingRight).toFloat()
        // Length of the longest series, empty ones included; every stock uses it for x spacing, so
        // the same index lines up across stocks.
        val count = series.maxOf { it.size }
        // Maps a rate linearly, with max at top and min at bottom. For example, max 20, min -10,
        // top 50 and bottom 350 put 0% at 50 + 20/30·300 = 250.
        fun y(rate: Double) = (top + (max - rate) / range * (bottom - top)).toFloat()

        // Zero line and the range labels.
        linePaint.color = ResUtils.getAppColor(R.color.textColorPrimary)
        // The zero line is drawn at quarter alpha; alpha is then restored because the same paint
        // draws the series lines.
        linePaint.alpha = 0x40
        canvas.drawLine(left, y(0.0), left + width, y(0.0), linePaint)
        linePaint.alpha = 0xff
        textPaint.color = ResUtils.getAppColor(R.color.textColorPrimary)
        canvas.drawText(String.format(Locale.US, "%+.2f%%", max), left, top - textPaint.descent(), textPaint)
        canvas.drawText(String.format(Locale.US, "%+.2f%%", min), left, bottom + textPaint.textSize, textPaint)

        series.forEachIndexed { index, list ->
            if (list.isEmpty()) return@forEachIndexed
            path.reset()
            for (i in list.indices) {
                // i/(count-1) spreads the longest series across the full width; with count 1,
                // every point sits on the left edge.
                val x = left + if (count > 1) width * i / (count - 1) else 0f
                if (i == 0) path.moveTo(x, y(changeRate(list, i))) else path.lineTo(x, y(changeRate(list, i)))
            }
            linePaint.color = ChartUtil.getLineColor(index)
            canvas.drawPath(path, linePaint)
        }
    }
}
