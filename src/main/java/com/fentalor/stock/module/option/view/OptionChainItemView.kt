/*
 * Shows one option contract as four equal-width columns (price, change, change rate, volume) in a
 * horizontal row. Every text and colour comes from OptionChainUtils, worked out from the bound
 * OptionChainData.
 */
package com.fentalor.stock.module.option.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.option.OptionChainUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.quote.data.OptionChainData

/**
 * One contract (the call or the put) of an option chain list row: latest price, change, change
 * rate and volume, in the row's layout direction (the puts' rows are mirrored).
 */
class OptionChainItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Property initializers run in textual order, so the columns are added start to end as price,
     * change, rate, volume; reordering these lines reorders the columns.
     */
    private val priceText = addColumn()
    private val changeText = addColumn()
    private val rocText = addColumn()
    private val volumeText = addColumn()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Width 0 with weight 1 splits the row's width equally among the columns whatever their text.
     */
    private fun addColumn(): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 13f
        setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color))
        this@OptionChainItemView.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Change takes the same colour as price, from priceColor. The rate uses rocColor, and volume
     * keeps the colour set in addColumn. A null data is handed to OptionChainUtils as is.
     */
    fun bindData(data: OptionChainData?) {
        priceText.text = OptionChainUtils.priceText(data)
        priceText.setTextColor(OptionChainUtils.priceColor(data))
        changeText.text = OptionChainUtils.changeText(data)
        changeText.setTextColor(OptionChainUtils.priceColor(data))
        rocText.text = OptionChainUtils.rocText(data)
        rocText.setTextColor(OptionChainUtils.rocColor(data))
        volumeText.text = OptionChainUtils.volumeText(data)
    }
}
