/*
 * Text cell that renders one picker column for a stock row: bindItem stores the column descriptor,
 * and each later setData call looks up value text and color under that descriptor's key.
 */
package com.fentalor.stock.module.quote.stockpicker.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse
import picker.ErrorLogger

class IndexItem(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // Used when inflated from XML
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    lateinit var item: ItemsBean

    fun bindItem(itemsBean: ItemsBean) {
        item = itemsBean
    }

    fun setData(data: QueryResponse.StockItem?) {
        // Throws if bindItem has not run yet, because item is lateinit; a null data is handed to
        // ErrorLogger as is.
        text = ErrorLogger.getValueText(data, ErrorLogger.getRealKey(item))
        setTextColor(ErrorLogger.getValueColor(data, ErrorLogger.getRealKey(item)))
    }
}
