/*
 * Draws a row of stars by painting the unselected star image in full and then painting the
 * selected image over it, clipped horizontally in proportion to the rating. Both bitmaps are
 * decoded in onMeasure, so onDraw depends on a measure pass having filled those lateinit fields.
 * setNum caps the rating at starCount and requests a redraw.
 */
package com.fentalor.stock.module.quote.optional.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.fentalor.stock.R

/**
 * 评分星星控件，按分数裁剪绘制选中状态的星星
 */
class YXRatingBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val starCount: Int
    private var rating: Float = 0f
    private lateinit var starBitmap: Bitmap
    private var starHeight: Float = 0f
    private var starWidth: Float = 0f
    private lateinit var starSelectBitmap: Bitmap
    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    init {
        starCount = 5
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //评分之前的星星
        canvas.drawBitmap(starBitmap, 0f, 0f, paint)
        if (rating > 0) {
            // starWidth is the width of the whole bitmap, so dividing by starCount gives one
            // star's share plus paddingEnd. Example: a 200 px image with paddingEnd 0 gives length
            // 40, and a rating of 2.5 puts the clip's right edge at 100 px, showing two and a half
            // selected stars.
            val length = starWidth / starCount + paddingEnd
            val sWidth: Float = rating * length
            canvas.clipRect(paddingStart * 1F, paddingTop * 1F, sWidth, paddingTop + starHeight)
            //评分之后的星星
            canvas.drawBitmap(starSelectBitmap, 0f, paddingTop * 1F, paint)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // These images are decoded again on every measure pass, and onDraw reads them without a
        // check.
        starBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_star_normal)
        starSelectBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_star_select)

        starWidth = starBitmap.width * 1f
        starHeight = starBitmap.height * 1f
    }

    /**
     * 设置分数
     */
    fun setNum(num: Float) {
        // Values above starCount are capped, so 7f is stored as 5f. Negative values are stored
        // unchanged, and onDraw then draws no selected stars because it only clips when rating >
        // 0.
        if (num > starCount) {
            rating = starCount.toFloat()
        }
        if (num <= starCount) rating = num
        invalidate()
    }
}
