/*
 * Holds a sticky header's title and type code; getStickTitle returns the title, and visibility()
 * maps the mutable showNext flag to VISIBLE or GONE.
 */
package com.fentalor.stock.module.quote.search.bean

import android.view.View
import androidx.annotation.Keep
import sticky.StickyItem

@Keep
class SearchItemTitle(var title: String, var type: Int, showNext: Boolean = true): StickyItem() {

    // Starts from the constructor argument.
    var showNext: Boolean = showNext

    override fun getStickTitle(): String {
        return title
    }

    fun visibility(): Int {
        return if(showNext) View.VISIBLE else View.GONE
    }
}
