/*
 * Draws a row or column of dots or dashes along the view, between its paddings. Colour, shape,
 * gap, dash length and orientation come from layout attributes and are read once in the
 * constructor. onDraw steps from the start padding to the end padding, drawing one mark per step.
 */
package com.fentalor.stock.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.fentalor.stock.R

class DottedView : View {
    private var isRound: Boolean = true
    private var gap: Float = 0f
    private var orientation: Int = 0
    private var dotSize: Float = 0F
    private var paint: Paint

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        val array: TypedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.DottedView,
                defStyleAttr,
                0,
            )
        isRound = array.getBoolean(1, true)
        // Fallback dimensions are raw pixels: getDimension returns its default unconverted.
        gap = array.getDimension(4, 5f)
        val dottedColor: Int =
            array.getColor(0, Color.parseColor("#ffeeeeee"))
        orientation = array.getInt(3, LinearLayout.HORIZONTAL)
        dotSize = array.getDimension(2, 3f)
        array.recycle()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = dottedColor
    }

    override fun onDraw(canvas: Canvas) {
        var start =
            (if (orientation == LinearLayout.HORIZONTAL) paddingStart else paddingTop).toFloat()
        // The loop tests only the start of each mark, so the last mark can run past the end
        // padding.
        val end = if (orientation == LinearLayout.HORIZONTAL) width - paddingEnd else height - paddingBottom;
        while (start < end) {
            if (orientation == LinearLayout.HORIZONTAL) {
                if (isRound) {
                    // Round dots take their diameter from the view's height and ignore dotSize.
                    // With height 6 and gap 5, circles start at 0, 11, 22 and so on.
                    val radius = height / 2f;
                    canvas.drawCircle(start + radius, height / 2f, radius, paint)
                    start += (2 * radius) + gap;
                } else {
                    canvas.drawRect(start, height.toFloat(), start + dotSize, 0F, paint)
                    // Each step is twice dotSize plus the gap. With dotSize 3 and gap 5, dashes
                    // are 3 wide and begin 11 apart, which leaves 8 pixels between them.
                    start += (2 * dotSize) + gap
                }
            } else {
                if (isRound) {
                    // In vertical mode the view's width sets the dot diameter, mirroring the
                    // horizontal case.
                    val radius = width / 2f;
                    canvas.drawCircle(width / 2f, start + radius, radius, paint)
                    start += (2 * radius) + gap;
                } else {
                    canvas.drawRect(0F, start, width.toFloat(), start + dotSize, paint)
                    start += (2 * dotSize) + gap
                }
            }
        }
    }
}
