/*
 * A view that draws one filled, anti-aliased circle centred in its bounds. Its colour and radius
 * come from the CircleView attributes when it is built, with blue and 12dp as the defaults.
 */
package com.zaldavex.draw.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zaldavex.draw.R
import draw.DensityUtils

class CircleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var color = Color.BLUE
    private var radius: Int = DensityUtils.dpToPx(12f).toInt()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init{
        paint.style=Paint.Style.FILL
        val array=context.obtainStyledAttributes(attrs, R.styleable.CircleView)
        color=array.getColor(R.styleable.CircleView_circle_color,color)
        radius=array.getDimensionPixelSize(R.styleable.CircleView_circle_radius,radius)
        // The typed array must be recycled after its values are read. The paint takes the colour
        // once, right after this.
        array.recycle()
        paint.color=color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is not limited to the view's size, so a radius larger than half the width or
        // height is cut off at the edges.
        canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
    }

}
