/*
 * Base text-input dialog whose subclass supplies the views. The constructor calls initViews, which
 * must register the input field and buttons through the protected setters, and only then attaches
 * the click listeners; buttons set later get no listener. initViews runs before the subclass's own
 * property initialisers, so it cannot rely on them. Confirm passes the text and cancel calls
 * cancel, and both then dismiss the dialog.
 */
package draw

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

abstract class InputDialog(context: Context, private val callback: InputCallback) : Dialog(context) {
    private var inputText: EditText? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null

    init {
        initViews()
        //设置弹窗宽高为包裹内容
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
        //设置背景色透明
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        confirmButton?.setOnClickListener { onConfirmClick(it) }
        cancelButton?.setOnClickListener { onCancelClick(it) }
        // The back key and outside taps do not close the dialog, so the UI closes it only through
        // the two buttons.
        setCancelable(false)
    }

    abstract fun initViews()

    protected fun setInputText(inputText: EditText?) {
        this.inputText = inputText
    }

    protected fun setConfirmButton(confirmButton: TextView?) {
        this.confirmButton = confirmButton
    }

    protected fun setCancelButton(cancelButton: TextView?) {
        this.cancelButton = cancelButton
    }

    /**
     * show comes first, then the text is set: null clears the field, and any other value puts the
     * cursor after its last character.
     */
    fun showInput(value: String?) {
        show()
        if (value == null) {
            inputText?.setText("")
        } else {
            inputText?.setText(value)
            inputText?.setSelection(value.length)
        }
    }

    private fun onConfirmClick(view: View) {
        callback.onConfirm(inputText?.text.toString())
        dismiss()
    }

    private fun onCancelClick(view: View) {
        callback.cancel()
        dismiss()
    }
}
