/*
 * Splits a row into two equal halves, the turnover and the ratio to the whole market. setData
 * redraws both, and the constructor calls it with null so placeholders show before data arrives.
 */
package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.util.CommonUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.response.WarrantAmount
import com.fentalor.stock.utils.ResUtils
import quote.QuoteDataUtils

/**
 * The warrant tab's turnover row: the day's warrant and CBBC turnover of the market and its share
 * of the whole market's turnover.
 */
class WarrantAmountView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val amountView = TextView(context)
    private val ratioView = TextView(context)

    init {
        orientation = HORIZONTAL
        val padding = UiUtil.dpToPx(12.0f)
        // Vertical padding is half the horizontal, e.g. 12dp at the sides and 6dp at top and
        // bottom.
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(amountView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ratioView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        setData(null)
    }

    fun setData(data: WarrantAmount?) {
        amountView.text = ResUtils.getAppString(R.string.stock_detail_turnover) + " " +
            QuoteDataUtils.formatWithUnit(data?.amount)
        // With no data the ratio reads "--". Otherwise the ratio is shown to two decimals with a
        // percent sign.
        ratioView.text = ResUtils.getAppString(R.string.warrant_amount_ratio) + " " +
            (if (data == null) "--" else CommonUtils.formatFixed(2, data.ratio) + "%")
    }
}
