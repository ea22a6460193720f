/*
 * Draws a range input's background: a gray line along the bottom edge and the hint text
 * right-aligned 4dp in from the right edge, centred vertically. The line and the text share one
 * paint, so setAlpha and setColorFilter change both together.
 */
package pricing

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.util.UiUtil

/**
 * The background of a range input: an underline and the unit text at its right end.
 */
class RangeHintDrawable(private val hint: String) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = UiUtil.dpToPx(13.0f).toFloat()
        textAlign = Paint.Align.RIGHT
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The line sits one pixel above bounds.bottom so its full width stays inside the
        // drawable's bounds.
        canvas.drawLine(b.left.toFloat(), b.bottom - 1f, b.right.toFloat(), b.bottom - 1f, paint)
        // Ascent is negative, so subtracting (descent + ascent) / 2 moves the baseline below the
        // centre. With ascent -12 and descent 3 the baseline lands 4.5px below exactCenterY,
        // centring the glyphs on the line.
        canvas.drawText(hint, b.right - UiUtil.dpToPx(4.0f).toFloat(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
