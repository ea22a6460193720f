/*
 * Binds intraday margin stock rows into a list whose column area, the view with id scroll_layout,
 * scrolls horizontally in step across all rows. The base HVSRecyclerAdapter holds the data list,
 * the inflater, the forwarding listener and the current scroll offset. Each new holder is wired to
 * that listener and scrolled to that offset, so it lines up with rows already on screen. Each bind
 * fills in the name, code, a status label, leverage and deposit text, and price and change fields
 * colored through QuoteDataUtils.getChangeColor.
 */
package com.fentalor.stock.module.quote.optional.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemOptIntradayStockBinding
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder
import format.NumberFormatUtil
import quote.QuoteDataUtils

class OptStockListAdapter(context: Context) :
    HVSRecyclerAdapter<DailyMarginStockResp>(context, null, 0, R.id.scroll_layout) {
    /**
     * Gives callers outside the adapter read access to the base class's list.
     */
    val dataList: List<DailyMarginStockResp>?
        get() = super.dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HVSRecyclerViewHolder {
        val binding = ItemOptIntradayStockBinding.inflate(inflater, parent, false)
        val holder: HVSRecyclerViewHolder = ViewHolder(binding)
        holder.setListener(forwardingListener)
        // Moves a freshly created row to the current horizontal offset. Without this, a new row
        // would start at 0 while the other rows stay scrolled.
        holder.getView<View>(viewId)?.scrollTo(scrollOffset, 0)
        return holder
    }

    class ViewHolder(private val binding: ItemOptIntradayStockBinding) :
        HVSRecyclerViewHolder(binding.root) {
        override fun bindItem(position: Int, data: Any?) {
            // An item of any other type leaves the row's views holding whatever they showed from
            // the previous bind.
            if (data !is DailyMarginStockResp) {
                return
            }
            binding.tvName.text = data.showStockName()
            binding.tvCode.text = data.showStockCode()
            // A delayed quote (level 0) shows the delay label even before or after market hours.
            // Otherwise isBefore picks the pre-market text, isAfter alone picks the post-market
            // text, and neither one hides the label.
            if (data.getQuoteLevelLocal() == 0) {
                binding.tvLabel.text = ResUtils.getAppString(R.string.delay)
                binding.tvLabel.visibility =
                    View.VISIBLE
            } else if (!data.isBefore && !data.isAfter) {
                binding.tvLabel.visibility =
                    View.GONE
            } else {
                binding.tvLabel.text = ResUtils.getAppString(if (data.isBefore) R.string.before_plate else R.string.after_plate)
                binding.tvLabel.visibility =
                    View.VISIBLE
            }
            val ratio = data.leverageRatio
            // A null or empty value shows "--".
            binding.tvLeverageRatio.text = if (ratio != null && ratio.isNotEmpty()) ratio else "--"
            val deposit = data.minDeposit
            binding.tvMinDeposit.text = if (deposit != null && deposit.isNotEmpty()) deposit else "--"
            // The color from the change amount is shared by the price and the change amount, while
            // tvChg is colored from its own chg value.
            val color = QuoteDataUtils.getChangeColor(safeParse(data.chgAmount))
            binding.tvPrice.text = NumberFormatUtil.formatSigned(3, data.lastPrice, false)
            // The price text shown comes from the quote info.
            binding.tvPrice.text = QuoteDataUtils.getPriceText(data.quoteInfo)
            binding.tvPrice.setTextColor(color)
            binding.tvChg.text = data.formatChg()
            binding.tvChg.setTextColor(QuoteDataUtils.getChangeColor(safeParse(data.chg)))
            binding.tvChgAmount.text = data.formatChgAmount()
            binding.tvChgAmount.setTextColor(color)
        }
    }

    companion object {
        // Missing or malformed numbers count as 0.0
        private fun safeParse(value: String?): Double {
            // For example, "-1.25" parses to -1.25, while "1,25" throws NumberFormatException
            // inside runCatching and yields 0.0.
            return runCatching { value?.toDouble() ?: 0.0 }.getOrDefault(0.0)
        }
    }
}
