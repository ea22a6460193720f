package com.fentalor.stock.module.quote.stockquote.views.core

import android.content.Context
import app.indicator.config.CoreConfigMA

/**
 * The row of moving average index (shown one-based, "MA1"): whether it is drawn, and its cycle.
 */
class MASettingView(context: Context) : CommonTechSettingView<CoreConfigMA, Int>(context) {

    fun bind(index: Int, config: CoreConfigMA) {
        this.config = config
        setup("MA${index + 1}", config.getCycle(index), 250, 1, true, config.isEnabled(index))
    }
}
