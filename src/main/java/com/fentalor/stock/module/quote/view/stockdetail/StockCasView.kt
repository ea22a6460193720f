package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import app.quote.DeepOrderHelper
import com.fentalor.stock.R
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yxzq.support.skin.widget.SkinCompatTextView

/**
 * The closing auction session (CAS) of an HK stock: its reference price and the lower and upper
 * limits orders may take.
 */
class StockCasView(context: Context, attr: AttributeSet?) : SkinCompatTextView(context, attr) {

    fun bindData(info: QuoteInfo) {
        val cas = info.quote_data?.stockData?.cas ?: return
        val base = info.price_base
        text = "${context.getString(R.string.cas_ref_price)} ${DeepOrderHelper.formatPrice(cas.ref_price, base)}  " +
            "${context.getString(R.string.stock_detail_lower_limit)} ${DeepOrderHelper.formatPrice(cas.lower_price, base)}  " +
            "${context.getString(R.string.stock_detail_upper_limit)} ${DeepOrderHelper.formatPrice(cas.upper_price, base)}"
    }
}
