/*
 * Shows an AssetWarrantResponse's underlyings as equal-width columns, one UnderlyingItemView each.
 * setUnderlyingView registers the listener. setData rebuilds the columns, and a tap records the
 * item's key, selects only that column and reports its market and symbol.
 */
package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse

/**
 * The underlyings most traded through the page's derivatives, side by side; tapping one selects it
 * and tells the page its market and code.
 */
class UnderlyingDerivativeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: UnderlyingItemView.OnUnderlyingSelectedListener? = null
    /**
     * Holds market then symbol, e.g. "hk" + "00700" is "hk00700". It is kept across setData, so a
     * rebuilt row keeps the same column selected.
     */
    private var selected: String? = null

    fun setUnderlyingView(listener: UnderlyingItemView.OnUnderlyingSelectedListener?) {
        this.listener = listener
    }

    fun setData(response: AssetWarrantResponse, type: Int) {
        removeAllViews()
        for (item in response.list.orEmpty()) {
            val itemView = UnderlyingItemView(context, null)
            itemView.setData(item, type)
            itemView.isSelected = item.market + item.symbol == selected
            itemView.setOnClickListener {
                selected = item.market + item.symbol
                // Only the tapped column stays selected.
                for (i in 0 until childCount) getChildAt(i).isSelected = getChildAt(i) == itemView
                listener?.onUnderlyingSelected(item.market, item.symbol)
            }
            addView(itemView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
