package com.fentalor.stock.module.quote.view.deep

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.UiUtil
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup
import deepset.DeepSetItem

/**
 * Switches of the depth book (price, size, merge, depth chart): a tap turns the row's switch over,
 * redraws it in the primary colour when on, and reports (position, item).
 */
class DeepSetPopupWindow(context: Context, callback: ItemSelectListener<DeepSetItem>) :
    BaseListPopup<DeepSetItem>(context, callback) {

    init {
        useTextRows(context)
    }

    override fun bindRow(row: View, text: TextView, position: Int): Boolean {
        val item = mData[position]
        text.text = item.name
        row.setOnClickListener {
            item.isChecked = !item.isChecked
            mRecyclerView.adapter?.notifyItemChanged(position)
            mCallback?.onItemSelected(position, item)
        }
        return item.isChecked
    }

    override fun getItemHeight(context: Context): Int = UiUtil.dpToPx(40.0f)

    override fun getItemWidth(context: Context): Int = UiUtil.dpToPx(100.0f)
}
