package com.fentalor.stock.module.information.views

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

class KeyboardLayout protected constructor(context: Context) : ConstraintLayout(context) {
    /**
     * Starts at 0 and can only be changed inside this class.
     */
    var keyboardHeight = 0
        private set
    var keyboardListener: KeyboardListener? = null


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on attach and removed on detach, so the registration is tied to the window.
        viewTreeObserver.addOnGlobalLayoutListener(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(null)
    }

    interface KeyboardListener
}
