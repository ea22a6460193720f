/*
 * Replaces the spanned characters with its own text: getSize reserves the text width plus padding
 * on each side, and draw strokes a rounded border of that same width and paints the text inside
 * it. Both measure the stored text each time, so after updateText the new width applies once the
 * span is measured again.
 */
package app.quote.popup

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import draw.DensityUtils

/**
 * Draws the quote-permission label (e.g. "LV2") at the start of the status line in its own colour,
 * framed by a thin rounded border.
 */
class PermissionColorSpan(
    private val borderColor: Int,
    private val textColor: Int,
    private var text: String
) : ReplacementSpan() {

    private val padding = DensityUtils.dp2px(3f).toFloat()
    private val radius = DensityUtils.dp2px(2f).toFloat()
    private val rect = RectF()

    fun updateText(text: String) {
        this.text = text
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Filling fm with the paint's own metrics keeps the line at the normal text height.
        fm?.let { paint.getFontMetricsInt(it) }
        return (paint.measureText(this.text) + padding * 2).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val oldColor = paint.color
        val oldStyle = paint.style
        val width = paint.measureText(this.text) + padding * 2
        // Inset by one pixel at the top and bottom so the stroke stays inside the line box.
        rect.set(x, top.toFloat() + 1, x + width, bottom.toFloat() - 1)
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.FILL
        paint.color = textColor
        canvas.drawText(this.text, x + padding, y.toFloat(), paint)
        // The paint is shared with the rest of the text, so its colour and style are put back.
        paint.color = oldColor
        paint.style = oldStyle
    }
}
