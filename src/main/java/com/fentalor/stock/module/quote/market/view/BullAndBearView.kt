/*
 * Builds a title and an empty vertical row container in code. setType stores the type the title
 * hands to the full list. setData rebuilds one BullAndBearItemView per signal and sets the
 * visibility from the resulting row count.
 */
package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.response.PbSignalResponse
import com.fentalor.stock.module.quote.market.BullAndBearListActivity
import com.fentalor.stock.utils.ResUtils

/**
 * The derivative page's latest rise/fall signals of its type; the title opens the whole list. The
 * section hides when there is no signal.
 */
class BullAndBearView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var type: String? = null
    private val rows = LinearLayout(context)

    init {
        orientation = VERTICAL
        val title = TextView(context)
        title.text = ResUtils.getAppString(R.string.rise_and_fall_signal)
        // type is read when the title is tapped, so a later setType still reaches the list screen;
        // if setType was never called, null is passed.
        title.setOnClickListener { BullAndBearListActivity.start(context, type, null) }
        addView(title)
        rows.orientation = VERTICAL
        addView(rows)
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setData(response: PbSignalResponse?) {
        rows.removeAllViews()
        for (item in response?.list.orEmpty()) {
            val row = BullAndBearItemView(context, null)
            row.setData(item)
            rows.addView(row)
        }
        visibility = if (rows.childCount == 0) View.GONE else View.VISIBLE
    }
}
