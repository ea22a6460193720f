package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse

/**
 * The derivative page's bull/bear outstanding section: the warrant tab's outstanding bands for the
 * underlying the page has selected.
 */
class OutstandingDistributionView(context: Context, attrs: AttributeSet?) : WarrantOutstandingView(context, attrs) {

    fun setData(data: PearBullOutstandingResponse?, stockId: String?) {
        setOutstandingData(data, stockId ?: "")
    }
}
