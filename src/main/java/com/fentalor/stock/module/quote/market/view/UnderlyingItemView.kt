/*
 * Builds one column of three stacked text views: the name, the price with its change, and the
 * derivative count under a CBBC or warrant label. setData fills them from an AssetQuote.
 * setSelected recolours the name, so a parent toggling isSelected highlights the chosen column.
 * OnUnderlyingSelectedListener is how the parent passes the chosen market and code upward.
 */
package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.bean.AssetQuote
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils

/**
 * One underlying of the derivative page: its name, latest price and change, and how many derivatives
 * of the page's type (1 CBBC, else warrant) it has. A tap selects it.
 */
class UnderlyingItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val nameView = TextView(context)
    private val priceView = TextView(context)
    private val countView = TextView(context)

    init {
        orientation = VERTICAL
        addView(nameView)
        addView(priceView)
        addView(countView)
    }

    fun setData(item: AssetQuote, type: Int) {
        nameView.text = item.name
        // The price uses the quote's own priceBase as its decimal count. The change rate is
        // signed, to two decimals, and roc also picks the colour.
        priceView.text = CommonUtils.formatFixed(item.priceBase, item.now) + " " +
            CommonUtils.formatSignedFixed(2, item.roc) + "%"
        priceView.setTextColor(YxUtils.getPriceColorForApp(item.roc))
        // Only type 1 picks the CBBC label; any other type, including 0, shows the warrant label.
        countView.text = ResUtils.getAppString(if (type == 1) R.string.cbbc else R.string.warrant) + " " + item.count
    }

    /**
     * Calls super first so the view's selected state is set before the name colour follows it.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        nameView.setTextColor(ResUtils.getAppColor(if (selected) R.color.colorPrimary else R.color.dark_default_text_color))
    }

    interface OnUnderlyingSelectedListener {
        fun onUnderlyingSelected(market: String, underlyingCode: String)
    }
}
