package com.fentalor.stock.module.quote.stockquote.views.core

import android.content.Context
import app.indicator.config.CoreConfig

/**
 * A setting row described by Params: title, current value, the allowed max and min, and whether the
 * row carries its own check box (and its state).
 */
class CustomerTechSettingView<C : CoreConfig>(context: Context) :
    CommonTechSettingView<C, CustomerTechSettingView.Params>(context) {

    class Params @JvmOverloads constructor(
        val title: String,
        val value: Int,
        val max: Int,
        val min: Int,
        val checkable: Boolean = false,
        val checked: Boolean = false
    )

    fun bind(config: C, params: Params) {
        this.config = config
        setup(params.title, params.value, params.max, params.min, params.checkable, params.checked)
    }
}
