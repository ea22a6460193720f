package com.fentalor.stock.module.quote.view.option

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.UiUtil
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup

/**
 * The option analysis dropdown: one text row per choice, the chosen row in the primary colour; a tap
 * reports (position, text) and closes. [popupType] 0 is the price-type list, 1 the wider overlay list.
 */
class OptionPopupWindow(context: Context) : BaseListPopup<String>(context) {

    var selectedIndex = 0
        set(value) {
            field = value
            mRecyclerView.adapter?.notifyDataSetChanged()
        }

    var popupType = 0
        set(value) {
            field = value
            width = getItemWidth(contentView.context) + mBubbleLayout.shadowSize * 2
        }

    init {
        useTextRows(context)
    }

    override fun bindRow(row: View, text: TextView, position: Int): Boolean {
        text.text = mData[position]
        row.setOnClickListener {
            selectedIndex = position
            choose(position)
        }
        return position == selectedIndex
    }

    override fun getItemHeight(context: Context): Int = UiUtil.dpToPx(40.0f)

    override fun getItemWidth(context: Context): Int = UiUtil.dpToPx(if (popupType == 1) 120.0f else 100.0f)
}
