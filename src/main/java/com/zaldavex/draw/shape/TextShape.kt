/*
 * The text tool. Instead of segment geometry, it draws drawText at the first point and keeps a
 * second point pinned to the text's right end, so handles and the hit box follow the text width.
 * The width comes from the configured text size and paddings, and both setDrawText and
 * syncCurPoint re-place that end once two points exist.
 */
package com.zaldavex.draw.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import draw.DrawManager

/**
 * 文字（drawType 5）：点一下定位，输入文字后第二个点放在文字右端，图形才算画完。
 */
class TextShape : Shape(5) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * This replaces the one-point count Shape's table gives type 5.
     */
    override fun isDrawDone(): Boolean = points.size >= 2

    /**
     * 文字宽度，加上左右内边距
     */
    fun textWidth(): Float {
        val config = DrawManager.getInstance().getConfig()
        textPaint.textSize = config.getTextSize()
        return textPaint.measureText(drawText ?: "") + config.getPaddingStart() + config.getPaddingEnd()
    }

    override fun setDrawText(drawText: String?) {
        super.setDrawText(drawText)
        placeEnd()
    }

    override fun syncCurPoint() {
        placeEnd()
    }

    private fun placeEnd() {
        if (points.size < 2) return
        // For example, a start at x=100 with a text width of 80 moves the end to x=180 on the same
        // baseline.
        points[1].x = points[0].x + textWidth()
        points[1].y = points[0].y
    }

    override fun draw(canvas: Canvas, rect: Rect) {
        bounds.set(rect)
        val start = points.firstOrNull() ?: return
        val config = DrawManager.getInstance().getConfig()
        textPaint.textSize = config.getTextSize()
        textPaint.color = drawConfig.color
        canvas.drawText(drawText ?: "", start.x + config.getPaddingStart(), start.y, textPaint)
        if (isActive) {
            setupPaint()
            // The frame runs from one text size above the baseline down to the descent below it.
            canvas.drawRect(start.x, start.y - textPaint.textSize, start.x + textWidth(), start.y + textPaint.descent(), paint)
            drawHandles(canvas)
        }
    }

    override fun checkInPath(x: Float, y: Float): Boolean {
        val start = points.firstOrNull() ?: return false
        val config = DrawManager.getInstance().getConfig()
        textPaint.textSize = config.getTextSize()
        // The hit test uses the same box as the frame, whether the shape is active or not.
        return x >= start.x && x <= start.x + textWidth() && y >= start.y - textPaint.textSize && y <= start.y + textPaint.descent()
    }
}
