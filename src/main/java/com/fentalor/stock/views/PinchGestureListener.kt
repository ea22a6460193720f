/*
 * Turns gestures detected on a PinchImageView into its actions. Double tap zooms, fling scrolls,
 * and long press and confirmed single tap go to the view's listeners.
 */
package com.fentalor.stock.views

import android.view.GestureDetector
import android.view.MotionEvent

internal class PinchGestureListener(private val pinchImageView: PinchImageView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Zooms at the tap point only when pinchMode is 1 and no animator is running. Every path
        // returns true, so the double tap counts as handled either way.
        return if (pinchImageView.pinchMode == 1) {
            val animator = pinchImageView.animator
            if (animator != null && animator.isRunning) {
                true
            } else {
                pinchImageView.zoomAt(e.x, e.y)
                true
            }
        } else true

    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Fling is applied only when pinchMode is 0 and no animation is in progress, so a running
        // animator is never interrupted by a fling.
        return if (pinchImageView.pinchMode == 0) {
            val animator = pinchImageView.animator
            if (animator != null && animator.isRunning) {
                true
            } else {
                pinchImageView.fling(velocityX, velocityY)
                true
            }
        } else true
    }

    override fun onLongPress(e: MotionEvent) {
        pinchImageView.longClickListener?.onLongClick(pinchImageView)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        pinchImageView.clickListener?.onClick(pinchImageView)
        return true
    }
}
