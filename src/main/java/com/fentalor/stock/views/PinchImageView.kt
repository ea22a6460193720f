/*
 * Draws the drawable through drawMatrix, which applyMatrix rebuilds each time from the fit-centre
 * base matrix followed by userMatrix, the user's moves and zooms. It then shifts both matrices so
 * the picture stays in place on screen. onTouchEvent tracks fingers itself for moving and scaling
 * and also passes each event to a GestureDetector with PinchGestureListener. zoomAt and fling
 * animate small changes to userMatrix frame by frame, and starting one cancels any running
 * animator. Setting a new drawable resets userMatrix.
 */
package com.fentalor.stock.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * A picture that fits the view and can be moved with one finger, scaled with two (1x to 4x),
 * zoomed to 2x at a double tap and thrown with a fling. [pinchMode]: 0 no finger down, 1 one
 * finger moving, 2 two fingers scaling.
 */
class PinchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var pinchMode = 0
        private set
    var animator: ValueAnimator? = null
        private set
    var clickListener: View.OnClickListener? = null
    var longClickListener: View.OnLongClickListener? = null

    private val userMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val gestureDetector = GestureDetector(context, PinchGestureListener(this))
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    init {
        // MATRIX makes the view draw with imageMatrix, which applyMatrix sets.
        scaleType = ScaleType.MATRIX
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Only stored; View's own click handling never receives these listeners.
        clickListener = l
    }

    override fun setOnLongClickListener(l: View.OnLongClickListener?) {
        longClickListener = l
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        // A new picture starts fitted instead of keeping the previous zoom and position.
        userMatrix.reset()
        applyMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyMatrix()
    }

    private fun baseMatrix(): Matrix {
        val m = Matrix()
        val d = drawable ?: return m
        // A drawable without a size, or a view not yet measured, gets the identity matrix.
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0 || width == 0 || height == 0) return m
        m.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        return m
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        userMatrix.getValues(values)
        // userMatrix is only ever scaled uniformly, so the X scale is the zoom, with 1 meaning
        // fitted.
        return values[Matrix.MSCALE_X]
    }

    /**
     * The picture's bounds on screen.
     */
    private fun imageBounds(): RectF {
        val d = drawable ?: return RectF()
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        return rect
    }

    private fun applyMatrix() {
        drawMatrix.set(baseMatrix())
        drawMatrix.postConcat(userMatrix)
        // Keeps the picture inside the view: centred when smaller, edges at the borders when larger.
        val bounds = imageBounds()
        var dx = 0f
        var dy = 0f
        // A 600-wide picture at left 100 in a 1000-wide view gives dx = 200 - 100 = 100, which
        // centres it; a 1500-wide picture at left 50 gives dx = -50.
        if (bounds.width() <= width) dx = (width - bounds.width()) / 2 - bounds.left
        else if (bounds.left > 0) dx = -bounds.left
        else if (bounds.right < width) dx = width - bounds.right
        if (bounds.height() <= height) dy = (height - bounds.height()) / 2 - bounds.top
        else if (bounds.top > 0) dy = -bounds.top
        else if (bounds.bottom < height) dy = height - bounds.bottom
        if (dx != 0f || dy != 0f) {
            // Both matrices are shifted, so userMatrix itself stays within bounds and later moves
            // start from the corrected position.
            userMatrix.postTranslate(dx, dy)
            drawMatrix.postTranslate(dx, dy)
        }
        imageMatrix = drawMatrix
    }

    private fun scaleBy(factor: Float, x: Float, y: Float) {
        // At scale 3.5 with a factor of 1.5, the target is clamped to 4 and f = 4 / 3.5, about
        // 1.14; below 1 it is clamped to 1.
        val target = min(MAX_SCALE, max(1f, currentScale() * factor))
        val f = target / currentScale()
        userMatrix.postScale(f, f, x, y)
        applyMatrix()
    }

    private fun startAnimation(onFrame: (Float) -> Unit) {
        // Cancelling first keeps two animations from adding to userMatrix at once.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            var last = 0f
            addUpdateListener {
                val value = it.animatedValue as Float
                // The change since the previous frame is passed on, so the steps of one animation
                // add up to 1.
                onFrame(value - last)
                last = value
            }
            start()
        }
    }

    /**
     * Zooms to 2x around (x, y), or back to the fitted size when already zoomed.
     */
    fun zoomAt(x: Float, y: Float) {
        val from = currentScale()
        // The 1.01 margin absorbs float rounding at the fitted size.
        val to = if (from > 1.01f) 1f else DOUBLE_TAP_SCALE
        var scale = from
        startAnimation { step ->
            val next = scale + (to - from) * step
            userMatrix.postScale(next / scale, next / scale, x, y)
            scale = next
            applyMatrix()
        }
    }

    /**
     * Moves the picture on in the fling's direction, slowing down to a stop.
     */
    fun fling(velocityX: Float, velocityY: Float) {
        startAnimation { step ->
            userMatrix.postTranslate(velocityX * step / 4, velocityY * step / 4)
            applyMatrix()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pinchMode = 1
                lastX = event.x
                lastY = event.y
            }
            // Only the second finger starts scaling; further fingers are ignored.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                pinchMode = 2
                lastSpan = span(event)
            }
            MotionEvent.ACTION_MOVE -> if (pinchMode == 2 && event.pointerCount >= 2) {
                val span = span(event)
                // A span of 0 (two fingers at one point) would divide by zero, so that frame is
                // skipped.
                if (lastSpan > 0f) {
                    scaleBy(span / lastSpan, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                }
                lastSpan = span
            } else if (pinchMode == 1) {
                val dx = event.x - lastX
                val dy = event.y - lastY
                if (abs(dx) > 0f || abs(dy) > 0f) {
                    userMatrix.postTranslate(dx, dy)
                    applyMatrix()
                }
                lastX = event.x
                lastY = event.y
            }
            // pointerCount still includes the lifting finger here, so 2 means one finger remains.
            MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount == 2) {
                // The finger that stays goes on moving the picture.
                val stay = if (event.actionIndex == 0) 1 else 0
                pinchMode = 1
                lastX = event.getX(stay)
                lastY = event.getY(stay)
            }
            // Ending a gesture only clears the mode; the picture stays where it is.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pinchMode = 0
        }
        // Every event also reaches the gesture detector, even while scaling; returning true keeps
        // the rest of the gesture coming.
        gestureDetector.onTouchEvent(event)
        return true
    }

    private fun span(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    private companion object {
        // MAX_SCALE is the pinch limit; DOUBLE_TAP_SCALE is the zoom that zoomAt goes to.
        const val MAX_SCALE = 4f
        const val DOUBLE_TAP_SCALE = 2f
    }
}
