package com.fentalor.stock.module.quote.optional.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The HK quote-level guide of the HK market page: the account guide for the HK market.
 */
class HKMarketAccountGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val guide = AccountGuideView(context)

    init {
        addView(guide, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun refreshContent() {
        guide.refreshGuide("hk", null)
    }
}
