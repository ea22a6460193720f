/*
 * Sets a TextView's text color to the app's dark third text color.
 */
package com.fentalor.stock.module.trade.hold.view

import android.widget.TextView

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils

fun applyDarkThirdColor(text: TextView) {
    text.setTextColor(ResUtils.getAppColor(R.color.dark_third_text_color))
}
