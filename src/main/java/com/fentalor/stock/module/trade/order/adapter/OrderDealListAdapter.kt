/*
 * Renders today's executed deals as horizontally scrollable rows, followed by one summary row.
 * getItemViewType sends StringHolder items to view type 1 and everything else to the base type.
 * onCreateViewHolder builds the matching holder, attaches the shared forwarding listener and
 * aligns the holder's scroll view with the adapter's offset. Each holder's bindItem formats the
 * item's string fields through the companion helpers, which fall back to the raw text, "--" or 0.0
 * instead of throwing.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemTodayDealBinding
import com.fentalor.stock.databinding.ItemTodayDealCalcBinding
import com.fentalor.stock.module.trade.api.response.StringHolder
import com.fentalor.stock.module.trade.api.response.TodayOrderDealResp
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder
import app.util.CommonUtils
import quote.QuoteDataUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 당일 체결 adapter
 */
class OrderDealListAdapter(context: Context) :
    HVSRecyclerAdapter<Any>(context, null, 0, R.id.scroll_layout) {


    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is StringHolder -> 1
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HVSRecyclerViewHolder {
        val viewHolder = when (viewType) {
            1 -> DealCalcViewHolder(ItemTodayDealCalcBinding.inflate(inflater, parent, false))
            else -> DealViewHolder(ItemTodayDealBinding.inflate(inflater, parent, false))
        }
        // The view found by viewId is scrolled to the adapter's current scrollOffset, so a newly
        // created row starts at that horizontal position instead of at zero.
        viewHolder.setListener(forwardingListener)
        val view = viewHolder.getView<View>(viewId)
        if (view != null) {
            view.scrollTo(scrollOffset, 0)
        }
        return viewHolder
    }

    class DealViewHolder constructor(private val binding: ItemTodayDealBinding) :
        HVSRecyclerViewHolder(
            binding.root
        ) {

        private fun getString(stringId: Int): String {
            return itemView.context.getString(stringId)
        }

        override fun bindItem(position: Int, data: Any?) {
            // Anything that is not a TodayOrderDealResp is skipped, which leaves a recycled row's
            // previous text on screen.
            if (data !is TodayOrderDealResp) return
            // 당일체결
            // 이름/코드
            binding.stockNameText.text = data.symbolName
            // Joins symbol and market with a dot; for example, symbol 00700 and market hk give
            // 00700.hk.
            val code = "${data.symbol}.${data.stockMarket}"
            binding.codeText.text = code
            // 레벨 뱃지
            if (data.quoteLevelLocal == 0) {
                binding.labelText.text = ResUtils.getAppString(R.string.delay)
                binding.labelText.visibility = View.VISIBLE
            } else if (data.isBefore() || data.isAfter()) {
                val titleRes = if (data.isBefore()) {
                    R.string.before_plate
                } else {
                    R.string.after_plate
                }
                binding.labelText.text = ResUtils.getAppString(titleRes)
                binding.labelText.visibility = View.VISIBLE
            } else {
                binding.labelText.visibility = View.GONE
            }

            val strId = if (data.isBuy()) R.string.buy else R.string.sale
            binding.sideText.text = getString(strId)
            // Buy rows take the fall color and sell rows take the rise color from YxUtils.
            val color = if (data.isBuy()) {
                YxUtils.getFallColor()
            } else {
                YxUtils.getRiseColor()
            }
            binding.sideText.setTextColor(color)
            // The average price is rounded half up to four places, so 12.34565 becomes 12.3457.
            binding.avgPriceText.text =
                scaleAmount(data.businessAvgPrice, 4)
            binding.qtyText.text = formatAmount(data.businessQty)
            binding.balanceText.text =
                CommonUtils.formatSigned(2, data.businessBalance, false)
            binding.netBalanceText.text =
                CommonUtils.formatSigned(2, data.businessNetBalance, false)
            binding.lastPriceText.text =
                CommonUtils.formatSigned(3, data.lastPrice, false)
            // Only the reference P/L is formatted with the signed flag set, and its color comes
            // from QuoteDataUtils using the parsed numeric value.
            binding.refPlText.text =
                CommonUtils.formatSigned(2, data.refPL, true)
            val refColor = QuoteDataUtils.getQuoteColor(parseValue(data.refPL))
            binding.refPlText.setTextColor(refColor)
        }
    }

    /**
     * Binds the trailing summary row, whose thirdValue, firstValue and secondValue hold the total
     * balance, net balance and summed P/L built by the view model.
     */
    class DealCalcViewHolder constructor(private val binding: ItemTodayDealCalcBinding) :
        HVSRecyclerViewHolder(binding.root) {

        override fun bindItem(position: Int, data: Any?) {
            if (data is StringHolder) {
                binding.thirdValueText.text =
                    CommonUtils.formatSigned(2, data.thirdValue, false)
                binding.firstValueText.text =
                    CommonUtils.formatSigned(2, data.firstValue, false)
                binding.secondValueText.text =
                    CommonUtils.formatSigned(2, data.secondValue, true)
                // Only the P/L total is signed and colored, which matches the detail rows.
                val color = QuoteDataUtils.getQuoteColor(parseValue(data.secondValue))
                binding.secondValueText.setTextColor(color)
            }
        }
    }

    companion object {
        /**
         * Null or non-numeric text gives 0.0, so color lookup never fails on bad input.
         */
        private fun parseValue(value: String?): Double {
            return runCatching {
                value?.toDouble() ?: 0.0
            }.getOrDefault(0.0)
        }

        private fun scaleAmount(value: String?, scale: Int): String {
            // Null yields "--", but a blank string is returned as it is; text that BigDecimal
            // cannot parse is also returned unchanged.
            if (value.isNullOrBlank()) {
                return value ?: "--"
            }
            return runCatching {
                BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()
            }.getOrDefault(value)
        }

        // 포맷 실패 시 원본 문자열(없으면 "--")을 그대로 표시
        private fun formatAmount(value: String?): String {
            // Groups thousands and keeps at most four fraction digits, rounded half up, so
            // 1234.56789 gives 1,234.5679. A null value makes format throw, which lands on the
            // "--" fallback.
            return runCatching {
                DecimalFormat("###,##0.####").apply {
                    roundingMode = RoundingMode.HALF_UP
                }.format(value?.toBigDecimal())
            }.getOrDefault(value ?: "--")
        }
    }
}
