/*
 * Drawable that paints a rounded rectangle in backgroundColor with content centered on it in
 * textColor. onBoundsChange caches the bounds and computes the text baseline, and draw uses both.
 * Its intrinsic size is 24dp by 12dp.
 */
package com.fentalor.stock.module.trade.hold.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import app.util.UiUtil

class TextBadgeDrawable(
    private var textSize: Int, private var textColor: Int, private var backgroundColor: Int,
    private var cornerRadius: Int, var content: String
) : Drawable() {

    private val paint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        textSize = this@TextBadgeDrawable.textSize.toFloat()
    }

    /**
     * This copy of the drawable bounds is refreshed by onBoundsChange and used for drawing.
     */
    private val bounds: RectF = RectF()

    private var baselineY: Float = 0f


    override fun draw(canvas: Canvas) {
        // Nothing is painted until bounds with positive width and height have been set.
        if (getBounds().width() > 0 && getBounds().height() > 0){
            paint.color = backgroundColor
            canvas.drawRoundRect(bounds, cornerRadius.toFloat(),
                cornerRadius.toFloat(), paint)
            paint.color = textColor
            // content is read on every draw, so a new value shows on the next draw.
            canvas.drawText(content, bounds.centerX(), baselineY, paint)
        }
    }



    override fun getIntrinsicHeight(): Int {
        return UiUtil.dpToPx(12f)
    }

    override fun getIntrinsicWidth(): Int {
        return UiUtil.dpToPx(24f)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(newBounds: Rect) {
        super.onBoundsChange(newBounds)
        bounds.set(newBounds)
        val metrics: Paint.FontMetrics = paint.fontMetrics
        // Centers the text box vertically. For example, with ascent -20 and descent 5, the
        // baseline is centerY + 12.5 - 5 = centerY + 7.5. The glyphs then span centerY - 12.5 to
        // centerY + 12.5.
        baselineY = bounds.centerY() + (metrics.descent - metrics.ascent) / 2 - metrics.descent
    }

}
