/*
 * Caches a row's name and description text views for binding; each stays null when the layout
 * lacks that id.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R

class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameTv: TextView? = itemView.findViewById(R.id.name_tv)
    val descTv: TextView? = itemView.findViewById(R.id.desc_tv)
}
