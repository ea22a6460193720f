package com.fentalor.stock.module.trade.hold.adapter

import android.content.Context
import com.fentalor.stock.databinding.StockHoldRecordItemBinding
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.module.trade.hold.view.StockHoldAdapter
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder

/**
 * The full holdings table of one account page: every holding, no "more" row. A row's actions
 * go to the listener with their code as position: 0 quote, 1 buy, 2 sell, 5 share, 6 detail.
 * While the amounts are hidden the rows open no action bar.
 */
class HoldRecordAdapter(context: Context, holds: MutableList<HoldInfo>) :
    StockHoldAdapter(context, false, holds, Int.MAX_VALUE, true, null) {

    interface OnItemClickListener {
        fun onClick(item: Any, position: Int)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setHideAmount(hide: Boolean?) {
        privacyMode = hide == true
        notifyDataSetChanged()
    }

    fun notifyItems() = notifyDataSetChanged()

    fun getHoldCount(): Int = holdList.size

    override fun onBindViewHolder(holder: HVSRecyclerViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val listener = listener ?: return
        val item = holdList.getOrNull(position) ?: return
        val binding = StockHoldRecordItemBinding.bind(holder.itemView)
        binding.tvQuote.setOnClickListener { listener.onClick(item, ACTION_QUOTE) }
        binding.tvBuy.setOnClickListener { listener.onClick(item, ACTION_BUY) }
        binding.tvSell.setOnClickListener { listener.onClick(item, ACTION_SELL) }
        binding.tvShare.setOnClickListener { listener.onClick(item, ACTION_SHARE) }
        binding.layoutDetail.setOnClickListener { listener.onClick(item, ACTION_DETAIL) }
    }

    companion object {
        const val ACTION_QUOTE = 0
        const val ACTION_BUY = 1
        const val ACTION_SELL = 2
        const val ACTION_SHARE = 5
        const val ACTION_DETAIL = 6
    }
}
