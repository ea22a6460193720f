/*
 * Gives InputDialog its own layout: initViews sets draw_input_text_dialog as the content and
 * passes the base class that layout's EditText and the two TextViews used as cancel and confirm
 * buttons.
 */
package com.fentalor.stock.module.quote.view.drawLine

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.fentalor.stock.R
import draw.InputCallback
import draw.InputDialog

class DrawInputTextDialog(context: Context, callback: InputCallback) :
    InputDialog(context, callback) {

    override fun initViews() {
        setContentView(R.layout.draw_input_text_dialog)
        setInputText(findViewById<EditText>(R.id.et_input))
        setCancelButton(findViewById<TextView>(R.id.tv_cancel))
        setConfirmButton(findViewById<TextView>(R.id.tv_confirm))
    }
}
