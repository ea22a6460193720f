/*
 * Draws a horizontal range bar for one ChipDistributionData.ListData. A divider-colored track
 * spans the padded width and stands for the ninety range, and a gradient segment over it marks the
 * seventy range at its proportional position. setData stores the item and schedules a redraw,
 * onSizeChanged rebuilds the gradient for the new width, and onDraw reads both. The ninety prices
 * are labelled below the track at its two ends, and the seventy prices above it, centred on the
 * segment's edges.
 */
package com.fentalor.stock.module.quote.view.chipdistribution

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import app.quote.getNinetyBeginText
import app.quote.getNinetyEndText
import app.quote.getSeventyBeginText
import app.quote.getSeventyEndText
import app.util.UiUtil
import androidx.core.content.res.ResourcesCompat
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData

class ChipCoincideView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {
    private val logTag = "ChipCoincideView"

    private val foregroundColor = ResUtils.getAppColor(R.color.colorForeground)
    private val buyStartColor = ResUtils.getAppColor(R.color.stock_buy_start)
    private val buyEndColor = ResUtils.getAppColor(R.color.stock_buy_end)
    private val dividerColor = ResUtils.getAppColor(R.color.klineDividerColor)
    private val textColor = ResUtils.getAppColor(R.color.dark_default_text_color)
    private val textSize = UiUtil.spToPx(12f)
    private val gapSize = UiUtil.spToPx(4f)
    private val barHeight = UiUtil.spToPx(10f)
    private val paint = Paint()
    private val textPaint: Paint = TextPaint()
    private var listData: ChipDistributionData.ListData? = null
    private var gradient: LinearGradient? = null

    init {
        paint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize.toFloat()
        textPaint.color = textColor
        textPaint.typeface = ResourcesCompat.getFont(getContext(), R.font.dinpro_regular)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Logger2.d(logTag, "onDraw")
        // Drawing is skipped until the view has a size and the ninety range is present and has a
        // non-zero length, because that length is the divisor of the scale below.
        if (width == 0 || height == 0 || listData?.ninetyPer == null || listData?.ninetyPer?.endPrice == listData?.ninetyPer?.beginPrice) return

        // 绘制背景
        canvas.drawColor(foregroundColor)

        // 绘制色条
        paint.color = dividerColor
        val barWidth = width - paddingLeft - paddingRight
        val barLeft = paddingLeft.toFloat()
        // The track, barHeight tall, is centred vertically in the view.
        val barTop = (height - barHeight) / 2f
        val barRight = barLeft + barWidth
        val barBottom = barTop + barHeight
        // fontMetrics.top is negative, so subtracting it puts the top of the label text gapSize
        // below the track.
        val textBaseLine = barBottom - textPaint.fontMetrics.top + gapSize
        canvas.drawRect(barLeft, barTop, barRight, barBottom, paint)

        listData?.let { listData ->
            // 绘制文字
            canvas.drawText(listData.getNinetyBeginText(), barLeft, textBaseLine, textPaint)
            canvas.drawText(
                listData.getNinetyEndText(),
                barRight - textPaint.measureText(listData.getNinetyEndText()),
                textBaseLine,
                textPaint,
            )

            // 绘制填充
            paint.color = foregroundColor
            // With a shader set, the fill uses the gradient instead of the plain color. The
            // gradient spans the view's full width, so the segment shows only the part of it under
            // its own position.
            paint.shader = gradient
            // Pixels per price unit across the ninety range. Example: barWidth 200, ninety 10 to
            // 20, seventy 12 to 18 and paddingLeft 0 give scale 20, fillLeft 40 and fillRight 160.
            val scale = barWidth / (listData.ninetyPer.endPrice - listData.ninetyPer.beginPrice)
            val fillLeft =
                (paddingLeft + (listData.seventyPer.beginPrice - listData.ninetyPer.beginPrice) * scale).toFloat()
            val fillRight =
                (paddingLeft + (listData.seventyPer.endPrice - listData.ninetyPer.beginPrice) * scale).toFloat()
            canvas.drawRect(fillLeft, barTop, fillRight, barBottom, paint)
            // Cleared so the next onDraw draws the track in its plain divider color.
            paint.shader = null

            // 绘制文字
            val fillBaseLine = barTop - textPaint.fontMetrics.bottom - gapSize
            // This baseline puts the bottom of the text gapSize above the track. Each seventy
            // label is shifted left by half its width to centre it on the segment edge.
            canvas.drawText(
                listData.getSeventyBeginText(),
                fillLeft - textPaint.measureText(listData.getSeventyBeginText()) / 2,
                fillBaseLine,
                textPaint,
            )
            canvas.drawText(
                listData.getSeventyEndText(),
                fillRight - textPaint.measureText(listData.getSeventyEndText()) / 2,
                fillBaseLine,
                textPaint,
            )
        }
    }

    /**
     * Runs once the view is laid out, before it draws. A zero width or height keeps the previous
     * gradient.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w == 0 || h == 0) return
        gradient =
            LinearGradient(
                0f,
                0f,
                w.toFloat(),
                0f,
                intArrayOf(buyStartColor, buyEndColor),
                null,
                Shader.TileMode.CLAMP,
            )
    }

    fun getPaint(): Paint = paint

    fun getLogTag(): String = logTag

    /**
     * Accepts null, in which case onDraw returns early and draws nothing, not even the background.
     */
    fun setData(data: ChipDistributionData.ListData?) {
        listData = data
        postInvalidate()
    }
}
