package com.fentalor.stock.module.quote.stockquote.views.core

import android.content.Context
import app.indicator.config.CoreConfigEMA

/**
 * The cycle row of EMA index (shown one-based, "EMA 1"); whether it is drawn is a TechLineView.
 */
class EMASettingView(context: Context) : CommonTechSettingView<CoreConfigEMA, Int>(context) {

    fun bind(index: Int, config: CoreConfigEMA) {
        this.config = config
        setup("EMA ${index + 1}", config.getCycle(index), 250, 1, false, false)
    }
}
