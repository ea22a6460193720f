/*
 * Custom horizontal slider that draws a rounded track, a filled progress part and a circular
 * thumb. Setting min, max or progress notifies the callback, recomputes the progress rectangle and
 * redraws. onSizeChanged lays out the track rectangle that all position math depends on. Touch
 * events map the x coordinate to a value between min and max.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.dp
import com.yx.basic.utils.log.Logger2

class YXSeekBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defInt: Int = 0
) : View(context, attributeSet, defInt) {

    companion object {
        const val TAG = "YXSeekBar"
    }

    /**
     * Invoked with the current progress after any change to min, max or progress.
     */
    var progressCallback: ((progress: Int) -> Unit)? = null

    /**
     * All three setters call notifyProgressChanged, so changing min or max also fires the callback
     * with the unchanged progress.
     */
    var min = 0
        set(value) {
            field = value
            notifyProgressChanged(progress)
        }

    var max = 100
        set(value) {
            field = value
            notifyProgressChanged(progress)
        }

    var progress = 0
        set(value) {
            field = value
            notifyProgressChanged(progress)
        }

    private var dragging = false

    private var thumbSize = 12f.dp

    private var progressColor = ResUtils.getAppColor(R.color.colorAccent)

    private var trackColor = ResUtils.getAppColor(R.color.chip_progress)

    private var thumbColor = ResUtils.getAppColor(R.color.colorAccent)

    private var trackHeight = 4f.dp

    private val trackRect = RectF()

    private var progressRect = RectF()

    val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * Reads XML attributes, using the listed defaults when an attribute is absent. If min is not
     * below max, the range falls back to 0..100. progressCallback is still null here, so the
     * setters fire no callback during construction.
     */
    init {
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.YXSeekBar)
        try {
            progressColor = a.getColor(
                R.styleable.YXSeekBar_sb_progressColor, ResUtils.getAppColor(R.color.colorAccent)
            )
            thumbSize = a.getDimension(R.styleable.YXSeekBar_sb_thumbSize, 12f.dp)
            trackColor = a.getColor(
                R.styleable.YXSeekBar_sb_trackColor, ResUtils.getAppColor(R.color.chip_progress)
            )
            thumbColor = a.getColor(
                R.styleable.YXSeekBar_sb_thumbColor, ResUtils.getAppColor(R.color.colorAccent)
            )
            trackHeight = a.getDimension(R.styleable.YXSeekBar_sb_trackHeight, 4f.dp)
            min = a.getInteger(R.styleable.YXSeekBar_sb_minValue, 0)
            max = a.getInteger(R.styleable.YXSeekBar_sb_maxValue, 100)
            if (min >= max) {
                min = 0
                max = 100
            }
        } catch (e: Exception) {
            Logger2.error(TAG, e)
        } finally {
            a.recycle()
        }
    }

    /**
     * Reports this.progress, not the argument, then recomputes the fill and requests a redraw.
     */
    private fun notifyProgressChanged(progress: Int) {
        progressCallback?.invoke(this.progress)
        updateProgressRect()
        invalidate()
    }

    private fun updateProgressRect() {
        val left = trackRect.left
        val top = trackRect.top
        // This is the right edge of the fill. With the track left at 6, width 100, min 0, max 10
        // and progress 5, it is 100 * 5 / 10 + 6 = 56. Before onSizeChanged the track is empty, so
        // the fill is too.
        val width = trackRect.width() * (progress - min) / (max - min) + left
        progressRect.set(
            left,
            top,
            width,
            trackRect.bottom
        )
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        paint.color = trackColor
        canvas.drawRoundRect(
            trackRect, trackHeight / 2, trackHeight / 2, paint
        )
        paint.color = progressColor
        canvas.drawRoundRect(
            progressRect, trackHeight / 2, trackHeight / 2, paint
        )
        // Uses the same formula as the fill's right edge, so the thumb center sits at the end of
        // the fill. The thumb is drawn last, on top of the track.
        val thumbX = trackRect.left + trackRect.width() * (progress - min) / (max - min)
        paint.color = thumbColor
        canvas.drawCircle(
            thumbX, measuredHeight / 2f, thumbSize / 2, paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height becomes the larger of thumbSize and trackHeight. For example, with thumbSize 36px
        // and trackHeight 12px it is 36 under AT_MOST. In other modes it is capped by the spec
        // size, so an exact 20 gives 20.
        val size = MeasureSpec.getSize(heightMeasureSpec)
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(
                widthMeasureSpec,
                thumbSize.coerceAtLeast(trackHeight).toInt()
            )
        } else {
            setMeasuredDimension(
                widthMeasureSpec,
                size.coerceAtMost(thumbSize.coerceAtLeast(trackHeight).toInt())
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != 0 && h != 0) {
            // The track is inset by half the thumb on each side so that a thumb at either end
            // stays inside the view. It is centered vertically with trackHeight.
            trackRect.set(
                thumbSize / 2,
                (measuredHeight - trackHeight) / 2,
                measuredWidth - thumbSize / 2,
                (measuredHeight + trackHeight) / 2
            )
            updateProgressRect()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only x positions within the view's width change the value. Returning true claims every
        // event, including ones outside that range.
        if (event.x >= 0 && event.x <= measuredWidth) {
            when (event.action) {
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> {
                    dragging = true
                    val ratio = (event.x - trackRect.left) / trackRect.width()
                    val clampedRatio = (ratio.coerceAtLeast(0f)).coerceAtMost(1f)
                    Logger2.debug(TAG, "$clampedRatio ")
                    // Example: with the track left at 6, width 100, x = 56, min 0 and max 10,
                    // clampedRatio is 0.5 and the value is 5. toInt truncates, so max is reached
                    // only at ratio 1.
                    val value = min + (clampedRatio * (max - min)).toInt()
                    // Assigning only on change avoids firing the callback and redrawing on moves
                    // that keep the same value.
                    if (progress != value) {
                        progress = value
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                }
            }
        }
        return true
    }

}
