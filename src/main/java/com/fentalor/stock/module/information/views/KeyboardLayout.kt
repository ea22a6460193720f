/*
 * Tracks the soft keyboard's height while the layout is attached: a global layout listener added
 * on attach and removed on detach recomputes keyboardHeight on every layout pass.
 */
package com.fentalor.stock.module.information.views

import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class KeyboardLayout protected constructor(context: Context) : ConstraintLayout(context) {
    /**
     * Stays 0 until the first layout pass. Example: a root height of 2000 with a visible frame
     * bottom of 1200 gives 800.
     */
    var keyboardHeight = 0
        private set
    var keyboardListener: KeyboardListener? = null

    /**
     * The keyboard's height is the part of the root view below the window's visible frame, which the keyboard covers.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        getWindowVisibleDisplayFrame(frame)
        keyboardHeight = rootView.height - frame.bottom
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the listener stops updates once the view has left the window.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    interface KeyboardListener
}
