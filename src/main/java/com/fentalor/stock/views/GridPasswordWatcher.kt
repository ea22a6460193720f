/*
 * Pushes each edit of a text field into the owning GridPasswordView, redraws its cells and reports
 * the change to the view's listener.
 */
package com.fentalor.stock.views

import android.text.Editable
import android.text.TextWatcher

/**
 * 文字改变监听
 */
class GridPasswordWatcher(private val gridPasswordView: GridPasswordView) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is treated as an empty password.
        val password = s?.toString() ?: ""
        gridPasswordView.setPasswordInternal(password)
        gridPasswordView.refreshCells()
        // The listener gets the password stored on the view, not the raw text. onInputFinished
        // fires only when that password's length equals the view's length, e.g. 6 characters for a
        // length of 6.
        gridPasswordView.listener?.let { listener ->
            listener.onTextChanged(gridPasswordView.password)
            if (gridPasswordView.password.length == gridPasswordView.length) {
                listener.onInputFinished(gridPasswordView.password)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //Nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //Nothing
    }

}
