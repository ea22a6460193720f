/*
 * Keeps each code's days in its own sorted map, held in an insertion-ordered map, so line colours
 * follow the order in which codes first arrive. setData merges pages and redraws. onDraw scales
 * every line against the largest absolute value around a middle zero line. Touches drive the cross
 * line first and then a GestureDetector, whose scroll and long-press callbacks trigger load-more
 * and the cross; clear empties all lines.
 */
package com.fentalor.stock.module.quote.market.view.capital

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.fentalor.stock.module.quote.api.bean.CrossStatus
import com.fentalor.stock.module.quote.api.response.CapitalFlowKlineResponse
import app.util.UiUtil
import java.util.TreeMap
import kotlin.math.abs
import kotlin.math.pow

/**
 * The Stock Connect capital-flow chart: one line of daily net inflow per code, oldest day on the
 * left. Pages of older days are merged in as they arrive; dragging towards older days asks for
 * the next page, and a long press shows the cross line's day and value until released.
 */
class CapitalFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Maps each code to its day-to-value map. The TreeMap keeps days ascending, so the oldest is
     * drawn leftmost, and a day that arrives again overwrites its old value.
     */
    private val days = LinkedHashMap<String, TreeMap<Long, Double>>()
    private var loadMoreListener: (() -> Unit)? = null
    private var crossCallBack: ((CrossStatus?) -> Unit)? = null
    /**
     * Screen x of the cross line, or -1 while none is shown.
     */
    private var crossX = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = UiUtil.dpToPx(1.0f).toFloat() }
    private val colors = intArrayOf(Color.rgb(42, 108, 246), Color.rgb(240, 80, 80), Color.rgb(34, 170, 100),
        Color.rgb(250, 160, 40), Color.rgb(140, 90, 220))

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX is the old position minus the new, so a negative value is a rightward drag
            // towards older days, and it must be mostly horizontal. Each such scroll event fires,
            // so one drag can call the listener many times.
            if (distanceX < 0 && abs(distanceX) > abs(distanceY)) {
                loadMoreListener?.invoke()
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            moveCross(e.x)
        }
    })

    fun setData(response: CapitalFlowKlineResponse) {
        // Values arrive scaled; e.g. priceBase 2 and netInflow 12345 give 123.45.
        val base = 10.0.pow(response.priceBase)
        for (code in response.codeKlineList ?: emptyList()) {
            val line = days.getOrPut(code.code) { TreeMap() }
            for (item in code.klineList ?: emptyList()) {
                line[item.day] = item.netInflow / base
            }
        }
        invalidate()
    }

    fun clear() {
        days.clear()
        invalidate()
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    fun setOnCrossCallBack(callBack: (CrossStatus?) -> Unit) {
        crossCallBack = callBack
    }

    private fun moveCross(x: Float) {
        // The cross follows the first code's line only. No line, or a zero width, leaves it
        // unchanged.
        val line = days.values.firstOrNull() ?: return
        if (line.isEmpty() || width == 0) return
        // Rounds x to the nearest point. With width 1000 and 11 points, x 430 gives 4.3 + 0.5, so
        // index 4, and the line snaps to x 400. coerceIn keeps touches past either edge on the end
        // points.
        val index = ((x / width) * (line.size - 1) + 0.5f).toInt().coerceIn(0, line.size - 1)
        val day = line.keys.elementAt(index)
        crossX = if (line.size > 1) width * index / (line.size - 1f) else 0f
        crossCallBack?.invoke(CrossStatus(day, line.getValue(day)))
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While the cross shows, moves steer it. Up or cancel hides it and reports null so the
        // caller can clear its readout.
        if (crossX >= 0 && event.actionMasked == MotionEvent.ACTION_MOVE) {
            moveCross(event.x)
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (crossX >= 0) {
                crossX = -1f
                crossCallBack?.invoke(null)
                invalidate()
            }
        }
        return gestures.onTouchEvent(event) || super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(UiUtil.dpToPx(160.0f), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val all = days.values.flatMap { it.values }
        if (all.isEmpty()) return
        // All lines share one scale. If every value is zero, 1.0 avoids division by zero and the
        // lines lie flat on the middle.
        val max = all.maxOf { abs(it) }.takeIf { it > 0 } ?: 1.0
        val mid = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawLine(0f, mid, width.toFloat(), mid, paint)
        days.values.forEachIndexed { i, line ->
            paint.color = colors[i % colors.size]
            val values = line.values.toList()
            for (j in 1 until values.size) {
                // Each line spreads its own points over the full width, so lines of different
                // lengths do not align by day. A line with one point draws nothing.
                val x0 = width * (j - 1) / (values.size - 1f)
                val x1 = width * j / (values.size - 1f)
                // A value equal to max reaches the top and its negative the bottom; half of max
                // sits a quarter of the height from the top.
                canvas.drawLine(x0, (mid - values[j - 1] / max * mid).toFloat(), x1, (mid - values[j] / max * mid).toFloat(), paint)
            }
        }
        if (crossX >= 0) {
            paint.color = Color.GRAY
            canvas.drawLine(crossX, 0f, crossX, height.toFloat(), paint)
        }
    }
}
