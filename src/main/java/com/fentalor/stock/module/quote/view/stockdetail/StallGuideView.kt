package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import com.fentalor.stock.R
import com.yxzq.support.skin.widget.SkinCompatTextView

/**
 * The guide under the order book of the stock quote page: to a higher HK quote level for more
 * stalls (QuoteChecks.shouldShowStallGuide), or to a deposit (QuoteChecks.shouldShowDepositGuide).
 */
class StallGuideView(context: Context, attr: AttributeSet?) : SkinCompatTextView(context, attr) {

    fun setStallData() {
        setText(R.string.quote_hk_upgrade_tips)
    }

    fun setDepositData() {
        setText(R.string.stall_guide_deposit)
    }
}
