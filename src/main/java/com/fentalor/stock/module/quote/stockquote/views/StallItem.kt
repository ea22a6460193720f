package com.fentalor.stock.module.quote.stockquote.views

import androidx.annotation.StringRes

/**
 * One US quote-source row of UsStallPopupWindow: its label and whether the user holds the
 * permission for it.
 */
class StallItem(@StringRes val labelRes: Int, private val permission: Boolean) {
    fun hasPermission(): Boolean = permission
}
