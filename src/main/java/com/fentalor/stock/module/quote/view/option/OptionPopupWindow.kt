package com.fentalor.stock.module.quote.view.option

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup
import com.fentalor.stock.utils.ResUtils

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
        mRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = mData?.size ?: 0

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_min_gear, parent, false)
                view.layoutParams.height = getItemHeight(parent.context)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val text = holder.itemView.findViewById<TextView>(R.id.tv_gear)
                text.text = mData[position]
                text.setTextColor(ResUtils.getAppColor(if (position == selectedIndex) R.color.colorPrimary else R.color.dark_default_text_color))
                holder.itemView.setOnClickListener {
                    selectedIndex = position
                    mCallback?.onItemSelected(position, mData[position])
                    dismiss()
                }
            }
        }
    }

    override fun getItemHeight(context: Context): Int = UiUtil.dpToPx(40.0f)

    override fun getItemWidth(context: Context): Int = UiUtil.dpToPx(if (popupType == 1) 120.0f else 100.0f)
}
