package com.fentalor.stock.module.quote.stockquote.views.core

import android.content.Context
import android.widget.LinearLayout
import app.indicator.config.CoreConfig

/**
 * One input row of the indicator settings page (TechSettingsActivity), bound to config C with the
 * parameters P; the page saves nothing while a row is not valid.
 */
abstract class BaseTechSettingView<C : CoreConfig, P>(context: Context) : LinearLayout(context) {

    protected var config: C? = null

    abstract fun isValid(): Boolean
}
