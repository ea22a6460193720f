package com.fentalor.stock.module.quote.stockquote.views.core

import android.content.Context
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * A line toggle of the indicator settings page: checked when the line is drawn.
 */
class TechLineView(context: Context) : AppCompatCheckBox(context)
