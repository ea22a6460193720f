/*
 * Binds risk levels to rows showing each level's name and radio text, with the name colored by the
 * level's value. Rows are inflated from item_risk_level and wrapped in the shared Holder.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.RiskLevelResponse
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils

class RiskLevelAdapter : RecyclerView.Adapter<Holder>() {
    /**
     * The inflater is taken from the parent's context when a holder is first created, and items
     * starts as an empty list.
     */
    private lateinit var inflater: LayoutInflater
    private var items: ArrayList<RiskLevelResponse.ListBean> = ArrayList()
    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Either text view may be missing, so each is set only when present.
        holder.descTv?.let { it.text = items[position].radio }
        holder.nameTv?.let {
            it.text = items[position].name
            // The value picks a color resource through TradeDisplayUtils, which ResUtils then
            // resolves to an actual color.
            it.setTextColor(
                ResUtils.getAppColor(
                    TradeDisplayUtils.getRiskColor(
                        items[position].value
                    )
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        if (!::inflater.isInitialized) inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_risk_level, parent, false)
        return Holder(view)
    }
}
