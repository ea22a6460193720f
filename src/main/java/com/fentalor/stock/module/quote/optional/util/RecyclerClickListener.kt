/*
 * Feeds every intercepted touch event to a GestureDetector. onSingleTapUp returns true, so
 * onTouchEvent reports a tap on its up event. The tapped child's adapter position then goes to the
 * callback. Returning false means the listener never takes the gesture, so scrolling and row views
 * still receive their touches.
 */
package com.fentalor.stock.module.quote.optional.util

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps on a RecyclerView's rows into ItemClickCallback calls with the row's position.
 */
class RecyclerClickListener(recyclerView: RecyclerView, private val callback: ItemClickCallback) :
    RecyclerView.SimpleOnItemTouchListener() {

    fun interface ItemClickCallback {
        fun onItemClick(position: Int)
    }

    private val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && detector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            // Rows without a current adapter position, such as one being removed, are ignored.
            if (position != RecyclerView.NO_POSITION) callback.onItemClick(position)
        }
        return false
    }
}
