/*
 * Subclasses call setup from their bind methods to fill the row and set its limits; the settings
 * page then reads isValid, configValue and isChecked. Until setup runs, the limits are 1 to
 * Int.MAX_VALUE and the input is empty.
 */
package com.fentalor.stock.module.quote.stockquote.views.core

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.indicator.config.CoreConfig
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import draw.DensityUtils

/**
 * A setting row: an optional check box (the line is drawn), the title and a whole-number input that
 * must lie between min and max.
 */
open class CommonTechSettingView<C : CoreConfig, P>(context: Context) : BaseTechSettingView<C, P>(context) {

    private val checkBox = CheckBox(context)
    private val titleText = TextView(context)
    private val input = EditText(context)
    private var min = 1
    private var max = Int.MAX_VALUE

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.gravity = Gravity.CENTER
        addView(checkBox)
        // Width 0 with weight 1 gives the title all the space that the check box and the 96 dp
        // input leave.
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(input, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { width = DensityUtils.dp2px(96f) })
    }

    /**
     * max comes before min in the arguments. The check box state is set even when the box is
     * hidden.
     */
    protected fun setup(title: String, value: Int, max: Int, min: Int, checkable: Boolean, checked: Boolean) {
        titleText.text = title
        input.setText(value.toString())
        this.max = max
        this.min = min
        checkBox.visibility = if (checkable) VISIBLE else GONE
        checkBox.isChecked = checked
    }

    /**
     * Text that does not parse, such as an empty field or a number past Int.MAX_VALUE, reads as 0.
     */
    val configValue: Int
        get() = input.text.toString().toIntOrNull() ?: 0

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) {
            checkBox.isChecked = value
        }

    override fun isValid(): Boolean {
        val value = input.text.toString().toIntOrNull()
        // Both ends are included: with min 1 and max 250, "250" passes, while "0", "251" and an
        // empty field fail.
        if (value != null && value in min..max) {
            return true
        }
        // The message takes min and then max; focus moves to the field so its error is shown
        // there.
        input.error = ResUtils.formatAppString(R.string.tech_value_range, min, max)
        input.requestFocus()
        return false
    }
}
