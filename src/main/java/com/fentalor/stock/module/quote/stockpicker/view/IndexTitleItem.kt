/*
 * Skinnable header cell for a picker column whose bindItem sets its text to the title ErrorLogger
 * derives from the column descriptor, keeping no state between calls.
 */
package com.fentalor.stock.module.quote.stockpicker.view

import android.content.Context
import android.util.AttributeSet
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yxzq.support.skin.widget.SkinCompatTextView
import picker.ErrorLogger

class IndexTitleItem(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatTextView(context, attrs, defStyleAttr) {

    // Used when inflated from XML
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun bindItem(itemsBean : ItemsBean) {
        text = ErrorLogger.getTitle(itemsBean)
    }
}
