/*
 * A container that places its first child so the child's top edge is centred on the point
 * (dragLeft, dragTop). Any view registered with enableDrag moves that point by touch. onMeasure
 * measures the children and takes the full size given by the parent. onSizeChanged sets the start
 * position, centred horizontally and 200px above the bottom, until the first drag. Each drag
 * updates the point, keeps it inside the bounds and requests a layout; onLayout then places the
 * child there.
 */
package com.zaldavex.draw.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class DragViewGroup(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    /**
     * This is in raw pixels, not dp.
     */
    private val bottomMargin = 200
    /**
     * dragLeft is the child's horizontal centre; dragTop is its top edge.
     */
    var dragLeft: Int = 0
    var dragTop: Int = 0
    /**
     * Once a drag has happened, later size changes no longer reset the position.
     */
    private var positioned = false
    private val touchListener = DragTouchListener()

    fun enableDrag(v: View) {
        v.setOnTouchListener(touchListener)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val child = getChildAt(0)
        // For example, with dragLeft 540 and a child 200 wide, the child spans 440 to 640.
        child.layout(dragLeft - child.measuredWidth / 2, dragTop,
            dragLeft + child.measuredWidth / 2, dragTop + child.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if(!positioned){
            val child = getChildAt(0)
            dragLeft = width/2
            // For example, with a height of 2000 and a child 100 tall, dragTop is 2000 - 100 - 200
            // = 1700.
            dragTop = height - child.measuredHeight - bottomMargin
        }
    }

    inner class DragTouchListener : OnTouchListener {
        private var downX: Float = 0.0f
        private var downY: Float = 0.0f
        private var moved = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val child = getChildAt(0)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // event.x is relative to the touched view. If that view is the dragged child,
                    // the child follows the finger, so each move gives a small step rather than
                    // the total distance from the down point.
                    downX = event.x
                    downY = event.y
                    moved = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.x - downX
                    val deltaY = event.y - downY
                    if (deltaX != 0f || deltaY != 0f) {
                        //移动View的位置
                        val left: Int = (dragLeft + deltaX).toInt()
                        val top: Int = (dragTop + deltaY).toInt()
                        // The child is kept fully inside horizontally. For example, with a width
                        // of 1080 and a child 200 wide, dragLeft stays between 100 and 980.
                        dragLeft = max(child.width/2, min(left, width - child.width/2))
                        // The top edge is kept between 0 and height minus the child's height.
                        dragTop = min(max(0, top), height - child.height)
                        requestLayout()
                        positioned = true
                    } else {
                        // Returning false here and for up or cancel events lets the touched view
                        // handle the event itself, so clicks still work.
                        return false
                    }
                }

                else -> return false
            }
            return true
        }
    }
}
