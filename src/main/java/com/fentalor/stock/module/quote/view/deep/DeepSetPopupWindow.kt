package com.fentalor.stock.module.quote.view.deep

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup
import com.fentalor.stock.utils.ResUtils
import deepset.DeepSetItem

/**
 * Switches of the depth book (price, size, merge, depth chart): a tap turns the row's switch over,
 * redraws it in the primary colour when on, and reports (position, item).
 */
class DeepSetPopupWindow(context: Context, callback: ItemSelectListener<DeepSetItem>) :
    BaseListPopup<DeepSetItem>(context, callback) {

    init {
        mRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = mData?.size ?: 0

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_min_gear, parent, false)
                view.layoutParams.height = getItemHeight(parent.context)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = mData[position]
                val text = holder.itemView.findViewById<TextView>(R.id.tv_gear)
                text.text = item.name
                text.setTextColor(ResUtils.getAppColor(if (item.isChecked) R.color.colorPrimary else R.color.dark_default_text_color))
                holder.itemView.setOnClickListener {
                    item.isChecked = !item.isChecked
                    notifyItemChanged(position)
                    mCallback?.onItemSelected(position, item)
                }
            }
        }
    }

    override fun getItemHeight(context: Context): Int = UiUtil.dpToPx(40.0f)

    override fun getItemWidth(context: Context): Int = UiUtil.dpToPx(100.0f)
}
